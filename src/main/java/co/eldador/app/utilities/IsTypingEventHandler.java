package co.eldador.app.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.WebSocketsService;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.websocket.OutgoingTypingWSEvent;
import co.eldador.app.fokoud.websocket.TypingData;
import co.eldador.app.fokoud.websocket.TypingWSEvent;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The "is typing" indicator of a chat box, for a channel or DM (postId null) or for the comments
 * of one post. Both directions go over the websocket:
 * <ul>
 * <li>typing in the box sends a "typing" message with isTyping true, repeated at most every
 * RESEND_MS while typing goes on, and one with isTyping false when the box is emptied (a sent
 * message), after IDLE_MS without a keystroke, or on onPause;</li>
 * <li>"typing" messages from other users for the same channel and post are shown through the
 * listener, as their names joined by ", ". A user who sends no update for REMOTE_TIMEOUT_MS is
 * dropped, so a lost "stopped" message does not leave the indicator up.</li>
 * </ul>
 * Both only run between onResume and onPause.
 */
public class IsTypingEventHandler implements TextWatcher {

    private static final String TAG = "IsTypingEventHandler";

    private static final long IDLE_MS = 5 * 1000;
    private static final long RESEND_MS = 10 * 1000;
    private static final long REMOTE_TIMEOUT_MS = 15 * 1000;

    /**
     * Called on the main thread whenever the set of other users typing here changes.
     */
    public interface IsTypingEventListener {
        /**
         * @param userName the names of everyone typing, e.g. "Ann" or "Ann, Bob"
         */
        void isTypingStarted(String userName);

        void isTypingFinished();
    }

    private final Context mContext;
    private final String mChannelId;
    private final String mPostId;
    private final IsTypingEventListener mListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();

    private boolean mIsResumed = false;
    private boolean mIsTyping = false;
    private long mLastSentAt = 0;

    /**
     * userId to display name, in the order they started typing.
     */
    private final Map<String, String> mTypingUsers = new LinkedHashMap<>();
    private final Map<String, Runnable> mTypingTimeouts = new HashMap<>();

    private final Runnable mStopTypingRunnable = new Runnable() {
        @Override
        public void run() {
            stopTyping();
        }
    };

    public IsTypingEventHandler(EditText editText, Context context, String channelId, String postId,
                                IsTypingEventListener listener) {
        mContext = context.getApplicationContext();
        mChannelId = channelId;
        mPostId = postId;
        mListener = listener;
        editText.addTextChangedListener(this);
    }

    public void onResume() {
        mIsResumed = true;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Tells the others this user stopped, and clears the indicator.
     */
    public void onPause() {
        mIsResumed = false;
        EventBus.getDefault().unregister(this);
        stopTyping();
        for (Runnable timeout : mTypingTimeouts.values()) {
            mHandler.removeCallbacks(timeout);
        }
        mTypingTimeouts.clear();
        if (!mTypingUsers.isEmpty()) {
            mTypingUsers.clear();
            mListener.isTypingFinished();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text restored or set while the screen is not shown is not typing.
        if (!mIsResumed) {
            return;
        }
        if (s.length() == 0) {
            stopTyping();
            return;
        }
        long now = System.currentTimeMillis();
        if (!mIsTyping || now - mLastSentAt >= RESEND_MS) {
            mIsTyping = true;
            mLastSentAt = now;
            send(true);
        }
        mHandler.removeCallbacks(mStopTypingRunnable);
        mHandler.postDelayed(mStopTypingRunnable, IDLE_MS);
    }

    /**
     * Incoming "typing" messages, posted by TypingWSEvent.handleMessage on the websocket thread.
     */
    public void onEventMainThread(TypingWSEvent event) {
        final TypingData data = event.getData();
        if (data == null || data.getUserId() == null
                || !TextUtils.equals(mChannelId, data.getChannelId())
                || !TextUtils.equals(mPostId, data.getPostId())
                || data.getUserId().equals(FokoSession.getInstance().getCurrentUserId())) {
            return;
        }
        final String userId = data.getUserId();
        Runnable timeout = mTypingTimeouts.remove(userId);
        if (timeout != null) {
            mHandler.removeCallbacks(timeout);
        }

        if (data.isTyping()) {
            String name = data.getUserName() != null ? data.getUserName() : getLocalUserName(userId);
            if (name == null) {
                return;
            }
            mTypingUsers.put(userId, name);
            timeout = new Runnable() {
                @Override
                public void run() {
                    mTypingTimeouts.remove(userId);
                    if (mTypingUsers.remove(userId) != null) {
                        notifyListener();
                    }
                }
            };
            mTypingTimeouts.put(userId, timeout);
            mHandler.postDelayed(timeout, REMOTE_TIMEOUT_MS);
            notifyListener();
        } else if (mTypingUsers.remove(userId) != null) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (mTypingUsers.isEmpty()) {
            mListener.isTypingFinished();
        } else {
            mListener.isTypingStarted(TextUtils.join(", ", mTypingUsers.values()));
        }
    }

    private void stopTyping() {
        mHandler.removeCallbacks(mStopTypingRunnable);
        if (mIsTyping) {
            mIsTyping = false;
            send(false);
        }
    }

    private void send(boolean isTyping) {
        String userId = FokoSession.getInstance().getCurrentUserId();
        if (userId == null || mChannelId == null) {
            return;
        }
        TypingData data = new TypingData(mChannelId, mPostId, userId, getLocalUserName(userId), isTyping);
        WebSocketsService.sendMessage(mContext, mGson.toJson(new OutgoingTypingWSEvent(data)));
    }

    private String getLocalUserName(String userId) {
        try {
            User user = User.getUserWithId(userId, FokoApplication.getCR());
            return user != null ? user.getFullName() : null;
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        }
    }
}
