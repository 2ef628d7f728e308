package co.eldador.app.events.project;

import co.eldador.app.dao.Project;

/**
 * created when a project has been saved on the server
 */
public class ProjectSavedEvent extends ProjectEvent {

    /**
     * Adds no state to ProjectEvent; listeners tell it apart only by its type.
     */
    public ProjectSavedEvent(Project project) {
        super(project);
    }
}
