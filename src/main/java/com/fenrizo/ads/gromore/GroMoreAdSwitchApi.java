/*
 * Retrofit interface that sends a GET to a caller-supplied absolute URL with a map of query
 * parameters. It maps the JSON reply into AdSwitchResponse and its data block and delivers it as
 * an RxJava Single.
 */
package com.fenrizo.ads.gromore;

import java.util.Map;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/** Retrofit service for the ad switch endpoint; the URL is always absolute. */
interface GroMoreAdSwitchApi {
    @GET
    Single<AdSwitchResponse> getAdSwitch(@Url String url, @QueryMap Map<String, String> query);

    final class AdSwitchResponse {
        int code;
        String message;
        AdSwitchData data;
    }

    /** configs maps each enabled ad key to its settings; only the keys are used. */
    final class AdSwitchData {
        Boolean adEnabled;
        Map<String, Object> configs;
        String adMode;
        String mode;
        String modeLabel;
        String disabledReason;
        /**
         * Boxed, so an absent field stays null rather than becoming 0.
         */
        Integer ttlSeconds;
        Long serverTime;
    }
}
