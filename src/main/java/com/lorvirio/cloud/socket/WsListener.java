package com.lorvirio.cloud.socket;

/**
 * WebSocket 消息监听器，在主线程回调
 *
 * @param <T> 消息类型
 */
@FunctionalInterface
public interface WsListener<T> {
    /**
     * 收到一条消息
     */
    void onMessage(T message);
}
