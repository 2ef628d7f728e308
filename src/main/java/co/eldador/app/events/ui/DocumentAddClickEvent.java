package co.eldador.app.events.ui;

/**
 * Sent when the user taps the button to add a document. It carries no data.
 */
public class DocumentAddClickEvent {
}
