package co.eldador.app.events.ui;

/**
 * Sent when the user asks to start a new task draft. It carries no data.
 */
public class ProjectDraftCreateClickedEvent {
}
