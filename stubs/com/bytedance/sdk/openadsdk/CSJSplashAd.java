/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. The splash placeholder shows when
 * its view is attached; 跳过 closes it with close type 1 (skip), 关闭 with close type 2 (the end of the
 * countdown, which the stand-in does not run).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public final class CSJSplashAd extends PlaceholderAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final Context context;
    private SplashAdListener listener;

    CSJSplashAd(Context context, AdSlot slot) {
        super(slot);
        this.context = context;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view(context, SKIP, CLOSE);
    }

    @Override
    void onShow() {
        if (listener != null) {
            listener.onSplashAdShow(this);
        }
    }

    @Override
    void onClick() {
        if (listener != null) {
            listener.onSplashAdClick(this);
        }
    }

    @Override
    void onControl(String control) {
        if (listener != null) {
            listener.onSplashAdClose(this, SKIP.equals(control) ? 1 : 2);
        }
    }
}
