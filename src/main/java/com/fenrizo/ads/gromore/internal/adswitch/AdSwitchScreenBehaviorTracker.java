/*
 * Records, per install, whether a screenshot or a visible screen recording has happened while the
 * app was running, and tells one listener the first time each occurs. start() registers an
 * activity lifecycle hook that attaches a screenshot callback to each started activity, and a
 * window manager recording callback; both lead into markSeen(), which writes a 0/1 flag into
 * private preferences. The singleton's mutable fields are guarded by lock, while the platform
 * calls and the listener run outside it. stop() detaches everything, after which late callbacks
 * find no application and do nothing; the stored flags stay readable at any time.
 */
package com.fenrizo.ads.gromore.internal.adswitch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.function.Consumer;

/**
 * Remembers whether a screenshot (API 34+, Activity.ScreenCaptureCallback) or a screen recording
 * of the app (API 35+, WindowManager screen recording callback) has been seen. Each flag turns 1
 * once and stays 1, persisted across launches. The callbacks need the DETECT_SCREEN_CAPTURE and
 * DETECT_SCREEN_RECORDING permissions; without them, or on older systems, the flags stay 0.
 */
public final class AdSwitchScreenBehaviorTracker {
    /**
     * The read and write paths share this preference file; both keys read 0 until markSeen()
     * writes them.
     */
    private static final String PREFS_NAME = "gromore_screen_behavior";
    private static final String KEY_SCREENSHOT = "screenshot";
    private static final String KEY_SCREEN_RECORD = "screen_record";
    /**
     * Created eagerly; all state lives on this one instance, so start() and stop() from any caller
     * act on the same registration.
     */
    private static final AdSwitchScreenBehaviorTracker INSTANCE = new AdSwitchScreenBehaviorTracker();

    /**
     * Both methods are only ever called with 1, and only when the stored flag was still 0, on the
     * main executor used by the platform callbacks.
     */
    public interface Listener {
        void onScreenshotChanged(int value);

        void onScreenRecordChanged(int value);
    }

    /**
     * Guards application, listener and the two callback fields; it is never held while calling the
     * platform or the listener.
     */
    private final Object lock = new Object();
    /**
     * Non-null means start() has run and stop() has not; markSeen() treats null as switched off.
     */
    private Application application;
    private Listener listener;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private Consumer<Integer> recordingCallback;

    private AdSwitchScreenBehaviorTracker() {
    }

    public static AdSwitchScreenBehaviorTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the persisted flag directly, so it works without start() and gives 0 on a null context
     * or any read failure.
     */
    public int getReportedScreenshot(Context context) {
        return readFlag(context, KEY_SCREENSHOT);
    }

    public int getReportedScreenRecord(Context context) {
        return readFlag(context, KEY_SCREEN_RECORD);
    }

    /** A repeated start only replaces the listener. */
    public void start(Context context, Listener listener) {
        // Only an Application can register lifecycle callbacks; a null context or a
        // non-Application app context makes the whole call a no-op, listener included.
        Context appContext = context != null ? context.getApplicationContext() : null;
        if (!(appContext instanceof Application)) {
            return;
        }
        Application app = (Application) appContext;
        synchronized (lock) {
            this.listener = listener;
            // Already running: the listener was replaced above, and registration is skipped so
            // callbacks are never registered twice.
            if (application != null) {
                return;
            }
            application = app;
        }
        // Lifecycle callbacks fire only for later events, so an activity already started when this
        // runs gets its screenshot callback at its next start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Application.ActivityLifecycleCallbacks callbacks = new CaptureCallbacks();
            synchronized (lock) {
                lifecycleCallbacks = callbacks;
            }
            app.registerActivityLifecycleCallbacks(callbacks);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                Consumer<Integer> callback = state -> onRecordingState(state);
                // Registration returns the current state, which is passed on below so a recording
                // already visible at start() is counted too.
                int initialState = app.getSystemService(WindowManager.class)
                        .addScreenRecordingCallback(app.getMainExecutor(), callback);
                // Stored only after a successful add, so stop() tries to remove only a callback
                // that was registered.
                synchronized (lock) {
                    recordingCallback = callback;
                }
                onRecordingState(initialState);
            } catch (Throwable ignored) {
                // No DETECT_SCREEN_RECORDING permission: the flag stays as stored.
            }
        }
    }

    /**
     * Snapshots and clears under the lock, then unregisters outside it; a second stop() finds
     * nulls and does nothing.
     */
    public void stop() {
        Application app;
        Application.ActivityLifecycleCallbacks callbacks;
        Consumer<Integer> callback;
        synchronized (lock) {
            app = application;
            callbacks = lifecycleCallbacks;
            callback = recordingCallback;
            application = null;
            listener = null;
            lifecycleCallbacks = null;
            recordingCallback = null;
        }
        try {
            if (app != null && callbacks != null) {
                app.unregisterActivityLifecycleCallbacks(callbacks);
            }
            // The recording callback is only set on API 35+, and the version check keeps this call
            // off older systems.
            if (app != null && callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                app.getSystemService(WindowManager.class).removeScreenRecordingCallback(callback);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Only the visible state counts; a later not-visible state never clears the flag.
     */
    private void onRecordingState(int state) {
        if (state == WindowManager.SCREEN_RECORDING_STATE_VISIBLE) {
            markSeen(KEY_SCREEN_RECORD);
        }
    }

    /** Stores the flag and tells the listener, only on the first sighting. */
    private void markSeen(String key) {
        Application app;
        Listener currentListener;
        synchronized (lock) {
            app = application;
            currentListener = listener;
        }
        // apply() updates the in-memory preferences at once, so a second sighting reads 1 here and
        // returns; two screenshots in a row notify the listener once.
        if (app == null || readFlag(app, key) == 1) {
            return;
        }
        SharedPreferences preferences = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        preferences.edit().putInt(key, 1).apply();
        // The flag is stored even with no listener, so a later getReportedScreenshot() or
        // getReportedScreenRecord() still sees it.
        if (currentListener == null) {
            return;
        }
        if (KEY_SCREENSHOT.equals(key)) {
            currentListener.onScreenshotChanged(1);
        } else {
            currentListener.onScreenRecordChanged(1);
        }
    }

    /**
     * A missing key, any stored value other than 1, a null context or an exception all give 0, so
     * callers only ever see 0 or 1.
     */
    private static int readFlag(Context context, String key) {
        try {
            Context appContext = context != null ? context.getApplicationContext() : null;
            return appContext != null
                    && appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, 0) == 1 ? 1 : 0;
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /** Registers the screenshot callback on each started activity (API 34+). */
    private final class CaptureCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * One callback object per CaptureCallbacks, so the object registered on start is the same
         * one unregistered on stop.
         */
        private final Activity.ScreenCaptureCallback screenCaptureCallback = () -> markSeen(KEY_SCREENSHOT);

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                activity.registerScreenCaptureCallback(activity.getMainExecutor(), screenCaptureCallback);
            } catch (Throwable ignored) {
                // No DETECT_SCREEN_CAPTURE permission: screenshots go unseen.
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                // Pairs with the registration in onActivityStarted; the call is wrapped because it
                // fails the same way when registration was refused.
                activity.unregisterScreenCaptureCallback(screenCaptureCallback);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
