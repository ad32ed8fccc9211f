/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. An express ad (banner, draw) renders
 * when asked to, or at the latest when its view is attached, which is also its show. 关闭 is the
 * dislike: the reason reported is the control's word.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TTNativeExpressAd extends PlaceholderAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The placeholder leads nowhere, so it has no interaction type. */
    private static final int NO_INTERACTION_TYPE = 0;

    private final Context context;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public View getExpressAdView() {
        return view(context, CLOSE);
    }

    public void render() {
        MAIN.post(this::reportRender);
    }

    public void destroy() {
        release();
    }

    private void reportRender() {
        View view = getExpressAdView();
        if (markRendered() && listener != null) {
            listener.onRenderSuccess(view, sizeDp(view, true), sizeDp(view, false));
        }
    }

    @Override
    void onShow() {
        reportRender();
        if (listener != null) {
            listener.onAdShow(getExpressAdView(), NO_INTERACTION_TYPE);
        }
    }

    @Override
    void onClick() {
        if (listener != null) {
            listener.onAdClicked(getExpressAdView(), NO_INTERACTION_TYPE);
        }
    }

    @Override
    void onControl(String control) {
        dislike(control);
    }
}
