package com.zenderio.mgyy.ads;

/** Android resource IDs used by ads-module layouts. */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static int bg_ad_feedback_dialog = 2131165407;
        public static int bg_ad_feedback_handle = 2131165408;
        public static int bg_ad_feedback_primary = 2131165409;
        public static int bg_ad_feedback_secondary = 2131165410;

        private drawable() {
        }
    }

    public static final class layout {
        public static int dialog_ad_feedback = 2131427381;

        private layout() {
        }
    }

    public static final class id {
        public static int tv_ad_feedback_cancel = 2131232166;
        public static int tv_ad_feedback_confirm = 2131232167;
        public static int tv_ad_feedback_message = 2131232168;
        public static int tv_ad_feedback_title = 2131232169;

        private id() {
        }
    }
}
