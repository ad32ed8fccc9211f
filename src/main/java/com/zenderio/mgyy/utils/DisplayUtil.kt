/*
 * Holds static helpers for an activity's window and for unit conversion. Bar visibility is
 * switched through WindowInsetsControllerCompat, bar colors are set as window properties, and
 * fullscreen uses the legacy systemUiVisibility flags. The dp and px helpers scale by the display
 * density. setFullscreen ends by calling setNavigationStatusColor, so after its flags are applied
 * both bars are transparent.
 */
package com.zenderio.mgyy.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.NonNull
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import kotlin.math.roundToInt

/**
 * 显示工具类
 */
class DisplayUtil {
    companion object {

        /**
         * 设置状态栏可见
         *
         * @param activity 当前活动
         * @param isVisible 是否可见
         */
        fun setStatusBarVisible(activity: Activity, isVisible: Boolean) {

            val window = activity.window
            // Passing isVisible means hiding the bar also stops the decor from fitting system
            // windows, so content extends under the bar area, while showing it restores fitting.
            WindowCompat.setDecorFitsSystemWindows(window, isVisible)

            val windowInsetsController =
                WindowInsetsControllerCompat(window, window.decorView)
            if (isVisible) {
                windowInsetsController.show(WindowInsetsCompat.Type.statusBars())
            } else {
                windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
            }

            // With this behavior a hidden bar can be swiped in briefly and then hides again by
            // itself.
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        /**
         * Repeats the steps of the Activity overload; Kotlin picks this overload for any
         * FragmentActivity argument because it is the more specific type.
         */
        fun setStatusBarVisible(activity: FragmentActivity, isVisible: Boolean) {

            val window = activity.window
            WindowCompat.setDecorFitsSystemWindows(window, isVisible)

            val windowInsetsController =
                WindowInsetsControllerCompat(window, window.decorView)
            if (isVisible) {
                windowInsetsController.show(WindowInsetsCompat.Type.statusBars())
            } else {
                windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
            }

            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }

        fun setNavigationBarVisible(activity: Activity, isVisible: Boolean) {
            // Below API 30 this method does nothing; unlike the status-bar methods it sets no
            // swipe behavior.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val window = activity.window
                WindowCompat.setDecorFitsSystemWindows(window, isVisible)

                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                if (isVisible) {
                    windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
                } else {
                    windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
                }
            }
        }

        /**
         * 设置状态栏字体颜色
         *
         * @param activity 当前活动
         * @param color 字体颜色
         */
        @Suppress("DEPRECATION")
        fun setStatusBarTextColor(activity: Activity, color: Int) {
            // calculateLuminance works on the RGB channels and returns a value from 0 to 1.
            val luminance = ColorUtils.calculateLuminance(color)
            val windowInsetsController =
                WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            // A light status bar means dark icons. Color 0 (transparent) would give luminance 0
            // and light icons, so it is forced to dark icons. For example, white 0xFFFFFFFF gives
            // 1.0 and dark icons, and black 0xFF000000 gives 0.0 and light icons.
            when {
                color == 0         -> windowInsetsController.isAppearanceLightStatusBars = true
                luminance >= 0.5   -> windowInsetsController.isAppearanceLightStatusBars = true
                else               -> windowInsetsController.isAppearanceLightStatusBars = false
            }
        }


        /**
         * 设置状态栏颜色
         */
        fun setStatusBarColor(activity: Activity, color: Int) {
            activity.window.statusBarColor = color;
        }

        /**
         * 设置全屏
         *
         * @param activity 活动
         * @param isShowStatusBar 是否显示状态栏
         * @param isShowNavigationBar 是否显示导航栏
         */
        fun setFullscreen(
            @NonNull
            activity: Activity,
            isShowStatusBar: Boolean,
            isShowNavigationBar: Boolean,
        ) {
            var uiVisibility: Int

            // Both branches lay content out behind the status and navigation bars. Only the first
            // branch adds FULLSCREEN, which actually hides the status bar, and IMMERSIVE_STICKY
            // makes swiped-in bars transient.
            uiVisibility = if (!isShowStatusBar) {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }

            // HIDE_NAVIGATION is added only when the navigation bar should be hidden.
            uiVisibility = if (!isShowNavigationBar) {
                uiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                uiVisibility
            }

            // This assignment replaces every earlier systemUiVisibility flag, including a
            // light-status-bar flag set before.
            activity.window.decorView.systemUiVisibility = uiVisibility

            // Transparent colors let the content drawn behind the bars show through wherever a bar
            // stays visible.
            setNavigationStatusColor(activity, Color.TRANSPARENT)
        }


        /**
         * 设置导航栏和状态栏颜色
         *
         * @param activity 当前活动
         * @param color 颜色
         */
        fun setNavigationStatusColor(activity: Activity, @ColorInt color: Int) {
            val window = activity.window

            // The window must draw the system bar backgrounds itself for the colors set below to
            // appear.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // 设置导航栏的颜色和状态栏的颜色
            window.navigationBarColor = color
            window.statusBarColor = color

        }


        /**
         * 这是Android原生的方式设置状态栏浅色模式。
         */
        private fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
            val window = activity.window
            val decorView = window.decorView
            if (dark) {
                // Each branch overwrites the whole flag set. dark=true sets LIGHT_STATUS_BAR (dark
                // icons) with LAYOUT_FULLSCREEN; otherwise it sets LAYOUT_FULLSCREEN with
                // LAYOUT_STABLE and clears any light-bar flag.
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }

        /**
         * Multiplies by density and rounds to the nearest integer: 10 dp at density 2.75 gives
         * 27.5, which rounds to 28 px.
         */
        fun dpToPx(context: Context, dpValue: Float): Int = (dpValue *
                context.getResources().getDisplayMetrics().density).roundToInt()

        /**
         * Divides by density: 28 px at density 2.75 gives about 10.18, which rounds to 10 dp, so a
         * round trip can drift by one unit.
         */
        fun pxToDp(context: Context, pxValue: Float): Int = (pxValue /
                context.getResources().getDisplayMetrics().density).roundToInt()

        /**
         * Uses the system Resources, so these variants need no Context.
         */
        fun dpToPxSystem(dpValue: Float): Int = (dpValue * Resources.getSystem()
            .getDisplayMetrics().density).roundToInt()

        fun pxToDpSystem(pxValue: Float): Int = (pxValue / Resources.getSystem()
            .getDisplayMetrics().density).roundToInt()
    }
}
