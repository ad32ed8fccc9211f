/*
 * Routes every load, show and run-after call through one request gate before reaching the current
 * AdProvider, and wraps the caller's callback so ad events also go to an event sink. Scene-and-key
 * overloads build an AdRequest and delegate to the AdRequest forms. Direct load and show report a
 * gate rejection through the callback and return a rejected handle. The run-after methods instead
 * hand an eligibility flag and a deferred show to AdBusinessGate, together with a fallback timeout
 * of 5000 ms unless one is given.
 */
package com.fenrizo.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenrizo.ads.internal.AdBusinessGate;
import com.fenrizo.ads.internal.AdEventCallbacks;
import com.fenrizo.ads.internal.AdEventSink;
import com.fenrizo.ads.internal.AdEventSinks;
import com.fenrizo.ads.internal.AdProvider;
import com.fenrizo.ads.internal.HandlerAdGateScheduler;
import com.fenrizo.ads.internal.RejectedAdHandle;

/**
 * SDK 对外统一入口。
 *
 * <p>业务层只持有 {@link AdManager}，不直接依赖具体平台 SDK。</p>
 */
public final class AdManager {

    private AdProvider provider;
    private final AdEventSink eventSink;
    private final RequestGate requestGate;
    /**
     * Shared by all run-after calls made on this manager.
     */
    private final AdBusinessGate businessGate = new AdBusinessGate(new HandlerAdGateScheduler());

    AdManager(AdProvider provider) {
        this(provider, AdEventSinks.feedback());
    }

    AdManager(AdProvider provider, AdEventSink eventSink) {
        this(provider, eventSink, AdDisplayPolicy::evaluate);
    }

    AdManager(AdProvider provider, AdEventSink eventSink, RequestGate requestGate) {
        // A null sink or gate is replaced with AdEventSinks.none() or AdDisplayPolicy::evaluate
        // respectively.
        this.eventSink = eventSink == null ? AdEventSinks.none() : eventSink;
        this.requestGate = requestGate == null ? AdDisplayPolicy::evaluate : requestGate;
        // Goes through setProvider, so a null provider throws here and the field is set once
        // construction finishes.
        setProvider(provider);
    }

    /**
     * Package-private so the provider can be swapped after construction. Later calls use the new
     * provider, including deferred shows from run-after calls, because their lambdas read the
     * field only when invoked.
     */
    void setProvider(AdProvider provider) {
        if (provider == null) {
            throw new IllegalArgumentException("provider == null");
        }
        this.provider = provider;
    }

    /**
     * Builds a request without a business key; under the default gate in MANUAL mode, that request
     * is refused with AD_KEY_REQUIRED.
     */
    @Deprecated
    public AdHandle load(Activity activity, AdScene scene, AdCallback callback) {
        return load(activity, AdRequest.newBuilder(scene).build(), callback);
    }

    public AdHandle load(Activity activity, AdScene scene, String adKey, AdCallback callback) {
        return load(activity, AdRequest.newBuilder(scene).setAdKey(adKey).build(), callback);
    }

    public AdHandle load(Activity activity, AdRequest request, AdCallback callback) {
        // The gate runs first: on rejection the provider is never called, and a non-null callback
        // gets onError synchronously.
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        // The provider receives the wrapped callback, so results pass through
        // AdEventCallbacks.wrap with this manager's event sink before reaching the caller.
        return provider.load(activity, request, withEvents(activity, request, callback));
    }

    @Deprecated
    public AdHandle load(Activity activity, ViewGroup container, AdScene scene, AdCallback callback) {
        return load(activity, container, AdRequest.newBuilder(scene).build(), callback);
    }

    public AdHandle load(Activity activity, ViewGroup container, AdScene scene, String adKey,
            AdCallback callback) {
        return load(activity, container, AdRequest.newBuilder(scene).setAdKey(adKey).build(), callback);
    }

    public AdHandle load(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        return provider.load(activity, container, request, withEvents(activity, request, callback));
    }

    @Deprecated
    public AdHandle show(Activity activity, AdScene scene, AdCallback callback) {
        return show(activity, AdRequest.newBuilder(scene).build(), callback);
    }

    public AdHandle show(Activity activity, AdScene scene, String adKey, AdCallback callback) {
        return show(activity, AdRequest.newBuilder(scene).setAdKey(adKey).build(), callback);
    }

    public AdHandle show(Activity activity, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        return provider.show(activity, request, withEvents(activity, request, callback));
    }

    @Deprecated
    public AdHandle show(Activity activity, ViewGroup container, AdScene scene, AdCallback callback) {
        return show(activity, container, AdRequest.newBuilder(scene).build(), callback);
    }

    public AdHandle show(Activity activity, ViewGroup container, AdScene scene, String adKey,
            AdCallback callback) {
        return show(activity, container, AdRequest.newBuilder(scene).setAdKey(adKey).build(), callback);
    }

    public AdHandle show(Activity activity, ViewGroup container, AdRequest request, AdCallback callback) {
        AdHandle rejected = rejectIfNeeded(request, callback);
        if (rejected != null) {
            return rejected;
        }
        return provider.show(activity, container, request, withEvents(activity, request, callback));
    }

