/*
 * Holds a project id string passed at construction and returns it unchanged.
 */
package co.eldador.app.events.project;

public class ProjectEndedEvent {

    private String mProjectId;

    public ProjectEndedEvent(String projectId) {
        mProjectId = projectId;
    }

    public String getProjectId() {
        return mProjectId;
    }
}
