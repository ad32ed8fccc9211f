/*
 * Builds Retrofit service proxies that all share one OkHttp client, so every service created here
 * reuses the same connection pool and timeouts. Calls can return RxJava 3 types, and bodies are
 * converted with Gson.
 */
package com.fenrizo.ads.gromore.internal.network;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GroMoreNetworkServices {
    private static final String PLACEHOLDER_BASE_URL = "https://localhost/";
    /**
     * Keeps up to 5 idle connections, each closed after 5 idle minutes.
     */
    private static final ConnectionPool CONNECTION_POOL =
            new ConnectionPool(5, 5, TimeUnit.MINUTES);
    private static final OkHttpClient SHARED_OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectionPool(CONNECTION_POOL)
            .retryOnConnectionFailure(true)
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(8, TimeUnit.SECONDS)
            .writeTimeout(8, TimeUnit.SECONDS)
            .build();

    private GroMoreNetworkServices() {}

    /**
     * Builds a fresh Retrofit on each call. The base URL points at localhost, so service methods
     * reach a real host only when they give full URLs.
     */
    public static <T> T createService(Class<T> type) {
        return new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE_URL)
                .client(SHARED_OK_HTTP_CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .build()
                .create(type);
    }
}
