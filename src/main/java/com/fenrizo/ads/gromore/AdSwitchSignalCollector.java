/*
 * Gathers device signals for ad-switch requests into an AdSwitchSignals: OAID, VPN on the active
 * network, developer settings, absent SIM, a stored privacy-read flag, and values from the
 * charging and screen trackers. The local probes catch their own errors and return 0 or null, and
 * an exception from the whole collection yields default signals. A provider set through
 * setSignalsProviderForTesting replaces real collection. The privacy-read flag is the only value
 * this class stores, in its own preferences file.
 */
package com.fenrizo.ads.gromore;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.fenrizo.ads.gromore.internal.adswitch.AdSwitchChargingFullTracker;
import com.fenrizo.ads.gromore.internal.adswitch.AdSwitchScreenBehaviorTracker;

import java.util.List;

final class AdSwitchSignalCollector {

    private static final String PREFS_NAME = "gromore_ad_switch_signals";
    private static final String KEY_PRIVACY_READ = "privacy_read";
    /**
     * Volatile so a provider set on one thread is seen by the scheduler thread calling collect.
     */
    private static volatile SignalsProvider signalsProviderForTesting;

    private AdSwitchSignalCollector() {
    }

    static AdSwitchSignals collect(Context context, GroMoreSdkConfig sdkConfig) {
        // Read once into a local so the null check and the call use the same provider.
        SignalsProvider provider = signalsProviderForTesting;
        if (provider != null) {
            try {
                AdSwitchSignals signals = provider.collect(context, sdkConfig);
                // A null from the provider is replaced by default signals.
                return signals != null ? signals : defaultSignals();
            } catch (Throwable ignored) {
                return defaultSignals();
            }
        }
        try {
            // The context may end up null; the VPN, settings, SIM and privacy probes then report
            // 0.
            Context appContext = context != null ? context.getApplicationContext() : null;
            AdSwitchScreenBehaviorTracker screenBehaviorTracker = AdSwitchScreenBehaviorTracker.getInstance();
            return new AdSwitchSignals(
                    resolveOaid(appContext, sdkConfig),
                    detectVpn(appContext),
                    readGlobalInt(appContext, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED),
                    0,
                    detectNoSim(appContext),
                    readPrivacyRead(appContext),
                    AdSwitchChargingFullTracker.getInstance().getReportedChargingFull(),
                    screenBehaviorTracker.getReportedScreenshot(appContext),
                    screenBehaviorTracker.getReportedScreenRecord(appContext)
            );
        } catch (Throwable ignored) {
            return defaultSignals();
        }
    }

    static void setSignalsProviderForTesting(SignalsProvider provider) {
        signalsProviderForTesting = provider;
    }

    static void setPrivacyRead(Context context, boolean privacyRead) {
        try {
            SharedPreferences preferences = preferences(context);
            if (preferences != null) {
                preferences.edit().putBoolean(KEY_PRIVACY_READ, privacyRead).apply();
            }
        } catch (Throwable ignored) {
        }
    }

    private static AdSwitchSignals defaultSignals() {
        // OAID null and every numeric signal 0.
        return new AdSwitchSignals(null, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * A trimmed, non-blank host OAID wins; otherwise the value from OaidStore is used, and any
     * error gives null.
     */
    private static String resolveOaid(Context context, GroMoreSdkConfig sdkConfig) {
        try {
            String hostOaid = ReportPayloadSanitizer.trimToNull(GroMoreSdk.resolveHostOaid(sdkConfig));
            if (hostOaid != null) {
                return hostOaid;
            }
            return OaidStore.read(context);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Reports 1 only when an active network has VPN transport; a missing context, manager, network
     * or capabilities, or any error, reports 0.
     */
    private static int detectVpn(Context context) {
        try {
            if (context == null) {
                return resolveVpnSignal(false, false);
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return resolveVpnSignal(false, false);
            }
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                return resolveVpnSignal(false, false);
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (capabilities == null) {
                return resolveVpnSignal(false, false);
            }
            return resolveVpnSignal(true, capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
        } catch (Throwable ignored) {
            return resolveVpnSignal(false, false);
        }
    }

    /**
     * Only the exact value 1 counts as on; other values, a missing setting or an error give 0.
     */
    private static int readGlobalInt(Context context, String name) {
        if (context == null || name == null) {
            return 0;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), name, 0) == 1 ? 1 : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * With READ_PHONE_STATE it decides by active subscriptions, otherwise by SIM state. 1 means no
     * SIM; errors give 0, the same as a SIM being present.
     */
    private static int detectNoSim(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            if (hasReadPhoneStatePermission(context)) {
                return detectNoSimBySubscriptions(context);
            }
            return detectNoSimByTelephony(context);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static boolean hasReadPhoneStatePermission(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static int detectNoSimBySubscriptions(Context context) {
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(
                    Context.TELEPHONY_SUBSCRIPTION_SERVICE
            );
            if (subscriptionManager == null) {
                return 0;
            }
            List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
            // A null or empty list counts as no SIM.
            return subscriptions == null || subscriptions.isEmpty() ? 1 : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    private static int detectNoSimByTelephony(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return 0;
            }
            // Only SIM_STATE_ABSENT counts; any other state gives 0.
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ? 1 : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Reads 0 until setPrivacyRead(true) has stored the flag.
     */
    private static int readPrivacyRead(Context context) {
        try {
            SharedPreferences preferences = preferences(context);
            return preferences != null && preferences.getBoolean(KEY_PRIVACY_READ, false) ? 1 : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Without an application context this returns null, so the privacy flag reads 0 and writes are
     * dropped.
     */
    private static SharedPreferences preferences(Context context) {
        try {
            Context appContext = context != null ? context.getApplicationContext() : null;
            return appContext != null
                    ? appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    : null;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Both conditions must hold: 1 for an active network with VPN transport, 0 otherwise.
     */
    static int resolveVpnSignal(boolean hasActiveNetwork, boolean hasVpnTransport) {
        return hasActiveNetwork && hasVpnTransport ? 1 : 0;
    }

    interface SignalsProvider {
        AdSwitchSignals collect(Context context, GroMoreSdkConfig sdkConfig);
    }
}
