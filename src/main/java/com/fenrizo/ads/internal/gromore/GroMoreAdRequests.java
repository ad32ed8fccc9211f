/*
 * Translates a public AdRequest into what the GroMore path needs. All format predicates read the
 * scene's type, which is null for a null request or scene, so every predicate is then false.
 * codeId trims the scene code id, and the three builders copy sizes, count and mute flag into the
 * GroMore request types.
 */
package com.fenrizo.ads.internal.gromore;

import com.fenrizo.ads.AdRequest;
import com.fenrizo.ads.AdType;
import com.fenrizo.ads.gromore.GroMoreSdk;

/**
 * Reads a public AdRequest for the GroMore path: its format, its slot and the per-format request.
 */
final class GroMoreAdRequests {

    private GroMoreAdRequests() {
    }

    static boolean isSplash(AdRequest request) {
        return typeOf(request) == AdType.SPLASH;
    }

    static boolean isRewarded(AdRequest request) {
        return typeOf(request) == AdType.REWARDED;
    }

    static boolean isFullScreen(AdRequest request) {
        return typeOf(request) == AdType.FULL_SCREEN;
    }

    static boolean isBanner(AdRequest request) {
        return typeOf(request) == AdType.BANNER;
    }

    static boolean isFeed(AdRequest request) {
        return typeOf(request) == AdType.FEED;
    }

    static boolean isDraw(AdRequest request) {
        return typeOf(request) == AdType.DRAW;
    }

    /**
     * The trimmed scene code id; null (or blank) lets GroMore use the configured slot.
     */
    static String codeId(AdRequest request) {
        // For example, " 123 " becomes "123", and a blank or missing id becomes null.
        String codeId = request == null || request.getScene() == null ? null : request.getScene().getCodeId();
        if (codeId == null || codeId.trim().isEmpty()) {
            return null;
        }
        return codeId.trim();
    }

    // The GroMore builders ignore sizes and counts they do not accept, so their defaults stay
    // for the request's unset (0) values.

    static GroMoreSdk.BannerRequest bannerRequest(AdRequest request) {
        // Unlike the predicates, the builders need a non-null request: codeId accepts null, but
        // getWidthDp is called on the request directly.
        return new GroMoreSdk.BannerRequest.Builder()
                .setSlotId(codeId(request))
                .setWidthDp(request.getWidthDp())
                .setHeightDp(request.getHeightDp())
                .build();
    }

    static GroMoreSdk.FeedRequest feedRequest(AdRequest request) {
        // Feed and draw requests copy the same five fields.
        return new GroMoreSdk.FeedRequest.Builder()
                .setSlotId(codeId(request))
                .setWidthDp(request.getWidthDp())
                .setHeightDp(request.getHeightDp())
                .setAdCount(request.getAdCount())
                .setMuted(request.isMuted())
                .build();
    }

    static GroMoreSdk.DrawRequest drawRequest(AdRequest request) {
        return new GroMoreSdk.DrawRequest.Builder()
                .setSlotId(codeId(request))
                .setWidthDp(request.getWidthDp())
                .setHeightDp(request.getHeightDp())
                .setAdCount(request.getAdCount())
                .setMuted(request.isMuted())
                .build();
    }

    /**
     * A null request or scene yields null, which equals no AdType.
     */
    private static AdType typeOf(AdRequest request) {
        return request == null || request.getScene() == null ? null : request.getScene().getType();
    }
}
