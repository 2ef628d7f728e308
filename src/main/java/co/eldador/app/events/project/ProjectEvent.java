package co.eldador.app.events.project;

import co.eldador.app.dao.Project;

/**
 * Base class of the events about one project; carries the local project.
 */
public class ProjectEvent {

    private Project mProject;

    public ProjectEvent(Project project) {
        mProject = project;
    }

    public Project getProject() {
        return mProject;
    }
}
