package co.eldador.app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.dao.Post;
import co.eldador.app.events.BinderUpdateEvent;
import co.eldador.app.events.inbox.InboxEvent;
import co.eldador.app.events.project.ProjectUpdatedEvent;
import co.eldador.app.events.project.TaskUpdatedEvent;
import co.eldador.app.fokoud.websocket.TypingWSEvent;
import co.eldador.app.ui.activities.FeedActivity;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live updates over the websocket that the app opens after the start sync.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdatesTest extends SignedInTest {

    /**
     * Resolver of the Robolectric application, used to read back the rows that socket messages
     * wrote.
     */
    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Only eachMessageKindUpdatesLocalData registers this recorder; of returns the first recorded
     * event of a kind, so each kind is checked once per test.
     */
    private final Events mEvents = new Events();
    /**
     * Set by connect; unbind uses both fields, so every test calls connect first.
     */
    private WebSocketsService mService;
    private Intent mBinding;

    @After
    public void unbind() {
        EventBus.getDefault().unregister(mEvents);
        mService.onUnbind(mBinding);
    }

    @Test
    public void livePostShowsInTheFeedAndTheSocketReconnects() throws Exception {
        connect();
        Activity feed = Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup().get();

        // The post is added on the server after the feed screen is built, so the test has to wait
        // for the screen to show it.
        mServer.addPost(mChannelId, member("bob@acme.test", mCommunityId), "Crane inspected");
        waitFor(() -> hasText(feed.getWindow().getDecorView(), "Crane inspected"));

        // Time of the drop, used to check that the new socket opened no sooner than the first
        // retry delay.
        long dropped = System.currentTimeMillis();
        mServer.dropSockets(mAnn);
        // The count is zero right after the drop, so the later count of one can only be a new
        // connection.
        assertEquals(0, mServer.getSocketCount(mAnn));
        waitFor(() -> mServer.getSocketCount(mAnn) == 1);
        // The first retry waits 3 s.
        assertTrue(System.currentTimeMillis() - dropped >= 3000);

        // Logging out lets go of the service, which closes the socket.
        FokoApplication.instance.onLogout();
        // After logout no connection stays bound, and exactly one has been unbound: the app's
        // binding.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void eachMessageKindUpdatesLocalData() throws Exception {
        connect();
        // Registered after connect, so events from the sign-in are not recorded and of finds only
        // events that follow.
        EventBus.getDefault().register(mEvents);
        String bob = member("bob@acme.test", mCommunityId);

        String ops = mServer.addChannel(mCommunityId, "ops", "private", bob, mAnn);
        // Each step waits for the local row because messages are applied asynchronously.
        waitFor(() -> Channel.getChannelWithId(ops, mResolver) != null);

        String post = mServer.addPost(mChannelId, bob, "Crane inspected");
        waitFor(() -> Post.getPostWithId(post, mResolver) != null);
        // Pinning changes a post that is already stored, so the same row must be updated in place.
        mServer.setPinned(post, true);
        waitFor(() -> Post.getPostWithId(post, mResolver).isPinned());

        // A new project sends its post, Ann's inbox item and her binder's pull.
        String project = mServer.addProject(mChannelId, bob, "Audit", false, mAnn);
        // Both events are needed before reading the inbox item, whose header joins Bob's full name
        // and the project title.
        waitFor(() -> mEvents.of(InboxEvent.class) != null && mEvents.of(BinderUpdateEvent.class) != null);
        assertEquals("Bob Ray assigned you Audit", mEvents.of(InboxEvent.class).getInboxItems().get(0).getHeader());
        mServer.addProjectStep(project, "text", "Any photos?", false);
        waitFor(() -> mEvents.of(ProjectUpdatedEvent.class) != null);
        assertEquals(project, mEvents.of(ProjectUpdatedEvent.class).getProject().getId());

        // The Task message is built here and passed straight to onMessage as if read from the
        // socket: type "Task", and data holding the project as Ann sees it and its first task.
        String task = mServer.getTaskIds(project).get(0);
        JsonObject data = new JsonObject();
        data.add("project", mServer.getProjectJson(project, mAnn));
        data.add("task", mServer.getTaskJson(task));
        JsonObject message = new JsonObject();
        message.addProperty("type", "Task");
        message.add("data", data);
        mService.onMessage(message.toString());
        waitFor(() -> mEvents.of(TaskUpdatedEvent.class) != null);
        assertEquals(task, mEvents.of(TaskUpdatedEvent.class).getTask().getId());

        // Joining another team through a project sends a start message.
        String beta = mServer.addCommunity("Beta", "beta", bob);
        mServer.addProject(mServer.findChannelId(beta, "general"), bob, "Setup", false, mAnn);
        waitFor(() -> Community.getCommunityWithId(beta, mResolver) != null);

        // Bob gets his own socket with a token issued for him; Quiet ignores every callback.
        WebSocketClient bobClient = new WebSocketClient(URI.create(mServer.getWebsocketUrl(mServer.issueToken(bob))), new Quiet(), null);
        bobClient.connect();
        waitFor(bobClient::isConnected);
        // The message carries only channelId and isTyping, yet the event Ann's app posts must hold
        // "Bob Ray" as the user name.
        bobClient.send("{\"type\":\"typing\",\"data\":{\"channelId\":\"" + ops + "\",\"isTyping\":true}}");
        waitFor(() -> mEvents.of(TypingWSEvent.class) != null);
        assertEquals("Bob Ray", mEvents.of(TypingWSEvent.class).getData().getUserName());
        // Bob's socket is closed here because unbind only releases Ann's service.
        bobClient.disconnect();
    }

    @Test
    public void liveProjectPostShowsItsTask() throws Exception {
        connect();
        Activity feed = Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup().get();

        mServer.addProject(mChannelId, member("bob@acme.test", mCommunityId), "Audit", false, mAnn);
        waitFor(() -> hasText(feed.getWindow().getDecorView(), "Bob Ray assigned you a task"));
        assertTrue(hasText(feed.getWindow().getDecorView(), "Audit"));
    }

    @Test
    public void liveChannelShowsInTheDrawer() throws Exception {
        connect();
        String bob = member("bob@acme.test", mCommunityId);

        // The channel is stored locally before the feed is built, so the drawer lists it without
        // any further waiting.
        String harbour = mServer.addChannel(mCommunityId, "harbour", "private", bob, mAnn);
        waitFor(() -> Channel.getChannelWithId(harbour, mResolver) != null);
        Activity feed = Robolectric.buildActivity(FeedActivity.class, new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class)).setup().get();
        assertTrue(hasText(feed.findViewById(R.id.feed_drawer_container), "harbour"));
    }

    /**
     * Signs in and binds the service as Android does for the app's binding.
     */
    private void connect() throws Exception {
        signIn();
        // The intent the app left in Robolectric's record of started services at sign-in, checked
        // to target WebSocketsService.
        mBinding = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WebSocketsService.class.getName(), mBinding.getComponent().getClassName());
        // The service is created here and given the recorded intent through onBind, in the place
        // of the system's binding.
        mService = Robolectric.setupService(WebSocketsService.class);
        mService.onBind(mBinding);
        waitFor(() -> mServer.getSocketCount(mAnn) == 1);
    }

    private String member(String email, String communityId) {
        // Every member made this way gets the password "secret2" and the name Bob Ray, whatever
        // the email.
        String id = mServer.addUser(email, "secret2", "Bob", "Ray");
        mServer.addMember(communityId, id, false);
        return id;
    }

    /**
     * Bob's client, which only sends.
     */
    private static class Quiet implements WebSocketClient.Listener {
        public void onConnect() {
        }

        public void onMessage(String message) {
        }

        public void onMessage(byte[] data) {
        }

        public void onDisconnect(int code, String reason) {
        }

        public void onError(Exception error) {
        }
    }
}
