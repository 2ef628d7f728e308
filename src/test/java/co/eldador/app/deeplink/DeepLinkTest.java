/*
 * Checks deep links end to end and as bare parsing. The end-to-end tests seed server data after
 * signing in, pass a link to openLink and inspect the intents it starts. The last intent names the
 * target screen and carries the id as a string extra; for a post link a feed intent comes first.
 * Some screens are then built with Robolectric and polled with waitFor until synced text shows.
 * linksParseByKind calls DeepLink.create directly and checks the link class, its ids, its
 * notification id and the null result for malformed input.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.SignedInTest;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.DocumentDetailsActivity;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.FolderActivity;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.activities.ProfileActivity;
import co.eldador.app.ui.activities.ProjectActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Links open their screens through the launcher after their data sync.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends SignedInTest {

    @Test
    public void aPostLinkOpensThePostAfterItsSync() throws Exception {
        signIn();
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mCommunityId, bob, false);
        String post = mServer.addPost(mChannelId, bob, "Crane inspected");

        // The web launch form of the link is used here. The started list holds the feed intent at
        // index 0 and the post detail at index 1, so the post opens over its channel's feed.
        List<Intent> started = openLink("https://app.example/launch/communities/" + mCommunityId + "/channels/"
                + mChannelId + "/posts/" + post);
        assertScreen(started.get(0), FeedActivity.class, "channelId", mChannelId);
        Intent detail = started.get(1);
        assertScreen(detail, PostDetailActivity.class, "postId", post);
        // Building the screen from the exact intent the link produced shows that its extras are
        // enough to load and display the post.
        Activity screen = Robolectric.buildActivity(PostDetailActivity.class, detail).setup().get();
        waitFor(() -> hasText(screen.getWindow().getDecorView(), "Crane inspected"));
    }

    @Test
    public void eachLinkKindOpensItsScreen() throws Exception {
        signIn();
        String bob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mServer.addMember(mCommunityId, bob, false);
        String post = mServer.addPost(mChannelId, bob, "Crane inspected");
        String comment = mServer.addComment(post, mAnn, "Thanks");
        String project = mServer.addProject(mChannelId, bob, "Audit", false, mAnn);
        // The project comes with at least one task on the server; the first task's id is used for
        // the task link.
        String task = mServer.getTaskIds(project).get(0);
        String folder = mServer.addFolder(mCommunityId, mAnn, null, "Plans");
        String doc = mServer.addDocument(mCommunityId, mAnn, folder, "plan.pdf", "application/pdf", new byte[] {1});
        String ops = mServer.addChannel(mCommunityId, "ops", "public", bob, mAnn);
        // Most links below use the app scheme, and the document link uses the web launch form, so
        // both forms open screens.
        String team = "eldador://communities/" + mCommunityId;

        // A channel this device has not synced yet is fetched first.
        assertNull(Channel.getChannelWithId(ops, getContentResolver()));
        // The channel is absent before the link and present after it, so the link must fetch the
        // channel before its screen starts.
        assertScreen(last(team + "/channels/" + ops), FeedActivity.class, "channelId", ops);
        assertNotNull(Channel.getChannelWithId(ops, getContentResolver()));
        // A comment link opens the post detail screen and passes the comment id as its extra.
        assertScreen(last(team + "/channels/" + mChannelId + "/posts/" + post + "/comments/" + comment),
                PostDetailActivity.class, "commentId", comment);
        assertScreen(last("eldador://projects/" + project + "/tasks/" + task), ProjectActivity.class, "taskId", task);
        assertScreen(last("https://app.example/launch/documents/" + doc), DocumentDetailsActivity.class, "documentId", doc);
        assertScreen(last(team + "/folders/" + folder), FolderActivity.class, "folderId", folder);
        assertScreen(last(team + "/users/" + bob), ProfileActivity.class, "userId", bob);
        assertScreen(last(team), FeedActivity.class, "communityId", mCommunityId);
    }

    @Test
    public void aTeamLinkSyncsTheTeamThenShowsItsFeed() throws Exception {
        signIn();
        // The main screen shows the current team's feed when the link comes.
        mServer.addPost(mChannelId, mAnn, "Acme kickoff");
        // Built with no intent, the feed shows the current community, which the wait on its post
        // text proves before the link comes.
        ActivityController<FeedActivity> feed = Robolectric.buildActivity(FeedActivity.class).setup();
        View screen = feed.get().getWindow().getDecorView();
        waitFor(() -> hasText(screen, "Acme kickoff"));
        // A team this device has not stored yet.
        String beta = mServer.addCommunity("Beta", "beta", mAnn);
        mServer.addPost(mServer.findChannelId(beta, "general"), mAnn, "Beta kickoff");

        // The second community exists only on the server. Passing its feed intent to newIntent
        // must sync the community, replace the visible feed and make it the session's current
        // community.
        Intent team = last("eldador://communities/" + beta);
        assertScreen(team, FeedActivity.class, "communityId", beta);
        feed.newIntent(team);
        // Both conditions are polled together, so the wait ends only when the old feed's text is
        // gone, not merely when the new text appears.
        waitFor(() -> hasText(screen, "Beta kickoff") && !hasText(screen, "Acme kickoff"));
        assertEquals(beta, FokoSession.getInstance().getCurrentCommunity().getId());
    }

    @Test
    public void aLinkToAMissingPostSaysItIsGone() throws Exception {
        signIn();
        // The post id is one the server does not know, so the dispatch screen must show the
        // deleted-post toast and hide its spinner.
        Activity dispatch = Robolectric.buildActivity(DispatchActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("eldador://communities/" + mCommunityId + "/channels/" + mChannelId + "/posts/gone"))).setup().get();
        waitFor(() -> dispatch.getString(R.string.error_post_deleted).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, dispatch.findViewById(R.id.loading_spinner_view).getVisibility());
    }

    @Test
    public void linksParseByKind() {
        String post = "eldador://communities/c1/channels/h1/posts/p1";
        // Segments after the post id are read as key and id pairs: "subItems" and "items" both set
        // the task post id, and "comments" gives a CommentLink.
        assertPost(DeepLink.create(post), PostLink.class, "p1", null);
        assertPost(DeepLink.create(post + "/subItems/s1"), PostLink.class, "p1", "s1");
        assertPost(DeepLink.create(post + "/items/t1"), PostLink.class, "p1", "t1");
        assertEquals("m1", ((CommentLink) DeepLink.create(post + "/comments/m1")).getCommentId());
        // A key without its id is left out, not read past the end.
        assertPost(DeepLink.create(post + "/comments/"), PostLink.class, "p1", null);
        // A trailing key, with or without a slash, still yields a plain PostLink with no task post
        // id.
        assertPost(DeepLink.create(post + "/subItems"), PostLink.class, "p1", null);

        // "teams" is taken as a root like "communities", and a channel path ending at "posts" is
        // still a ChannelLink.
        assertEquals("h1", ((ChannelLink) DeepLink.create("eldador://teams/c1/channels/h1/posts")).getChannelId());
        assertEquals("u1", ((MemberLink) DeepLink.create("eldador://communities/c1/users/u1")).getMemberId());
        // Notification ids join the kind and the id with a colon; the same document gives
        // "document:d1" in either link form.
        assertEquals("community:c1", DeepLink.create("https://app.example/launch/communities/c1").getNotificationId(null));
        assertEquals("folder:f1", DeepLink.create("eldador://communities/c1/folders/f1").getNotificationId(null));
        assertEquals("projectlink:x1", DeepLink.create("eldador://projects/x1/tasks").getNotificationId(null));
        assertEquals("document:d1", DeepLink.create("eldador://documents/d1").getNotificationId(null));
        assertEquals("document:d1", DeepLink.create("https://app.example/launch/documents/d1").getNotificationId(null));

        // Each input must give null: no scheme, a root or key with no id, an unknown segment or
        // root, a bare launch path, and null itself.
        for (String bad : new String[] {"no-scheme", "eldador://communities", "eldador://communities/c1/channels",
                "eldador://communities/c1/channels/h1/videos/v1", "eldador://places/p1",
                "https://app.example/launch", "https://app.example/launch/projects", null}) {
            // The input is the assertion message, so a failure names the link that parsed.
            assertNull(bad, DeepLink.create(bad));
        }
    }

    private static void assertPost(DeepLink link, Class<?> kind, String postId, String taskPostId) {
        // The class is compared exactly rather than by instanceof, so only a plain PostLink
        // passes.
        assertEquals(kind, link.getClass());
        assertEquals(postId, ((PostLink) link).getPostId());
        assertEquals(taskPostId, ((PostLink) link).getTaskPostId());
    }

    private Intent last(String link) throws Exception {
        // openLink may start several intents, as the feed before a post; the target screen is the
        // last one.
        List<Intent> started = openLink(link);
        return started.get(started.size() - 1);
    }

    private static void assertScreen(Intent intent, Class<?> screen, String extra, String value) {
        // Matches on the component's class name, so the intent has to name its screen explicitly.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(extra));
    }

    private static android.content.ContentResolver getContentResolver() {
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver();
    }
}
