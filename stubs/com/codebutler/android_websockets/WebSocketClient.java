/** Stand-in for codebutler's android-websockets client, which no registry serves: a working client on okhttp-ws 2.7.5. */
package com.codebutler.android_websockets;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.ws.WebSocket;
import com.squareup.okhttp.ws.WebSocketCall;
import com.squareup.okhttp.ws.WebSocketListener;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

/**
 * A websocket connection. Listener callbacks arrive on OkHttp's threads; sends and the closing
 * handshake run on one writer thread per client, in call order, so callers may use the main thread.
 * After disconnect() no onError is delivered; a close frame from the peer still gives onDisconnect.
 */
public class WebSocketClient {

    /**
     * Receives the connection's events.
     */
    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final int CLOSE_NORMAL = 1000;

    private final URI mURI;
    private final Listener mListener;
    private final List<?> mExtraHeaders;
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "WebSocketClient writer");
        thread.setDaemon(true);
        return thread;
    });

    private WebSocketCall mCall;
    private volatile WebSocket mWebSocket;
    private volatile boolean mConnected;
    private volatile boolean mDisconnecting;

    /**
     * @param extraHeaders request headers to add, as Map.Entry elements (name to value); may be null
     */
    public WebSocketClient(URI uri, Listener listener, List<?> extraHeaders) {
        mURI = uri;
        mListener = listener;
        mExtraHeaders = extraHeaders;
    }

    /**
     * Opens the connection in the background. onConnect or onError reports the outcome.
     */
    public synchronized void connect() {
        if (mCall != null) {
            return;
        }
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(toHttpUrl(mURI));
            if (mExtraHeaders != null) {
                for (Object header : mExtraHeaders) {
                    if (header instanceof Map.Entry) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) header;
                        builder.addHeader(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            mListener.onError(e);
            return;
        }

        OkHttpClient client = new OkHttpClient();
        // A websocket waits for messages indefinitely.
        client.setReadTimeout(0, TimeUnit.MILLISECONDS);
        mCall = WebSocketCall.create(client, request);
        mCall.enqueue(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mWebSocket = webSocket;
                if (mDisconnecting) {
                    closeSocket(webSocket);
                    return;
                }
                mConnected = true;
                mListener.onConnect();
            }

            @Override
            public void onFailure(IOException e, Response response) {
                mConnected = false;
                mWebSocket = null;
                mWriter.shutdown();
                if (!mDisconnecting) {
                    mListener.onError(e);
                }
            }

            @Override
            public void onMessage(ResponseBody message) throws IOException {
                if (WebSocket.BINARY.equals(message.contentType())) {
                    mListener.onMessage(message.bytes());
                } else {
                    mListener.onMessage(message.string());
                }
            }

            @Override
            public void onPong(Buffer payload) {
            }

            @Override
            public void onClose(int code, String reason) {
                mConnected = false;
                mWebSocket = null;
                mWriter.shutdown();
                mListener.onDisconnect(code, reason);
            }
        });
    }

    /**
     * Starts the closing handshake, or abandons a connection still being opened.
     */
    public synchronized void disconnect() {
        mDisconnecting = true;
        mConnected = false;
        WebSocket webSocket = mWebSocket;
        if (webSocket != null) {
            closeSocket(webSocket);
        } else if (mCall != null) {
            mCall.cancel();
        }
    }

    /**
     * Sends a text frame. Without an open connection the message is dropped. A failed write is not
     * reported here: the broken connection reaches onError once, through the reader.
     */
    public void send(String message) {
        WebSocket webSocket = mWebSocket;
        if (webSocket == null || mDisconnecting) {
            return;
        }
        submit(() -> {
            try {
                webSocket.sendMessage(RequestBody.create(WebSocket.TEXT, message));
            } catch (IOException | IllegalStateException ignored) {
                // The reader reports the broken connection.
            }
        });
    }

    public boolean isConnected() {
        return mConnected;
    }

    private void closeSocket(WebSocket webSocket) {
        submit(() -> {
            try {
                webSocket.close(CLOSE_NORMAL, "");
            } catch (IOException | IllegalStateException ignored) {
                // Already closed, or the connection dropped: nothing left to close.
            }
        });
    }

    private void submit(Runnable task) {
        try {
            mWriter.execute(task);
        } catch (RejectedExecutionException ignored) {
            // The connection has ended; the writer is gone.
        }
    }

    /**
     * OkHttp requests take http and https URLs; ws and wss map to them.
     */
    private static String toHttpUrl(URI uri) {
        String url = uri.toString();
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            return "http:" + url.substring(3);
        }
        if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            return "https:" + url.substring(4);
        }
        return url;
    }
}
