/*
 * Parses an inbox websocket message on an AsyncExecutor thread, marks the current community in
 * FokoSession as having unread inbox items when the item is unread, and then posts an InboxEvent
 * with the item.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;

import co.eldador.app.FokoSession;
import co.eldador.app.events.inbox.InboxEvent;
import co.eldador.app.fokoud.models.InboxItem;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class InboxWSEvent {
    private InboxItem data;

    public InboxWSEvent(InboxItem data) {
        this.data = data;
    }

    public static void handleMessage(Gson gson, String message, Context context) {
        AsyncExecutor.create().execute(() -> {
            InboxWSEvent event = gson.fromJson(message, InboxWSEvent.class);
            // A read item leaves the flag unchanged; nothing here sets it back to false.
            if (!event.data.hasBeenRead()) {
                FokoSession.getInstance().getCurrentCommunity().updateHasUnreadInboxItems(true);
            }
            EventBus.getDefault().post(new InboxEvent(event.data));
        });
    }
}
