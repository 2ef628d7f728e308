package co.eldador.app.events.project;

import co.eldador.app.dao.Project;

/**
 * created when a project update arrived from the server
 */
public class ProjectUpdatedEvent extends ProjectEvent {

    /**
     * Adds no state to ProjectEvent; listeners tell it apart only by its type.
     */
    public ProjectUpdatedEvent(Project project) {
        super(project);
    }
}
