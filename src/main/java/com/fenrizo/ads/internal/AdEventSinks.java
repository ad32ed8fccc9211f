/*
 * Provides two shared sinks: a no-op, and a feedback sink that counts closes and asks for feedback
 * on every triggerInterval-th one. The prompt is built on the UI thread by the config's dialog
 * factory or, without one, as a default AlertDialog. PromptActions binds its buttons to dismissing
 * and to the config's navigator.
 */
package com.fenrizo.ads.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.fenrizo.ads.AdFeedbackConfig;
import com.fenrizo.ads.AdSdk;
import com.fenrizo.ads.AdType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The library's event sinks.
 */
public final class AdEventSinks {

    /**
     * Ignores both events.
     */
    private static final AdEventSink NONE = new AdEventSink() {
        @Override
        public void onAdShown(Activity activity, AdType adType, String codeId, boolean realtimeRevenuePlatform) {
        }

        @Override
        public void onAdClosed(Activity activity) {
        }
    };

    private static final AdEventSink FEEDBACK = new FeedbackSink();

    private AdEventSinks() {
    }

    public static AdEventSink none() {
        return NONE;
    }

    /**
     * One shared sink, so closes from every path count together. It reads the feedback config
     * only when an ad closes: it is created during GroMoreSdk class init, before AdSdk has one.
     */
    public static AdEventSink feedback() {
        return FEEDBACK;
    }

    /**
     * Asks for ad feedback on every triggerInterval-th ad close.
     */
    private static final class FeedbackSink implements AdEventSink {

        /**
         * Shared across all activities and ad paths. Only closes that pass the config and activity
         * checks are counted.
         */
        private final AtomicInteger closes = new AtomicInteger();

        @Override
        public void onAdShown(Activity activity, AdType adType, String codeId, boolean realtimeRevenuePlatform) {
        }

        @Override
        public void onAdClosed(final Activity activity) {
            final AdFeedbackConfig config = AdSdk.getFeedbackConfig();
            // Returns before counting, so closes made while feedback is off or unconfigured never
            // advance the counter.
            if (config == null || !config.isEnabled() || activity == null) {
                return;
            }
            // With an interval of 3, closes 3, 6 and 9 prompt. An interval of 0 makes the modulo
            // throw ArithmeticException.
            if (closes.incrementAndGet() % config.getTriggerInterval() != 0) {
                return;
            }
            // Closes may arrive off the UI thread, so the dialog is built and shown there.
            activity.runOnUiThread(() -> showPrompt(activity, config));
        }

        private void showPrompt(Activity activity, AdFeedbackConfig config) {
            // The activity may have finished between the post and this run.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            PromptActions actions = new PromptActions(activity, config);
            AdFeedbackConfig.DialogFactory factory = config.getDialogFactory();
            // A factory may return null, in which case nothing is shown.
            actions.dialog = factory != null
                    ? factory.create(activity, config, actions)
                    : new AlertDialog.Builder(activity)
                            .setTitle(config.getTitle())
                            .setMessage(config.getMessage())
                            .setPositiveButton(config.getComplaintText(), (dialog, which) -> actions.complain())
                            .setNegativeButton(config.getCancelText(), (dialog, which) -> actions.dismiss())
                            .create();
            if (actions.dialog != null) {
                actions.dialog.show();
            }
        }
    }

    private static final class PromptActions implements AdFeedbackConfig.Actions {

        private final Activity activity;
        private final AdFeedbackConfig config;
        /**
         * Set once the factory returns, since the factory receives these actions first.
         */
        private Dialog dialog;

        private PromptActions(Activity activity, AdFeedbackConfig config) {
            this.activity = activity;
            this.config = config;
        }

        @Override
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Dismisses before navigating. Without a navigator it only dismisses.
         */
        @Override
        public void complain() {
            dismiss();
            AdFeedbackConfig.Navigator navigator = config.getNavigator();
            if (navigator != null) {
                navigator.navigate(activity, config);
            }
        }
    }
}
