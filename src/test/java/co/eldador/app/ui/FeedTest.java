package co.eldador.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.StandInServerTest;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.search.SearchActivity;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.sync.feed.PostFeedManager;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.InboxActivity;
import co.eldador.app.ui.activities.RegistrationActivity;
import co.eldador.app.ui.datamodels.FeedItemDataSet;
import co.eldador.app.ui.fragments.ChannelFeedFragment;
import co.eldador.app.ui.fragments.FeedDrawerFragment;
import co.eldador.app.utilities.DummyBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen against the stand-in server: the current channel's feed with its pages,
 * checkpoint and read receipts, the drawer's channels, DMs and teams, the footer; and the feed
 * manager's rules (a failed request, the end of the feed, a refused session).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FeedTest extends StandInServerTest {

    private static final String EMAIL = "ann@acme.test";

    /** Activities this test started; they are closed after it, as the system would. */
    private final List<ActivityController<?>> mActivities = new ArrayList<>();

    private String mAnn;
    private String mBob;
    private String mCommunity;

    private void seedTeam() {
        mAnn = mServer.addUser(EMAIL, "secret1", "Ann", "Lee");
        mBob = mServer.addUser("bob@acme.test", "secret2", "Bob", "Ray");
        mCommunity = mServer.addCommunity("Acme", "acme", mAnn);
        mServer.addMember(mCommunity, mBob, false);
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : mActivities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Signs in through a magic link at the launcher and follows the app to the main screen. */
    private FeedActivity signIn() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/magic/" + mServer.createMagicHash(EMAIL)));
        link.setClass(RuntimeEnvironment.getApplication(), DispatchActivity.class);
        mActivities.add(Robolectric.buildActivity(DispatchActivity.class, link).setup());
        return follow(FeedActivity.class);
    }

    /** Starts the activities the app starts until one of the given class is up. */
    private <T extends Activity> T follow(Class<T> target) throws Exception {
        final Intent[] next = new Intent[1];
        while (true) {
            waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next[0]);
            mActivities.add(controller);
            Activity activity = controller.setup().get();
            if (cls == target) {
                return target.cast(activity);
            }
        }
    }

    private static RecyclerView feedList(FeedActivity activity) {
        return activity.findViewById(R.id.feed_fragment_container).findViewById(R.id.feed_recycler_view);
    }

    /** The text of every post row of the feed, top to bottom, as its row shows it. */
    private static List<String> shownPosts(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        int type = FeedItemDataSet.Types.Description.ordinal();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
                adapter.bindViewHolder(holder, i);
                texts.add(((TextView) holder.itemView.findViewById(R.id.feed_item_description_content)).getText().toString());
            }
        }
        return texts;
    }

    private static View findRowWithText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findRowWithText((ViewGroup) child, text);
                if (found != null) {
                    return group instanceof RecyclerView ? child : found;
                }
            }
        }
        return null;
    }

    @Test
    public void mainScreenShowsChannelPagesAndSwitchesChannelAndTeam() throws Exception {
        seedTeam();
        String general = mServer.findChannelId(mCommunity, "general");
        String second = mServer.addChannel(mCommunity, "second", "public", mAnn, mBob);
        mServer.addPost(second, mBob, "in second");
        mServer.addChannel(mCommunity, null, "dm", mBob, mAnn);
        String beta = mServer.addCommunity("Beta", "beta", mBob);
        mServer.addMember(beta, mAnn, false);
        mServer.addPost(mServer.findChannelId(beta, "general"), mBob, "in beta");
        List<String> expected = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            ids.add(0, mServer.addPost(general, mBob, "post " + i));
            expected.add(0, "post " + i);
        }

        FeedActivity feed = signIn();
        RecyclerView list = feedList(feed);
        // The first page shows at once; an empty list at its end may already ask for the next.
        waitFor(() -> shownPosts(list).size() >= 20);
        assertEquals(expected.subList(0, 20), shownPosts(list).subList(0, 20));
        // Read up to the newest post: the checkpoint goes to the server.
        waitFor(() -> mServer.getCheckpoint(general, mAnn) != null);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(mServer.getPostJson(ids.get(0)).get("pokedAt").getAsString(), utc.format(mServer.getCheckpoint(general, mAnn)));

        // Scrolling to the end loads the next page under the first.
        for (int i = 0; i < 50 && shownPosts(list).size() < 25; i++) {
            list.scrollBy(0, 5000);
            waitFor(() -> true);
        }
        waitFor(() -> shownPosts(list).size() == 25);
        assertEquals(expected, shownPosts(list));
        // Where the list comes to rest, the posts are read.
        list.scrollToPosition(0);
        waitFor(() -> true);
        list.smoothScrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> mServer.getPostJson(ids.get(0)).get("viewerCount").getAsInt() == 1);

        // The drawer lists the team's channels and DMs; a tap on a channel shows its feed.
        ViewGroup drawer = feed.findViewById(R.id.feed_drawer_container);
        assertNotNull(findRowWithText(drawer, "Bob Ray"));
        findRowWithText(drawer, "second").performClick();
        FeedActivity secondFeed = follow(FeedActivity.class);
        waitFor(() -> shownPosts(feedList(secondFeed)).size() == 1);
        assertEquals("second", secondFeed.getSupportActionBar().getTitle());
        assertEquals("in second", shownPosts(feedList(secondFeed)).get(0));

        // The footer leads to the inbox and to search.
        secondFeed.findViewById(R.id.feed_footer_inbox_button).performClick();
        waitFor(() -> true);
        assertEquals(InboxActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        secondFeed.findViewById(R.id.feed_footer_search_button).performClick();
        waitFor(() -> true);
        assertEquals(SearchActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The team row opens the list of teams; a tap on another team shows its default channel.
        drawer = secondFeed.findViewById(R.id.feed_drawer_container);
        drawer.findViewById(R.id.feed_drawer_community_layout).performClick();
        waitFor(() -> true);
        findRowWithText(drawer, "Beta").performClick();
        FeedActivity betaFeed = follow(FeedActivity.class);
        waitFor(() -> shownPosts(feedList(betaFeed)).size() == 1);
        assertEquals("in beta", shownPosts(feedList(betaFeed)).get(0));
        assertEquals("Beta", ((TextView) betaFeed.findViewById(R.id.feed_drawer_community_name)).getText().toString());
    }

    /** Turned, the main screen's drawer keeps one channel list and one team list. */
    @Test
    public void rotatedMainScreenKeepsItsDrawerListsOnce() throws Exception {
        seedTeam();
        FeedActivity feed = signIn();
        waitFor(() -> true);
        int lists = drawerLists(feed);
        FeedActivity turned = (FeedActivity) mActivities.get(mActivities.size() - 1).recreate().get();
        waitFor(() -> true);
        assertEquals(lists, drawerLists(turned));
    }

    private static int drawerLists(FeedActivity feed) {
        return ((FeedDrawerFragment) feed.getSupportFragmentManager().findFragmentById(R.id.feed_drawer_container))
                .getChildFragmentManager().getFragments().size();
    }

    /** Collects what one feed manager reports. */
    public static class Events {
        final FeedManager mManager;
        final List<List<?>> mRefreshes = new CopyOnWriteArrayList<>();
        final List<List<?>> mPages = new CopyOnWriteArrayList<>();
        volatile int mFailures;
        volatile int mEnds;

        Events(FeedManager manager) {
            mManager = manager;
            EventBus.getDefault().register(this);
        }

        public void onEvent(FeedManager.RefreshCompleteEvent event) {
            if (mManager.isEventSender(event.getSenderId())) mRefreshes.add(event.getResults());
        }

        public void onEvent(FeedManager.NextPageCompleteEvent event) {
            if (mManager.isEventSender(event.getSenderId())) mPages.add(event.getResults());
        }

        public void onEvent(FeedManager.EndOfFeedEvent event) {
            if (mManager.isEventSender(event.getSenderId())) mEnds++;
        }

        public void onEvent(FeedManager.FeedExceptionEvent event) {
            mFailures++;
        }
    }

    @Test
    public void feedRefreshesAfterFailureEndsAtLastPageAndLogsOutWhenRefused() throws Exception {
        seedTeam();
        String general = mServer.findChannelId(mCommunity, "general");
        String second = mServer.addChannel(mCommunity, "second", "public", mAnn, mBob);
        for (int i = 1; i <= 3; i++) {
            mServer.addPost(general, mBob, "general " + i);
        }
        for (int i = 1; i <= 20; i++) {
            mServer.addPost(second, mBob, "second " + i);
        }
        FeedActivity feed = signIn();
        waitFor(() -> shownPosts(feedList(feed)).size() == 3);

        // A pulled refresh ends while another screen is on top: back on the feed, its spinner is gone.
        ActivityController<?> screen = mActivities.get(mActivities.size() - 1);
        ChannelFeedFragment shown = (ChannelFeedFragment) feed.getSupportFragmentManager().findFragmentById(R.id.feed_fragment_container);
        SwipeRefreshLayout pull = feed.findViewById(R.id.feed_refresh);
        Events anyRefresh = new Events(new PostFeedManager(feed, general) {
            @Override
            public boolean isEventSender(UUID senderId) {
                return true;
            }
        });
        screen.pause().stop();
        pull.setRefreshing(true);
        int before = anyRefresh.mRefreshes.size();
        waitFor(() -> {
            if (anyRefresh.mRefreshes.size() > before) {
                return true;
            }
            shown.refreshProject(null);
            return false;
        });
        EventBus.getDefault().unregister(anyRefresh);
        screen.restart().resume();
        assertFalse(pull.isRefreshing());

        PostFeedManager manager = new PostFeedManager(feed, second);
        Events events = new Events(manager);

        // Without a network the refresh fails; once it is back, the next refresh goes out.
        System.setProperty("eldador.rest.endpoint", "http://127.0.0.1:1/api/v15");
        manager.requestRefresh();
        waitFor(() -> events.mFailures == 1);
        System.setProperty("eldador.rest.endpoint", mServer.getBaseUrl());
        mServer.addPost(second, mBob, "second 21");
        manager.requestRefresh();
        waitFor(() -> events.mRefreshes.size() == 1);
        assertEquals(20, events.mRefreshes.get(0).size());
        assertEquals("second 21", ((Post) events.mRefreshes.get(0).get(0)).getContent());
        // Refreshing another channel keeps the stored posts of the one on screen.
        assertEquals(3, new PostFeedManager(feed, general).getFirstPageCachedPosts().size());

        // A short page ends the feed; asking again only reports the end.
        assertTrue(manager.requestNextPage());
        waitFor(() -> events.mPages.size() == 1);
        assertEquals("second 1", ((Post) events.mPages.get(0).get(0)).getContent());
        assertFalse(manager.requestNextPage());
        assertEquals(1, events.mEnds);
        EventBus.getDefault().unregister(events);

        // The server ends the session: the feed's next refresh is refused and the user is logged out.
        RestAPIFactory.create(AuthService.class).logout(new DummyBody());
        manager.requestRefresh();
        follow(RegistrationActivity.class);
        assertFalse(FokoSession.getInstance().isAuthenticated());
    }
}
