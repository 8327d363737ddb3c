/*
 * Observable counterpart of FlowableRetryDelay, shaped for Observable.retryWhen. Each error is
 * mapped to a RetryConfig. Within the retry limit, the config's retry condition chooses between a
 * timer that triggers resubscription and re-emitting the original error.
 */
package com.lorvirio.cloud.rxweaver.retry;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class ObservableRetryDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Shared across every error this instance sees and never reset, so the limit applies to the
     * total number of errors, not to consecutive ones.
     */
    private int retryCount;
    private Function<Throwable, RetryConfig> provider;

    public ObservableRetryDelay(@NonNull Function<Throwable, RetryConfig> provider) {
        if(provider == null) throw new NullPointerException("The parameter provider can't be null!");
        this.provider = provider;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, ObservableSource<?>>() {
                @Override
                public ObservableSource<?> apply(@NonNull Throwable throwable) throws Exception {
                    RetryConfig config = provider.apply(throwable);
                    final long delay = config.getDelay();
                    // Pre-increment makes the first error count as 1; with maxRetries 2 the first
                    // two errors may retry and the third fails. maxRetries 0 never retries.
                    if (++retryCount <= config.getMaxRetries()) {

                        return config.getRetryCondition()
                                .call()
                                .flatMapObservable(new Function<Boolean,ObservableSource>() {
                                    @Override
                                    public ObservableSource apply(Boolean shouldRetry) throws Exception {
                                        // true schedules a resubscription after delay milliseconds
                                        // (500 waits half a second); false ends the retried
                                        // sequence with the original error.
                                        if (shouldRetry) {
                                            return Observable.timer(delay,TimeUnit.MILLISECONDS);
                                        } else return Observable.error(throwable);
                                    }
                                });
                    }
                    // Once past the limit, the retry condition is not consulted at all and the
                    // original throwable is passed on as an error.
                    return Observable.error(throwable);
                }
            });
    }
}
