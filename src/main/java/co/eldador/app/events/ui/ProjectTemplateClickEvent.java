package co.eldador.app.events.ui;

import co.eldador.app.dao.Project;

/**
 * Carries the project template the user clicked.
 */
public class ProjectTemplateClickEvent {

    private Project mProject;

    public ProjectTemplateClickEvent(Project project) {
        mProject = project;
    }

    public Project getProject() {
        return mProject;
    }
}
