package com.zenderio.mgyy.ui.main.base;

import android.util.Log;

import androidx.fragment.app.Fragment;

/**
 * Fragment base whose ad reset and reload methods only write a debug log, and whose
 * shouldShowFullScreenAd hook returns false, so subclasses calling them get no full-screen ad
 * behavior.
 */
public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    /**
     * 全屏广告由宿主 Activity 控制，不在 Fragment 内请求全屏广告。
     */
    public void resetFullScreenAdState() {
        Log.d(TAG, "resetFullScreenAdState ignored: fragment ads are controlled by host Activity");
    }

    public void reloadFullScreenAd() {
        Log.d(TAG, "reloadFullScreenAd ignored: fragment ads are controlled by host Activity");
    }

    protected boolean shouldShowFullScreenAd() {
        return false;
    }
}
