/*
 * Gives typed access to the three text views of the reward-unlock dialog layout, so callers look
 * each one up only once. Either inflate method builds the view tree and passes it to bind. bind
 * searches the views beneath the root for each required id in turn and builds the holder only when
 * all three are found. The first id that is absent stops the search and is reported by its
 * resource name in a NullPointerException.
 */
package com.zenderio.mgyy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenderio.mgyy.R;

public final class DialogRewardUnlockBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvCountdown;

    @NonNull
    public final TextView tvUnlockNow;

    /**
     * The constructor is private, so bind is the only way to create a holder, and it passes only
     * lookups that were checked to be non-null.
     */
    private DialogRewardUnlockBinding(@NonNull FrameLayout rootView,
                                      @NonNull TextView tvCancel,
                                      @NonNull TextView tvCountdown,
                                      @NonNull TextView tvUnlockNow) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvCountdown = tvCountdown;
        this.tvUnlockNow = tvUnlockNow;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRewardUnlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRewardUnlockBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing false keeps the inflater from attaching the view, while a non-null parent still
        // supplies its layout parameters. When attachToParent is true the view is added just
        // below, and that step needs parent to be non-null.
        View root = inflater.inflate(R.layout.dialog_reward_unlock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRewardUnlockBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each search, so after a break it still holds the id that was not found.
        // For example, if tv_cancel is found but tv_countdown is not, the message names
        // tv_countdown and tv_unlock_now is never searched.
        missingId: {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_countdown;
            TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
            if (tvCountdown == null) {
                break missingId;
            }

            id = R.id.tv_unlock_now;
            TextView tvUnlockNow = ViewBindings.findChildViewById(rootView, id);
            if (tvUnlockNow == null) {
                break missingId;
            }

            // The root itself is never searched, and it must be a FrameLayout or this cast throws
            // a ClassCastException.
            return new DialogRewardUnlockBinding((FrameLayout) rootView, tvCancel, tvCountdown,
                    tvUnlockNow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
