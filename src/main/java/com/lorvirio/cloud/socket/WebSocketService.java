/*
 * Keeps one OkHttp WebSocket open to the URL passed in the bind Intent and hands each text frame
 * to the listeners registered under a type. OkHttp calls SocketListener on its own threads, so
 * those callbacks only post work to mainHandler. dispatch and reconnectLater then run on the main
 * thread, where webSocket, shutDown and the listener map are read and written. A close or a
 * failure clears webSocket and schedules connect after RECONNECT_DELAY. prepareShutDown sets
 * shutDown, drops pending posts, closes the socket and empties the listeners, and onDestroy calls
 * it.
 */
package com.lorvirio.cloud.socket;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * 车辆网络模式的 WebSocket 连接
 * <p>
 * 绑定时按 Intent 中的地址建立连接，每条文本消息在主线程分发给 "string_message" 类型的监听器；
 * 连接失败或被服务端关闭后稍等片刻自动重连，直到 {@link #prepareShutDown()} 或服务销毁。
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";
    private static final String EXTRA_URL = "ws_url";
    /**
     * 文本消息的监听类型
     */
    public static final String TYPE_STRING_MESSAGE = "string_message";
    /**
     * 断线重连间隔（毫秒）
     */
    private static final long RECONNECT_DELAY = 3000;
    /**
     * 正常关闭的状态码
     */
    private static final int CLOSE_NORMAL = 1000;

    private final ServiceBinder binder = new ServiceBinder();
    /**
     * 连接状态和监听器只在主线程读写，OkHttp 的回调都转到这里执行
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are kept per type, and a type with no list receives nothing on dispatch.
     * Registering the same listener twice makes it get each message twice.
     */
    private final Map<String, List<WsListener<String>>> listeners = new HashMap<>();
    private final OkHttpClient client = new OkHttpClient();
    private WebSocket webSocket;
    private String url;
    private boolean shutDown;

    /**
     * Callers bind with this Intent, and onBind reads the URL back from it under EXTRA_URL.
     */
    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, WebSocketService.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    public class ServiceBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The URL is overwritten on every bind, but a connection is started only when none is
        // open. Once prepareShutDown has run, no bind connects again, because shutDown is never
        // reset.
        url = intent.getStringExtra(EXTRA_URL);
        if (webSocket == null && !shutDown) {
            connect();
        }
        return binder;
    }

    /**
     * 注册监听器，同一类型可以有多个
     */
    public void registerListener(String type, WsListener<String> listener) {
        List<WsListener<String>> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    /**
     * 停止重连并关闭连接，之后不再分发消息
     */
    public void prepareShutDown() {
        shutDown = true;
        // Removing every callback cancels a pending reconnect and also drops messages that were
        // posted but not yet dispatched.
        mainHandler.removeCallbacksAndMessages(null);
        if (webSocket != null) {
            webSocket.close(CLOSE_NORMAL, "shutdown");
            webSocket = null;
        }
        listeners.clear();
    }

    @Override
    public void onDestroy() {
        prepareShutDown();
        super.onDestroy();
    }

    private void connect() {
        Log.i(TAG, "connect " + url);
        Request request = new Request.Builder().url(url).build();
        webSocket = client.newWebSocket(request, new SocketListener());
    }

    /**
     * 当前连接已断开，稍后重连
     */
    private void reconnectLater(WebSocket socket) {
        // A callback from a socket that is no longer current is ignored here, so a closing that is
        // followed by a failure of the same socket schedules only one reconnect.
        if (shutDown || socket != webSocket) {
            return;
        }
        // Clearing the field first lets the delayed check pass, and it makes any later callback
        // from this socket stale.
        webSocket = null;
        mainHandler.postDelayed(() -> {
            if (!shutDown && webSocket == null) {
                connect();
            }
        }, RECONNECT_DELAY);
    }

    private void dispatch(WebSocket socket, String type, String message) {
        if (shutDown || socket != webSocket) {
            return;
        }
        List<WsListener<String>> list = listeners.get(type);
        if (list == null) {
            return;
        }
        // The loop runs over a copy, so a listener that registers another listener during
        // onMessage does not modify the list being iterated.
        for (WsListener<String> listener : new ArrayList<>(list)) {
            listener.onMessage(message);
        }
    }

    private class SocketListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            Log.i(TAG, "opened " + url);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            // The socket is passed along so dispatch can drop messages from a socket that has
            // since been replaced.
            mainHandler.post(() -> dispatch(socket, TYPE_STRING_MESSAGE, text));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // 服务端要求关闭：回应关闭，然后重连
            socket.close(CLOSE_NORMAL, null);
            mainHandler.post(() -> reconnectLater(socket));
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Log.e(TAG, "failure " + url, t);
            mainHandler.post(() -> reconnectLater(socket));
        }
    }
}
