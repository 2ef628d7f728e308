/*
 * Exercises the app's photo and place flows under Robolectric. The test hands camera, gallery
 * picker and photo editor results back by hand through receiveResult. Pictures are small JPEGs,
 * written either into the app's pictures folder for the camera or behind MediaStore rows, and
 * media permissions are granted before the screens open. Each test ends by reading what reached
 * mServer: an image post and its bytes, a step result, an avatar, an image reply, a post's place,
 * or the place label shown on a shared photo.
 */
package co.eldador.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import co.eldador.app.R;
import co.eldador.app.components.imageselector.MultiImageSelectorActivity;
import co.eldador.app.ui.activities.LocationSearchActivity;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.activities.ProfileActivity;
import co.eldador.app.ui.activities.ProjectActivity;
import co.eldador.app.ui.activities.ShareActivity;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import ly.img.android.pesdk.ui.activity.ImgLyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos and places: the camera and the gallery picker, the photo editor, the place search.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest extends SignedInUi {

    @Test
    public void takePhotoIntoPost() throws Exception {
        seedTeam();
        signIn();
        grantMediaPermissions();
        String general = mGeneral;

        Activity share = start(ShareActivity.class, intent(ShareActivity.class).putExtra("fromCamera", false));
        share.findViewById(R.id.btn_camera).performClick();
        Intent camera = awaitStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes its photo where it is told to: a file of the app's pictures folder.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(share.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        shadowOf(share).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        share.findViewById(R.id.submit_post_button).performClick();

        waitFor(() -> mServer.getFeedPostIds(general).size() == 1);
        JsonObject post = mServer.getPostJson(mServer.getFeedPostIds(general).get(0));
        assertEquals("image", post.get("type").getAsString());
        byte[] uploaded = mServer.getFileBytes(post.getAsJsonArray("fileIds").get(0).getAsString());
        // The uploaded file must begin with the two bytes that start every JPEG stream, showing
        // that the camera file itself was sent.
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
    }

    @Test
    public void pickPhotosFromGalleryIntoStep() throws Exception {
        seedTeam();
        String project = mServer.addProject(mGeneral, mAnn, "Shelf audit", false, mAnn);
        mServer.addProjectStep(project, "image", "Photo of the shelf", true);
        signIn();
        grantMediaPermissions();
        // Two media-store pictures mean the grid must hold exactly two cells. The returned paths
        // are compared as sets, so their order does not matter.
        String a = picture("a.jpg");
        String b = picture("b.jpg");

        Activity task = start(ProjectActivity.class, intent(ProjectActivity.class).putExtra("projectId", project)
                .putExtra("taskId", mServer.getTaskIds(project).get(0)).putExtra("projectIsViewMode", false));
        waitFor(() -> task.findViewById(R.id.project_item_step_photo) != null);
        task.findViewById(R.id.project_item_step_photo).performClick();
        idle();
        // Item 1 of the source dialog leads to the gallery, so the next started intent is the one
        // fed to MultiImageSelectorActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = awaitStarted();
        Activity picker = start(MultiImageSelectorActivity.class, gallery);
        GridView grid = picker.findViewById(R.id.image_selector_grid);
        waitFor(() -> grid.getCount() == 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // After both cells are tapped, the toolbar's next button finishes the picker with the
        // paths under select_result.
        picker.findViewById(R.id.activity_toolbar_next).performClick();
        assertEquals(new HashSet<>(Arrays.asList(a, b)),
                new HashSet<>(shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result")));
        // The picker's result code and intent go to the task screen as the system would deliver
        // them.
        shadowOf(task).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The first picture fills the step, the second one adds a result to it.
        RecyclerView steps = task.findViewById(R.id.project_recycler_view);
        waitFor(() -> rowWithText(steps, R.id.project_item_step_description_text, "Photo of the shelf (1 of 2)") != null);
    }

    @Test
    public void pickOnePhotoAsMyAvatar() throws Exception {
        seedTeam();
        signIn();
        grantMediaPermissions();
        picture("me.jpg");

        Activity profile = start(ProfileActivity.class, intent(ProfileActivity.class).putExtra("userId", mAnn));
        profile.findViewById(R.id.profile_btn_capture_avatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = awaitStarted();
        // The avatar flow must ask for count mode 0; -1 is only the fallback that would show if
        // the extra were missing.
        assertEquals(0, gallery.getIntExtra("select_count_mode", -1));
        Activity picker = start(MultiImageSelectorActivity.class, gallery);
        GridView grid = picker.findViewById(R.id.image_selector_grid);
        waitFor(() -> grid.getCount() == 1);
        // One tap picks it: a single picture needs no confirmation.
        grid.performItemClick(null, 0, 0);
        // In this mode the tap alone finishes the picker, with no next button as in the step test.
        assertTrue(picker.isFinishing());
        shadowOf(profile).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Success shows on the server once the user's JSON gains an avatar field.
        waitFor(() -> mServer.getUserJson(mAnn).has("avatar"));
    }

    @Test
    public void annotatePostedPhotoAndReplyWithIt() throws Exception {
        seedTeam();
        ByteArrayOutputStream shelf = new ByteArrayOutputStream();
        // A real 40x30 JPEG is uploaded so the post is an image post whose file can be annotated.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shelf);
        String post = mServer.addPost(mGeneral, mAnn, "image", "Shelf",
                mServer.uploadFile(mAnn, "shelf.jpg", "image/jpeg", shelf.toByteArray()));
        signIn();
        grantMediaPermissions();

        Activity detail = start(PostDetailActivity.class, intent(PostDetailActivity.class).putExtra("postId", post).putExtra("openComments", false));
        waitFor(() -> detail.findViewById(R.id.item_feed_btn_annotate) != null);
        detail.findViewById(R.id.item_feed_btn_annotate).performClick();
        Intent edit = awaitStarted();
        Activity editor = start(ImgLyActivity.class, edit);
        // Whatever result the editor set is passed back to the detail screen, which must then
        // start the composer.
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        // The edited photo opens the composer as a reply to the post.
        Intent compose = awaitStarted();
        // parentPostId in the composer intent makes the submit create a comment on this post
        // rather than a feed post.
        assertEquals(post, compose.getStringExtra("parentPostId"));
        Activity share = start(ShareActivity.class, compose);
        share.findViewById(R.id.submit_post_button).performClick();
        waitFor(() -> mServer.getCommentIds(post).size() == 1);
        JsonObject reply = mServer.getPostJson(mServer.getCommentIds(post).get(0));
        assertEquals("image", reply.get("type").getAsString());
        // The reply carries exactly one file, the edited photo.
        assertEquals(1, reply.getAsJsonArray("fileIds").size());
    }

    @Test
    public void tagPostWithNewPlace() throws Exception {
        seedTeam();
        String general = mGeneral;
        // A team place and a map suggestion both match the query Corner, so the list must show
        // results from both sources.
        mServer.addPlace(mTeam, "Corner Store", "1 Main St", 45.5, -73.6);
        mServer.addMapPlace("Corner Cafe", "9 King St");
        signIn();

        Activity share = start(ShareActivity.class, intent(ShareActivity.class).putExtra("fromCamera", false));
        ((EditText) share.findViewById(R.id.share_m_edt_description)).setText("Coffee break");
        share.findViewById(R.id.location_container).performClick();
        Intent search = awaitStarted();
        Activity places = start(LocationSearchActivity.class, search);
        RecyclerView list = places.findViewById(R.id.location_recyclerview);
        ((EditText) places.findViewById(R.id.location_searchtext)).setText("Corner");
        // Moves the main looper's clock 600 ms ahead so any work the typing posted with a delay
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The team's own places and Google's suggestions.
        waitFor(() -> rowWithText(list, R.id.location_name, "Corner Cafe") != null);
        assertNotNull(rowWithText(list, R.id.location_name, "Corner Store"));

        // A Google place is named, then created as a place of the team, and picked.
        rowWithText(list, R.id.location_name, "Corner Cafe").findViewById(R.id.location_item).performClick();
        idle();
        ((EditText) places.findViewById(R.id.location_name_edittext)).setText("Cafe on King");
        // Renaming the chosen suggestion creates it as a team place. The new name then shows in
        // the list, which the wait checks.
        places.findViewById(R.id.rename_button).performClick();
        waitFor(() -> rowWithText(list, R.id.location_name, "Cafe on King") != null);
        places.findViewById(R.id.location_save).performClick();
        // The returned placeId is kept so the post can be checked against that same place.
        String placeId = shadowOf(places).getResultIntent().getStringExtra("placeId");
        shadowOf(share).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        idle();
        share.findViewById(R.id.submit_post_button).performClick();

        waitFor(() -> mServer.getFeedPostIds(general).size() == 1);
        JsonObject post = mServer.getPostJson(mServer.getFeedPostIds(general).get(0));
        assertEquals(placeId, post.get("placeId").getAsString());
        assertEquals("Cafe on King", post.getAsJsonObject("place").get("name").getAsString());
    }

    @Test
    public void sharedPhotoGetsThePlaceNearby() throws Exception {
        seedTeam();
        mServer.addPlace(mTeam, "Corner Store", "1 Main St", 45.5, -73.6);
        signIn();
        grantMediaPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5);
        here.setLongitude(-73.6);
        here.setTime(System.currentTimeMillis());
        // The device's last known GPS fix is set to the exact coordinates of the team place, so
        // that place is the nearest one.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // A photo without GPS data is tagged with the team's place nearest to the device.
        Activity share = start(ShareActivity.class, intent(ShareActivity.class).putExtra("imagePath", picture("desk.jpg")));
        RecyclerView photos = share.findViewById(R.id.image_recyclerview);
        waitFor(() -> rowWithText(photos, R.id.location_text, "Corner Store") != null);
    }

    /**
     * Granted before the camera or gallery is opened, so no permission prompt stands in the flow.
     */
    private static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A picture in the device's media store; returns the path of its file. */
    private static String picture(String name) throws Exception {
        // Inserts a MediaStore row under DCIM/Camera and reads its DATA column to learn the file
        // path the store assigned. A JPEG is then written there, since the row alone has no bytes
        // behind it. Parent folders are made first because that path may not exist yet, and the
        // returned path is what the gallery picker later hands back.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        try (Cursor c = cr.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            jpeg(file);
            return file.getPath();
        }
    }

    private static void jpeg(File file) throws Exception {
        // Writes a blank 40x30 bitmap as a JPEG at quality 90: a tiny but valid image for the
        // screens and for the byte check on the upload.
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
