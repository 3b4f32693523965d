/*
 * Supplies the handler for RxJava retryWhen: each error either becomes a timer whose emission
 * triggers a resubscription or, once the retry budget is spent, is passed on as the final error.
 */
package com.pelvavex.live.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import io.reactivex.functions.Function;

public class ZGLRxRetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {

    private int maxRetries = 3;
    private int retryDelayMillis = 1000;
    /**
     * Counts errors over the whole life of this instance and is never reset, so one instance gives
     * one budget of retries in total.
     */
    private int retryCount = 0;

    public ZGLRxRetryWithDelay() {
    }

    public ZGLRxRetryWithDelay(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> observable) {
        return observable.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (++retryCount <= maxRetries) {
                    // wait longer with each retry before emitting
                    ZGLLogUtils.eas(ZGLRxRetryWithDelay.class.getSimpleName(), "get error, it will try after "
                            + retryDelayMillis * retryCount + " millisecond, retry count " + retryCount);
                    // With the defaults the delays are 1000, 2000 and 3000 ms; the fourth error is
                    // passed on.
                    return Observable.timer(retryDelayMillis * retryCount, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
