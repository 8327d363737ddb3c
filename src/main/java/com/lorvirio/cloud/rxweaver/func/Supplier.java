package com.lorvirio.cloud.rxweaver.func;

/**
 * 无参数的供应者
 * @param <T> 数据类型
 */
public interface Supplier<T> {
    /**
     * Called each time a value is needed; may return a new value on every call.
     */
    T call() ;
}
