/*
 * Each instance registers a guard listener in onCreate and removes it in onDestroy, so the static
 * listener set stops referencing the activity once it is destroyed. syncWindowLockFlag sets or
 * clears FLAG_SECURE from the guard's current value. It runs at creation, on every resume and
 * whenever the guard changes.
 */
package com.fenrizo.ads.security;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity whose window follows {@link ScreenCaptureGuard}: FLAG_SECURE is set while capture
 * blocking is on and cleared when it is off.
 */
public abstract class SecureBaseActivity extends AppCompatActivity {

    /**
     * The guard may change on any thread; the window is only touched on the UI thread.
     */
    private final ScreenCaptureGuard.Listener captureGuardListener = enabled -> runOnUiThread(() -> {
        // The posted work may run after the activity is destroyed; skipping it then leaves the
        // dead window untouched.
        if (!isDestroyed()) {
            syncWindowLockFlag();
        }
    });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first sync, so a change that lands between the two steps is still
        // applied through the listener.
        ScreenCaptureGuard.addListener(captureGuardListener);
        syncWindowLockFlag();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the current value; adding or clearing a flag that is already in that state
        // changes nothing.
        syncWindowLockFlag();
    }

    @Override
    protected void onDestroy() {
        ScreenCaptureGuard.removeListener(captureGuardListener);
        super.onDestroy();
    }

    /**
     * Applies the guard to this window. Subclasses may lock the window regardless.
     */
    protected void syncWindowLockFlag() {
        if (ScreenCaptureGuard.isCaptureBlockingEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
