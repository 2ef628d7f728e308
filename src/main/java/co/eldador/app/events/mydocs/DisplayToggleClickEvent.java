package co.eldador.app.events.mydocs;

/**
 * sent when the users clicks to toggle the display of folder/documents
 */
public class DisplayToggleClickEvent {
}
