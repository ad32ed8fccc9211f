/*
 * The server's answer to a successful feedback submission, fixed at construction: the body's
 * success flag, code, message and data, plus two times.
 */
package com.fenrizo.ads;

/**
 * 广告反馈提交成功后的服务端结果。
 */
public final class AdFeedbackSubmitResult {

    private final boolean success;
    private final int code;
    private final String message;
    /**
     * The response body's data as Gson parsed it; its shape is the server's.
     */
    private final Object data;
    /**
     * Boxed, so it may be null; receivedAtMillis below is always set.
     */
    private final Long serverTimestamp;
    private final long receivedAtMillis;

    public AdFeedbackSubmitResult(boolean success, int code, String message, Object data,
            Long serverTimestamp, long receivedAtMillis) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
        this.serverTimestamp = serverTimestamp;
        this.receivedAtMillis = receivedAtMillis;
    }
}
