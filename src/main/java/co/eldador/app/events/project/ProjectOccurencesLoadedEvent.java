package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;

import java.util.List;

/**
 * A ProjectOccurencesLoadedEvent is sent when the currently known occurences
 * of a project have been loaded.
 */
public class ProjectOccurencesLoadedEvent {

    private List<Project> projects;

    /**
     * Holds the caller's list itself, so later changes to it show through.
     */
    public ProjectOccurencesLoadedEvent(List<Project> projects) {
        this.projects = projects;
    }

    public List<Project> getProjects() {
        return projects;
    }
}
