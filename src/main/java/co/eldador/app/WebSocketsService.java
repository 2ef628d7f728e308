/*
 * Keeps one websocket open while clients are bound, forwards outgoing text from local broadcasts,
 * and routes incoming text messages to event handlers chosen by their JSON type field.
 * mWebSocketClient is the state shared between the binder lifecycle and the listener callbacks:
 * startSocket replaces it, stopSocket clears it, and the callbacks treat null as a request to stay
 * closed. mWsRetryCount steps through the wait schedule on each failed attempt and goes back to
 * zero on connect. onBind starts the socket before registering the receiver, and onUnbind undoes
 * both in reverse order.
 */
package co.eldador.app;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import co.eldador.app.fokoud.websocket.ChannelWSEVent;
import co.eldador.app.fokoud.websocket.InboxWSEvent;
import co.eldador.app.fokoud.websocket.PostWSEvent;
import co.eldador.app.fokoud.websocket.ProjectWSEvent;
import co.eldador.app.fokoud.websocket.PullWSEVent;
import co.eldador.app.fokoud.websocket.StartWSEvent;
import co.eldador.app.fokoud.websocket.TaskWSEvent;
import co.eldador.app.fokoud.websocket.TypingWSEvent;
import co.eldador.app.utilities.Logger;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Bound service that owns one websocket connection. It opens on bind, closes on unbind and
 * reconnects after errors and disconnects, waiting WS_RETRY_INTERVALS seconds. Outgoing text
 * reaches it through the local "msgSend" broadcast.
 */
public class WebSocketsService extends Service implements com.codebutler.android_websockets.WebSocketClient.Listener {
    private final static String TAG = WebSocketsService.class.getSimpleName();
    private final IBinder mBinder = new WebSocketsBinder();
    /**
     * Volatile so that stopSocket's null, written on one thread, is seen by the callbacks that
     * test it on another.
     */
    private volatile WebSocketClient mWebSocketClient;
    /**
     * Seconds to wait before each reconnect attempt, indexed by mWsRetryCount. The twenty entries
     * allow twenty attempts, with 15+50+150+50 = 265 seconds of waiting in all before retries
     * stop.
     */
    private final int[] WS_RETRY_INTERVALS = new int[] { 3, 3, 3, 3, 3, 10, 10, 10, 10, 10, 30, 30, 30, 30, 30, 10, 10, 10, 10, 10};
    /**
     * Reset to zero by onConnect, so the schedule starts again after any successful connection.
     */
    private int mWsRetryCount = 0;

    /**
     * When no client exists or it is not connected, the message is dropped and only logged;
     * nothing queues it for later.
     */
    private void sendMessageOnWebSocketClient(String msgSend){
        if (mWebSocketClient == null) {
            Logger.i(TAG, "sendMessage:webSocketNull");
            return;
        }
        if (!mWebSocketClient.isConnected()){
            Logger.i(TAG, "sendMessage:websocket is not connected");
            return;
        }

        Logger.i(TAG, "sendMessage:" + msgSend);
        mWebSocketClient.send(msgSend);
    }

    // BroadCasting

