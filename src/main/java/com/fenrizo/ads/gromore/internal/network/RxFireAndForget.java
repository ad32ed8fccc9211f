/*
 * Helpers for running a Single without keeping its subscription: io() moves the subscription onto
 * the IO scheduler, and subscribe() wires success and error consumers that may be null and whose
 * exceptions are dropped. Because the Disposable is discarded, a started request runs to its end
 * and cannot be cancelled.
 */
package com.fenrizo.ads.gromore.internal.network;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Runs one-shot requests on the IO scheduler and keeps no Disposable. The callbacks run on the
 * IO thread; callers move to the main thread themselves.
 */
public final class RxFireAndForget {

    private RxFireAndForget() {
    }

    public static <T> Single<T> io(Single<T> source) {
        // A null source stays null; passing that to subscribe() then reports it to onError.
        return source == null ? null : source.subscribeOn(Schedulers.io());
    }

    /**
     * Exactly one callback runs. An exception thrown by a callback is swallowed, so it never
     * reaches RxJava's global error handler or triggers the other callback.
     */
    public static <T> void subscribe(Single<T> source,
                                     Consumer<? super T> onSuccess,
                                     Consumer<? super Throwable> onError) {
        if (source == null) {
            // Reported synchronously on the caller's thread, since there is no source to emit
            // anything.
            accept(onError, new NullPointerException("source == null"));
            return;
        }
        // No scheduler is applied here; the callbacks run where the source emits, an IO thread
        // when it went through io().
        source.subscribe(value -> accept(onSuccess, value), error -> accept(onError, error));
    }

    private static <V> void accept(Consumer<? super V> consumer, V value) {
        if (consumer == null) {
            return;
        }
        try {
            consumer.accept(value);
        } catch (Throwable ignored) {
            // A failing callback must not escape into the scheduler thread.
        }
    }
}
