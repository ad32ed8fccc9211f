/*
 * Static helpers the Pangle ad classes use before and during a load: gates on the SDK-wide enabled
 * and ready flags, slot id resolution, dp/px conversion by display density, screen size and
 * message cleanup. The ensure methods and resolveSlotId all throw IllegalStateException, so a
 * caller can catch one type and pass its message to its listener.
 */
package com.fenrizo.ads.gromore.internal.pangle;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenrizo.ads.gromore.GroMoreSdk;

/**
 * Checks and conversions shared by the Pangle ad classes. The checks throw IllegalStateException,
 * which the ad classes turn into error callbacks.
 */
final class PangleAdEnvironment {
    private PangleAdEnvironment() {}

    static void ensureAdsEnabled() {
        if (!GroMoreSdk.isAdsEnabled()) {
            throw new IllegalStateException("Ads are disabled.");
        }
    }

    static void ensureSdkReady() {
        if (!isReady()) {
            throw new IllegalStateException("GroMore SDK is not ready yet.");
        }
    }

    static boolean isReady() {
        return GroMoreSdk.isReady();
    }

    /**
     * The requested slot id wins over the configured one; both are trimmed, and blank counts as
     * missing.
     */
    static String resolveSlotId(String requested, String configured, String label) {
        // Example: requested "  " and configured " 123 " give "123"; both null or blank throws
        // with a message such as "Draw slot id is not configured.".
        String slotId = trimToNull(requested);
        if (slotId == null) {
            slotId = trimToNull(configured);
        }
        if (slotId == null) {
            throw new IllegalStateException(label + " slot id is not configured.");
        }
        return slotId;
    }

    static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: at density 3.0, 320 dp gives 960 px, and 0 dp gives 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static int pxToDp(Context context, int px) {
        // Inverse of dpToPx with rounding: at density 2.75, 1080 px gives 392.7, rounded to 393
        // dp.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    static int screenWidthPx(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    static int screenHeightPx(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    static TTAdNative createAdNative(Context context) {
        // Goes through the SDK's global manager, which is why callers check readiness before
        // building a request.
        return TTAdSdk.getAdManager().createAdNative(context);
    }

    /** SDK messages can be null or blank; listeners always get a readable one. */
    static String sanitizeMessage(String message, String fallback) {
        String trimmed = trimToNull(message);
        return trimmed == null ? fallback : trimmed;
    }

    static String trimToNull(String value) {
        // Returns the trimmed text only when it is not empty: " a " becomes "a", and "   " becomes
        // null.
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return value.trim();
    }
}
