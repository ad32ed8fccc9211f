/*
 * Collects change signals and turns each into a refreshScheduler.trigger call with a reason
 * string. The signals are default-network changes, app foreground entry, charging-full changes,
 * screenshot and screen-record changes, privacy updates and a foreground-only periodic timer.
 * After start, triggers are posted to a private HandlerThread. Before start or after stop, a
 * trigger runs the scheduler directly on the caller's thread. All mutable fields are guarded by
 * lock, while system registrations and scheduler calls run outside it: each registered flag is set
 * inside the lock first and cleared again if registration fails. stop unregisters everything,
 * quits the thread and resets every flag so a later start begins afresh.
 */
package com.fenrizo.ads.gromore;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenrizo.ads.gromore.internal.adswitch.AdSwitchChargingFullTracker;
import com.fenrizo.ads.gromore.internal.adswitch.AdSwitchScreenBehaviorTracker;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 广告开关信号监听器：在网络变化、前后台切换、充电满、截屏/录屏、隐私授权等事件发生时触发刷新判定。
 * 应用处于前台时保留周期补偿检测。
 */
final class AdSwitchSignalMonitor {

    /** 应用前台时的补偿检测默认间隔，5分钟。 */
    private static final long LOW_FREQUENCY_CHECK_MILLIS = 5L * 60L * 1000L;

    /** 监听器单例，通过 start/stop 控制生命周期。 */
    private static final AdSwitchSignalMonitor INSTANCE = new AdSwitchSignalMonitor(
            AdSwitchRefreshScheduler.getInstance(),
            AdSwitchChargingFullTracker.getInstance(),
            AdSwitchScreenBehaviorTracker.getInstance()
    );

    /**
     * Guards every mutable field below, including startedActivities. Code holds it only to read or
     * write fields, then calls system services, trackers and the scheduler after releasing it, so
     * no outside call runs under the lock.
     */
    private final Object lock = new Object();
    private final AdSwitchRefreshScheduler refreshScheduler;
    private final AdSwitchChargingFullTracker chargingFullTracker;
    private final AdSwitchScreenBehaviorTracker screenBehaviorTracker;

    /**
     * Filled by start and set back to null by stop. The methods copy application, handler and the
     * callbacks into locals under the lock before using them, so a concurrent stop cannot null
     * them mid-use.
     */
    private Application application;
    private HandlerThread handlerThread;
    private Handler handler;
    private ConnectivityManager.NetworkCallback networkCallback;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private GroMoreSdkConfig sdkConfig;

