package com.lorvirio.cloud.rxweaver.retry;

import com.lorvirio.cloud.rxweaver.func.Supplier;

import io.reactivex.Single;

/**
 * Retry policy for one error: how many retries are allowed, the delay before each in milliseconds,
 * and a condition asked before every retry; the Single emits true to retry, false to pass the error
 * on. The Single is raw because the retry handlers chain it with raw Publisher and ObservableSource
 * functions, which a Single<Boolean> does not accept.
 */
public class RetryConfig {
    private final int maxRetries;
    private final long delay;
    private final Supplier<Single> retryCondition;

    /**
     * Values are stored as given. A negative count, a negative delay or a null condition is not
     * rejected here.
     */
    public RetryConfig(int maxRetries, long delay, Supplier<Single> retryCondition) {
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.retryCondition = retryCondition;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getDelay() {
        return delay;
    }

    /**
     * A supplier, so a fresh Single can be built for every retry.
     */
    public Supplier<Single> getRetryCondition() {
        return retryCondition;
    }
}
