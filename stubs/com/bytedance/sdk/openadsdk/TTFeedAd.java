/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. A feed ad renders when asked to, or
 * at the latest when its view is attached, which is also its show. 关闭 is the dislike: the reason
 * reported is the control's word.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public final class TTFeedAd extends PlaceholderAd {
    private final Context context;
    private MediationExpressRenderListener listener;

    TTFeedAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public View getAdView() {
        return view(context, CLOSE);
    }

    /** The placeholder advertises no app, so it has no compliance info. */
    public ComplianceInfo getComplianceInfo() {
        return null;
    }

    public void render() {
        MAIN.post(this::reportRender);
    }

    public void destroy() {
        release();
    }

    private void reportRender() {
        View view = getAdView();
        if (markRendered() && listener != null) {
            listener.onRenderSuccess(view, sizeDp(view, true), sizeDp(view, false), true);
        }
    }

    @Override
    void onShow() {
        reportRender();
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    void onClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    void onControl(String control) {
        dislike(control);
    }
}
