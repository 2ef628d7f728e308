/*
 * Checks InboxActivity against the server in mServer, where a comment and a like from mBob on a
 * post by mAnn make two inbox entries. One test opens the like entry and expects only it to turn
 * read and PostDetailActivity to start for the post. It then marks all entries read and checks the
 * session's unread flag and the button. The other test likes and deletes a post in a channel not
 * yet synced, and checks that the comment entry still opens after that entry's tap fails.
 */
package co.eldador.app.ui;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.activities.InboxActivity;
import co.eldador.app.ui.activities.PostDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The inbox (InboxActivity, as LaunchInboxViewCommand opens it) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends SignedInScreenTest {

    /**
     * The tests treat server index 0 as the like entry and index 1 as the comment entry, the same
     * order as on screen.
     */
    private boolean read(int index) {
        JsonObject item = mServer.getInboxItems(mAnn).get(index);
        return item.get("hasBeenRead").getAsBoolean();
    }

    @Test
    public void openAnItemThenMarkAllAsRead() throws Exception {
        seedTeam();
        String post = mServer.addPost(mGeneral, mAnn, "Hello team");
        mServer.addComment(post, mBob, "Nice one");
        mServer.likePost(post, mBob);
        signIn();
        InboxActivity inbox = start(InboxActivity.class, intent(InboxActivity.class));
        View list = inbox.findViewById(R.id.recycler_view);
        View markAll = inbox.findViewById(R.id.mark_all_as_read_button);
        // The later like is listed above the earlier comment, and with unread entries the mark-all
        // button starts out clickable.
        assertTrue(above(list, "Bob Ray liked your post", "Bob Ray commented on a post"));
        assertTrue(markAll.isClickable());

        ((View) text(list, "Bob Ray liked your post").getParent()).performClick();
        // Opening one entry marks only that entry read on the server; the comment entry stays
        // unread.
        waitFor(() -> read(0));
        assertFalse(read(1));
        Intent detail = awaitStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, detail.getStringExtra("postId"));

        markAll.performClick();
        waitFor(() -> read(1));
        settle();
        // After settle, the current community reports no unread items and the button is no longer
        // clickable.
        assertFalse(FokoSession.getInstance().getCurrentCommunity().getHasUnreadInboxItems());
        assertFalse(inbox.findViewById(R.id.mark_all_as_read_button).isClickable());
    }

    /** An item whose post was deleted opens nothing, and the next item tapped still opens. */
    @Test
    public void anItemOfADeletedPostLeavesTheInboxTappable() throws Exception {
        seedTeam();
        String post = mServer.addPost(mGeneral, mAnn, "Hello team");
        mServer.addComment(post, mBob, "Nice one");
        signIn();
        // A post in a channel this device has not synced yet, so a tap fetches it first.
        String gone = mServer.addPost(mServer.addChannel(mTeam, "Ops", "public", mBob, mAnn), mAnn, "Old plan");
        mServer.likePost(gone, mBob);
        Post.rest.delete(gone);
        InboxActivity inbox = start(InboxActivity.class, intent(InboxActivity.class));
        View list = inbox.findViewById(R.id.recycler_view);

        ((View) text(list, "Bob Ray liked your post").getParent()).performClick();
        // Taps wait while the item's post is fetched; once the fetch has failed, the next one opens.
        View comment = (View) text(list, "Bob Ray commented on a post").getParent();
        // The tap is retried because taps wait while the deleted post is being fetched. The loop
        // stops as soon as any start is queued, and that start must be the detail of the surviving
        // post.
        waitFor(() -> {
            settle();
            comment.performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        Intent detail = nextStarted();
        assertEquals(PostDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, detail.getStringExtra("postId"));
    }
}
