/*
 * Shows one image post full screen with a footer for likes, comments, viewers, location and task
 * results, and lets the user step through the sibling images of an album by swipe or arrow. A
 * PostViewModel holds the current post. It is built from the "postId" argument or restored from
 * saved state. renderPost reads it and drives the render methods, and each album move swaps the
 * model's post and calls renderPost again. Tapping toggles a solo mode that hides the toolbar,
 * footer and arrows; entering it attaches a PhotoViewAttacher for zooming, and leaving it cleans
 * the attacher up and puts the swipe listener back. User actions run through Invoker commands, and
 * their outcomes return as EventBus events handled by the onEventMainThread methods, while a
 * content observer finishes the activity when the shown post is deleted.
 */
package co.eldador.app.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostAnnotateViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.commands.post.PostDeleteCommand;
import co.eldador.app.commands.post.PostLikeCommand;
import co.eldador.app.commands.post.PostMarkAsReadCommand;
import co.eldador.app.commands.project.TaskStepApprovalCommand;
import co.eldador.app.dao.AbstractContentObserver;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.post.PostLikedEvent;
import co.eldador.app.events.post.PostSubscribedEvent;
import co.eldador.app.events.post.PostUpdatedEvent;
import co.eldador.app.events.project.TaskApprovalEvent;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.helpers.OverflowHelper;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.tasks.MoveOrRepostTask;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.PostDetailActivity;
import co.eldador.app.ui.viewcomponents.EllipsizingTextView;
import co.eldador.app.ui.viewcomponents.OnSwipeTouchListener;
import co.eldador.app.ui.viewcomponents.TaskContainerPostView;
import co.eldador.app.ui.viewmodels.PostViewModel;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.LinkifyUtils;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.MenuHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PostDetailImageFragment extends BaseFragment {

    /**
     * class constants
     */
    private static final String TAG = "PostDetailImageFragment";

    /**
     * class properties
     */
    private SwipeListener swipeListener;
    /**
     * Recreated by attachPhotoZoomView on each successful image load and when entering solo mode,
     * and cleaned up when leaving solo mode; PhotoDoubleTapListener reads this field rather than
     * the attacher passed to its constructor.
     */
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Created and registered in onResume, unregistered and cleared in onPause, so it only listens
     * while the fragment is resumed.
     */
    private PostDeleteObserver mPostDeleteObserver;

    /**
     * Image posts of the current album in display order, filled by SwipeListener.loadPosts;
     * getPostPosition, updateArrowView, the album title and swipe navigation all index into this
     * list.
     */
    private List<Post> containerItems = new ArrayList<>();
    /**
     * Set by renderPost from the post's project id; together with mTask and mResultStep it decides
     * through isProjectApprovalPost whether the like button acts as an approve button.
     */
    private Project mProject;
    private Task mTask;
    private Task.ResultStep mResultStep;

    /**
     * views and widgets
     */
    @BindView(R.id.post_img_content) PhotoView bkgImg;
    @BindView(R.id.item_txt_viewer_count) TextView txtViewers;
    @BindView(R.id.item_feed_txt_cmt_count) TextView txtComments;
    @BindView(R.id.post_txt_descr) TextView descriptionTxt;
    @BindView(R.id.item_txt_like_count) TextView txtLikes;
    @BindView(R.id.item_btn_like) ImageView btnLike;
    @BindView(R.id.btn_disapprove) ImageButton mDisapproveButton;
    @BindView(R.id.item_feed_btn_annotate) ImageView mAnnotateButton;
    @BindView(R.id.item_feed_btn_comment) ImageView btnComment;
    @BindView(R.id.comment_spacer) LinearLayout mCommentSpacer;
    @BindView(R.id.annotate_spacer) LinearLayout mAnnotateSpacer;
    @BindView(R.id.result_step_status_separator) View mResultStepStatusSeparator;
    @BindView(R.id.post_btn_overflow) ImageButton mOverflowButton;
    @BindView(R.id.album_left_arrow) ImageView mLeftArrow;
    @BindView(R.id.album_right_arrow) ImageView mRightArrow;
    @BindView(R.id.post_detail_image_footer) LinearLayout mFooter;
    @BindView(R.id.post_task_result) TaskContainerPostView mTaskResult;
    @BindView(R.id.location_container) View vwLocationContainer;
    @BindView(R.id.location_text) TextView txtLocationText;
    /**
     * Source of the shown post for every render method; it is parcelled in onSaveInstanceState and
     * read back in onCreate.
     */
    protected PostViewModel mPostViewModel;

    /**
     * fragment lifecycle events
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // On first creation the post id comes from the arguments written by newInstance; after
        // recreation the whole view model is restored from the "viewModel" key saved in
        // onSaveInstanceState.
        if (savedInstanceState == null)
            mPostViewModel = new PostViewModel(getArguments().getString("postId"), getActivity());
        else
            mPostViewModel = savedInstanceState.getParcelable("viewModel");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_view, container, false);
        // Binding must happen before any @BindView field is touched, including bkgImg just below.
        ButterKnife.bind(this, root);

        // The swipe listener starts on the image, so the first touches go to album navigation, tap
        // and long press until a zoom attacher is attached.
        swipeListener = new SwipeListener(getActivity());
        bkgImg.setOnTouchListener(swipeListener);

        return root;
    }

    protected void toggleSoloView() {
        // The check reads the old solo state; the flag is flipped afterwards so toggleChrome sees
        // the new state.
        if (mPostViewModel.getIsSoloView()) {
            // Leaving solo mode drops the zoom attacher and puts the swipe listener back on the
            // image, restoring album swipes, single tap and long press.
            photoViewAttacher.cleanup();
            bkgImg.setOnTouchListener(swipeListener);
        } else {
            attachPhotoZoomView();
        }

        // Must come before toggleChrome, which hides or shows the chrome according to the flag as
        // it stands after this call.
        mPostViewModel.toggleSoloView();
        toggleChrome();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the post each time the fragment resumes so counts and content changed elsewhere
        // are shown.
        mPostViewModel.refreshPost(getActivity());

        /**
         * set up content observers
         */
        mPostDeleteObserver = new PostDeleteObserver();
        // Registered with notifyForDescendants true, so changes under any post URI reach the
        // observer, which then checks whether the change is the deletion of this post.
        getActivity().getContentResolver().registerContentObserver(Post.uri(), true, mPostDeleteObserver);

        if (mPostViewModel.getPost(getActivity()).isContainerItemPost()) {
            // The album list has to be loaded before the title and renderPost, because
            // getPostPosition and the arrow logic read containerItems.
            swipeListener.loadPosts();

            // Both arrows share the swipe listener, whose onClick maps the left arrow to the
            // previous item and the right arrow to the next.
            mLeftArrow.setOnClickListener(swipeListener);
            mRightArrow.setOnClickListener(swipeListener);

            setTitle(getPostPosition(), containerItems.size());
        }

        renderPost();

        // Guarded because onResume runs again after every pause while the only unregister is in
        // onDestroy, and greenrobot EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with the registration in onResume so the observer never outlives the resumed
        // state.
        getActivity().getContentResolver().unregisterContentObserver(mPostDeleteObserver);
        mPostDeleteObserver = null;
    }

    @Override
    public void onDestroy() {
        // unregister EventBus
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * @return index of the current post within the album, or 0 if not found
     */
    private int getPostPosition() {
        // Compares ids rather than object identity, since the album list and the view model hold
        // separately loaded Post objects. Example: list ids [a, b, c] with current b returns 1; an
        // id that is not in the list returns 0, the same as the first item.
        Post current = mPostViewModel.getPost(getActivity());

        for (int x = 0; x < containerItems.size(); ++x)
            if (current.getId().equals(containerItems.get(x).getId()))
                return x;

        return 0;
    }

    /**
     * fill the description text from the post or its parent album
     */
    private void initDescription() {
        // Cleared first so a previous album item's text does not remain when this post has none.
        descriptionTxt.setText("");

        Post post = null;
        // Task posts leave post null here; their text is shown by the task result view in
        // renderTaskResult.
        if (mPostViewModel.getPost(getActivity()).isTaskPost()) {
            // handled in renderTaskResult()
        } else if (mPostViewModel.getPost(getActivity()).isContainerItemPost()) {
            post = mPostViewModel.getPost(getActivity());
            // An album item without its own text falls back to the album parent's text, so every
            // image in the album shows the shared caption.
            if (post.getContent() == null || post.getContent().isEmpty())
                post = mPostViewModel.getParentPost(getActivity());
            LinkifyUtils.linkifyPost(descriptionTxt, post);
        } else {
            post = mPostViewModel.getPost(getActivity());
            LinkifyUtils.linkifyPost(descriptionTxt, post);
        }

        ((EllipsizingTextView) descriptionTxt).setPost(post);

        // Runs after linkifyPost so plain URLs, e-mail addresses and phone numbers also become
        // links, then their underlines are removed.
        Linkify.addLinks(descriptionTxt, Linkify.ALL);
        LinkifyUtils.stripUnderlines(descriptionTxt);
        descriptionTxt.setMaxLines(1);

        // Hidden when the text ends up empty, which always happens for task posts because the text
        // was cleared above.
        if (descriptionTxt.getText().toString().isEmpty())
            descriptionTxt.setVisibility(View.GONE);
        else
            descriptionTxt.setVisibility(View.VISIBLE);
    }

    /**
     * prepare the post viewer view
     *
     */
    private void renderPost() {
        Post post = mPostViewModel.getPost(getActivity());
        // Resolves the project, assigned task and result step first, because renderLikeIcon and
        // the click handlers read these fields through isProjectApprovalPost.
        if (post.getProjectId() != null) {
            mProject = Project.getProjectWithId(post.getProjectId(), getContext().getContentResolver());
            mTask = mProject.getAssignedTaskWithId(post.getTaskId());
            mResultStep = null;
            if (mTask != null) {
                // The result step is looked up by the id in the post's metadata and stays null
                // when the task is not assigned.
                mResultStep = mTask.getResultStep(post.getPostMeta().getResultStepId());
            }
        }
        else {
            mProject = null;
            mTask = null;
        }

        // Album items get a "page of count" title; any other post gets an empty title.
        if (post.isContainerItemPost())
            setTitle(getPostPosition(), containerItems.size());
        else
            setTitle("");

        // The render steps each cover one part of the screen; renderImage resets the image and
        // starts a load whose success reattaches zoom through glideListener.
        initDescription();
        renderImage();
        renderTaskResult();
        updateArrowView();
        renderLikeIcon();
        renderCommentIcon();
        renderViewers();
        renderLocationInfo();

        // Tells the activity which post is now shown, which changes each time the user moves
        // through an album.
        updateCurrentPostId(post.getId());
    }

    /**
     * enable pinch / double tap zoom on the image
     */
    public void attachPhotoZoomView() {
        // Any earlier attacher is cleaned up first so only one attacher handles touches on the
        // image at a time.
        if (photoViewAttacher != null)
            photoViewAttacher.cleanup();

        photoViewAttacher = new PhotoViewAttacher(bkgImg);
        // Caps pinch and double-tap zoom at five times the fitted size.
        photoViewAttacher.setMaximumScale(5.0f);
        photoViewAttacher.setOnDoubleTapListener(new PhotoDoubleTapListener(photoViewAttacher));
        // A tap on the photo while the attacher is active leaves or enters solo mode, like a
        // single tap through the swipe listener.
        photoViewAttacher.setOnPhotoTapListener((view, x, y) -> {
            toggleSoloView();
        });
    }

    /**
     * hide or show fragment chrome based on mPostViewModel.getIsSoloView()
     */
    private void toggleChrome() {
        // In solo mode both arrows are hidden; outside it updateArrowView decides per album
        // position which arrows come back.
        if (mPostViewModel.getIsSoloView()) {
            mLeftArrow.setVisibility(View.GONE);
            mRightArrow.setVisibility(View.GONE);
        } else
            updateArrowView();

        // Re-run so the task result panel of image task posts follows the solo state.
        renderTaskResult();

        // Solo mode slides the toolbar out to the top; leaving it slides the toolbar back in.
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                mPostViewModel.getIsSoloView() ? R.anim.abc_slide_out_top : R.anim.abc_slide_in_top);
        // Keeps the toolbar drawn at the animation's end position instead of snapping back when
        // the animation finishes.
        animation.setFillAfter(true);

        final Toolbar toolbar = ((PostDetailActivity) getActivity()).getActivityToolbar();
        // Size is captured before animating so the final layout in onAnimationEnd uses the
        // toolbar's real bounds.
        final int toolbarWidth = toolbar.getWidth();
        final int toolbarHeight = toolbar.getHeight();

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.i(TAG, "" + mPostViewModel.getIsSoloView());
                // A view animation only moves drawing, so the toolbar is also laid out above the
                // screen (top at minus its height) in solo mode, or back at the top, so its real
                // bounds match what is drawn.
                if (mPostViewModel.getIsSoloView())
                    toolbar.layout(0, -toolbarHeight, toolbarWidth, 0);
                else
                    toolbar.layout(0, 0, toolbarWidth, toolbarHeight);
            }
        });

        toolbar.startAnimation(animation);

        if (mPostViewModel.getIsSoloView()) {
            // Hiding fades the footer out while moving it down by its own height, and sets it GONE
            // only when the animation ends.
            mFooter.animate()
                    .alpha(0)
                    .translationY(mFooter.getHeight())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mFooter.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Showing reverses the hide over 300 ms, moving the footer back to its laid-out
            // position at full opacity.
            mFooter.animate()
                    .setDuration(300)
                    .translationY(0)
                    .alpha(1)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mFooter.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    /**
     * Render image for post
     *
     */
    private void renderImage() {
        Logger.i("bkgImg", bkgImg.getLayoutParams().height + " " + bkgImg.getLayoutParams().width);
        // Cleared first so the previous album image is not shown while the new one loads.
        bkgImg.setImageDrawable(null);

        // load the image
        if (bkgImg != null && mPostViewModel.getPostLargeImageUrl() != null) {
            // DiskCacheStrategy.ALL keeps both the original and the decoded result on disk, and
            // RGB_565 uses 2 bytes per pixel instead of 4, halving decoded memory at the cost of
            // alpha and some colour depth.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .format(DecodeFormat.PREFER_RGB_565);
            // The listener attaches pinch zoom once the image is ready, since the attacher works
            // on the drawable that is in the view.
            Glide.with(this)
                .load(mPostViewModel.getPostLargeImageUrl())
                .apply(options)
                .listener(glideListener)
                .into(bkgImg);
        }
    }

    /**
     * Three cases: image task posts show the task panel only outside solo mode and keep
     * annotation; other task posts always show the panel and hide annotation; non-task posts hide
     * the panel and keep annotation.
     */
    private void renderTaskResult() {
        Post post = mPostViewModel.getPost(getActivity());
        if (post.isTaskPost()) {
            // loadPost is given the post itself each time, so an album move or an approval refresh
            // updates the panel contents.
            mTaskResult.loadPost(mPostViewModel.getPost(getActivity()), true, false);
            if (post.isImagePost()) {
                mTaskResult.setVisibility(mPostViewModel.getIsSoloView() ? View.GONE : View.VISIBLE);
                mAnnotateButton.setVisibility(View.VISIBLE);
                mAnnotateSpacer.setVisibility(View.VISIBLE);
            } else {
                mTaskResult.setVisibility(View.VISIBLE);
                mAnnotateButton.setVisibility(View.GONE);
                mAnnotateSpacer.setVisibility(View.GONE);
            }
        } else {
            mTaskResult.setVisibility(View.GONE);
            mAnnotateButton.setVisibility(View.VISIBLE);
            mAnnotateSpacer.setVisibility(View.VISIBLE);
        }
    }

    public void onImageClick() {
        toggleSoloView();
    }

    /**
     * Both callbacks return false, so Glide still puts the image into the view or shows its own
     * failure handling; the success path also attaches zoom.
     */
    private RequestListener glideListener = new RequestListener() {
        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean b) {
            attachPhotoZoomView();
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean b) {
            return false;
        }
    };

    /**
     * Ask for a file name and save the image in the gallery
     *
     * @return always true
     */
    public boolean onImageLongClick() {
        // The suggested name is "foko" plus a timestamp plus ".jpg", and the whole text is
        // selected on focus so typing replaces it.
        String defaultFileName = "foko" + DateUtils.formatDateAsSimpleTimestamp(new Date()) + ".jpg";

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.download_filename_dialog);

        final EditText input = new EditText(getActivity());
        input.setText(defaultFileName);
        input.setSelectAllOnFocus(true);
        input.clearFocus();
        input.requestFocus();
        builder.setView(input);

        // A valid name gets ".jpg" added if missing and starts the save; an invalid one shows a
        // centred toast and closes the dialog without saving.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            String filename = input.getText().toString();
            if (validFilename(filename)) {
                saveImageInGallery(addJpgExtension(filename));
            } else {
                Toast toast = Toast.makeText(getActivity(), R.string.error_filename_invalid, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                dialog.cancel();
            }
        });

        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());

        builder.show();

        // Returned so the long press counts as handled by a caller that checks it.
        return true;
    }

    /**
     * Save image in the gallery
     *
     */
    private void saveImageInGallery(final String filename) {
        // The bitmap is requested at the post's large-image size instead of the image view's size.
        int width = mPostViewModel.getPostLargeImageWidth();
        int height = mPostViewModel.getPostLargeImageHeight();

        Glide.with(getActivity())
            .asBitmap()
            .load(mPostViewModel.getPostLargeImageUrl())
            .into(new SimpleTarget<Bitmap>(width, height) {
                @Override
                public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // Glide delivers the bitmap on the main thread, so compressing and writing the
                    // file is moved to a background task.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        public Void doInBackground(Void... params) {
                            try {
                                // Writes into the public Downloads directory at JPEG quality 100;
                                // a file with the same name is overwritten.
                                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                                File file = new File(path, filename);
                                FileOutputStream stream = new FileOutputStream(file);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                stream.close();

                                // Registered only after the stream is closed, so the media
                                // provider sees the complete file.
                                addImageToGallery(file.getAbsolutePath(), getActivity());

                            } catch (Exception e) {
                                // Any failure while writing or registering is only logged; the
                                // user gets no message.
                                Log.i(TAG, "saveImageInGallery", e);
                            }

                            return null;
                        }
                    }.execute();
                }
            });
    }

    /**
     * add the picture to the gallery
     *
     * @param filepath
     * @param context
     */
    public static void addImageToGallery(final String filepath, final Context context) {
        // Registers the file through MediaStore with its absolute path in the DATA column, a JPEG
        // mime type and the current time as DATE_TAKEN.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.DATA, filepath);

        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * A file name may contain only letters, digits and dots
     *
     * @param filename
     * @return
     */
    private boolean validFilename(String filename) {
        // Returns false at the first character that is not a letter, digit or dot. Example:
        // "photo1.jpg" passes, while "my photo" fails at the space and "a-b" at the hyphen.
        for (int x = 0; x < filename.length(); ++x) {
            char currentChar = filename.charAt(x);
            if (Character.isLetter(currentChar) || Character.isDigit(currentChar) || currentChar == '.')
                continue;
            return false;
        }

        return true;
    }

    /**
     * @param filename
     * @return filename ending in .jpg
     */
    private String addJpgExtension(String filename) {
        // The check ignores case. Example: "Photo.JPG" is kept as is, while "photo" becomes
        // "photo.jpg".
        if (!filename.toLowerCase(Locale.ROOT).endsWith(".jpg"))
            return filename + ".jpg";
        return filename;
    }

    /**
     * create a new PostDetailImageFragment for the given post
     *
     * @return
     */
    public static Fragment newInstance(String postId) {
        // The post id travels in the arguments so onCreate can read it after the system recreates
        // the fragment.
        Fragment f = new PostDetailImageFragment();

        Bundle args = new Bundle();
        args.putString("postId", postId);
        f.setArguments(args);

        return f;
    }

    /**
     * toggles between medium and minimum zoom on double tap
     */
    public class PhotoDoubleTapListener extends DefaultOnDoubleTapListener {

        /**
         * The attacher passed here goes to the default listener, while onDoubleTap uses the
         * fragment's current photoViewAttacher field.
         */
        public PhotoDoubleTapListener(PhotoViewAttacher photoViewAttacher) {
            super(photoViewAttacher);
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            if (photoViewAttacher == null)
                return false;

            try {
                // how zoomed in are we?
                float scale = photoViewAttacher.getScale();
                float x = event.getX();
                float y = event.getY();

                // Any scale below medium zooms to medium at the tap point, and anything else,
                // zoomed past medium included, returns to minimum. Example: with medium 2.0, a
                // scale of 1.0 goes to 2.0 and a scale of 3.0 goes back to minimum.
                if (scale < photoViewAttacher.getMediumScale())
                    photoViewAttacher.setScale(photoViewAttacher.getMediumScale(), x, y, true);
                else
                    photoViewAttacher.setScale(photoViewAttacher.getMinimumScale(), x, y, true);

            } catch (ArrayIndexOutOfBoundsException e) {
                // ignored
            }

            // Returning true consumes the double tap even when an ArrayIndexOutOfBoundsException
            // from setScale is swallowed.
            return true;
        }
    }

    /**
     * update the arrow view for album style browsing
     */
    public void updateArrowView() {
        // Non-album posts never show arrows.
        if (!mPostViewModel.getPost(getActivity()).isContainerItemPost()) {
            mLeftArrow.setVisibility(View.GONE);
            mRightArrow.setVisibility(View.GONE);

        } else {
            int currentPosition = getPostPosition();

            // Example with three items: position 0 shows only the right arrow, 1 shows both, 2
            // shows only the left; with one item no branch before the last matches, so both are
            // hidden.
            if (currentPosition == 0 && containerItems.size() > 1) { // first item
                mLeftArrow.setVisibility(View.GONE);
                mRightArrow.setVisibility(View.VISIBLE);

            } else if (currentPosition > 0 && currentPosition == containerItems.size() - 1) { // last item
                mLeftArrow.setVisibility(View.VISIBLE);
                mRightArrow.setVisibility(View.GONE);

            } else if (currentPosition > 0 && currentPosition < containerItems.size()) { // middle item
                mLeftArrow.setVisibility(View.VISIBLE);
                mRightArrow.setVisibility(View.VISIBLE);

            } else { // single item
                mLeftArrow.setVisibility(View.GONE);
                mRightArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * set activity's toolbar title
     */
    private void setTitle(String title) {
        PostDetailActivity activity = (PostDetailActivity) getActivity();
        if (activity == null)
            return;

        activity.setTitle(title);
    }

    /**
     * set activity's toolbar album style title for album browser
     *
     * @param page
     * @param count
     */
    private void setTitle(int page, int count) {
        // page is 0-based and shown 1-based. Example: page 2, count 5 formats album_title with 3
        // and 5; an album of one item gets a null title.
        PostDetailActivity activity = (PostDetailActivity) getActivity();

        if (activity == null)
            return;

        if (count > 1)
            activity.setTitle(
                    activity.getResources().getString(R.string.album_title, (page + 1), count)
            );

        else
            activity.setTitle(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Post post = mPostViewModel.getPost(getActivity());

        // Photo editor results for non-text posts become a new post through the create screen,
        // with the new photo path and a parent chosen below.
        if (requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR && !post.isTextPost()) {
            if (data != null && data.getExtras() != null) {

                String newPhotoPath = PhotoEditor.getResults(data);
                if (newPhotoPath != null && resultCode == Activity.RESULT_OK) {

                    String parentPostId = null;
                    // Direct message posts pass a null parent; others use the post itself, or for
                    // an album item the album parent when that parent is a comment.
                    if (!post.isDMPost()) {
                        Post parentPost = post;

                        if (post.isContainerItemPost()) {
                            Post grandParent = Post.getPostWithId(post.getParentPostId(), getActivity().getContentResolver());
                            if (grandParent != null) {
                                if (grandParent.isCommentPost())
                                    parentPost = grandParent;
                            }
                        }

                        parentPostId = parentPost.getId();
                    }

                    Invoker.storeAndExecute(new LaunchPostCreateViewCommand(
                            this,
                            parentPostId,
                            null,
                            null,
                            newPhotoPath));
                }
            }

        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (post.getPostType() != null) {
                if (post.isCommentPost()) {
                    returnToCommentsFragment(resultCode, data);
                } else if (post.isDMPost()) {
                    getActivity().finish();
                } else if (post.isContainerItemPost()) {
                    Post grandParent = Post.getPostWithId(post.getParentPostId(), getActivity().getContentResolver());
                    if (grandParent.isCommentPost()) {
                        returnToCommentsFragment(resultCode, data);
                    } else {
                        onCommentClick(false);
                    }
                } else {
                    onCommentClick(false);
                }
            } else {
                onCommentClick(false);
            }

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Request code 101 with RESULT_OK only reloads the post and refreshes the description
            // text.
            mPostViewModel.refreshPost(getActivity());
            initDescription();
        }
    }

    protected void returnToCommentsFragment(int resultCode, Intent data) {
        // With an empty back stack this fragment is the activity's first screen, so the activity
        // finishes with the result; otherwise popping returns to the comments fragment beneath it.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().setResult(resultCode, data);
            data.putExtra("postCreated", true);
            getActivity().finish();
        } else
            getFragmentManager().popBackStack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before super so the view model can be restored in onCreate.
        outState.putParcelable("viewModel", mPostViewModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * render the like or approval buttons and the like count
     */
    private void renderLikeIcon() {
        // during load and delete
        if (btnLike == null)
            return;

        Post post = mPostViewModel.getPost(getActivity());
        // Approval mode swaps the heart for approve and disapprove buttons whose icons show the
        // result step's current state.
        if (isProjectApprovalPost()) {
            mResultStepStatusSeparator.setVisibility(View.VISIBLE);
            mDisapproveButton.setVisibility(View.VISIBLE);

            btnLike.setImageResource(mResultStep.isApproved() ? R.drawable.ic_action_approved : R.drawable.ic_action_approve);
            mDisapproveButton.setImageResource(mResultStep.isDisapproved() ? R.drawable.ic_action_disapproved : R.drawable.ic_action_disapprove);

        } else {
            mResultStepStatusSeparator.setVisibility(View.GONE);
            mDisapproveButton.setVisibility(View.GONE);
            btnLike.setImageResource(post.isLiked() ? R.drawable.ic_action_heart_white : R.drawable.ic_feed_heart);
        }

        // The like count is shown only when above zero, using plurals for the wording.
        if (post.getLikeCount() > 0) {
            txtLikes.setText(getResources().getQuantityString(R.plurals.likes_total, post.getLikeCount(), post.getLikeCount()));
            txtLikes.setVisibility(View.VISIBLE);
        } else {
            txtLikes.setVisibility(View.GONE);
        }
    }

    private boolean isProjectApprovalPost() {
        // All four conditions must hold: a project exists, it is active, the user approves it, and
        // the post has a result step.
        return (mProject != null && mProject.isActive() && mProject.isApprover() && mResultStep != null);
    }

    private void renderCommentIcon() {
        // during load and delete
        if (btnComment == null)
            return;

        // Comment count text appears only when comments can be shown and the count is above zero.
        if (isShowCommentMode()) {
            btnComment.setVisibility(View.VISIBLE);
            mCommentSpacer.setVisibility(View.VISIBLE);

            // text for the comment button
            int commentCount = mPostViewModel.getPost(getActivity()).getCommentCount();

            if (commentCount > 0) {
                txtComments.setText(getResources().getQuantityString(R.plurals.comments_total, commentCount, commentCount));
                txtComments.setVisibility(View.VISIBLE);
            } else {
                txtComments.setVisibility(View.GONE);
            }

        } else {
            btnComment.setVisibility(View.GONE);
            mCommentSpacer.setVisibility(View.GONE);
            txtComments.setVisibility(View.GONE);
        }
    }

    /**
     * render the current viewer information
     *
     */
    private void renderViewers() {
        Post post = mPostViewModel.getPost(getActivity());

        // The viewer count may be null and is never shown for direct message posts.
        if (!post.isDMPost() && post.getViewerCount() != null && post.getViewerCount() > 0) {
            txtViewers.setText(getResources().getQuantityString(R.plurals.viewers_total, post.getViewerCount(), post.getViewerCount()));
            txtViewers.setVisibility(View.VISIBLE);
        } else {
            txtViewers.setVisibility(View.GONE);
        }
    }

    private void renderLocationInfo() {

        Place place = null;

        // The place is looked up only when the post has a place id; a missing id or a failed
        // lookup hides the location row.
        if (mPostViewModel.getPost(getActivity()).getPlaceId() != null) {
            place = Place.getPlaceWithId(mPostViewModel.getPost(getActivity()).getPlaceId(), getActivity().getContentResolver());
        }

        if (place == null) {
            vwLocationContainer.setVisibility(View.GONE);
        } else {
            vwLocationContainer.setVisibility(View.VISIBLE);
            txtLocationText.setText(place.getName());
        }
    }

    /**
     *
     * @param postId
     */
    private void updateCurrentPostId(String postId) {
        ((PostDetailActivity) getActivity()).setCurrentPostId(postId);
    }

    /**
     * In approval mode the like button approves the result step; otherwise it records an analytics
     * event and likes the post.
     */
    @OnClick(R.id.item_btn_like)
    public void onLikeButtonClick() {
        if (getActivity() == null)
            return;

        if (isProjectApprovalPost()) {
            Invoker.storeAndExecute(new TaskStepApprovalCommand(getContext(), mProject, mTask, mResultStep, true));
        }
        else {

            // analytics tracker
            FokoApplication.instance.getTracker().sendEvent("Immersive", "Like heart");

            // we check for null because when we delete, this will run
            Post post = mPostViewModel.getPost(getActivity());
            // A null post means it was deleted while the screen was open, so the user is told and
            // the activity closes.
            if (post == null) {
                SnackbarManager.show(Snackbar.with(getActivity())
                        .text("Oops!  Looks like this Post was deleted."));

                getActivity().finish();
            } else
                Invoker.storeAndExecute(new PostLikeCommand(getContext(), post));
        }
    }

    /**
     * Sends the same approval command as onLikeButtonClick but with false.
     */
    @OnClick(R.id.btn_disapprove)
    public void onDisapproveClick() {
        Invoker.storeAndExecute(new TaskStepApprovalCommand(getContext(), mProject, mTask, mResultStep, false));
    }

    /**
     * @return whether comments can be shown for this post
     */
    protected boolean isShowCommentMode() {
        // Comments are hidden for DM posts, comment posts and album items whose parent is a
        // comment.
        Post post = mPostViewModel.getPost(getActivity());
        return !post.isDMPost() && !post.isCommentPost() &&
                !(post.isContainerItemPost() && mPostViewModel.getParentPost(getActivity()).isCommentPost());
    }

    /**
     * Show the chrome bar on top for actions on the post
     */
    @OnClick(R.id.post_img_unused_detail_background)
    public void onOverlayClick() {
        // Clicks on the overlay view enter or leave solo mode.
        toggleSoloView();
    }

    /**
     * The button opens the comments with the keyboard showing; the count text opens them without
     * it.
     */
    @OnClick(R.id.item_feed_btn_comment)
    public void onCommentButtonClick() {
        onCommentClick(true);
    }

    @OnClick(R.id.item_feed_txt_cmt_count)
    public void onCommentTextClick() {
        onCommentClick(false);
    }

    /**
     * The like and viewer count clicks open the same user list command for this post, passing 0
     * from the like count and 1 from the viewer count.
     */
    @OnClick(R.id.item_txt_like_count)
    public void onLikeTextClick() {
        Invoker.storeAndExecute(new LaunchUserListViewCommand(
                getContext(),
                mPostViewModel.getPostId(),
                0));
    }

    @OnClick(R.id.item_txt_viewer_count)
    public void onViewersClick() {
        Invoker.storeAndExecute(new LaunchUserListViewCommand(
                getContext(),
                mPostViewModel.getPostId(),
                1));
    }

    private void onCommentClick(boolean showKeyboard) {
        // if we're in a dm conversation or we're already a comment we don't need to see comments
        if (!isShowCommentMode())
            return;

        // The comments fragment replaces this one and goes on the back stack, so Back returns here
        // with the push_out_right animation.
        Fragment commentsFragment = PostDetailCommentsFragment.newInstance(mPostViewModel.getPostId(), showKeyboard);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.pull_in_right, 0, 0, R.anim.push_out_right)
                .replace(R.id.fragment_container, commentsFragment)
                .addToBackStack(null)
                .commit();

        // update fragment reference within the activity
        ((PostDetailActivity) getActivity()).updateFragmentState(commentsFragment);
    }

    /**
     * The activity's fragment reference is pointed back at this fragment before the annotation
     * screen is launched for the current post.
     */
    @OnClick(R.id.item_feed_btn_annotate)
    public void onAnnotateClick() {
        ((PostDetailActivity) getActivity()).updateFragmentState(this);

        Invoker.storeAndExecute(
                new LaunchPostAnnotateViewCommand(
                        mPostViewModel.getPost(getContext()),
                        this));
    }

    @OnClick(R.id.post_btn_overflow)
    public void onOverflowClick() {
        // The overflow menu is built for the current post and anchored to the overflow button.
        OverflowHelper
                .generateOverflow(getActivity(), mOverflowButton, mPostViewModel.getPost(getActivity()))
                .show();
    }

    /**
     * PostDeleteConfirmedEvent
     * @param event
     */
    public void onEventMainThread(PostDeleteCommand.PostDeleteConfirmedEvent event) {
        // Shows the loading indicator once the user confirms deletion and keeps it until a success
        // or failure event arrives.
        showLoadingIndicator();
    }

    /**
     * PostDeleteSuccessfulEvent
     * @param event
     */
    public void onEventMainThread(PostDeleteCommand.PostDeleteSuccessfulEvent event) {
        // Returns early when detached; otherwise the activity closes because the post no longer
        // exists.
        Activity activity = getActivity();

        if (activity == null)
            return;

        hideLoadingIndicator();
        activity.finish();
    }

    /**
     * PostDeleteFailedEvent
     * @param event
     */
    public void onEventMainThread(PostDeleteCommand.PostDeleteFailedEvent event) {
        // The indicator is hidden and an error toast is shown at the top; the screen stays open.
        hideLoadingIndicator();

        Toast toast = Toast.makeText(getContext(), R.string.error_post_delete, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * @param event
     */
    public void onEventMainThread(PostLikedEvent event) {
        // Only the like icon and count are redrawn, from the post the view model already holds.
        renderLikeIcon();
    }

    /**
     * @param event
     */
    public void onEventMainThread(PostUpdatedEvent event) {
        // Reloads the post but redraws only the viewer count.
        mPostViewModel.refreshPost(getActivity());
        renderViewers();
    }

    /**
     * @param event
     */
    public void onEventMainThread(PostSubscribedEvent event) {
        // The message follows the subscription state carried by the event's post.
        int messageId = event.getPost().isSubscribed() ?
                R.string.message_subscribed : R.string.message_unsubscribed;

        Toast toast = Toast.makeText(getContext(), getString(messageId), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread(BulkDownloadEvent event) {
        // A dialog is shown only for a successful bulk download; failures are ignored.
        if (event.getBulkDownloadResponse().isSuccess())
            MenuHelper.BuildFileRequestReadyDialog(getContext());
    }

    public void onEventMainThread(MoveOrRepostTask.ReshareEvent event) {
        // After a reshare the app jumps to the channel of the post carried by the event.
        DispatchActivity.goToChannel(getContext(), event.getPost().getPostChannelId());
    }

    /**
     * @param event
     */
    public void onEventMainThread(LaunchAviaryRequestEvent event) {
        // Opens annotation for the post carried by the event, which may not be the one on screen.
        Invoker.storeAndExecute(
                new LaunchPostAnnotateViewCommand(
                        event.getPost(),
                        this));
    }

    /**
     * @param event
     */
    public void onEventMainThread(TaskApprovalEvent event) {
        // A full render re-reads the project, task and result step, so the approve and disapprove
        // icons show the new status.
        renderPost();
    }

    /**
     * closes the screen when the shown post is deleted
     */
    class PostDeleteObserver extends AbstractContentObserver {

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Only the deletion of the shown post closes the activity; other post changes are
            // ignored.
            if (mPostViewModel.postMatchesDeleteUri(uri)) {
                Activity activity = getActivity();
                if (activity == null)
                    return;

                activity.finish();
            }
        }
    }

    /**
     * album browsing by swipe or arrow click
     */
    class SwipeListener extends OnSwipeTouchListener implements View.OnClickListener {

        /**
         * Handles swipes, single tap and long press on the image and clicks on both album arrows.
         */
        public SwipeListener(Context context) {
            super(context);
        }

        @Override
        public void onSwipeRight() {
            int currentPosition = getPostPosition();
            // A right swipe moves to the previous item. Example: position 2 opens item 1; position
            // 0 does nothing.
            if ((currentPosition > 0) && (containerItems != null && currentPosition <= containerItems.size())) {
                updateView(getActivity(), containerItems.get(currentPosition - 1));
            }
        }

        @Override
        public void onSwipeLeft() {
            int currentPosition = getPostPosition();
            // A left swipe moves to the next item. Example: with three items, position 1 opens
            // item 2, and position 2 does nothing.
            if ((currentPosition >= 0) && (containerItems != null && currentPosition < containerItems.size() - 1)) {
                updateView(getActivity(), containerItems.get(currentPosition + 1));
            }
        }

        @Override
        public boolean onSingleTap() {
            // A single tap enters or leaves solo mode, and a long press offers to save the image.
            onImageClick();
            return true;
        }

        @Override
        public void onLongPress() {
            onImageLongClick();
        }

        /**
         * @param activity
         * @param post
         */
        public void updateView(Activity activity, Post post) {
            if (activity == null)
                return;

            // The view model is switched to the new post before renderPost, which reads everything
            // from it; the new post is then marked as read.
            mPostViewModel.changePost(post, activity);
            renderPost();

            Invoker.storeAndExecute(new PostMarkAsReadCommand(getActivity(), post));
        }

        /**
         * load the image posts of the parent album
         */
        public void loadPosts() {
            Notifier containerItemImagePostsNotifier = new Notifier() {
                @Override
                public void notifySuccess(Object taskResult) {
                    containerItems = (List<Post>) taskResult;
                }

                @Override
                public void notifyError(Object taskResult) {
                    // ignore
                }
            };

            // Without an album parent the current list is left as it is.
            Post parent = mPostViewModel.getParentPost(getActivity());
            if (parent == null)
                return;

            // The album's image posts are read from the content resolver and replace the current
            // list.
            containerItems = Post.getContainerItemImagePosts(
                    mPostViewModel.getPost(getActivity()).getParentPostId(),
                    getActivity().getContentResolver());
        }

        /**
         *
         * @param view
         */
        @Override
        public void onClick(View view) {
            // The left arrow runs onSwipeRight (previous item) and the right arrow runs
            // onSwipeLeft (next item); other views are ignored.
            switch (view.getId()) {
                case R.id.album_left_arrow:
                    onSwipeRight();
                    break;

                case R.id.album_right_arrow:
                    onSwipeLeft();
                    break;
            }
        }
    }
}
