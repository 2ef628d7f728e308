package co.eldador.app.events.project;

import co.eldador.app.dao.Project;

/**
 * created when a project has been created on the server
 */
public class ProjectCreatedEvent extends ProjectEvent {

    /**
     * Adds no state to ProjectEvent; listeners tell it apart only by its type.
     */
    public ProjectCreatedEvent(Project project) {
        super(project);
    }
}
