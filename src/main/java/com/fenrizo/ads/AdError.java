/*
 * Carries a failure code and message to AdCallback.onError and StartCallback.onFailure; AdSdk
 * builds one with code -1 when GroMore is not initialized and passes GroMore's own code otherwise.
 */
package com.fenrizo.ads;

/**
 * 广告错误信息。A plain value, not an exception: it is handed to callbacks.
 */
public final class AdError {

    private final int code;
    private final String message;
    private final AdType adType;
    private final String codeId;

    /**
     * adType and codeId may be null when the error does not belong to one scene.
     */
    public AdError(int code, String message, AdType adType, String codeId) {
        this.code = code;
        this.message = message;
        this.adType = adType;
        this.codeId = codeId;
    }

    public int getCode() {
        return code;
    }

    /**
     * May be null.
     */
    public String getMessage() {
        return message;
    }
}
