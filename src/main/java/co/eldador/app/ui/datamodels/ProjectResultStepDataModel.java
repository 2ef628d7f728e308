package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * A row about one answer (result step) of a task: the step's description and input panels while
 * the task is filled in, and the media, bars and comments link of a submitted task. The post is
 * null until the task has one; the result step may be null for rows about the whole task.
 * Deliberately not a PostDataModel, so the feed holders can tell the two apart.
 */
public class ProjectResultStepDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Post mPost;
    private Task mTask;
    private Project.ProjectStep mProjectStep;

    public ProjectResultStepDataModel(Post post, Task task, Project.ProjectStep projectStep, Task.ResultStep resultStep, ItemType itemType) {
        super(resultStep, itemType);

        mPost = post;
        mTask = task;
        mProjectStep = projectStep;
    }

    public Post getPost() {
        return mPost;
    }

    /**
     * Swaps the post in place, for example after it was updated.
     */
    public void setPost(Post post) {
        mPost = post;
    }

    public Task getTask() {
        return mTask;
    }

    public Project.ProjectStep getProjectStep() {
        return mProjectStep;
    }

    public Task.ResultStep getResultStep() {
        return (Task.ResultStep) mData;
    }
}
