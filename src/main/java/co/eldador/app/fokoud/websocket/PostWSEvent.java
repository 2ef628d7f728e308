/*
 * Handles post websocket messages on a new single-thread executor. The JSON carries an action name
 * and a post, and the action picks one branch that stores or removes the local copy, syncs the
 * post's project when it has one, and posts the matching EventBus event. A message whose action is
 * null or unknown is parsed and then ignored.
 */
package co.eldador.app.fokoud.websocket;

import android.content.Context;

import co.eldador.app.events.post.PostCreatedEvent;
import co.eldador.app.events.post.PostDeletedEvent;
import co.eldador.app.events.post.PostPinnedEvent;
import co.eldador.app.events.post.PostUnpinnedEvent;
import co.eldador.app.events.post.PostUpdatedEvent;
import co.eldador.app.fokoud.models.Post;
import co.eldador.app.tasks.ProjectSyncTask;
import co.eldador.app.tasks.Task;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostWSEvent {
    /**
     * Matched against Action names with equalsName, an exact, case-sensitive comparison.
     */
    public String action;
    public Post data;

    public PostWSEvent(Post data) {
        this.data = data;
    }

    public static void handleMessage(Gson gson, String message, Context context) {
        // Creates a new executor for each message; calling shutdown right after submitting lets
        // the queued task run to the end before the thread stops, so no executor is kept between
        // messages.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Task(null, context) {
            @Override
            public Object go() {
                PostWSEvent event = gson.fromJson(message, PostWSEvent.class);
                Post post = event.data;

                // A created post is marked as a feed post before syncPosts stores it.
                if (Action.CREATE.equalsName(event.action)) {
                    post.setIsFeedPost(true);
                    co.eldador.app.dao.Post daoPost = co.eldador.app.dao.Post.syncPosts(context, post);

                    if (post.getProject() != null) {
                        ProjectSyncTask.syncProject(context, post.getProject());
                    }

                    EventBus.getDefault().post(new PostCreatedEvent(daoPost));
                } else if (Action.UPDATE.equalsName(event.action)) {
                    co.eldador.app.dao.Post daoPost = co.eldador.app.dao.Post.syncPosts(context, post);

                    if (post.getProject() != null) {
                        ProjectSyncTask.syncProject(context, post.getProject());
                    }

                    EventBus.getDefault().post(new PostUpdatedEvent(daoPost));
                }  else if (Action.DELETE.equalsName(event.action)) {
                    // Deletion works from the local copy only; if none is found, PostDeletedEvent
                    // is still posted, carrying null.
                    co.eldador.app.dao.Post daoPost = co.eldador.app.dao.Post.getPostWithId(post.getId(), context.getContentResolver());
                    if (daoPost != null) {
                        daoPost.localDelete(context.getContentResolver());
                    }
                    EventBus.getDefault().post(new PostDeletedEvent(daoPost));
                } else if (Action.PIN.equalsName(event.action)) {
                    // The pinned flag is set on the parsed post before syncing, so the stored copy
                    // is pinned.
                    post.setPinned(true);
                    co.eldador.app.dao.Post daoPost = co.eldador.app.dao.Post.syncPosts(context, post);

                    if (post.getProject() != null) {
                        ProjectSyncTask.syncProject(context, post.getProject());
                    }

                    EventBus.getDefault().post(new PostPinnedEvent(daoPost));
                }  else if (Action.UNPIN.equalsName(event.action)) {
                    // Unpinning removes the local copy and posts PostDeletedEvent, then syncs the
                    // project and posts PostUnpinnedEvent; both events carry the same daoPost,
                    // which may be null.
                    co.eldador.app.dao.Post daoPost = co.eldador.app.dao.Post.getPostWithId(post.getId(), context.getContentResolver());
                    if (daoPost != null) {
                        daoPost.localDelete(context.getContentResolver());
                    }

                    EventBus.getDefault().post(new PostDeletedEvent(daoPost));

                    if (post.getProject() != null) {
                        ProjectSyncTask.syncProject(context, post.getProject());
                    }

                    EventBus.getDefault().post(new PostUnpinnedEvent(daoPost));
                }


                return null;
            }
        });
        executor.shutdown();
    }

    public enum Action {
        CREATE("create"), UPDATE("update"), DELETE("delete"), PIN("pin"), UNPIN("unpin");

        private final String mText;

        Action(final String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }

        /**
         * False for null; otherwise compares with the lowercase text given to the constant, so
         * 'Create' does not match CREATE.
         */
        public boolean equalsName(String otherName) {
            return (otherName != null) && mText.equals(otherName);
        }

    }
}
