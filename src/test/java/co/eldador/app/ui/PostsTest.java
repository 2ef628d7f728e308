/*
 * Robolectric UI tests that create, change and remove posts through ShareActivity and the feed's
 * overflow menu, checked against the mock server in mServer, along with direct checks of hashtag
 * and mention parsing. Most tests open the feed, follow the activity a tap started, act on it,
 * return its result to the feed with returnResult, and wait until the server's post JSON and the
 * feed's text agree. Two tests register ContentObservers on Post.uri() that hold the upload's own
 * thread at a chosen moment, to force an order of local writes, server answer and activity result.
 * Tests that point the endpoint property at an unreachable address set it back to the server's
 * base URL.
 */
package co.eldador.app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.CompletionInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

import co.eldador.app.R;
import co.eldador.app.WebSocketsService;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Hashtag;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.LocationSearchActivity;
import co.eldador.app.ui.activities.ShareActivity;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posts from the main screen: create (ShareActivity, the upload queue and its cards), edit,
 * delete, flag, move and repost; and the hashtag and mention parsing they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends SignedInTest {

    /** A real JPEG in the app's cache directory, as a file: URI. */
    static Uri jpeg(String name) throws Exception {
        // The file lives in the app's cache directory so the app can open it by its file: URI, and
        // ImageIO writes a blank 64 by 48 RGB JPEG into it.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    @Test
    public void createTextPostWithMentionAndHashtag() throws Exception {
        FeedActivity feed = feed();
        click(feed.findViewById(R.id.feed_footer_add_button));
        ShareActivity share = follow(feed, ShareActivity.class);
        AutoCompleteTagMentionTextView text = share.findViewById(R.id.share_m_edt_description);
        text.requestFocus();
        text.getText().append("Hi @An");
        // The mention search waits for typing to pause, then the user picks the first member.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // An adapter count above 0 means that member suggestions have arrived.
        waitFor(() -> text.getAdapter().getCount() > 0);
        text.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 of the completion picks the first suggestion. The expected content shows that
        // "@An" is replaced with "@Ann Lee" plus a space: "Hi @Ann Lee " followed by "see
        // #launch".
        text.onCommitCompletion(new CompletionInfo(0, 0, null));
        text.getText().append("see #launch");
        click(share.findViewById(R.id.submit_post_button));
        waitFor(share::isFinishing);
        returnResult(share, feed);
        waitFor(() -> mServer.getFeedPostIds(mGeneral).size() == 1);
        JsonObject post = mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0));
        // The server keeps the text as typed, stores the mention with Ann's id, and stores the
        // hashtag as its own entry.
        assertEquals("Hi @Ann Lee see #launch", post.get("content").getAsString());
        assertEquals(mAnn, post.getAsJsonArray("mentions").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("#launch", post.getAsJsonArray("hashtags").get(0).getAsJsonObject().get("tag").getAsString());
        waitFor(() -> shows(feed, "see #launch"));
    }

    @Test
    public void createAlbumWithDocumentAndPlace() throws Exception {
        String place = mServer.addPlace(mTeam, "Dock 4", "1 Harbour Rd", 45.5, -73.6);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedActivity feed = feed();
        click(feed.findViewById(R.id.feed_footer_add_button));
        ShareActivity share = follow(feed, ShareActivity.class);
        // Two photos and a document from the system document browser.
        click(share.findViewById(R.id.btn_attachment));
        // Item 0 of the attachment dialog leads to the system document browser, whose
        // ACTION_OPEN_DOCUMENT intent startedForResult returns.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent browse = startedForResult(share, Intent.ACTION_OPEN_DOCUMENT);
        java.io.File doc = new java.io.File(share.getCacheDir(), "plan.txt");
        Files.write(doc.toPath(), "step one".getBytes());
        // One ClipData holds all three picks, the way a multiple selection returns them; its label
        // is left empty.
        ClipData clip = ClipData.newRawUri("", jpeg("a.jpg"));
        clip.addItem(new ClipData.Item(jpeg("b.jpg")));
        clip.addItem(new ClipData.Item(Uri.fromFile(doc)));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(share).receiveResult(browse, Activity.RESULT_OK, picked);
        waitFor(() -> shows(share, "plan.txt"));
        // The post's place.
        click(share.findViewById(R.id.location_container));
        // The location screen is built from the intent the share screen started, and its result is
        // handed back to the share screen by hand.
        LocationSearchActivity where = Robolectric.buildActivity(LocationSearchActivity.class,
                startedForResult(share, null)).setup().get();
        waitFor(() -> shows(where, "Dock 4"));
        tap(where.getWindow().getDecorView(), "Dock 4");
        click(where.findViewById(R.id.location_save));
        returnResult(where, share);
        click(share.findViewById(R.id.submit_post_button));
        // The album goes up once both photos are up, then its items.
        waitFor(() -> mServer.getFeedPostIds(mGeneral).size() == 1
                && mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0)).getAsJsonArray("containerItems").size() == 2);
        // The wait above needs both conditions, because the album post reaches the server before
        // its items; a single post with fewer than 2 items is still in flight. The document
        // travels with the album, and placeId is the place that was picked.
        JsonObject post = mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0));
        assertEquals("container", post.get("type").getAsString());
        assertEquals("plan.txt", post.getAsJsonArray("documents").get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(place, post.get("placeId").getAsString());
    }

    /** Writes a text post from the feed's add button and hands the result back to the feed. */
    private void shareText(FeedActivity feed, String words) throws Exception {
        click(feed.findViewById(R.id.feed_footer_add_button));
        ShareActivity share = follow(feed, ShareActivity.class);
        ((TextView) share.findViewById(R.id.share_m_edt_description)).setText(words);
        click(share.findViewById(R.id.submit_post_button));
        waitFor(share::isFinishing);
        returnResult(share, feed);
    }

    @Test
    public void aPostWhoseUploadSwapsItsRowBeforeTheResultShowsInTheFeed() throws Exception {
        FeedActivity feed = feed();
        // The upload waits once it has swapped the local row for the server's, until the result is back.
        CountDownLatch swapping = new CountDownLatch(1);
        CountDownLatch resultBack = new CountDownLatch(1);
        Thread test = Thread.currentThread();
        // With a null handler, onChange runs on the thread that sent the notification, so it can
        // block the upload itself.
        feed.getContentResolver().registerContentObserver(Post.uri(), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Only the first notification from a thread other than the test's is held, and
                // only once the server holds the post, which marks the swap point.
                if (Thread.currentThread() != test && !mServer.getFeedPostIds(mGeneral).isEmpty() && swapping.getCount() > 0) {
                    swapping.countDown();
                    try {
                        // The 10-second bound keeps the upload from hanging if the test fails
                        // first.
                        resultBack.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException ignored) {
                        // the test ends
                    }
                }
            }
        });
        click(feed.findViewById(R.id.feed_footer_add_button));
        ShareActivity share = follow(feed, ShareActivity.class);
        ((TextView) share.findViewById(R.id.share_m_edt_description)).setText("Crane booked");
        click(share.findViewById(R.id.submit_post_button));
        waitFor(share::isFinishing);
        // The swap must have happened before the result is returned, which sets up the order under
        // test.
        assertTrue(swapping.await(10, TimeUnit.SECONDS));
        returnResult(share, feed);
        // Releasing the upload only after the result is back makes the feed handle that result
        // with the swapped row already stored.
        resultBack.countDown();
        waitFor(() -> shows(feed, "Crane booked"));
    }

    @Test
    public void uploadFailsThenRetryOrDiscard() throws Exception {
        FeedActivity feed = feed();
        // The server can't be reached: the post becomes a failed card.
        System.setProperty("eldador.rest.endpoint", "http://127.0.0.1:9/api/v15");
        shareText(feed, "Sent offline");
        waitFor(() -> feed.findViewById(R.id.btn_retry_title) != null && feed.findViewById(R.id.btn_retry_title).isShown());
        // The endpoint is restored before the retry, so the second attempt reaches the server and
        // the post arrives exactly once.
        System.setProperty("eldador.rest.endpoint", mServer.getBaseUrl());
        click(feed.findViewById(R.id.btn_retry_title));
        waitFor(() -> mServer.getFeedPostIds(mGeneral).size() == 1);
        // The retry card is gone and the text remains as an ordinary post.
        waitFor(() -> feed.findViewById(R.id.btn_retry_title) == null && shows(feed, "Sent offline"));
        // Failed again and discarded: the card goes, and the server never gets the post.
        System.setProperty("eldador.rest.endpoint", "http://127.0.0.1:9/api/v15");
        shareText(feed, "Never mind");
        // Expanding the failed card reveals its discard action.
        waitFor(() -> feed.findViewById(R.id.btn_expand) != null && feed.findViewById(R.id.btn_expand).isShown());
        click(feed.findViewById(R.id.btn_expand));
        click(feed.findViewById(R.id.btn_discard));
        waitFor(() -> !shows(feed, "Never mind"));
        System.setProperty("eldador.rest.endpoint", mServer.getBaseUrl());
        // Only "Sent offline" reached the server; the discarded post never did.
        assertEquals(1, mServer.getFeedPostIds(mGeneral).size());
    }

    @Test
    public void albumUploadEndsWhenThePushStoredItFirst() throws Exception {
        // Granting write permission ahead of time keeps the album flow from stopping at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FeedActivity feed = feed();
        WebSocketsService socket = Robolectric.setupService(WebSocketsService.class);
        AtomicBoolean pushed = new AtomicBoolean();
        // The server's push of the new album is stored when the upload drops its local row, before
        // the upload stores the server's answer.
        feed.getContentResolver().registerContentObserver(Post.uri(), true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Notifications are skipped until the server holds the album, and getAndSet lets
                // exactly one of them through.
                if (mServer.getFeedPostIds(mGeneral).isEmpty() || pushed.getAndSet(true)) {
                    return;
                }
                String id = mServer.getFeedPostIds(mGeneral).get(0);
                JsonObject push = new JsonObject();
                push.addProperty("type", "post");
                push.addProperty("action", "create");
                // The push carries the album as the server serves it to mMe.
                push.add("data", mServer.getPostJson(id, mMe));
                socket.onMessage(push.toString());
                // Waits in a loop for up to 15000 ms until the pushed post is stored locally,
                // holding the notifying upload thread so that the push's row exists before the
                // upload stores the server's answer.
                for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end
                        && Post.getPostWithId(id, feed.getContentResolver()) == null; ) {
                    Thread.yield();
                }
            }
        });
        click(feed.findViewById(R.id.feed_footer_add_button));
        ShareActivity share = follow(feed, ShareActivity.class);
        click(share.findViewById(R.id.btn_attachment));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent browse = startedForResult(share, Intent.ACTION_OPEN_DOCUMENT);
        ClipData clip = ClipData.newRawUri("", jpeg("a.jpg"));
        clip.addItem(new ClipData.Item(jpeg("b.jpg")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(share).receiveResult(browse, Activity.RESULT_OK, picked);
        click(share.findViewById(R.id.submit_post_button));
        // The album's items follow it to the server.
        waitFor(() -> !mServer.getFeedPostIds(mGeneral).isEmpty()
                && mServer.getPostJson(mServer.getFeedPostIds(mGeneral).get(0)).getAsJsonArray("containerItems").size() == 2);
        // pushed shows that the observer's path ran, so the race was actually exercised.
        assertTrue(pushed.get());
    }

    /** Opens the post's overflow menu in the feed and picks the item. */
    private static void overflow(FeedActivity feed, String text, int item) {
        // Opens the overflow menu of the row that shows the given text, then picks the menu item.
        click(rowView(feed, text, R.id.feed_item_btn_overflow));
        pick(item);
    }

    @Test
    public void editFlagRepostMoveAndDelete() throws Exception {
        String plan = mServer.addPost(mGeneral, mMe, "Draft plan");
        String note = mServer.addPost(mGeneral, mMe, "Ops note");
        String lunch = mServer.addPost(mGeneral, mAnn, "Lunch at noon");
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Draft plan"));
        overflow(feed, "Draft plan", R.id.feed_item_action_edit);
        ShareActivity edit = follow(feed, ShareActivity.class);
        ((TextView) edit.findViewById(R.id.share_m_edt_description)).setText("Final plan");
        click(edit.findViewById(R.id.submit_post_button));
        waitFor(edit::isFinishing);
        // The edit reaches the server before the feed receives the result.
        assertEquals("Final plan", mServer.getPostJson(plan).get("content").getAsString());
        returnResult(edit, feed);
        waitFor(() -> shows(feed, "Final plan"));

        overflow(feed, "Lunch at noon", R.id.feed_item_action_flag);
        // Flagging records mMe among those who flagged Ann's post.
        waitFor(() -> mServer.getFlaggedBy(lunch).contains(mMe));

        // With no other channel to post in, the dialog offers none and its button does nothing.
        Channel ops = Channel.getChannelWithId(mOps, feed.getContentResolver());
        // Unfollowing ops locally leaves no other channel to repost into.
        ops.setIsFollowing(false);
        ops.update(feed.getContentResolver());
        overflow(feed, "Final plan", R.id.menu_post_repost);
        // With no channel on offer, the positive button must not repost; the later check that ops
        // holds exactly one post confirms that nothing was posted here.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ops.setIsFollowing(true);
        ops.update(feed.getContentResolver());
        overflow(feed, "Final plan", R.id.menu_post_repost);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // After ops is followed again, the dialog's view is a Spinner whose selected channel is
        // ops.
        assertEquals("ops", ((Channel) ((Spinner) shadowOf(dialog).getView()).getSelectedItem()).getName());
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // The repost is the only post in ops, so the count is 1.
        waitFor(() -> mServer.getFeedPostIds(mOps).size() == 1);

        overflow(feed, "Ops note", R.id.menu_move_post);
        // Moving with the default choice takes the note out of general and into ops.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> mServer.getFeedPostIds(mOps).contains(note) && !mServer.getFeedPostIds(mGeneral).contains(note));

        overflow(feed, "Final plan", R.id.feed_item_action_delete);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Deleting removes the post on the server and its row in the feed.
        waitFor(() -> !mServer.getFeedPostIds(mGeneral).contains(plan) && !shows(feed, "Final plan"));
    }

    /** A hashtag added by an edit is the post's hashtag, so a hashtag search finds it. */
    @Test
    public void editedPostTakesTheHashtagsOfItsNewText() throws Exception {
        String plan = mServer.addPost(mGeneral, mMe, "Final plan for Q3");
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Final plan for Q3"));
        overflow(feed, "Final plan for Q3", R.id.feed_item_action_edit);
        ShareActivity edit = follow(feed, ShareActivity.class);
        ((TextView) edit.findViewById(R.id.share_m_edt_description)).setText("Final plan for Q3 #budget");
        click(edit.findViewById(R.id.submit_post_button));
        waitFor(edit::isFinishing);
        // The hashtags array, read as JSON text, must include the tag that the edit added.
        assertTrue(mServer.getPostJson(plan).get("hashtags").toString().contains("#budget"));
    }

    @Test
    public void hashtagsAndMentionsAreFoundInTheText() {
        // Per the expected result, "a/#no" is not a hashtag, while a # after a space or an opening
        // parenthesis starts one. Indices are start and end-exclusive: "#launch" spans 5 to 12 and
        // "#Q3-plan" spans 15 to 23, stopping before the comma and the closing parenthesis.
        List<Hashtag> tags = Hashtag.getHashtagsFromString("Ship #launch, (#Q3-plan) a/#no", null, null);
        assertEquals(2, tags.size());
        assertEquals("#launch", tags.get(0).getTag());
        assertEquals(Arrays.asList(5, 12), tags.get(0).getIndices());
        assertEquals("#Q3-plan", tags.get(1).getTag());
        assertEquals(Arrays.asList(15, 23), tags.get(1).getIndices());

        AutoCompleteTagMentionTextView text = new AutoCompleteTagMentionTextView(RuntimeEnvironment.getApplication());
        // setMentions gives the view its known mentions, and setText then finds where each one
        // sits: "@Ann Lee" spans 7 to 15 in "Thanks @Ann Lee!", end exclusive.
        text.setMentions(new ArrayList<>(Arrays.asList(new Mention(mAnn, "Ann Lee"))));
        text.setText("Thanks @Ann Lee!");
        assertEquals(Arrays.asList(7, 15), text.getMentions().get(0).getIndices());
        // A mention whose name was edited away is dropped.
        text.setText("Thanks @Ann");
        assertTrue(text.getMentions().isEmpty());
    }
}
