/*
 * Process-wide tracker of a full-battery-while-plugged flag. start registers one receiver on the
 * application context and takes the sticky broadcast as the baseline without notifying. Later
 * broadcasts update the flag and call the listener only when the value flips. stop unregisters the
 * receiver and drops the listener. lock guards all mutable fields, while listener calls and
 * registration calls run outside it.
 */
package com.fenrizo.ads.gromore.internal.adswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Tracks whether the device is plugged in with a full battery (1) or not (0), from the sticky
 * ACTION_BATTERY_CHANGED broadcast. The listener hears only changes after start.
 */
public final class AdSwitchChargingFullTracker {
    private static final AdSwitchChargingFullTracker INSTANCE = new AdSwitchChargingFullTracker();

    public interface Listener {
        void onChargingFullChanged(int value);
    }

    private final Object lock = new Object();
    private Context context;
    private BroadcastReceiver receiver;
    private Listener listener;
    /**
     * Starts at 0 and is not reset by stop, so the last value is still reported after stop and is
     * what the next baseline is compared with.
     */
    private int chargingFull;

    private AdSwitchChargingFullTracker() {
    }

    public static AdSwitchChargingFullTracker getInstance() {
        return INSTANCE;
    }

    public int getReportedChargingFull() {
        synchronized (lock) {
            return chargingFull;
        }
    }

    /** A repeated start only replaces the listener. */
    public void start(Context context, Listener listener) {
        Context appContext = context != null ? context.getApplicationContext() : null;
        // Without a usable context nothing happens, and the previous listener is kept.
        if (appContext == null) {
            return;
        }
        BroadcastReceiver newReceiver;
        synchronized (lock) {
            this.listener = listener;
            if (receiver != null) {
                return;
            }
            newReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    update(resolve(intent), true);
                }
            };
            receiver = newReceiver;
            this.context = appContext;
        }
        try {
            // The sticky intent gives the current state at once; it is taken as the baseline.
            Intent sticky = appContext.registerReceiver(newReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (sticky != null) {
                update(resolve(sticky), false);
            }
        } catch (Throwable ignored) {
            // A failed registration clears the receiver and context, so a later start can try
            // again; the new listener stays set.
            synchronized (lock) {
                receiver = null;
                this.context = null;
            }
        }
    }

    public void stop() {
        Context registeredContext;
        BroadcastReceiver registeredReceiver;
        synchronized (lock) {
            registeredContext = context;
            registeredReceiver = receiver;
            context = null;
            receiver = null;
            listener = null;
        }
        // Unregistering runs outside the lock, and a failure such as a receiver that is no longer
        // registered is ignored.
        if (registeredContext != null && registeredReceiver != null) {
            try {
                registeredContext.unregisterReceiver(registeredReceiver);
            } catch (Throwable ignored) {
            }
        }
    }

    private void update(int value, boolean notify) {
        Listener currentListener;
        synchronized (lock) {
            // Equal values return early, so repeated broadcasts of the same state call the
            // listener at most once per change.
            if (value == chargingFull) {
                return;
            }
            chargingFull = value;
            currentListener = notify ? listener : null;
        }
        // The listener runs after the lock is released, so listener code never runs while the lock
        // is held.
        if (currentListener != null) {
            currentListener.onChargingFullChanged(value);
        }
    }

    /** Full means plugged in and either status FULL or level at scale. */
    private static int resolve(Intent intent) {
        if (intent == null || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == 0) {
            return 0;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Plugged in at level 100 of scale 100 gives 1 even while the status is still charging.
        // Level 99 gives 0 unless the status is FULL. A missing scale leaves only the status test.
        return status == BatteryManager.BATTERY_STATUS_FULL || (scale > 0 && level >= scale) ? 1 : 0;
    }
}
