package co.eldador.app.fokoud.websocket;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

/**
 * A "typing" websocket message, {"type": "typing", "data": TypingData}, in both directions.
 * Incoming messages are posted as this event on the default EventBus for the screens that show
 * "is typing"; OutgoingTypingWSEvent is the form the app sends.
 */
public class TypingWSEvent {

    public static final String TYPE = "typing";

    private String type = TYPE;
    private TypingData data;

    public TypingWSEvent(TypingData data) {
        this.data = data;
    }

    public TypingData getData() {
        return data;
    }

    /**
     * Parses the message and posts it on the calling thread. A message without data is dropped.
     */
    public static void handleMessage(Gson gson, String message) {
        TypingWSEvent event = gson.fromJson(message, TypingWSEvent.class);
        if (event == null || event.data == null) {
            return;
        }
        EventBus.getDefault().post(event);
    }
}
