package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.ChildProject;

import java.util.List;

/**
 * A ProjectStructuresLoadedEvent is sent when the project structures
 * have been loaded.
 */
public class ProjectStructuresLoadedEvent {

    private List<ChildProject> projects;

    /**
     * Holds the caller's list of child projects itself, so later changes show through.
     */
    public ProjectStructuresLoadedEvent(List<ChildProject> projects) {
        this.projects = projects;
    }

    public List<ChildProject> getProjects() {
        return projects;
    }
}
