package co.eldador.app.events.ui;

/**
 * Sent when the user asks to create a project from a template. It carries no data.
 */
public class ProjectUseTemplateClickEvent {
}
