package co.eldador.app.ui.datamodels;

import android.content.Context;

import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Task;

/**
 * A row that shows one post. The post is the row's data, so holders may read it through getData()
 * as well as getPost(). Rows that act on a task (approval bars, the comment-screen action bar)
 * also carry the project and the task.
 */
public class PostDataModel<ItemType> extends RecyclerViewItem<ItemType> {

    private Project mProject;
    private Task mTask;
    private boolean mSentIndicatorVisible = false;

    public PostDataModel(Post post, ItemType itemType) {
        super(post, itemType);
    }

    /**
     * The project and the task may be null; the approval holders need both.
     */
    public PostDataModel(Project project, Task task, Post post, ItemType itemType) {
        super(post, itemType);

        mProject = project;
        mTask = task;
    }

    public Post getPost() {
        return (Post) mData;
    }

    public Project getProject() {
        return mProject;
    }

    public Task getTask() {
        return mTask;
    }

    /**
     * Only the direct message feed turns this on, for the current user's own messages.
     */
    public boolean getSentIndicatorVisible() {
        return mSentIndicatorVisible;
    }

    public void setSentIndicatorVisible(boolean sentIndicatorVisible) {
        mSentIndicatorVisible = sentIndicatorVisible;
    }

    /**
     * Reloads the post from the local store and keeps the new copy. Returns null, and keeps the
     * old copy, when the post is no longer stored, so the caller can drop the row.
     */
    @Override
    public Object refreshData(Context context) {
        Post post = getPost();
        if (post == null || context == null) {
            return mData;
        }

        Post stored = Post.getPostWithId(post.getId(), context.getContentResolver());
        if (stored == null) {
            return null;
        }

        mData = stored;
        return mData;
    }
}
