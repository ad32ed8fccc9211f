/*
 * Event hub shared by the ad flows, reading runtime state through GroMoreRuntimeState. newEvent
 * stamps the current time on a builder, and the dispatch methods log each event at debug level,
 * then pass it to the listener's onStatusChanged while catching anything the listener throws. The
 * sink methods forward shown and closed events to the AdEventSink held in the state. The
 * report*AdShow methods all lead to reportShow, which reads the show eCPM from the ad's mediation
 * manager, queues a revenue record when both the SDK config and the application context exist, and
 * then calls the host's GroMoreAdReporter.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.internal.AdEventSink;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds and dispatches ad status events, forwards shown/closed events to the ad event sink, and
 * turns each SDK show into a realtime revenue record plus a call to the host's GroMoreAdReporter.
 */
final class GroMoreSdkAdEvents {
    private static final String TAG = "GroMoreAdEvents";

    /**
     * Config, application context and event sink are read from this state at call time, so values
     * set after construction are seen.
     */
    private final GroMoreRuntimeState state;

    GroMoreSdkAdEvents(GroMoreRuntimeState state) {
        this.state = state;
    }

    GroMoreAdEvent.Builder newEvent(GroMoreAdType adType, GroMoreAdStatus status, String requestedAdUnitId) {
        // The timestamp is taken when the builder is created, not when build is called.
        return new GroMoreAdEvent.Builder(adType, status, requestedAdUnitId, System.currentTimeMillis());
    }

    void dispatchSplashStatus(GroMoreSplashListener listener, GroMoreAdEvent event) {
        // A null listener skips dispatch entirely, including the debug log line.
        if (listener != null) {
            dispatch(event, () -> listener.onStatusChanged(event));
        }
    }

    void dispatchRewardStatus(GroMoreRewardListener listener, GroMoreAdEvent event) {
        if (listener != null) {
            dispatch(event, () -> listener.onStatusChanged(event));
        }
    }

    void dispatchFullScreenStatus(GroMoreFullScreenListener listener, GroMoreAdEvent event) {
        if (listener != null) {
            dispatch(event, () -> listener.onStatusChanged(event));
        }
    }

    void dispatchBannerStatus(GroMoreBannerListener listener, GroMoreAdEvent event) {
        if (listener != null) {
            dispatch(event, () -> listener.onStatusChanged(event));
        }
    }

    void dispatchFeedStatus(GroMoreFeedListener listener, GroMoreAdEvent event) {
        if (listener != null) {
            dispatch(event, () -> listener.onStatusChanged(event));
        }
    }

    void dispatchDrawStatus(GroMoreDrawListener listener, GroMoreAdEvent event) {
        if (listener != null) {
            dispatch(event, () -> listener.onStatusChanged(event));
        }
    }

    void reportAdShownEvent(Activity activity, AdType adType, String slotId, boolean realtimeRevenuePlatform) {
        // The sink is fetched on every call, so a sink set through setAdEventSinkForTesting takes
        // effect immediately.
        state.getAdEventSink().onAdShown(activity, adType, slotId, realtimeRevenuePlatform);
    }

    void reportAdClosedEvent(Activity activity) {
        state.getAdEventSink().onAdClosed(activity);
    }

    void setAdEventSinkForTesting(AdEventSink sink) {
        state.setAdEventSinkForTesting(sink);
    }

    /**
     * Typed as Object so that one method serves every SDK ad class; the concrete type is matched
     * in showEcpm.
     */
    void reportSplashAdShow(Object ad, String slotId) {
        reportShow(GroMoreAdType.SPLASH, ad, slotId);
    }

    void reportRewardAdShow(Object ad, String slotId) {
        reportShow(GroMoreAdType.REWARDED, ad, slotId);
    }

    void reportFullScreenAdShow(Object ad, String slotId) {
        reportShow(GroMoreAdType.FULL_SCREEN, ad, slotId);
    }

    void reportFeedAdShow(Object ad, String slotId) {
        reportShow(GroMoreAdType.FEED, ad, slotId);
    }

    void reportDrawAdShow(Object ad, String slotId) {
        reportShow(GroMoreAdType.DRAW, ad, slotId);
    }

    void reportBannerAdShow(Object ad, String slotId) {
        reportShow(GroMoreAdType.BANNER, ad, slotId);
    }

