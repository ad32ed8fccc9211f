/*
 * Receives one feedback submission's outcome: the server result, or a failure code and message.
 */
package com.fenrizo.ads;

/**
 * 广告反馈提交结果回调，在主线程调用。
 */
public interface AdFeedbackSubmitListener {

    void onSuccess(AdFeedbackSubmitResult result);

    void onFailure(int code, String message);
}
