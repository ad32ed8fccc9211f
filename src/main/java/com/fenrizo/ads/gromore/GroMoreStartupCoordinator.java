/*
 * Drives startup of the ad SDK and keeps it in step with the ads on/off decision. preInitialize
 * validates the config, reads the manifest init policy and hands everything to
 * GroMoreRuntimeState. It then applies the cached OAID, starts the default ad-switch sync when
 * state asks for it, and starts the signal monitor, report setup and revenue flushing. Every
 * change to the ads switch goes through state and is mirrored into screen-capture blocking and
 * shortcut handling, and it starts the SDK once ads are effectively on and state is initialized.
 * runWhenSdkReady is the gate for ad entry points: it turns state failures into error callbacks
 * and starts the SDK when needed before it calls onReady.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;

import com.fenrizo.ads.gromore.internal.pangle.PangleSdkInitializer;
import com.fenrizo.ads.internal.shortcut.AdShortcutCoordinator;
import com.fenrizo.ads.security.ScreenCaptureGuard;

final class GroMoreStartupCoordinator {
    private final GroMoreRuntimeState state;
    private final AdSwitchBootstrap adSwitchBootstrap;
    private final ActivationBootstrap activationBootstrap;
    /**
     * This one initializer is passed to every state call that may initialize the SDK, so state
     * decides when init actually runs.
     */
    private final GroMoreRuntimeState.SdkInitializer sdkInitializer;

    GroMoreStartupCoordinator(GroMoreRuntimeState state,
                              AdSwitchBootstrap adSwitchBootstrap,
                              ActivationBootstrap activationBootstrap) {
        this.state = state;
        this.adSwitchBootstrap = adSwitchBootstrap;
        this.activationBootstrap = activationBootstrap;
        this.sdkInitializer = PangleSdkInitializer::init;
    }

    void preInitialize(Context context, final GroMoreSdkConfig sdkConfig) {
        validateConfig(context, sdkConfig);
        // Uses the application context when there is one, and falls back to the given context when
        // getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        GroMoreInitPolicy initPolicy = GroMoreInitPolicy.fromManifest(context, sdkConfig);
        GroMoreLogger.i("GroMoreStartup", sdkConfig, "GroMore init policy=" + initPolicy.manifestValue());

        GroMoreRuntimeState.PreInitializeResult result = state.preInitialize(
                appContext,
                sdkConfig,
                initPolicy,
                sdkInitializer
        );
        // Uses the context and config that state returns rather than the arguments, and runs
        // before any ad-switch sync is started.
        activationBootstrap.applyCachedOaid(result.getApplicationContext(), result.getConfig(), "startup_pre_ad_switch");
        // The sync runs only when state asks for it, and its completion calls
        // onDefaultAdSwitchReady.
        if (result.shouldStartAdSwitchSync()) {
            adSwitchBootstrap.startDefaultAdSwitchSync(
                    result.getApplicationContext(),
                    result.getConfig(),
                    this::onDefaultAdSwitchReady
            );
        }
        // The monitor, report setup and revenue flushing start whether or not a sync was started.
        AdSwitchSignalMonitor.getInstance().start(result.getApplicationContext(), result.getConfig());
        activationBootstrap.startDefaultReportSetup(result.getApplicationContext(), result.getConfig());
        RevenueFlushCoordinator.getInstance().start(result.getApplicationContext(), result.getConfig());
    }

    /**
     * The requested value may differ from the effective one. The side effects below use
     * state.isAdsEnabled() read after the update.
     */
    void setAdsEnabled(boolean adsEnabled) {
        state.setAdsEnabled(adsEnabled, sdkInitializer);
        boolean effectiveAdsEnabled = state.isAdsEnabled();
        ScreenCaptureGuard.setCaptureBlockingEnabled(effectiveAdsEnabled);
        AdShortcutCoordinator.getInstance().onAdsEnabledChanged(state.getApplicationContextOrNull(), effectiveAdsEnabled);
        // No start is attempted before preInitialize has run. With a null listener, nothing waits
        // for the result.
        if (effectiveAdsEnabled && state.isInitialized()) {
            start(null);
        }
    }

    void setAdSwitchPending() {
        // Capture blocking and shortcuts are both told that ads are off while the switch is
        // pending, whatever state held before.
        ScreenCaptureGuard.setCaptureBlockingEnabled(false);
        state.setAdSwitchPending(sdkInitializer);
        AdShortcutCoordinator.getInstance().onAdsEnabledChanged(state.getApplicationContextOrNull(), false);
    }

    void applyAdSwitchResult(GroMoreAdSwitchResult result) {
        state.applyAdSwitchResult(result, sdkInitializer);
        boolean effectiveAdsEnabled = state.isAdsEnabled();
        ScreenCaptureGuard.setCaptureBlockingEnabled(effectiveAdsEnabled);
        AdShortcutCoordinator.getInstance().onAdsEnabledChanged(state.getApplicationContextOrNull(), effectiveAdsEnabled);
        // The monitor hears of the new snapshot only after state and the side effects above are
        // updated.
        AdSwitchSignalMonitor.getInstance().onAdSwitchSnapshotUpdated();
        if (effectiveAdsEnabled && state.isInitialized()) {
            start(null);
        }
    }

    void start(final GroMoreInitListener listener) {
        // State picks one of NONE, NOTIFY_SUCCESS, NOTIFY_ADS_DISABLED or a real start, based on
        // the SDK's current readiness. The listener goes to state, and finishStart later hands
        // back the listeners to notify.
        GroMoreRuntimeState.StartAction startAction = state.prepareStart(
                listener,
                PangleSdkInitializer.isSdkReady(),
                sdkInitializer
        );
        if (startAction == GroMoreRuntimeState.StartAction.NONE) {
            return;
        }
        if (startAction == GroMoreRuntimeState.StartAction.NOTIFY_SUCCESS) {
            // Only this caller's listener is told, and finishStart is not involved.
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // Unlike NOTIFY_SUCCESS, this path ends the start through finishStart, so every listener
        // state returns is failed, not only this caller's.
        if (startAction == GroMoreRuntimeState.StartAction.NOTIFY_ADS_DISABLED) {
            // The code matches resolveGateErrorCode for disabled ads.
            notifyStartFailure(GroMoreSdk.ADS_DISABLED_CODE, GroMoreSdk.ADS_DISABLED_MESSAGE);
            return;
        }

        // Success or failure of the real start is sent to every listener that finishStart returns.
        // A failure message is sanitized, with a default text.
        PangleSdkInitializer.start(new PangleSdkInitializer.StartCallback() {
            @Override
            public void onSuccess() {
                notifyStartSuccess();
            }

            @Override
            public void onFailure(int code, String message) {
                notifyStartFailure(code,
                        GroMoreInternal.sanitizeMessage(message, "GroMore SDK start failed."));
            }
        });
    }

    void runWhenSdkReady(final GroMoreReadyAction action) {
        // A null action is ignored and nothing is started.
        if (action == null) {
            return;
        }
        try {
            state.ensureInitialized();
            // While the automatic ad-switch sync is pending, the ads check is skipped and the
            // start runs first. dispatchReadyAfterStart does the check once the start is done.
            if (state.isAdSwitchAutoSyncPending()) {
                start(new GroMoreInitListener() {
                    @Override
                    public void onSuccess() {
                        dispatchReadyAfterStart(action);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        action.onError(code, GroMoreInternal.sanitizeMessage(message, "GroMore SDK start failed."));
                    }
                });
                return;
            }
            state.ensureAdsEnabled();
        } catch (IllegalStateException exception) {
            action.onError(
                    resolveGateErrorCode(exception.getMessage()),
                    GroMoreInternal.sanitizeMessage(exception.getMessage(), "GroMore SDK is not initialized.")
            );
            return;
        }
        // An already ready SDK calls onReady at once, on the calling thread.
        if (PangleSdkInitializer.isSdkReady()) {
            action.onReady();
            return;
        }
        start(new GroMoreInitListener() {
            @Override
            public void onSuccess() {
                dispatchReadyAfterStart(action);
            }

            @Override
            public void onFailure(int code, String message) {
                action.onError(code, GroMoreInternal.sanitizeMessage(message, "GroMore SDK start failed."));
            }
        });
    }

    private void notifyStartSuccess() {
        // finishStart hands over the listeners to notify, and each one gets exactly one callback
        // here.
        for (GroMoreInitListener listener : state.finishStart()) {
            listener.onSuccess();
        }
    }

    private void notifyStartFailure(int code, String message) {
        for (GroMoreInitListener listener : state.finishStart()) {
            listener.onFailure(code, message);
        }
    }

    private void onDefaultAdSwitchReady() {
        // Ads turned on by the first decision also start: the start(null) of applyAdSwitchResult
        // was dropped while the sync was still pending.
        if (state.markAdSwitchReadyAndMaybeInit(sdkInitializer) || state.isAdsEnabled()) {
            start(null);
        }
    }

    private void dispatchReadyAfterStart(GroMoreReadyAction action) {
        // Ads are checked again after the start, so an action queued during a pending sync still
        // fails if the sync turned ads off.
        try {
            state.ensureAdsEnabled();
        } catch (IllegalStateException exception) {
            action.onError(
                    resolveGateErrorCode(exception.getMessage()),
                    GroMoreInternal.sanitizeMessage(exception.getMessage(), GroMoreSdk.ADS_DISABLED_MESSAGE)
            );
            return;
        }
        action.onReady();
    }

    private int resolveGateErrorCode(String message) {
        // Exact match with the message state throws for disabled ads; any other message gives -1.
        if (GroMoreSdk.ADS_DISABLED_MESSAGE.equals(message)) {
            return GroMoreSdk.ADS_DISABLED_CODE;
        }
        return -1;
    }

    /**
     * Rejects a null context or config, an app id that isConfigured refuses, and a blank app name.
     * For example, an app name of "  " trims to empty and throws.
     */
    private void validateConfig(Context context, GroMoreSdkConfig sdkConfig) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (sdkConfig == null) {
            throw new IllegalArgumentException("sdkConfig == null");
        }
        if (!GroMoreInternal.isConfigured(sdkConfig.getAppId())) {
            throw new IllegalArgumentException("GroMore app id is not configured.");
        }
        if (sdkConfig.getAppName() == null || sdkConfig.getAppName().trim().isEmpty()) {
            throw new IllegalArgumentException("GroMore app name is empty.");
        }
    }
}
