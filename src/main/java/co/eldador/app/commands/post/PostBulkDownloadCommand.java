/*
 * Saves a post's images for the user. An album post goes through a confirmation dialog to a
 * server-side bulk download, and an image post is fetched at full size and written to the device
 * photo store. execute checks storage permissions first. When they are missing on API 23 and above
 * it asks for them and downloads only on a grant; otherwise it downloads at once. Outcomes reach
 * the app as EventBus events rather than return values.
 */
package co.eldador.app.commands.post;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Command;
import co.eldador.app.dao.Post;
import co.eldador.app.events.ui.ImageDownloadedEvent;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.utilities.DummyBody;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.MenuHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.github.dubu.runtimepermissionshelper.rxver.RxPermissions;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import rx.Subscriber;

public class PostBulkDownloadCommand implements Command {

    Context mContext;
    Post mPost;

    public PostBulkDownloadCommand(Context context, Post post) {
        mContext = context;
        mPost = post;
    }

    /**
     * True only on API 23 and above, and only when the read or the write storage permission is
     * not granted. Below API 23 this is always false.
     */
    private boolean requiresStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Downloading starts only when onNext reports a grant; a denial or an error leads to no
     * download and no event.
     */
    private void requestStoragePermissions() {
        RxPermissions rxPermissions = RxPermissions.getInstance(mContext);
        rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean isGranted) {
                        if (isGranted) {
                            downloadPhotos();
                        }
                    }
                });
    }

    private void downloadPhotos() {
        // Album posts are checked first, so a post that reports itself as both an album and an
        // image post takes the bulk route.
        if (mPost.isAlbumPost()) {
            MenuHelper.BuildConfirmationDialog(mContext, mPost.isAlbumPost() ? R.string.bulk_download_title : R.string.bulk_download_title_singular,
                    mPost.isAlbumPost() ? R.string.bulk_download_album_description : R.string.bulk_download_image_description,
                    (dialog, which) -> {

                        // Runs off the main thread once the user confirms; if the request throws,
                        // the executor posts a BulkDownloadExceptionEvent instead of a
                        // BulkDownloadEvent.
                        AsyncExecutor.builder().failureEventType(BulkDownloadEvent.BulkDownloadExceptionEvent.class).build().execute(() -> {
                            PostService postService = RestAPIFactory.create(PostService.class);
                            EventBus.getDefault()
                                    .post(new BulkDownloadEvent(postService.bulkDownload(mPost.getId(), new DummyBody())));
                        });
                    });
        } else if (mPost.isImagePost()) {


            // No failure event type is set here, but the try block catches every Exception, so any
            // failure is only logged and no ImageDownloadedEvent is posted.
            AsyncExecutor.builder().build().execute(
                    () -> {
                        try {
                            // get() blocks this background thread until Glide has loaded the
                            // original URL at its original width and height.
                            Bitmap bitmap = Glide.with(FokoApplication.getContext())
                                    .asBitmap().load(mPost.getFirstImageFile().getOriginalUrl()).into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();

                            // The title and description are passed as empty strings.
                            MediaStore.Images.Media.insertImage(FokoApplication.getCR(), bitmap, "", "");

                            EventBus.getDefault().post(new ImageDownloadedEvent());

                        } catch (Exception e) {
                            Logger.e("PostBulkDownloadCommand", e);
                        }
                    }
            );
        }
    }

    @Override
    public void execute() {
        // For a post that is neither an album nor an image post, downloadPhotos does nothing,
        // though the permission request may still be shown first.
        if(requiresStoragePermissions()) {
            requestStoragePermissions();
        } else {
            downloadPhotos();
        }
    }
}
