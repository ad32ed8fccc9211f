/*
 * Static read and write of one trimmed OAID string. Both resolve the preferences through the
 * application context and swallow every failure, so a missing context or a storage error gives
 * null on read and no change on write.
 */
package com.fenrizo.ads.gromore;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the last auto-detected OAID in private SharedPreferences across launches. */
final class OaidStore {
    private static final String PREFS_NAME = "gromore_oaid";
    private static final String KEY_OAID = "oaid";

    private OaidStore() {
    }

    static String read(Context context) {
        try {
            SharedPreferences preferences = preferences(context);
            // Stored values are trimmed again on read, so a blank stored string also reads as
            // null.
            return preferences == null ? null : ReportPayloadSanitizer.trimToNull(preferences.getString(KEY_OAID, null));
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** A blank value is ignored, so a stored OAID is never cleared. */
    static void write(Context context, String oaid) {
        String value = ReportPayloadSanitizer.trimToNull(oaid);
        try {
            SharedPreferences preferences = preferences(context);
            if (preferences != null && value != null) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background.
                preferences.edit().putString(KEY_OAID, value).apply();
            }
        } catch (Throwable ignored) {
        }
    }

    private static SharedPreferences preferences(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (appContext != null) {
            context = appContext;
        }
        return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
    }
}