    private BroadcastReceiver mSendMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG,"BroadcastReceiver:"+intent.getAction());
            // Intents without the msgSend extra are ignored.
            if (intent.hasExtra("msgSend")){
                String msgSend = intent.getStringExtra("msgSend");
                sendMessageOnWebSocketClient(msgSend);
            }
        }
    };

    public IBinder onBind(Intent intent) {
        Logger.i(TAG, "onBind");
        startSocket();
        LocalBroadcastManager.getInstance(this).registerReceiver(mSendMessageReceiver, new IntentFilter("msgSend"));

        return mBinder;
    }

    public boolean onUnbind(Intent intent) {
        Logger.i(TAG, "onUnbind");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mSendMessageReceiver);
        stopSocket();

        // Returning false means onRebind is not called for later binds.
        return false;
    }

    /**
     * Gives bound clients in the same process direct access to this service instance.
     */
    public final class WebSocketsBinder extends Binder {
        public WebSocketsService getService() {
            return WebSocketsService.this;
        }
    }

    @Override
    public void onConnect() {
        mWsRetryCount = 0;
        Logger.i(TAG, "Websocket onConnect()");
    }

    @Override
    public void onMessage(String message) {
        if (message == null) return;
        Logger.i(TAG, "Websocket message received: " + message);

        // The date format is for the handlers, which reparse the raw message with this Gson; the
        // first parse below reads only the type field.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .create();

        // Each handler gets the raw text and parses its own payload, and a type that matches none
        // of the checks is ignored. For example, {"type":"Post"} lowercases to post and goes to
        // PostWSEvent.
        WebSocketMessage wsm = gson.fromJson(message, WebSocketMessage.class);
        if(wsm.isTypingEvent()){
            TypingWSEvent.handleMessage(gson, message);
        }else if (wsm.isPostEvent()){
            PostWSEvent.handleMessage(gson, message, this);
        } else if (wsm.isStartEvent()){
            StartWSEvent.handleMessage(gson, message, this);
        } else if (wsm.isInboxEvent()){
            InboxWSEvent.handleMessage(gson, message, this);
        } else if (wsm.isProjectEvent()){
            ProjectWSEvent.handleMessage(gson, message, this);
        } else if (wsm.isTaskEvent()){
            TaskWSEvent.handleMessage(gson, message, this);
        }else if (wsm.isChannelEvent()){
            ChannelWSEVent.handleMessage(gson, message, this);
        } else if (wsm.isPullEvent()){
            PullWSEVent.handleMessage(gson, message, this);
        }
    }

    @Override
    public void onMessage(byte[] data) {
        // Binary frames are only logged, decoded with the platform default charset, and never
        // dispatched.
        Logger.i(TAG, "Message (byte[]) received: " + new String(data, Charset.defaultCharset()));
    }

    @Override
    public void onDisconnect(int code, String reason) {
        Logger.i(TAG, "Websocket onDisconnect()");
        Logger.i(TAG, "Code: " + code + " - Reason: " + reason);
        // A closed socket is reconnected unless stopSocket closed it.
        if (mWebSocketClient != null) retryStartSocket();
    }

    @Override
    public void onError(Exception error) {
        Logger.i(TAG, "Websocket onError()");
        // A null client means stopSocket has run, so errors after unbind cause no reconnect.
        if (mWebSocketClient != null) {
            Logger.e(TAG, error);
            retryStartSocket();
        }
    }

    /**
     * Sleeps on the thread that delivered the error or disconnect callback, then raises the count
     * and opens a new client. For example, the sixth attempt (count 5) waits 10 seconds. onBind
     * does not reset the count, so after all twenty are used, a later bind that fails gets no
     * retries.
     */
    private void retryStartSocket() {

        if (mWsRetryCount < WS_RETRY_INTERVALS.length) {
            try { Thread.sleep(WS_RETRY_INTERVALS[mWsRetryCount] * 1000L); } catch (InterruptedException ignored) { }
            mWsRetryCount++;
            startSocket();
        } else {
            String message = "Websocket reached max num retries";
            Logger.i(TAG, message);
        }
    }

    private void startSocket() {
        // With no URL the method returns without connecting or scheduling a retry, so the service
        // stays idle.
        String wsUrl = FokoSession.getInstance().getWSUrl();
        if (wsUrl == null) {
            Logger.i(TAG, "Websocket noURL");
            return;
        }

        Logger.i(TAG, "Websocket connecting: " + wsUrl);
        URI uri = URI.create(wsUrl);
        // Each call builds a fresh client and overwrites the field.
        mWebSocketClient = new WebSocketClient(uri, this, null);
        mWebSocketClient.connect();
    }

    private void stopSocket() {
        WebSocketClient client = mWebSocketClient;
        if (client != null) {
            // The field is cleared before disconnect so the resulting onDisconnect sees null and
            // does not reconnect.
            mWebSocketClient = null;
            client.disconnect();
        }
    }

    /**
     * Any component in the process can call this, but the service receives it only while bound,
     * because the receiver is registered in onBind and removed in onUnbind.
     */
    public static void sendMessage(Context context, String jsonMessage) {
        Intent intent = new Intent("msgSend");
        intent.putExtra("msgSend", jsonMessage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Gson target used only to read the message's type field; other JSON fields are skipped.
     */
    static class WebSocketMessage {
        String type;
        public boolean isTypingEvent() { return isType(Type.TYPING.toString()); }
        public boolean isPostEvent() { return isType(Type.POST.toString()); }
        public boolean isStartEvent() { return isType(Type.START.toString()); }
        public boolean isInboxEvent() { return isType(Type.INBOX.toString()); }
        public boolean isProjectEvent() { return isType(Type.PROJECT.toString()); }
        public boolean isTaskEvent() { return isType(Type.TASK.toString()); }
        public boolean isChannelEvent() { return isType(Type.CHANNEL.toString()); }
        public boolean isPullEvent() { return isType(Type.PULL.toString()); }
        private boolean isType(String stringType) {
            // The incoming type is lowercased with the root locale so matching does not depend on
            // the device language; the enum texts are already lowercase.
            return type != null && type.toLowerCase(Locale.ROOT).equals(stringType);
        }

        enum Type {
            TYPING("typing"),POST("post"), START("start"),
            INBOX("inbox"), PROJECT("project"), TASK("task"), PULL("pull"),
            CHANNEL("channel");

            private final String mText;
            private Type(String text) {mText = text;}
            public String toString() { return mText; }
            public boolean equalsName(String otherName) {
                return (otherName != null) && mText.equals(otherName);
            }
        }
    }
}
