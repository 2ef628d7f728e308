package co.eldador.app.fokoud.websocket;

public class OutgoingTypingWSEvent extends TypingWSEvent {
    private static int messageCounter = 1;
    // Each outgoing event takes the current counter value as its id
    private int id = OutgoingTypingWSEvent.messageCounter;

    public OutgoingTypingWSEvent(TypingData data) {
        super(data);

        // This runs after the field initializer, so this event keeps the value from before the
        // increment. Ids start at 1.
        OutgoingTypingWSEvent.messageCounter++;
    }
}
