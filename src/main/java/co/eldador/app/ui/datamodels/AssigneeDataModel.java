/*
 * Wraps one task for a list row and works out its "n of total" figures. The constructor keeps the
 * tasks from the supplied list that belong to the same user as the given task. getTaskIndex gives
 * the task's 1-based place in that subset, and getUserTasksTotal gives the subset's size, except
 * for container-item posts, where the total is the post's place count. Place names are loaded
 * through the application content resolver.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Task;

import java.util.ArrayList;
import java.util.List;

public class AssigneeDataModel<ItemType> extends RecyclerViewItem<ItemType>
{
    private Task        mTask;
    private Post        mPost;
    private List<Task>  mUserTaskList;

    public AssigneeDataModel(List<Task> taskList, Task task, Post post, ItemType itemType)
    {
        // No data object is passed to the base item; only the item type is.
        super(null, itemType);

        this.mPost = post;
        this.mTask = task;
        this.mUserTaskList = new ArrayList<>();
        // The task must be non-null. Tasks with a null user id are skipped, and if the given
        // task's own user id is null, nothing matches and the list stays empty.
        String userId = task.getUserId();
        for (Task t : taskList)
        {
            if (t.getUserId() != null && t.getUserId().equals(userId))
            {
                mUserTaskList.add(t);
            }
        }
    }

    public Task getTask()
    {
        return mTask;
    }

    public void setTask(Task mTask)
    {
        this.mTask = mTask;
    }

    public int getUserTasksTotal()
    {
        if (mPost != null && mPost.isContainerItemPost())
        {
            return this.getLocationTotal();
        }

        return mUserTaskList.size();
    }

    /**
     * The result is 1-based: if the task is third in the user's list, this returns 3. It returns
     * -1 when the task is absent, and ids are compared with equals, so each listed task needs a
     * non-null id.
     */
    public int getTaskIndex()
    {
        for (int i = 0; i < mUserTaskList.size(); i++)
        {
            Task t = mUserTaskList.get(i);
            if (t.getId().equals(mTask.getId()))
            {
                return i + 1;
            }
        }

        return -1;
    }

    public String getFirstLocation()
    {
        if (mPost != null && mPost.getPlaceId() != null)
        {
            Place place = Place.getPlaceWithId(mPost.getPlaceId(), FokoApplication.getCR());
            if (place != null)
            {
                return place.getName();
            }
        }

        return null;
    }

    /**
     * An explicit place count wins; otherwise a single place id counts as 1, and a post with
     * neither (or no post) counts as 0.
     */
    public int getLocationTotal()
    {
        if (mPost != null)
        {
            if (mPost.getNPlaces() != null)
            {
                return mPost.getNPlaces();
            }
            else
            {
                if (mPost.getPlaceId() != null)
                {
                    return 1;
                }
            }
        }

        return 0;
    }
}
