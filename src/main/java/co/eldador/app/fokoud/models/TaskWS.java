package co.eldador.app.fokoud.models;

/**
 * Data of a websocket "task" message: the project, the changed task and, when the change made one,
 * the post.
 */
public class TaskWS {

    private Project project;
    private Post post;
    private Task task;

    public Project getProject() {
        return project;
    }

    public Post getPost() {
        return post;
    }

    public Task getTask() {
        return task;
    }
}
