/*
 * Holds one OkHttp WebSocket to the server and keeps it alive. open builds a fresh request
 * carrying the auth ticket and uid and creates the socket. WebSocketEventListener marks the client
 * connected on open, starts the heartbeat and pings the dispatcher, and on failure reconnects
 * through connect. The synchronized methods and isStale share the client's monitor, so a socket
 * replaced by connect or disconnect cannot change connected.
 */
package com.evdeza.websocket;

import com.evdeza.websocket.attach.MessageHandler;
import com.evdeza.websocket.listener.MessageDispatcher;
import com.evdeza.websocket.send.GameMessageSender;
import com.evdeza.xchat_core.UriProvider;
import com.evdeza.xchat_core.auth.IAuthCore;
import com.evdeza.xchat_framework.coremanager.CoreManager2;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * websocket 客户端
 */
public class WebSocketClient {
    private static WebSocketClient instance;
    /**
     * Built when the singleton is created, using the ticket and uid known then; open replaces it
     * before each new connection.
     */
    Request request = new Request.Builder().url(buildUrl()).build();
    OkHttpClient okHttpClient;
    WebSocketEventListener socketListener = new WebSocketEventListener();
    WebSocket webSocket;

    private volatile Disposable connectDisposable;
    private Disposable heartbeatDisposable;
    private Disposable timeoutDisposable;

    private MessageHandler messageHandler = new MessageHandler();

    /**
     * Volatile because OkHttp listener callbacks and timer threads write it while other threads
     * read it.
     */
    volatile boolean connected = false;

    private WebSocketClient() {
    }

    private synchronized void startHeartbeat() {
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }

        // The first beat comes after 15 seconds, then one every 45. While a connect attempt is
        // still running, the timeout is cancelled instead of armed.
        heartbeatDisposable = Observable
                .interval(15, 45, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    GameMessageSender.getInstance().sendHeartBeat();
                    if (connectDisposable != null && !connectDisposable.isDisposed()) {
                        cancelTimeout();
                    } else {
                        startHeartbeatTimeout();
                    }
                });
    }

    /**
     * 连接
     */
    private synchronized void connect() {
        Logger.t("WebSocketClient").v("websocket断开，重新连接");
        // A connect still in flight turns further calls into no-ops, so repeated failures and
        // timeouts do not stack attempts.
        if (connectDisposable != null && !connectDisposable.isDisposed()) {
            Logger.t("WebSocketClient").v("已经开启连接");
            return;
        }
        if (webSocket != null) {
            // The old socket is closed with the normal-closure code 1000 and dropped first, so
            // isStale treats its late callbacks as stale.
            webSocket.close(1000, null);
        }
        webSocket = null;
        connectDisposable = Observable
                .create(new ConnectSource(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ConnectConsumer(this));
    }


    private String buildUrl() {
        Logger.v("websocket--url---" + getWsUrl());
        // The query string carries the current ticket and uid, read fresh on each call.
        return getWsUrl() + "?ticket=" + CoreManager2.getCore(IAuthCore.class).getTicket() + "&uid=" + CoreManager2.getCore(IAuthCore.class).getCurrentUid();
    }

    public static WebSocketClient getInstance() {
        if (instance == null) {
            synchronized (WebSocketClient.class) {
                if (instance == null) {
                    instance = new WebSocketClient();
                }
            }
        }
        return instance;
    }

    private synchronized void startHeartbeatTimeout() {
        // Fires once after 10 seconds unless cancelTimeout disposes it first; the client is then
        // marked disconnected and connect starts a new attempt.
        timeoutDisposable = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(aLong -> {
                    Logger.t("WebSocketClient").v("服务器心跳回应超时");
                    connected = false;
                    connect();
                });
    }

    public synchronized void release() {
        // Stops any pending connect and shuts down OkHttp's dispatcher threads; the client is
        // nulled so a later open builds a new one.
        if (connectDisposable != null) {
            connectDisposable.dispose();
            connectDisposable = null;
        }
        if (okHttpClient != null) {
            okHttpClient.dispatcher().executorService().shutdown();
            okHttpClient = null;
        }
    }

    public synchronized void disconnect() {
        // Closes and forgets the socket and stops the heartbeat and any pending timeout, so a
        // later open creates a new socket.
        if (webSocket != null) {
            webSocket.close(1000, null);
            webSocket = null;
        }
        if (heartbeatDisposable != null) {
            heartbeatDisposable.dispose();
            heartbeatDisposable = null;
        }
        connected = false;
        cancelTimeout();
    }

    public String getWsUrl() {
        // Every occurrence of https is replaced, so a server url beginning with https becomes one
        // beginning with wss before /ws is appended; an http url is left unchanged.
        String url = UriProvider.getServerUrl().replace("https", "wss");
        return url + "/ws";
    }

    public synchronized void open() {
        // When already connected, open only pings the dispatcher instead of reconnecting.
        if (connected) {
            MessageDispatcher.getInstance().notifyPing();
        } else {
            request = null;
            request = new Request.Builder().url(buildUrl()).build();
            if (okHttpClient == null) {
                okHttpClient = new OkHttpClient.Builder()
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .build();
            }
            // An existing socket is kept; only a null one starts a new connection.
            if (webSocket == null) {
                webSocket = okHttpClient.newWebSocket(request, socketListener);
            }
        }
    }

    public synchronized void send(ByteString byteString) {
        WebSocket webSocket;
        synchronized (WebSocketClient.class) {
            webSocket = this.webSocket;
        }
        // With no socket, the message is dropped without notice.
        if (webSocket != null) {
            webSocket.send(byteString);
        }
    }


    public class WebSocketEventListener extends WebSocketListener {

        /** A socket that connect() or disconnect() has replaced must not change the client's state. */
        private boolean isStale(WebSocket socket) {
            synchronized (WebSocketClient.this) {
                return socket != WebSocketClient.this.webSocket;
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.t("WebSocketClient").v("webSocket onClosed");
            // Close events from a socket that is no longer current are ignored, so they cannot
            // mark a newer connection as down.
            if (isStale(webSocket)) return;
            connected = false;
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            if (isStale(webSocket)) return;
            connected = false;
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            t.printStackTrace();
            Logger.t("WebSocketClient").v("webSocket onFailure");
            if (isStale(webSocket)) return;
            connected = false;
            // Reconnects before notifying, so listeners learn of the drop while a new attempt is
            // already under way.
            connect();
            MessageDispatcher.getInstance().notifyDisconnect();
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
            // Binary frames are decoded as UTF-8 text and passed to MessageHandler, while text
            // frames below are only logged.
            String jsonStr = bytes.utf8();
            Logger.t("WebSocketClient").v("webSocket onMessage byteString==" + jsonStr);
            messageHandler.handle(jsonStr);
        }

        @Override
        public void onOpen(final WebSocket webSocket, Response response) {
            if (isStale(webSocket)) return;
            //连接成功
            connected = true;
            Logger.t("WebSocketClient").v("webSocket onOpen");
            startHeartbeat();
            MessageDispatcher.getInstance().notifyPing();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.t("WebSocketClient").v("接收到的消息=" + text);
        }
    }

    public synchronized void cancelTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }
}
