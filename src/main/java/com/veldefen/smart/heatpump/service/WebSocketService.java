/*
 * Keeps one WebSocket open to a per-user push endpoint and passes each text message to registered
 * listeners on the main thread. startService passes the cached user id. onStartCommand connects
 * only for a non-zero id while no socket is marked alive, and the inner listener flips the static
 * isAlive flag as the socket opens, closes or fails. After a close or failure a reconnect is
 * scheduled ten seconds later, but only while at least one listener is registered. Listener
 * registration is static, so it spans service instances until onDestroy clears it.
 */
package com.veldefen.smart.heatpump.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.veldefen.smart.heatpump.model.bean.cache.UserCacheBean;
import com.veldefen.smart.heatpump.utils.LogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * Push device services, using webSocket
 */
public class WebSocketService extends Service {

    /**
     * Static so isAlive() can answer without a service reference; it becomes true only in onOpen,
     * so it stays false while a connection is still being made.
     */
    private volatile static boolean isAlive = false;
    private WebSocket mWebSocket;
    private InnerWebSocketListener innerWebSocketListener;
    private OkHttpClient okHttpClient;
    private long userId;

    private static ConcurrentLinkedQueue<WebSocketMessageListener> listeners = new ConcurrentLinkedQueue<>();
    /**
     * Built without a looper argument, so it uses the looper of the thread that constructs the
     * service, which for Android services is the main thread.
     */
    private Handler connectRetryHandler = new Handler();
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebSocketService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.d("WebSocketService onCreate");

    }

    public static void startService(Context context) {
        Intent intent = new Intent(context, WebSocketService.class);
        intent.putExtra("userId", UserCacheBean.UserInfoBean.getInstance().getUserId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("WebSocketService onStartCommand");
        try {
            // A null intent throws and is caught; both that case and a missing extra leave userId
            // at 0, which skips connecting below.
            userId = intent.getLongExtra("userId", 0);
        } catch (Exception e) {
            LogUtils.e("onStartCommand intent.getLongExtra error:" + e.getMessage());
            userId = 0;
        }
        if (0 == userId) {
            return super.onStartCommand(intent, flags, startId);
        }
        if (!isAlive) {
            LogUtils.d("onStartCommand but web socket is not alive");
            connectWebSocketRaw(userId);
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If no socket was ever created this throws and is swallowed, so the cleanup below
            // still runs.
            mWebSocket.cancel();
            mWebSocket.close(1001, "客户端主动关闭连接");
        } catch (Exception e) {
            //nothing to do
        }
        userId = 0;
        // The list is static, so clearing it means listeners must register again after the service
        // restarts, and no reconnect is scheduled until they do.
        listeners.clear();
        isAlive = false;
        mainHandler.removeCallbacksAndMessages(null);
        connectRetryHandler.removeCallbacksAndMessages(null);
    }

    private void connectWebSocketRaw(long userId) {
        LogUtils.d("connectWebSocketRaw");
        if (userId <= 0) {
            return;
        }
        if (null == innerWebSocketListener) {
            innerWebSocketListener = new InnerWebSocketListener();
        }
        if (null == okHttpClient) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        if (!isAlive) {
            String wsUrl = "wss://www.heatpump-vendor.example:8880/webSocket/" + userId;
            LogUtils.d("wsUrl=" + wsUrl);

            final Request request = new Request.Builder()
                    .url(wsUrl)
                    .build();
            // OkHttp connects asynchronously; the outcome arrives in InnerWebSocketListener
            // callbacks on OkHttp's own threads.
            mWebSocket = okHttpClient.newWebSocket(request, innerWebSocketListener);
        }
    }

    private class InnerWebSocketListener extends WebSocketListener {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogUtils.d("onOpen:response=" + response.toString());

            WebSocketService.isAlive = true;
            connectRetryHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            LogUtils.d("onMessage text=" + text);

            // Delivery is moved to the main thread so listeners can update UI directly.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != listeners) {
                        for (WebSocketMessageListener listener : listeners) {
                            listener.onMessage(text);
                        }
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            // Binary frames are only logged; listeners never receive them.
            LogUtils.d("onMessage byteString: " + bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            LogUtils.d("onClosing: " + code + "/" + reason);
            isAlive = false;
            // The reconnect fires after 10000 ms and reads the current userId, so a destroy in
            // between, which sets userId to 0 and clears this handler, prevents it.
            if (null != listeners && listeners.size() > 0) {
                connectRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectWebSocketRaw(userId);
                    }
                }, 10000);
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            LogUtils.d("onClosed: " + code + "/" + reason);
            // Only resets the flag; reconnects are scheduled solely from onClosing and onFailure.
            isAlive = false;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogUtils.d("onFailure: " + t.getMessage());
            isAlive = false;
            if (null != listeners && listeners.size() > 0) {
                connectRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectWebSocketRaw(userId);
                    }
                }, 10000);
            }
        }
    }

    /**
     * 消息通知
     */
    public interface WebSocketMessageListener {
        void onMessage(String message);
    }

    public static void addWebSocketMessageListener(WebSocketMessageListener listener) {
        // The contains check skips a listener that is already present, so adding the same listener
        // twice still yields one notification per message.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeWebSocketMessageListener(WebSocketMessageListener listener) {
        listeners.remove(listener);
    }

    public static boolean isAlive() {
        return isAlive;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
