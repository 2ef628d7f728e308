/*
 * Robolectric UI tests on a post's detail screen and on the screens reached from a feed post, run
 * against the mock server in mServer with the signed-in user mMe and the member Ann. Each test
 * seeds posts on the server, opens the feed, taps a feed row, follows the activity that tap
 * started, and then waits on the displayed text or on the server's JSON for the post. annsJpeg
 * supplies a real uploaded JPEG for image and album posts, and count tallies visible text for the
 * grouping check. users runs a list command and follows the activity it starts, and
 * confirmAndWaitUntilFileReady accepts a download confirmation and waits for the next dialog.
 */
package co.eldador.app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.imageio.ImageIO;

import co.eldador.app.R;
import co.eldador.app.WebSocketsService;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.activities.ProjectActivity;
import co.eldador.app.ui.activities.UserListActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A post opened from the feed: the image view, its comments, share, mark as read, likes,
 * subscriptions and the lists of users; the upgrade screen; bulk download.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest extends SignedInTest {

    /** A JPEG that Ann uploaded. */
    private String annsJpeg() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 64 by 48 RGB image encoded by ImageIO gives genuine JPEG bytes that the app can
        // decode for its image view. The id the upload returns is passed to addPost as the post's
        // file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        return mServer.uploadFile(mAnn, "dawn.jpg", "image/jpeg", jpeg.toByteArray());
    }

    @Test
    public void openPhotoReadCommentsCommentAndShareLink() throws Exception {
        String photo = mServer.addPost(mGeneral, mAnn, "image", "Harbour at dawn", annsJpeg());
        mServer.addComment(photo, mAnn, "Nice light");
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Harbour at dawn"));
        click(feed.findViewById(R.id.feed_item_image_media_image));
        PostDetailActivity detail = follow(feed, PostDetailActivity.class);
        waitFor(() -> shows(detail, "Harbour at dawn"));
        // The photo has loaded once the image view has a drawable.
        waitFor(() -> ((ImageView) detail.findViewById(R.id.post_img_content)).getDrawable() != null);
        // Opening the detail screen records exactly one view of the post on the server.
        waitFor(() -> mServer.getPostJson(photo).get("viewerCount").getAsInt() == 1);

        click(detail.findViewById(R.id.item_feed_btn_comment));
        waitFor(() -> shows(detail, "Nice light"));
        TextView box = detail.findViewById(R.id.post_comment_edittext);
        box.setText("Looks great");
        // IME_ACTION_SEND plays the keyboard's send key. The expected count of 2 is Ann's seeded
        // comment plus this one.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> mServer.getPostJson(photo).get("commentCount").getAsInt() == 2);
        waitFor(() -> shows(detail, "Looks great"));

        shadowOf(detail).clickMenuItem(R.id.action_share);
        pick(R.id.share_action_photo_link);
        // The share goes through a chooser, so the link is found in the wrapped intent under
        // EXTRA_INTENT, and it must end with the channel and post ids.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.endsWith("/channels/" + mGeneral + "/posts/" + photo));
        shadowOf(detail).clickMenuItem(R.id.action_share);
        pick(R.id.share_action_photo);
        // A one-slot array lets the lambda keep the intent it took. getNextStartedActivity removes
        // each intent it returns, so that intent can be read only once.
        Intent[] shared = new Intent[1];
        waitFor(() -> (shared[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The photo share carries the image as a stream extra rather than as text.
        assertNotNull(((Intent) shared[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** A photo's description longer than its one line is cut with "...", and keeps its links. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPhotoDescriptionIsCutAndKeepsItsLinks() throws Exception {
        String text = "#harbour at dawn, with the boats coming in one after another while the gulls circle the pier";
        mServer.addPost(mGeneral, mAnn, "image", text, annsJpeg());
        FeedActivity feed = feed();
        waitFor(() -> feed.findViewById(R.id.feed_item_image_media_image) != null);
        click(feed.findViewById(R.id.feed_item_image_media_image));
        PostDetailActivity detail = follow(feed, PostDetailActivity.class);
        TextView description = detail.findViewById(R.id.post_txt_descr);
        waitFor(() -> description.getText().toString().startsWith("#harbour"));
        // NATIVE graphics mode gives real text measurement, and drawing onto a bitmap as wide as
        // the view and 100 pixels tall makes the view lay out its text. The text is read again
        // after the draw, so the cut must land in the text itself and not only in what is painted.
        description.draw(new Canvas(Bitmap.createBitmap(description.getWidth(), 100, Bitmap.Config.ARGB_8888)));
        String shown = description.getText().toString();
        assertTrue(shown, shown.endsWith("...") && shown.length() < text.length());
        // Characters 0 to 8 are exactly "#harbour", and they must still hold one ClickableSpan
        // after the cut.
        assertEquals(1, ((Spanned) description.getText()).getSpans(0, 8, ClickableSpan.class).length);
    }

    /** Counts the shown TextViews with exactly this text. */
    private static int count(View view, String text) {
        // The view itself counts 1 when it is a shown TextView with equal text. The loop condition
        // lets only ViewGroups recurse, and each child's count is added to the total.
        int n = view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    /** A comment that arrives live under the same author's last one is grouped with it. */
    @Test
    public void liveCommentIsGroupedUnderTheSameAuthor() throws Exception {
        String lunch = mServer.addPost(mGeneral, mMe, "Lunch at noon");
        mServer.addComment(lunch, mAnn, "Nice light");
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Lunch at noon"));
        click(rowView(feed, "Lunch at noon", R.id.feed_item_btn_comment));
        PostDetailActivity detail = follow(feed, PostDetailActivity.class);
        waitFor(() -> shows(detail, "Nice light"));

        // The server pushes Ann's next comment, as her app sent it.
        JsonObject comment = mServer.getPostJson(mServer.addComment(lunch, mAnn, "Sharp too"), mMe);
        comment.addProperty("parentPostId", lunch);
        JsonObject push = new JsonObject();
        push.addProperty("type", "post");
        push.addProperty("action", "create");
        push.add("data", comment);
        // The push goes straight to the service's onMessage as a post create, with no socket
        // involved.
        Robolectric.setupService(WebSocketsService.class).onMessage(push.toString());
        waitFor(() -> shows(detail, "Sharp too"));
        assertTrue(shows(detail, "Nice light"));
        // With both comments under one author header, "Ann Lee" is shown once; a second header
        // would make the count 2.
        assertEquals(1, count(detail.getWindow().getDecorView(), "Ann Lee"));
    }

    @Test
    public void postOfAnUnknownTypeAsksForAnUpgrade() throws Exception {
        String doc = mServer.addPost(mGeneral, mAnn, "document", "Specs");
        // The detail screen is built directly from the postId and openComments extras, without
        // going through the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class);
        intent.putExtra("postId", doc);
        intent.putExtra("openComments", false);
        PostDetailActivity detail = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // A post type the screen does not know, here "document", shows the update button and
        // titles the bar "Update".
        waitFor(() -> detail.findViewById(R.id.please_update_btn) != null);
        assertEquals("Update", detail.getSupportActionBar().getTitle());
    }

    @Test
    public void likeAndSubscribeThenSeeTheLikers() throws Exception {
        String lunch = mServer.addPost(mGeneral, mAnn, "Lunch at noon");
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Lunch at noon"));
        click(rowView(feed, "Lunch at noon", R.id.feed_item_btn_like));
        // isLiked is read as mMe sees it, since mMe is the user who tapped.
        waitFor(() -> mServer.getPostJson(lunch, mMe).get("isLiked").getAsBoolean());
        click(rowView(feed, "Lunch at noon", R.id.feed_item_btn_overflow));
        pick(R.id.feed_item_action_subscribe);
        waitFor(() -> "subscribed".equals(mServer.getPostJson(lunch, mMe).get("subscribed").getAsString()));
        // Waiting for the like count to be shown avoids tapping a hidden view; tapping it opens
        // the list of likers.
        waitFor(() -> rowView(feed, "Lunch at noon", R.id.feed_item_txt_like_count).isShown());
        click(rowView(feed, "Lunch at noon", R.id.feed_item_txt_like_count));
        UserListActivity likers = follow(feed, UserListActivity.class);
        waitFor(() -> shows(likers, "Bob Ray"));
    }

    /** The user list that the command opens from the feed. */
    private UserListActivity users(FeedActivity feed, LaunchUserListViewCommand command) {
        // Executing the command starts the list from the feed, and follow returns that started
        // activity.
        command.execute();
        return follow(feed, UserListActivity.class);
    }

    @Test
    public void userListsOfViewersAndMentionGroups() throws Exception {
        String lunch = mServer.addPost(mGeneral, mAnn, "Lunch at noon");
        // Ann views both the post and the document, and the Crew group holds Ann and mMe, so each
        // of the three lists includes Ann.
        mServer.viewPost(lunch, mAnn);
        String doc = mServer.addDocument(mTeam, mMe, null, "plan.txt", "text/plain", "x".getBytes());
        mServer.viewDocument(doc, mAnn);
        String crew = mServer.addUserList(mTeam, "Crew", mAnn, mMe);
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Lunch at noon"));

        // The three commands open the viewers of a post, the viewers of a document (passed after a
        // null), and the members of a mention group. The trailing numbers are passed as given.
        UserListActivity viewers = users(feed, new LaunchUserListViewCommand(feed, lunch, 1));
        waitFor(() -> shows(viewers, "Ann Lee"));
        UserListActivity docViewers = users(feed, new LaunchUserListViewCommand(feed, null, doc, 2));
        waitFor(() -> shows(docViewers, "Ann Lee"));
        Mention mention = new Mention(crew, "Crew");
        UserListActivity group = users(feed, new LaunchUserListViewCommand(feed, mention, 3));
        waitFor(() -> shows(group, "Ann Lee") && shows(group, "Bob Ray"));
        assertEquals("Crew", group.getSupportActionBar().getTitle());
    }

    /** Says yes to the confirmation, then waits for the "file ready" message. */
    private static void confirmAndWaitUntilFileReady(String message) throws Exception {
        // The latest dialog is captured before the click. The wait then accepts only a different,
        // newer dialog whose message equals the ready text, so the confirmation itself can never
        // satisfy it.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != confirm
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void bulkDownloadAlbumAndProject() throws Exception {
        String album = mServer.addPost(mGeneral, mAnn, "container", "Site photos", annsJpeg(), annsJpeg());
        mServer.addPost(mGeneral, mAnn, "image", "Harbour at dawn", annsJpeg());
        String project = mServer.addProject(mGeneral, mMe, "Inventory", false, mAnn);
        // Reading photos (the gallery picker's permission) is not enough: saving asks for writing too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String ready = RuntimeEnvironment.getApplication().getString(R.string.file_request_ready_message);
        FeedActivity feed = feed();
        waitFor(() -> shows(feed, "Site photos") && shows(feed, "Harbour at dawn"));
        click(rowView(feed, "Harbour at dawn", R.id.feed_item_btn_overflow));
        pick(R.id.feed_item_bulk_download);
        // Only read permission has been granted so far, so the feed's last permission request must
        // include write.
        assertTrue(Arrays.asList(shadowOf(feed).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Once write is granted, the same menu pick goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A single photo goes straight to the device's pictures.
        click(rowView(feed, "Harbour at dawn", R.id.feed_item_btn_overflow));
        pick(R.id.feed_item_bulk_download);
        // The shadow resolver records each insert, so the wait looks for one into the external
        // images collection.
        waitFor(() -> shadowOf(feed.getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> i.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
        // An album, from the channel feed and from its detail screen.
        click(rowView(feed, "Site photos", R.id.feed_item_btn_overflow));
        pick(R.id.feed_item_bulk_download);
        confirmAndWaitUntilFileReady(ready);
        // The single photo makes no download request, so the album's request is index 0. The album
        // from the detail screen is index 1 and the project index 2.
        assertEquals(album, mServer.getDownloadRequests().get(0).get("id").getAsString());
        click(rowView(feed, "Site photos", R.id.feed_item_btn_comment));
        PostDetailActivity detail = follow(feed, PostDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.feed_item_btn_overflow) != null);
        click(detail.findViewById(R.id.feed_item_btn_overflow));
        pick(R.id.feed_item_bulk_download);
        confirmAndWaitUntilFileReady(ready);
        assertEquals(album, mServer.getDownloadRequests().get(1).get("id").getAsString());

        // The project screen is opened by its command from the feed, and its overflow menu offers
        // project_bulk_download.
        new LaunchProjectViewCommand(feed, project).execute();
        ProjectActivity tasks = follow(feed, ProjectActivity.class);
        waitFor(() -> tasks.findViewById(R.id.feed_item_btn_overflow) != null);
        click(tasks.findViewById(R.id.feed_item_btn_overflow));
        pick(R.id.project_bulk_download);
        confirmAndWaitUntilFileReady(ready);
        assertEquals(project, mServer.getDownloadRequests().get(2).get("id").getAsString());
    }
}
