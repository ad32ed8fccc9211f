/*
 * Gates runtime permission requests behind a per-feature cooldown stored in MMKV. A caller first
 * uses requestIfAllowed. It returns at once when the permissions are already held, shows the
 * denial toast while a recent denial is on record, and otherwise launches the supplied
 * ActivityResultLauncher. The launcher's callback then passes its result to onRequestResult, which
 * clears the record on success or stores the current time under permissionKey on denial.
 * isInCooldown, canRequestAgain and remainingCooldownMillis all measure against that timestamp.
 */
package com.zenderio.mgyy.permission

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

import com.zenderio.mgyy.utils.MmkvUtils

/**
 * 权限申请通用帮助类。
 *
 * 规则：
 * 1. 如果已经拥有全部所需权限，继续后续功能。
 * 2. 如果没有权限，则发起权限申请。
 * 3. 如果用户拒绝授权，则记录拒绝时间，并进行提示。
 * 4. 记录未过期前再次使用该功能，不再弹窗请求权限，直接提示拒绝授权。
 * 5. 超过记录时长（默认 48 小时）后，可以再次申请权限。
 */
object PermissionRequestHelper {

    /**
     * 默认权限拒绝记录保留时间：48 小时。
     */
    const val DEFAULT_REQUEST_COOLDOWN_MILLIS = 48L * 60L * 60L * 1000L

    /**
     * Prefixed to permissionKey to form the MMKV key that holds the denial time, so key "camera"
     * is stored as permission_denied_at_camera.
     */
    private const val DENIED_AT_KEY_PREFIX = "permission_denied_at_"

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // 无需任何权限时直接放行。
        if (permissions.isEmpty()) return true
        return permissions.all { permission ->
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }
    }

    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean {
        return hasPermissions(context, arrayOf(permission))
    }

    @JvmStatic
    @JvmOverloads
    fun requestIfAllowed(
        context: Context,
        permissionKey: String,
        permissions: Array<String>,
        deniedToast: String,
        launcher: ActivityResultLauncher<Array<String>>,
        requestCooldownMillis: Long = DEFAULT_REQUEST_COOLDOWN_MILLIS
    ): Boolean {
        if (hasPermissions(context, permissions)) {
            // A grant made since the last denial removes the stale record, so later checks are not
            // blocked by it.
            clearDeniedRecord(permissionKey)
            return true
        }

        if (isInCooldown(permissionKey, requestCooldownMillis)) {
            showDeniedToast(context, deniedToast)
            return false
        }

        launcher.launch(permissions)
        return true
    }

    @JvmStatic
    @JvmOverloads
    fun requestIfAllowed(
        context: Context,
        permissionKey: String,
        permission: String,
        deniedToast: String,
        launcher: ActivityResultLauncher<String>,
        requestCooldownMillis: Long = DEFAULT_REQUEST_COOLDOWN_MILLIS
    ): Boolean {
        if (hasPermission(context, permission)) {
            clearDeniedRecord(permissionKey)
            return true
        }

        if (isInCooldown(permissionKey, requestCooldownMillis)) {
            showDeniedToast(context, deniedToast)
            return false
        }

        launcher.launch(permission)
        return true
    }

    @JvmStatic
    fun onRequestResult(
        context: Context,
        permissionKey: String,
        permissions: Array<String>,
        deniedToast: String,
        result: Map<String, Boolean>
    ): Boolean {
        // A permission missing from the result map falls back to the live check. So does one the
        // map reports as false but that is already held.
        val allGranted = permissions.all { permission ->
            result[permission] == true || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
        }

        if (allGranted) {
            clearDeniedRecord(permissionKey)
            return true
        }

        // Any permission still not granted records a denial, which starts a new cooldown from now.
        recordDenied(permissionKey)
        showDeniedToast(context, deniedToast)
        return false
    }

    @JvmStatic
    fun onRequestResult(
        context: Context,
        permissionKey: String,
        permission: String,
        deniedToast: String,
        granted: Boolean
    ): Boolean {
        val isGranted = granted || hasPermission(context, permission)
        if (isGranted) {
            clearDeniedRecord(permissionKey)
            return true
        }

        recordDenied(permissionKey)
        showDeniedToast(context, deniedToast)
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun canRequestAgain(permissionKey: String, requestCooldownMillis: Long = DEFAULT_REQUEST_COOLDOWN_MILLIS): Boolean {
        return !isInCooldown(permissionKey, requestCooldownMillis)
    }

    @JvmStatic
    @JvmOverloads
    fun remainingCooldownMillis(permissionKey: String, requestCooldownMillis: Long = DEFAULT_REQUEST_COOLDOWN_MILLIS): Long {
        // With the 48-hour default of 172,800,000 ms, a denial 10 hours ago gives an elapsed time
        // of 36,000,000 ms and a remainder of 136,800,000 ms, about 38 hours. When no record is
        // stored, the result is 0.
        val deniedAt = MmkvUtils.getLong(buildDeniedAtKey(permissionKey), 0L)
        if (deniedAt <= 0L) return 0L
        val elapsed = System.currentTimeMillis() - deniedAt
        return (requestCooldownMillis - elapsed).coerceAtLeast(0L)
    }

    @JvmStatic
    fun recordDenied(permissionKey: String) {
        MmkvUtils.putLong(buildDeniedAtKey(permissionKey), System.currentTimeMillis())
    }

    @JvmStatic
    fun clearDeniedRecord(permissionKey: String) {
        MmkvUtils.remove(buildDeniedAtKey(permissionKey))
    }

    private fun isInCooldown(permissionKey: String, requestCooldownMillis: Long): Boolean {
        val deniedAt = MmkvUtils.getLong(buildDeniedAtKey(permissionKey), 0L)
        // A stored value of 0 or less is treated as no record, which matches the default passed to
        // getLong.
        if (deniedAt <= 0L) return false
        return System.currentTimeMillis() - deniedAt < requestCooldownMillis
    }

    private fun buildDeniedAtKey(permissionKey: String): String {
        return DENIED_AT_KEY_PREFIX + permissionKey
    }

    private fun showDeniedToast(context: Context, deniedToast: String) {
        Toast.makeText(context.applicationContext, deniedToast, Toast.LENGTH_SHORT).show()
    }
}