    /**
     * Gates creation of the thread, handler and callback objects, so repeated start calls reuse
     * one set until stop clears this.
     */
    private boolean started;
    private boolean foreground;
    /**
     * True while a periodicRunnable post is pending. It stops schedulePeriodicCheck from queueing
     * a second one. It is cleared when the runnable runs, on background, on snapshot update and on
     * stop.
     */
    private boolean periodicScheduled;
    /**
     * These two flags are set inside the lock before the real registration happens outside it, so
     * two concurrent start calls register only once. The register methods reset them to false on
     * failure so the next start tries again.
     */
    private boolean networkRegistered;
    private boolean lifecycleRegistered;
    /**
     * Activities between onActivityStarted and onActivityStopped. foreground turns true on the
     * first start, or at start when the app is already in the foreground, and false when this
     * becomes empty.
     */
    private final Set<Activity> startedActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    /** 定期检查回调，检测广告开关信号变化。 */
    private final Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            onPeriodicCheck();
        }
    };

    /** 充电状态监听器，检测充电满信号变化。 */
    private final AdSwitchChargingFullTracker.Listener chargingFullListener = new AdSwitchChargingFullTracker.Listener() {
        @Override
        public void onChargingFullChanged(int value) {
            // The new value is ignored; any change only posts a trigger tagged chargingFull.
            trigger("chargingFull");
        }
    };

    /** 屏幕行为监听器，检测截屏/录屏信号变化。 */
    private final AdSwitchScreenBehaviorTracker.Listener screenBehaviorListener = new AdSwitchScreenBehaviorTracker.Listener() {
        @Override
        public void onScreenshotChanged(int value) {
            trigger("screenshot");
        }

        @Override
        public void onScreenRecordChanged(int value) {
            trigger("screenRecord");
        }
    };

    /**
     * Private, so the single INSTANCE built from the three shared collaborators is the only
     * monitor.
     */
    private AdSwitchSignalMonitor(AdSwitchRefreshScheduler refreshScheduler,
                                  AdSwitchChargingFullTracker chargingFullTracker,
                                  AdSwitchScreenBehaviorTracker screenBehaviorTracker) {
        this.refreshScheduler = refreshScheduler;
        this.chargingFullTracker = chargingFullTracker;
        this.screenBehaviorTracker = screenBehaviorTracker;
    }

    static AdSwitchSignalMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * 启动信号监听，注册网络和生命周期回调，首次启动时采集首轮信号。
     *
     * @param context   Context，将转换为 Application。
     * @param sdkConfig SDK 配置，用于信号采集。
     */
    void start(Context context, GroMoreSdkConfig sdkConfig) {
        try {
            // A null context, or one whose application context is not an Application, makes start
            // return at once with no state changed.
            Application app = resolveApplication(context);
            if (app == null) {
                return;
            }
            boolean firstStart;
            boolean shouldRegisterNetwork;
            boolean shouldRegisterLifecycle;
            synchronized (lock) {
                this.application = app;
                this.sdkConfig = sdkConfig;
                // Only the first start after construction or after stop builds a new
                // HandlerThread, handler and callback objects. Later calls just replace
                // application and sdkConfig.
                firstStart = !started;
                if (firstStart) {
                    handlerThread = new HandlerThread("AdSwitchSignalMonitor");
                    handlerThread.start();
                    handler = new Handler(handlerThread.getLooper());
                    networkCallback = new MonitorNetworkCallback();
                    lifecycleCallbacks = new MonitorLifecycleCallbacks();
                    started = true;
                }
                shouldRegisterNetwork = !networkRegistered;
                shouldRegisterLifecycle = !lifecycleRegistered;
                if (shouldRegisterNetwork) {
                    networkRegistered = true;
                }
                if (shouldRegisterLifecycle) {
                    lifecycleRegistered = true;
                }
            }

            // The scheduler is started on every call with the latest app and config, but it is
            // given collected signals as its last signals only on the first start.
            refreshScheduler.start(app, sdkConfig);
            if (firstStart) {
                refreshScheduler.updateLastSignals(AdSwitchSignalCollector.collect(app, sdkConfig));
            }
            // The trackers are started on every start call, always with the same two listener
            // objects held in fields.
            chargingFullTracker.start(app, chargingFullListener);
            screenBehaviorTracker.start(app, screenBehaviorListener);
            if (shouldRegisterLifecycle) {
                // Callbacks are registered before the process state is read, so an activity that
                // starts right after the check still marks foreground through onActivityStarted.
                registerLifecycleCallbacks(app);
                // Activities already visible send no start, so the process state tells.
                ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                // getMyMemoryState fills processInfo for this process. At IMPORTANCE_FOREGROUND
                // the monitor is marked foreground and the periodic check is scheduled, but unlike
                // onAppForeground no foreground trigger is sent.
                ActivityManager.getMyMemoryState(processInfo);
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    synchronized (lock) {
                        foreground = true;
                    }
                    schedulePeriodicCheck();
                }
            }
            if (shouldRegisterNetwork) {
                // Network registration comes last, after the handler exists. The system's
                // default-network callback can report the current network right away, and that
                // report then posts a network trigger.
                registerNetworkCallback(app);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 停止监听器，注销回调、停止后台线程并重置所有状态。 */
    void stop() {
        try {
            Application app;
            Application.ActivityLifecycleCallbacks callbacks;
            ConnectivityManager.NetworkCallback netCallback;
            HandlerThread thread;
            synchronized (lock) {
                // Calling stop when not started is a no-op, so stop can safely be called twice.
                if (!started) {
                    return;
                }
                app = application;
                callbacks = lifecycleCallbacks;
                netCallback = networkCallback;
                if (handler != null) {
                    // Dropping every pending message clears both the queued periodic check and any
                    // posted triggers before the thread is asked to quit.
                    handler.removeCallbacksAndMessages(null);
                }
                // Objects are captured in locals so unregistering and quitting run after the lock
                // is released.
                thread = handlerThread;
                application = null;
                sdkConfig = null;
                handlerThread = null;
                handler = null;
                networkCallback = null;
                lifecycleCallbacks = null;
                started = false;
                networkRegistered = false;
                lifecycleRegistered = false;
                // A restart reads foreground again from the process state.
                foreground = false;
                periodicScheduled = false;
                startedActivities.clear();
            }

            unregisterLifecycleCallbacks(app, callbacks);
            unregisterNetworkCallback(app, netCallback);
            chargingFullTracker.stop();
            screenBehaviorTracker.stop();
            refreshScheduler.stop();
            if (thread != null) {
                // quitSafely delivers messages already due and drops later ones. A trigger that
                // read the handler just before the clear can therefore still run once.
                thread.quitSafely();
            }
        } catch (Throwable ignored) {
        }
    }

    /** 标记隐私已读，并触发一次评估。 */
    void notifyPrivacyRead(Context context) {
        setPrivacyRead(context, true);
    }

    /** 显式设置隐私授权状态，true=已读，false=撤回授权，并触发一次评估。 */
    void setPrivacyRead(Context context, boolean hasRead) {
        try {
            // The privacy state is stored before the trigger is posted, so the evaluation it
            // starts sees the new value.
            AdSwitchSignalCollector.setPrivacyRead(context, hasRead);
            trigger("privacyRead");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Restarts the foreground countdown from now. For example, a call 3 minutes into a 5-minute
     * wait moves the next periodic check to 5 minutes later, 8 minutes after the previous one.
     * When stopped or in background it does nothing.
     */
    void onAdSwitchSnapshotUpdated() {
        try {
            Handler currentHandler;
            synchronized (lock) {
                if (!started || !foreground) {
                    return;
                }
                // The flag must be cleared before scheduling; otherwise schedulePeriodicCheck
                // would see it set and return after the pending post was removed, leaving no check
                // queued.
                periodicScheduled = false;
                currentHandler = handler;
            }
            if (currentHandler != null) {
                currentHandler.removeCallbacks(periodicRunnable);
            }
            schedulePeriodicCheck();
        } catch (Throwable ignored) {
        }
    }

    private void registerNetworkCallback(Application app) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            ConnectivityManager.NetworkCallback callback;
            synchronized (lock) {
                callback = networkCallback;
            }
            if (connectivityManager != null && callback != null) {
                // The default-network callback tracks only the network the system currently uses
                // by default.
                connectivityManager.registerDefaultNetworkCallback(callback);
                return;
            }
            // Reached when there is no ConnectivityManager or a concurrent stop already nulled the
            // callback; the flag is reset so a later start retries.
            synchronized (lock) {
                networkRegistered = false;
            }
        } catch (Throwable ignored) {
            synchronized (lock) {
                networkRegistered = false;
            }
        }
    }

    private void unregisterNetworkCallback(Application app, ConnectivityManager.NetworkCallback callback) {
        if (app == null || callback == null) {
            return;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(callback);
            }
        } catch (Throwable ignored) {
        }
    }

    private void registerLifecycleCallbacks(Application app) {
        try {
            Application.ActivityLifecycleCallbacks callbacks;
            synchronized (lock) {
                callbacks = lifecycleCallbacks;
            }
            // A null callbacks field means stop ran between start and here, so registration is
            // skipped and the flag released.
            if (callbacks == null) {
                synchronized (lock) {
                    lifecycleRegistered = false;
                }
                return;
            }
            app.registerActivityLifecycleCallbacks(callbacks);
        } catch (Throwable ignored) {
            synchronized (lock) {
                lifecycleRegistered = false;
            }
        }
    }

    private void unregisterLifecycleCallbacks(Application app, Application.ActivityLifecycleCallbacks callbacks) {
        if (app == null || callbacks == null) {
            return;
        }
        try {
            app.unregisterActivityLifecycleCallbacks(callbacks);
        } catch (Throwable ignored) {
        }
    }

    /** 应用进入前台时启动周期检测，并触发一次评估。 */
    private void onAppForeground() {
        try {
            // Scheduling runs before the trigger. The two are independent: the trigger is only
            // posted, and the timer waits a full interval before its first run.
            schedulePeriodicCheck();
            trigger("foreground");
        } catch (Throwable ignored) {
        }
    }

    /** 应用进入后台时停止周期检测。 */
    private void onAppBackground() {
        try {
            Handler currentHandler;
            synchronized (lock) {
                // Clearing foreground here also makes any periodic runnable that is already
                // executing skip its trigger and reschedule.
                foreground = false;
                periodicScheduled = false;
                currentHandler = handler;
            }
            if (currentHandler != null) {
                currentHandler.removeCallbacks(periodicRunnable);
            }
        } catch (Throwable ignored) {
        }
    }

    /** 周期检测回调：触发一次评估并重新安排下次检测。 */
    private void onPeriodicCheck() {
        try {
            boolean shouldRun;
            synchronized (lock) {
                periodicScheduled = false;
                // A runnable that fires after background or stop does nothing and does not
                // reschedule, which ends the chain.
                shouldRun = started && foreground;
            }
            if (shouldRun) {
                trigger("periodic");
                // Each run schedules the next, so checks repeat while the app stays in the
                // foreground.
                schedulePeriodicCheck();
            }
        } catch (Throwable ignored) {
        }
    }

    private void schedulePeriodicCheck() {
        try {
            Handler currentHandler;
            synchronized (lock) {
                // Returns early when stopped, in background, already scheduled, or without a
                // handler, so at most one periodic post exists at a time.
                if (!started || !foreground || periodicScheduled) {
                    return;
                }
                currentHandler = handler;
                if (currentHandler == null) {
                    return;
                }
                periodicScheduled = true;
            }
            currentHandler.removeCallbacks(periodicRunnable);
            // The delay comes from GroMoreSdk.getAdSwitchRefreshDelayMillis, given the 5-minute
            // default of 300000 ms.
            currentHandler.postDelayed(periodicRunnable, GroMoreSdk.getAdSwitchRefreshDelayMillis(LOW_FREQUENCY_CHECK_MILLIS));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Posting moves scheduler work off the calling thread, whether that is the main thread for
     * lifecycle events or the thread delivering network callbacks. With no handler, the scheduler
     * runs inline instead.
     */
    private void trigger(final String reason) {
        try {
            final Handler currentHandler;
            synchronized (lock) {
                currentHandler = handler;
            }
            if (currentHandler == null) {
                refreshScheduler.trigger(reason);
                return;
            }
            currentHandler.post(new Runnable() {
                @Override
                public void run() {
                    refreshScheduler.trigger(reason);
                }
            });
        } catch (Throwable ignored) {
        }
    }

    private Application resolveApplication(Context context) {
        try {
            Context appContext = context != null ? context.getApplicationContext() : null;
            if (appContext instanceof Application) {
                return (Application) appContext;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Available, lost and capability changes all map to the same network reason. Each capability
     * change posts its own trigger, so bursts of changes queue several.
     */
    private final class MonitorNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            trigger("network");
        }

        @Override
        public void onLost(Network network) {
            trigger("network");
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            trigger("network");
        }
    }

    /**
     * Only started and stopped events are used; the other lifecycle methods are empty.
     */
    private final class MonitorLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                boolean firstStarted;
                synchronized (lock) {
                    // Every start is recorded, but only the transition out of background calls
                    // onAppForeground.
                    startedActivities.add(activity);
                    // A start while already foreground only records the activity. For example,
                    // opening a second activity over the first sends no new foreground trigger.
                    firstStarted = !foreground;
                    if (firstStarted) {
                        foreground = true;
                    }
                }
                if (firstStarted) {
                    onAppForeground();
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            try {
                boolean enteredBackground;
                synchronized (lock) {
                    // Callbacks registered while an activity was already started see its stop
                    // without a matching start; it leaves the others recorded.
                    startedActivities.remove(activity);
                    // Example: A and B started gives {A, B}; A stopping leaves {B} and the app
                    // stays foreground; B stopping empties the set and sends the app to
                    // background. The foreground check keeps onAppBackground from running twice
                    // for extra unmatched stops.
                    enteredBackground = startedActivities.isEmpty() && foreground;
                }
                if (enteredBackground) {
                    onAppBackground();
                }
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
