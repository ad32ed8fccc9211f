/*
 * Immutable settings for the ad feedback prompt, built only through Builder, which starts with the
 * prompt enabled, an interval of 5 and Chinese default texts. The prompt comes from a
 * DialogFactory when one is set, otherwise from the title, message and button texts. Either way
 * its buttons go through Actions, and complain hands off to the Navigator, which opens the host's
 * screen.
 */
package com.fenrizo.ads;

import android.app.Activity;
import android.app.Dialog;

/**
 * 广告反馈弹窗配置：每关闭 triggerInterval 次广告询问一次用户是否反馈广告问题。
 */
public final class AdFeedbackConfig {

    private final boolean enabled;
    /**
     * Always at least 1, because Builder.setTriggerInterval drops smaller values.
     */
    private final int triggerInterval;
    private final String title;
    private final String message;
    private final String complaintText;
    private final String cancelText;
    private final DialogFactory dialogFactory;
    /**
     * May be null, since Builder sets no default navigator.
     */
    private final Navigator navigator;

    private AdFeedbackConfig(Builder builder) {
        this.enabled = builder.enabled;
        this.triggerInterval = builder.triggerInterval;
        this.title = builder.title;
        this.message = builder.message;
        this.complaintText = builder.complaintText;
        this.cancelText = builder.cancelText;
        this.dialogFactory = builder.dialogFactory;
        this.navigator = builder.navigator;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getTriggerInterval() {
        return triggerInterval;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getComplaintText() {
        return complaintText;
    }

    public String getCancelText() {
        return cancelText;
    }

    /**
     * Null means the default AlertDialog built from the texts above.
     */
    public DialogFactory getDialogFactory() {
        return dialogFactory;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * Builds the prompt. Buttons call the given actions; the prompt is shown by the caller.
     */
    public interface DialogFactory {
        /**
         * Receives the config itself, so a custom dialog can reuse the title, message and button
         * texts set on the builder.
         */
        Dialog create(Activity activity, AdFeedbackConfig config, Actions actions);
    }

    public interface Actions {
        /**
         * Closes the prompt without opening the feedback screen.
         */
        void dismiss();

        /**
         * Dismisses the prompt and runs the navigator.
         */
        void complain();
    }

    /**
     * Opens the host's feedback screen.
     */
    public interface Navigator {
        void navigate(Activity activity, AdFeedbackConfig config);
    }

    public static final class Builder {

        /**
         * Builder defaults: prompt enabled, an interval of five, Chinese default texts, and no
         * custom dialog or navigator. Each setter returns this for chaining.
         */
        private boolean enabled = true;
        private int triggerInterval = 5;
        private String title = "这条广告不太合适？";
        private String message = "你可以把广告问题反馈给我们。";
        private String complaintText = "去反馈";
        private String cancelText = "暂不";
        private DialogFactory dialogFactory;
        private Navigator navigator;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setTriggerInterval(int triggerInterval) {
            // Values below 1 are ignored and the previous interval (default 5) stays.
            if (triggerInterval >= 1) {
                this.triggerInterval = triggerInterval;
            }
            return this;
        }

        public Builder setTitle(String title) {
            // Stored as given, null included; the builder does not check texts.
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setComplaintText(String complaintText) {
            this.complaintText = complaintText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setDialogFactory(DialogFactory dialogFactory) {
            this.dialogFactory = dialogFactory;
            return this;
        }

        public Builder setNavigator(Navigator navigator) {
            this.navigator = navigator;
            return this;
        }

        /**
         * Copies the current values, so later setter calls on this builder do not change configs
         * already built.
         */
        public AdFeedbackConfig build() {
            return new AdFeedbackConfig(this);
        }
    }
}