    /**
     * 业务语义：在插屏广告展示后继续执行业务逻辑。
     */
    @Deprecated
    public void runAfterFullScreen(Activity activity, AdScene scene, Runnable next) {
        // Uses no key and a 5000 ms fallback timeout.
        runAfterFullScreen(
                activity,
                scene,
                null,
                5000L,
                next
        );
    }

    /**
     * 业务语义：在指定全屏广告业务 key 展示后继续执行业务逻辑。
     */
    public void runAfterFullScreen(Activity activity, AdScene scene, String adKey, Runnable next) {
        runAfterFullScreen(
                activity,
                scene,
                adKey,
                5000L,
                next
        );
    }

    /**
     * 业务语义：在插屏广告展示后继续执行业务逻辑，并支持自定义兜底超时。
     */
    @Deprecated
    public void runAfterFullScreen(Activity activity, AdScene scene, long timeoutMs, Runnable next) {
        runAfterFullScreen(activity, scene, null, timeoutMs, next);
    }

    /**
     * 业务语义：在指定全屏广告业务 key 展示后继续执行业务逻辑，并支持自定义兜底超时。
     */
    public void runAfterFullScreen(Activity activity, AdScene scene, String adKey, long timeoutMs,
            Runnable next) {
        // AdRequest.newBuilder throws IllegalArgumentException here when scene is null, before any
        // gate or provider call.
        AdRequest request = AdRequest.newBuilder(scene).setAdKey(adKey).build();
        // Eligibility is computed once, now. The show is deferred in a lambda that the business
        // gate invokes with its own callback. A gate rejection here is not reported through
        // onError; it only reaches the business gate as a false flag.
        businessGate.runAfterFullScreen(
                canAttemptAd(activity, request),
                callback -> provider.show(activity, request, withEvents(activity, request, callback)),
                timeoutMs,
                next
        );
    }

    /**
     * 业务语义：激励广告结束后继续执行业务逻辑。
     */
    @Deprecated
    public void runAfterReward(Activity activity, AdScene scene, Runnable next) {
        runAfterReward(activity, scene, null, next, null);
    }

    /**
     * 业务语义：指定激励广告业务 key 结束后继续执行业务逻辑。
     */
    @Deprecated
    public void runAfterReward(Activity activity, AdScene scene, String adKey, Runnable next) {
        runAfterReward(activity, scene, adKey, next, null);
    }

    /**
     * 业务语义：激励广告结束后按结果执行成功回调或失败回调。
     */
    @Deprecated
    public void runAfterReward(Activity activity, AdScene scene, Runnable onSuccess, Runnable onFailure) {
        runAfterReward(activity, scene, null, onSuccess, onFailure);
    }

    public void runAfterReward(Activity activity, AdScene scene, String adKey, Runnable onSuccess,
            Runnable onFailure) {
        // Same 5000 ms fallback timeout as the full-screen variants.
        runAfterReward(
                activity,
                scene,
                adKey,
                5000L,
                onSuccess,
                onFailure
        );
    }

    /**
     * 业务语义：激励广告结束后按结果执行成功或失败回调，并支持自定义兜底超时。
     */
    public void runAfterReward(Activity activity, AdScene scene, long timeoutMs,
            Runnable onSuccess, Runnable onFailure) {
        runAfterReward(activity, scene, null, timeoutMs, onSuccess, onFailure);
    }

    public void runAfterReward(Activity activity, AdScene scene, String adKey, long timeoutMs,
            Runnable onSuccess, Runnable onFailure) {
        AdRequest request = AdRequest.newBuilder(scene).setAdKey(adKey).build();
        // Same pattern as runAfterFullScreen, but the business gate also receives separate success
        // and failure runnables; the single-runnable overloads pass null for onFailure.
        businessGate.runAfterReward(
                canAttemptAd(activity, request),
                callback -> provider.show(activity, request, withEvents(activity, request, callback)),
                timeoutMs,
                onSuccess,
                onFailure
        );
    }

    private AdCallback withEvents(Activity activity, AdRequest request, AdCallback callback) {
        return AdEventCallbacks.wrap(activity, request, callback, eventSink);
    }

    /**
     * Returns null when the gate allows the request. Otherwise it notifies the callback if present
     * and returns RejectedAdHandle.get().
     */
    private AdHandle rejectIfNeeded(AdRequest request, AdCallback callback) {
        AdError error = requestGate.evaluate(request);
        if (error == null) {
            return null;
        }
        if (callback != null) {
            callback.onError(error);
        }
        return RejectedAdHandle.get();
    }

    /**
     * A null, finishing or destroyed activity makes the attempt ineligible without consulting the
     * gate, because && short-circuits.
     */
    private boolean canAttemptAd(Activity activity, AdRequest request) {
        return activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && requestGate.evaluate(request) == null;
    }

    /**
     * Seam matching AdDisplayPolicy.evaluate(AdRequest): it returns null to allow a request, or
     * the AdError that rejects it.
     */
    interface RequestGate {

        AdError evaluate(AdRequest request);
    }
}
