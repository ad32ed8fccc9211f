/*
 * Collects report metadata once per call to fromCurrentSdk. The constructor reads the package name
 * and version from the PackageManager. When identifiers are requested, it also reads the host OAID
 * (falling back to OaidStore), androidId, deviceId and userId. appendTo then copies the non-blank
 * values into a request body, and ReportEndpointResolver reads sdkConfig from the same snapshot.
 * Values are fixed at construction, so a later config or OAID change needs a new instance.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Map;

/**
 * Snapshot of the SDK config, the package data and (when asked for) the host device ids that
 * reports send along.
 */
final class ReportEnvironment {
    final GroMoreSdkConfig sdkConfig;
    final String packageName;
    final Integer versionCode;
    final String versionName;
    final String oaid;
    final String androidId;
    final String deviceId;
    final String userId;

    private ReportEnvironment(Context context, GroMoreSdkConfig sdkConfig, boolean includeIdentifiers) {
        this.sdkConfig = sdkConfig;
        packageName = ReportPayloadSanitizer.trimToNull(context.getPackageName());
        PackageInfo packageInfo = packageInfo(context);
        // A PackageManager failure leaves both version fields null, and appendTo then omits them.
        versionCode = packageInfo != null ? packageInfo.versionCode : null;
        versionName = packageInfo != null ? ReportPayloadSanitizer.trimToNull(packageInfo.versionName) : null;
        if (includeIdentifiers) {
            String hostOaid = GroMoreSdk.resolveHostOaid(sdkConfig);
            oaid = hostOaid != null ? hostOaid : OaidStore.read(context);
            androidId = GroMoreSdk.resolveHostAndroidId(sdkConfig);
            deviceId = GroMoreSdk.resolveRealtimeRevenueDeviceId(sdkConfig);
            userId = GroMoreSdk.resolveRealtimeRevenueUserId(sdkConfig);
        } else {
            oaid = null;
            androidId = null;
            deviceId = null;
            userId = null;
        }
    }

    /**
     * Returns null only without a context. The config is the one the SDK holds, which is null
     * before preInitialize. includeIdentifiers adds the host OAID, androidId, deviceId and userId.
     */
    static ReportEnvironment fromCurrentSdk(Context context, boolean includeIdentifiers) {
        if (context == null) {
            return null;
        }
        return new ReportEnvironment(context, GroMoreSdk.getConfigOrNull(), includeIdentifiers);
    }

    /** Adds the app, package, device and id fields that are known; blank ones are left out. */
    void appendTo(Map<String, String> body) {
        // A null config drops appId, channel, track and appMark, but the package and device fields
        // are still sent.
        if (sdkConfig != null) {
            ReportPayloadSanitizer.putField(body, "appId", sdkConfig.getApiAppId());
            ReportPayloadSanitizer.putField(body, "channel", sdkConfig.getChannel());
            ReportPayloadSanitizer.putField(body, "track", sdkConfig.getTrack());
            ReportPayloadSanitizer.putField(body, "appMark", sdkConfig.getAppMark());
        }
        // Each value goes through putField, so it is trimmed and capped at 256 characters. A blank
        // value leaves any entry the body already had.
        ReportPayloadSanitizer.putField(body, "packageName", packageName);
        ReportPayloadSanitizer.putField(body, "versionCode", versionCode != null ? String.valueOf(versionCode) : null);
        ReportPayloadSanitizer.putField(body, "versionName", versionName);
        ReportPayloadSanitizer.putField(body, "oaid", oaid);
        ReportPayloadSanitizer.putField(body, "androidId", androidId);
        ReportPayloadSanitizer.putField(body, "deviceId", deviceId);
        ReportPayloadSanitizer.putField(body, "userId", userId);
        // system is the only field put directly, so it is always present and always overwrites an
        // earlier value.
        body.put("system", "android");
        // Build values come from the device; a blank one is omitted like any other field.
        ReportPayloadSanitizer.putField(body, "brand", Build.BRAND);
        ReportPayloadSanitizer.putField(body, "model", Build.MODEL);
        ReportPayloadSanitizer.putField(body, "osVersion", Build.VERSION.RELEASE);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
