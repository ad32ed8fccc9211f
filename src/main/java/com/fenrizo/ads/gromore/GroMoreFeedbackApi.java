/*
 * Retrofit interface that POSTs a string map as the JSON body to an absolute URL and returns the
 * parsed reply as a Single of FeedbackResponse.
 */
package com.fenrizo.ads.gromore;

import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Retrofit service for the feedback endpoint; the URL is always absolute. */
interface GroMoreFeedbackApi {
    @POST
    Single<FeedbackResponse> submitFeedback(@Url String url, @Body Map<String, String> body);

    /** data is whatever JSON the server sends back, parsed by Gson into maps, lists and values. */
    final class FeedbackResponse {
        int code;
        String message;
        Object data;
        /**
         * Boxed, so a reply without a timestamp leaves it null.
         */
        Long timestamp;
    }
}
