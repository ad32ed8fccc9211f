/*
 * Base for the app's screens. It sets edge-to-edge drawing with light system bars and adds
 * FLAG_SECURE on create and on every resume. It also runs full-screen transition ads: an entry ad,
 * posted after onPostCreate when a subclass supplies a key, and a return ad, posted on resume
 * after this activity launched another one through its startActivity overrides and then restarted.
 * A static flag behind a lock lets only one transition ad show at a time across all instances.
 * Each request ends in completeTransitionAd at most once, which frees the ad and the slot before
 * running the caller's callback.
 */
package com.zenderio.mgyy.ui.main.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.zenderio.mgyy.ads.Ads;
import com.fenrizo.ads.security.SecureBaseActivity;

public abstract class BaseActivity extends SecureBaseActivity {

    private static final String TAG = "BaseActivity";
    /**
     * Shared by every instance, so tryAcquireTransitionAdSlot and releaseTransitionAdSlot check
     * and change sTransitionAdShowing atomically.
     */
    private static final Object TRANSITION_AD_LOCK = new Object();

    private static boolean sTransitionAdShowing = false;

    /**
     * Handle of the ad currently shown; it is destroyed and nulled on completion and in onDestroy.
     */
    private Ads.FullScreenHandle fullScreenAdHandle;
    /**
     * Identifies the running request; callbacks for any other request are ignored, and a null
     * value also means no ad is active here.
     */
    private TransitionAdRequest activeTransitionAdRequest;
    private boolean hasShownEntryAd = false;
    /**
     * Set in onRestart and used up in the next onResume.
     */
    private boolean pendingReturnAd = false;
    private boolean startedBusinessActivityForReturnAd = false;
    /**
     * True only while this instance holds the static slot, so an instance that never acquired it
     * cannot clear another instance's flag.
     */
    private boolean transitionAdSlotOwned = false;
    private boolean transitionAdFinalized = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content draws behind the system bars, so subclasses must add insets themselves, for
        // example with applyStatusBarInsets.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setSystemBarLightMode(true);
        syncWindowLockFlag();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass onCreate has set its content, so getEntryAdKey and shouldShowAd
        // overrides see a fully built screen.
        scheduleEntryTransitionAdIfNeeded();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A return ad is armed only if this activity itself started another one before stopping.
        // Resetting the marker means each launch yields at most one return ad.
        pendingReturnAd = shouldShowReturnAd() && startedBusinessActivityForReturnAd;
        startedBusinessActivityForReturnAd = false;
    }

    protected void syncWindowLockFlag() {
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is added
        // again on every resume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        syncWindowLockFlag();
        scheduleReturnTransitionAdIfNeeded();
    }

    protected void applyStatusBarInsets(View topView) {
        if (topView == null) {
            return;
        }
        // The view's layout params must be MarginLayoutParams or the cast fails. The insets are
        // returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(topView, (view, insets) -> {
            Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = statusInsets.top;
            view.setLayoutParams(params);
            return insets;
        });
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        // Each start overload records the launch so that coming back can show a return ad.
        markBusinessActivityStartedForReturnAd();
        super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        markBusinessActivityStartedForReturnAd();
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        markBusinessActivityStartedForReturnAd();
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        markBusinessActivityStartedForReturnAd();
        super.startActivityForResult(intent, requestCode, options);
    }

    protected void setSystemBarLightMode(boolean lightMode) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(
                getWindow(),
                getWindow().getDecorView()
        );
        // Light mode asks for dark icons on light status and navigation bars; with no controller,
        // nothing changes.
        if (controller != null) {
            controller.setAppearanceLightStatusBars(lightMode);
            controller.setAppearanceLightNavigationBars(lightMode);
        }
    }

    protected void applyImmersiveTopBar(boolean darkIcon) {
        // An alternative bar setup through the ImmersionBar library: transparent bars, no system
        // window fitting, and icon shade chosen by darkIcon.
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(darkIcon)
                .navigationBarColor(android.R.color.transparent)
                .navigationBarDarkIcon(darkIcon)
                .fitsSystemWindows(false)
                .init();
    }

    protected final boolean showTransitionAd(String adKey) {
        return showTransitionAd(adKey, null);
    }

    /**
     * Returns false when the key is empty, the activity is finishing or destroyed, or another ad
     * holds the slot. In those cases onComplete is never run, so callers that continue in
     * onComplete must handle false themselves.
     */
    protected final boolean showTransitionAd(String adKey, Runnable onComplete) {
        if (TextUtils.isEmpty(adKey)) {
            return false;
        }
        if (!canShowTransitionAd() || !tryAcquireTransitionAdSlot()) {
            return false;
        }

        TransitionAdRequest request = new TransitionAdRequest(adKey, onComplete);
        startTransitionAd(request);
        return true;
    }

    private void startTransitionAd(TransitionAdRequest request) {
        // Ownership is recorded before the SDK call, so a completion reached during that call can
        // release the slot.
        transitionAdSlotOwned = true;
        transitionAdFinalized = false;
        activeTransitionAdRequest = request;
        // Each callback captures its own request, so a late callback from an earlier ad fails the
        // identity check in completeTransitionAd.
        fullScreenAdHandle = Ads.showFullScreenAd(this, request.adKey, new Ads.FullScreenCallback() {
            @Override
            public void onShown() {
                Log.d(TAG, "Transition ad shown: " + request.adKey);
            }

            @Override
            public void onClosed() {
                completeTransitionAd(request);
            }

            @Override
            public void onSkippedVideo() {
                completeTransitionAd(request);
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "Transition ad error: adKey=" + request.adKey
                        + ", code=" + code + ", message=" + message);
                completeTransitionAd(request);
            }
        });

        // A null handle means no ad was started; completing at once frees the slot and runs
        // onComplete. If the SDK already reported an error during the call, the active request is
        // null by now and this second completion returns without effect.
        if (fullScreenAdHandle == null) {
            completeTransitionAd(request);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the slot if this instance still holds it, so other activities can show ads.
        // Callbacks arriving later find no active request and are ignored.
        destroyFullScreenAdOnly();
        super.onDestroy();
    }

    /**
     * Defaults leave ads enabled but both keys null, so no transition ad shows until a subclass
     * returns a key.
     */
    protected boolean shouldShowAd() {
        return true;
    }

    protected boolean shouldShowReturnAd() {
        return true;
    }

    protected String getEntryAdKey() {
        return null;
    }

    protected String getReturnAdKey() {
        return null;
    }

    private void scheduleEntryTransitionAdIfNeeded() {
        if (hasShownEntryAd || !shouldShowAd()) {
            return;
        }
        String entryAdKey = getEntryAdKey();
        if (TextUtils.isEmpty(entryAdKey)) {
            return;
        }
        View decorView = getWindow() != null ? getWindow().getDecorView() : null;
        if (decorView == null) {
            return;
        }
        // Conditions are checked again when the posted task runs, because the activity may have
        // finished in between. hasShownEntryAd is set only if the slot was acquired; a skipped
        // entry ad is not retried, since this is scheduled only from onPostCreate.
        decorView.post(() -> {
            if (hasShownEntryAd || !shouldShowAd() || !canShowTransitionAd()) {
                return;
            }
            if (showTransitionAd(entryAdKey)) {
                hasShownEntryAd = true;
            }
        });
    }

    private void scheduleReturnTransitionAdIfNeeded() {
        if (!pendingReturnAd || !shouldShowReturnAd()) {
            return;
        }
        String returnAdKey = getReturnAdKey();
        if (TextUtils.isEmpty(returnAdKey)) {
            pendingReturnAd = false;
            return;
        }
        // Cleared before posting, so a failed or skipped attempt is not retried on the next
        // resume.
        pendingReturnAd = false;
        View decorView = getWindow() != null ? getWindow().getDecorView() : null;
        if (decorView == null) {
            return;
        }
        decorView.post(() -> {
            if (!shouldShowReturnAd() || !canShowTransitionAd()) {
                return;
            }
            showTransitionAd(returnAdKey);
        });
    }

    private boolean canShowTransitionAd() {
        return !isFinishing() && !isDestroyed();
    }

    private void markBusinessActivityStartedForReturnAd() {
        // Launches are ignored while any transition ad is showing or this instance has one active,
        // so starts that happen during an ad do not arm a return ad.
        if (!sTransitionAdShowing && activeTransitionAdRequest == null) {
            startedBusinessActivityForReturnAd = true;
        }
    }

    private void completeTransitionAd(TransitionAdRequest request) {
        // Makes completion happen at most once per request and ignores requests that are no longer
        // active, even though close, skip, error and the null-handle path can all call here.
        if (transitionAdFinalized || activeTransitionAdRequest != request) {
            return;
        }
        transitionAdFinalized = true;
        Log.d(TAG, "Transition ad complete: " + request.adKey);
        // The slot and active request are cleared before onComplete runs, so onComplete can start
        // another ad, and an activity it launches counts toward a return ad.
        destroyFullScreenAdOnly();
        if (request.onComplete != null && !isDestroyed()) {
            // runOnUiThread runs the task at once when already on the UI thread, and posts it
            // otherwise.
            runOnUiThread(request.onComplete);
        }
    }

    private void destroyFullScreenAdOnly() {
        if (fullScreenAdHandle != null) {
            fullScreenAdHandle.destroy();
            fullScreenAdHandle = null;
        }
        activeTransitionAdRequest = null;
        releaseTransitionAdSlot();
    }

    private boolean tryAcquireTransitionAdSlot() {
        // Check-and-set under the lock, so two activities cannot both acquire the slot.
        synchronized (TRANSITION_AD_LOCK) {
            if (sTransitionAdShowing) {
                return false;
            }
            sTransitionAdShowing = true;
            return true;
        }
    }

    private void releaseTransitionAdSlot() {
        synchronized (TRANSITION_AD_LOCK) {
            // Only the owning instance resets the shared flag.
            if (!transitionAdSlotOwned) {
                return;
            }
            transitionAdSlotOwned = false;
            sTransitionAdShowing = false;
        }
    }

    /**
     * Its object identity is what marks an ad as current; key and callback are fixed at
     * construction.
     */
    private static final class TransitionAdRequest {
        private final String adKey;
        private final Runnable onComplete;

        private TransitionAdRequest(String adKey, Runnable onComplete) {
            this.adKey = adKey;
            this.onComplete = onComplete;
        }
    }
}
