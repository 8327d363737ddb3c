/*
 * Retry handler for Flowable.retryWhen. For each upstream error it asks the provider for a
 * RetryConfig. While the shared attempt count stays within that config's maximum, an asynchronous
 * retry condition decides whether to resubscribe after the configured delay or to pass the error
 * on.
 */
package com.lorvirio.cloud.rxweaver.retry;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import org.reactivestreams.Publisher;

public class FlowableRetryDelay implements Function<Flowable<Throwable>, Publisher<?>> {
    /**
     * Counts errors over the whole life of this instance and is never reset, so reusing one
     * instance across several retryWhen calls shares a single budget.
     */
    private int retryCount;
    private Function<Throwable, RetryConfig> provider;

    public FlowableRetryDelay(Function<Throwable, RetryConfig> provider) {
        if(provider == null) throw new NullPointerException("The parameter provider can't be null!");
        this.provider = provider;
    }

    @Override
    public Publisher<?> apply(@NonNull Flowable<Throwable> attempts) throws Exception {
        return attempts.flatMap(new Function<Throwable, Publisher<?>>() {
                @Override
                public Publisher<?> apply(@NonNull Throwable throwable) throws Exception {
                    RetryConfig config = provider.apply(throwable);
                    final long delay = config.getDelay();
                    // Because of the pre-increment, maxRetries 3 retries after the first three
                    // errors and fails on the fourth; the config is fetched again for each error.
                    if (++retryCount <= config.getMaxRetries()) {

                        return config.getRetryCondition()
                                .call()
                                .flatMapPublisher(new Function<Boolean, Publisher>() {
                                    @Override
                                    public Publisher apply(Boolean shouldRetry) throws Exception {
                                        if (shouldRetry) {
                                            // Each timer emission makes retryWhen resubscribe once
                                            // delay milliseconds have passed.
                                            return Flowable.timer(delay,TimeUnit.MILLISECONDS);
                                        } else return Flowable.error(throwable);
                                    }
                                });
                    }
                    return Flowable.error(throwable);
                }
            });
    }
}
