/*
 * Checks channel screens against the test server: following from the channel list, creating a
 * channel in its modal, renaming, leaving, the read checkpoint, channel search and which menu
 * items a channel allows. The feed starts ChannelListActivity for a result. The test opens that
 * activity by hand and passes its result back to the feed with receiveResult. Most steps end in
 * waitFor on server state or on a drawer row, because the app does its work asynchronously.
 */
package co.eldador.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.ui.activities.ChannelListActivity;
import co.eldador.app.ui.activities.FeedActivity;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Channels: browse and follow, create, rename, leave, the read checkpoint, search.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends SignedInUi {

    @Test
    @Config(qualifiers = "h2000dp")
    public void followCreateRenameLeaveChannels() throws Exception {
        seedTeam();
        // Design is public and, so far, has only Bob as a member, so it appears in Ann's
        // not-following tab.
        String design = mServer.addChannel(mTeam, "Design", "public", mBob, mBob);
        mServer.addPost(design, mBob, "New logo");
        signIn();
        FeedActivity feed = start(FeedActivity.class, intent(FeedActivity.class));

        // The drawer's Channels header opens the channel list for a result.
        RecyclerView drawer = feed.findViewById(R.id.navigation_list);
        rowWithText(drawer, R.id.navigation_item_header_text, "Channels").performClick();
        Intent browse = awaitStarted();
        Activity list = start(ChannelListActivity.class, browse);
        ViewPager pager = list.findViewById(R.id.viewpager);
        // The first page of the pager holds the channels that the user does not follow.
        RecyclerView notFollowing = pager.getChildAt(0).findViewById(R.id.recycler_view);
        waitFor(() -> rowWithText(notFollowing, R.id.item_channel_name, "Design") != null);
        rowWithText(notFollowing, R.id.item_channel_name, "Design").findViewById(R.id.item_channel_plus).performClick();
        // The list activity's own result is passed back to the feed, as the system would pass it
        // when the list closes.
        shadowOf(feed).receiveResult(browse, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Following adds Ann to the channel's two user ids. It also records her read checkpoint
        // and adds a row to the drawer.
        waitFor(() -> mServer.getChannelJson(design, null).getAsJsonArray("userIds").size() == 2);
        waitFor(() -> mServer.getCheckpoint(design, mAnn) != null);
        waitFor(() -> rowWithText(drawer, R.id.drawer_item_channel_name, "Design") != null);

        // Create a channel from the list's menu: it opens as the picked channel.
        rowWithText(drawer, R.id.navigation_item_header_text, "Channels").performClick();
        browse = awaitStarted();
        Activity create = start(ChannelListActivity.class, browse);
        shadowOf(create).clickMenuItem(R.id.action_create);
        idle();
        // System back closes the modal and uncovers the lists (the screen's overlay lies just under
        // the modal; each list has another); the menu then opens it again.
        View modal = create.findViewById(R.id.modal_container);
        create.onBackPressed();
        ViewGroup screen = (ViewGroup) modal.getParent();
        // The sibling just before the modal is the screen's overlay, and back must hide it along
        // with the modal.
        assertEquals(View.GONE, screen.getChildAt(screen.indexOfChild(modal) - 1).getVisibility());
        assertEquals(View.GONE, modal.getVisibility());
        shadowOf(create).clickMenuItem(R.id.action_create);
        idle();
        ((EditText) create.findViewById(R.id.password_change_password)).setText("Ops");
        create.findViewById(R.id.create_button).performClick();
        waitFor(create::isFinishing);
        shadowOf(feed).receiveResult(browse, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        String ops = mServer.findChannelId(mTeam, "Ops");
        assertEquals(ops, shadowOf(create).getResultIntent().getStringExtra("channelId"));
        // The new channel's feed has loaded and sent its read checkpoint, each writing the channel's row.
        waitFor(() -> {
            Channel stored = Channel.getChannelWithId(ops, feed.getContentResolver());
            // The stored row's checkpoint equals its next checkpoint only once the feed has loaded
            // and also sent its checkpoint.
            return stored.getCheckpoint() != null && stored.getCheckpoint().equals(stored.getNextCheckpoint());
        });

        clickMenu(feed, "Rename channel");
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Operations");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ops.equals(mServer.findChannelId(mTeam, "Operations")));
        // The feed title and the drawer row both update after the rename, and the test waits for
        // both.
        waitFor(() -> "Operations".equals(feed.getSupportActionBar().getTitle())
                && rowWithText(drawer, R.id.drawer_item_channel_name, "Operations") != null);

        clickMenu(feed, "Leave channel");
        waitFor(() -> !mServer.getChannelJson(ops, mAnn).get("isFollowing").getAsBoolean());
        Intent general = awaitStarted();
        // After leaving, the app opens the team's general channel.
        assertEquals(mGeneral, general.getStringExtra("channelId"));
    }

    @Test
    public void searchChannelsThenAFailedSearch() throws Exception {
        seedTeam();
        mServer.addChannel(mTeam, "Design", "public", mBob, mBob);
        mServer.addChannel(mTeam, "Sales", "public", mBob, mBob);
        signIn();

        ChannelListActivity list = start(ChannelListActivity.class, intent(ChannelListActivity.class));
        View notFollowingTab = ((ViewPager) list.findViewById(R.id.viewpager)).getChildAt(0);
        RecyclerView channels = notFollowingTab.findViewById(R.id.recycler_view);
        waitFor(() -> rowWithText(channels, R.id.item_channel_name, "Sales") != null);
        SearchView search = (SearchView) shadowOf(list).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("des", false);
        // The main looper clock is moved on 600 ms so that the delayed search work runs for the
        // typed query.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> rowWithText(channels, R.id.item_channel_name, "Sales") == null);
        assertNotNull(rowWithText(channels, R.id.item_channel_name, "Design"));

        // The server can't be reached: the search ends and its spinner goes.
        mServer.stop();
        search.setQuery("sal", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View spinner = notFollowingTab.findViewById(R.id.loading_overlay);
        // With the server stopped, the failed search must still hide the loading overlay.
        waitFor(() -> spinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void defaultChannelCantBeLeftAndRenamingFollowsTheTeam() throws Exception {
        seedTeam();
        // With renaming turned off for the team, no channel offers the rename item.
        mServer.setCommunitySetting(mTeam, "channelRenaming", false);
        String design = mServer.addChannel(mTeam, "Design", "public", mAnn);
        signIn();

        FeedActivity general = start(FeedActivity.class, intent(FeedActivity.class));
        // The test waits until the feed layout exists before it checks the menu.
        waitFor(() -> general.findViewById(R.id.feed_refresh) != null);
        assertFalse(hasMenu(general, "Leave channel"));
        assertFalse(hasMenu(general, "Rename channel"));
        FeedActivity other = start(FeedActivity.class, intent(FeedActivity.class).putExtra("channelId", design));
        // A channel that is not the default can still be left, even though it cannot be renamed.
        assertTrue(hasMenu(other, "Leave channel"));
        assertFalse(hasMenu(other, "Rename channel"));
    }
}
