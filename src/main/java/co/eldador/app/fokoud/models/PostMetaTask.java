package co.eldador.app.fokoud.models;

/**
 * The task part of a task post's meta: the project step that was answered and the answer.
 */
public class PostMetaTask {

    private Project.ProjectStep step;
    private Task.ResultStep resultStep;

    public Project.ProjectStep getStep() {
        return step;
    }

    public Task.ResultStep getResultStep() {
        return resultStep;
    }
}