    private void dispatch(GroMoreAdEvent event, Runnable delivery) {
        // A null event is dropped silently, so neither the log nor the listener sees it.
        if (event == null) {
            return;
        }
        // Logged at debug level through GroMoreLogger, using the event's toString.
        GroMoreLogger.d(TAG, String.valueOf(event));
        try {
            delivery.run();
        } catch (Throwable t) {
            // A listener failure must not break the SDK callback that raised the event.
            GroMoreLogger.w(TAG, "onStatusChanged failed for " + event.getAdType() + " " + event.getStatus(), t);
        }
    }

    /**
     * Reports exactly what the SDK gives for the show (eCPM, network name, network slot). Without
     * eCPM data no revenue record is queued; the host reporter still hears of the show.
     */
    private void reportShow(GroMoreAdType adType, Object ad, String slotId) {
        MediationAdEcpmInfo ecpmInfo = showEcpm(ad);
        String sdkName = ecpmInfo != null ? ecpmInfo.getSdkName() : null;
        String ecpm = ecpmInfo != null ? ecpmInfo.getEcpm() : null;
        GroMoreSdkConfig config = state.getConfigOrNull();
        Context context = state.getApplicationContextOrNull();
        // There are three outcomes. No eCPM logs a warning. eCPM together with both context and
        // config queues a record. eCPM missing either context or config queues nothing and logs
        // nothing.
        if (ecpmInfo == null) {
            GroMoreLogger.w(TAG, "No show eCPM for " + adType + " slot " + slotId + "; revenue not queued.");
        } else if (context != null && config != null) {
            // LinkedHashMap keeps the fields of the queued record in insertion order.
            Map<String, String> record = new LinkedHashMap<String, String>();
            ReportPayloadSanitizer.putField(record, "adType", adType.name());
            ReportPayloadSanitizer.putField(record, "slotId", slotId);
            ReportPayloadSanitizer.putField(record, "sdkName", sdkName);
            ReportPayloadSanitizer.putField(record, "sdkSlotId", ecpmInfo.getSlotId());
            ReportPayloadSanitizer.putField(record, "ecpm", ecpm);
            // Identity fields are resolved from the config at every show rather than cached here.
            ReportPayloadSanitizer.putField(record, "oaid", GroMoreSdk.resolveRealtimeRevenueOaid(config));
            ReportPayloadSanitizer.putField(record, "deviceId", GroMoreSdk.resolveRealtimeRevenueDeviceId(config));
            ReportPayloadSanitizer.putField(record, "userId", GroMoreSdk.resolveRealtimeRevenueUserId(config));
            // Handed to the shared RevenueFlushCoordinator instance together with the application
            // context.
            RevenueFlushCoordinator.getInstance().enqueue(context, record);
        }
        // The reporter runs in all three outcomes, even when sdkName and ecpm are null, but only
        // if a config exists.
        GroMoreAdReporter reporter = config != null ? config.getAdReporter() : null;
        if (reporter != null) {
            try {
                reporter.onAdShow(adType, slotId, sdkName, ecpm);
            } catch (Throwable t) {
                GroMoreLogger.w(TAG, "GroMoreAdReporter.onAdShow failed.", t);
            }
        }
    }

    private static MediationAdEcpmInfo showEcpm(Object ad) {
        // Checks each supported ad class in turn; any other object, or null, leaves the manager
        // null and yields no eCPM.
        MediationBaseManager manager = null;
        if (ad instanceof CSJSplashAd) {
            manager = ((CSJSplashAd) ad).getMediationManager();
        } else if (ad instanceof TTNativeExpressAd) {
            manager = ((TTNativeExpressAd) ad).getMediationManager();
        } else if (ad instanceof TTRewardVideoAd) {
            manager = ((TTRewardVideoAd) ad).getMediationManager();
        } else if (ad instanceof TTFullScreenVideoAd) {
            manager = ((TTFullScreenVideoAd) ad).getMediationManager();
        } else if (ad instanceof TTFeedAd) {
            manager = ((TTFeedAd) ad).getMediationManager();
        }
        // A null from getShowEcpm is passed on and handled the same way as an unmatched ad.
        return manager != null ? manager.getShowEcpm() : null;
    }
}
