/*
 * Stand-in for the ByteDance Pangle/GroMore ad SDK (com.bytedance.sdk.openadsdk). The real SDK is
 * not served on Maven Central, and ad services are not rebuilt: this has only the members the
 * project calls, and a plain behaviour that lets its code run. This is the ad object behind every
 * stand-in ad: a solid block reading 广告, sized as its slot asks, with the user's controls 跳过 (skip)
 * and 关闭 (close). It reports its show once, when the block is attached to a window; a click on the
 * body is a click. Its show ecpm carries the slot id and the SDK name with ecpm "0": a placeholder
 * earns nothing.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

abstract class PlaceholderAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final String SKIP = "跳过";
    static final String CLOSE = "关闭";
    private static final String SDK_NAME = "pangle";

    private final AdSlot slot;
    private final MediationBaseManager mediationManager = new MediationBaseManager() {
        @Override
        public MediationAdEcpmInfo getShowEcpm() {
            return shown ? new MediationAdEcpmInfo(SDK_NAME, slot.codeId, "0") : null;
        }

        @Override
        public void destroy() {
            release();
        }
    };
    private View view;
    private boolean shown;
    private boolean rendered;
    private boolean overlay;
    private boolean destroyed;
    TTAdDislike.DislikeInteractionCallback dislikeCallback;

    PlaceholderAd(AdSlot slot) {
        this.slot = slot;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }

    abstract void onShow();

    abstract void onClick();

    abstract void onControl(String control);

    /** Built once; the controls are the ones this kind of ad offers. */
    final View view(Context context, String... controls) {
        if (view != null) {
            return view;
        }
        float density = context.getResources().getDisplayMetrics().density;
        FrameLayout block = new FrameLayout(context);
        block.setBackgroundColor(0xFF1E88E5);
        block.setLayoutParams(new ViewGroup.LayoutParams(
                size(slot.imageWidth, slot.expressWidth, density, ViewGroup.LayoutParams.MATCH_PARENT),
                size(slot.imageHeight, slot.expressHeight, density, ViewGroup.LayoutParams.WRAP_CONTENT)));
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        block.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout bar = new LinearLayout(context);
        int padding = Math.round(8 * density);
        for (String control : controls) {
            TextView button = new TextView(context);
            button.setText(control);
            button.setTextColor(Color.WHITE);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(v -> {
                if (!destroyed) {
                    onControl(control);
                }
            });
            bar.addView(button);
        }
        block.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        block.setOnClickListener(v -> {
            if (!destroyed) {
                onClick();
            }
        });
        block.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !destroyed) {
                    shown = true;
                    onShow();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = block;
        return block;
    }

    /** Full-screen ads show over the activity: the placeholder goes on top of its content view. */
    final void showOver(Activity activity, String... controls) {
        View block = view(activity, controls);
        if (block.getParent() == null) {
            overlay = true;
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(block, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Takes a full-screen placeholder off the activity again. */
    final void removeOverlay() {
        if (overlay && view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** True once per ad, for the first render (asked for, or implied by a show). */
    final boolean markRendered() {
        if (rendered || destroyed) {
            return false;
        }
        rendered = true;
        return true;
    }

    /** The size the slot asked for, in dp; 0 where the slot left it to the content. */
    final float sizeDp(View block, boolean width) {
        int px = width ? block.getLayoutParams().width : block.getLayoutParams().height;
        return Math.max(px, 0) / block.getResources().getDisplayMetrics().density;
    }

    /** The dislike dialog, in one step: the user picks the reason on the control they tapped. */
    final void dislike(String reason) {
        if (dislikeCallback != null) {
            dislikeCallback.onShow();
            dislikeCallback.onSelected(0, reason, false);
        }
    }

    final void release() {
        removeOverlay();
        destroyed = true;
    }

    private static int size(int px, float dp, float density, int fallback) {
        if (px > 0) {
            return px;
        }
        return dp > 0 ? Math.round(dp * density) : fallback;
    }
}
