package co.eldador.app.events.project;

import co.eldador.app.fokoud.models.Project;

/**
 * created when a new project step is added either choice/content etc
 */
public class ProjectStepAddedEvent extends ProjectEvent {

    private Project.ProjectStep mPojectStep;

    /**
     * The project passed to the parent is the dao type, while the step comes from the models
     * Project.
     */
    public ProjectStepAddedEvent(co.eldador.app.dao.Project project, Project.ProjectStep projectStep) {
        super(project);
        mPojectStep = projectStep;
    }

    public Project.ProjectStep getProjectStep() {
        return mPojectStep;
    }
    
}
