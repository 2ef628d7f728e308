package co.eldador.app.events.inbox;

/**
 * A InboxMarkAllAsReadEvent is sent when the user asks to mark
 * every inbox item as read. It carries no data.
 */
public class InboxMarkAllAsReadEvent {
}
