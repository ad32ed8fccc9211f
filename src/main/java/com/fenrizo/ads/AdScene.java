/*
 * Identifies where an ad is requested: an AdType plus an optional code id, created only through
 * the per-type factories. Equality and hashing cover both parts, so two scenes with the same type
 * and the same code id, or both with a null id, are interchangeable as keys.
 */
package com.fenrizo.ads;

/**
 * 广告场景：广告类型加可选的 GroMore 代码位 id。
 */
public final class AdScene {

    private final AdType type;
    private final String codeId;

    private AdScene(AdType type, String codeId) {
        this.type = type;
        this.codeId = codeId;
    }

    /**
     * Each factory accepts a null code id; the configured default slot is used then.
     */
    public static AdScene splash(String codeId) {
        return new AdScene(AdType.SPLASH, codeId);
    }

    public static AdScene reward(String codeId) {
        return new AdScene(AdType.REWARDED, codeId);
    }

    public static AdScene fullScreen(String codeId) {
        return new AdScene(AdType.FULL_SCREEN, codeId);
    }

    public static AdScene banner(String codeId) {
        return new AdScene(AdType.BANNER, codeId);
    }

    public static AdScene feed(String codeId) {
        return new AdScene(AdType.FEED, codeId);
    }

    public static AdScene draw(String codeId) {
        return new AdScene(AdType.DRAW, codeId);
    }

    public AdType getType() {
        return type;
    }

    public String getCodeId() {
        return codeId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AdScene)) {
            return false;
        }
        AdScene scene = (AdScene) other;
        // A null codeId equals only another null, so splash(null) and splash("x") are different
        // scenes.
        return type == scene.type
                && (codeId == null ? scene.codeId == null : codeId.equals(scene.codeId));
    }

    @Override
    public int hashCode() {
        // Example: splash(null) hashes to 31 times SPLASH's hash plus 0, the same for every
        // splash(null), as equals requires.
        return 31 * type.hashCode() + (codeId == null ? 0 : codeId.hashCode());
    }

    @Override
    public String toString() {
        return "AdScene{" + type + ", codeId=" + codeId + "}";
    }
}
