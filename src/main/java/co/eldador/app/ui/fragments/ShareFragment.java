/*
 * Drives the screen for composing or editing a post, comment or direct message made of a text
 * description, photos, places and documents. All draft state lives in a parcelable ShareViewModel,
 * with the camera target path in a PhotoCaptureViewModel, and both survive recreation through the
 * saved-instance bundle. onCreate seeds the draft from the arguments and intent extras, and
 * onCreateView wires the photo list and button bar. Results from the camera, editor, location
 * search and document pickers arrive in onActivityResult, while background work reports back
 * through the EventBus onEventMainThread handlers. An inline MediaStore photo picker can grow from
 * one row into a full-screen multi-select grid with a folder popup, and sharing runs a create or
 * update task on a single-thread executor before finishing the activity.
 */
package co.eldador.app.ui.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.UploadService;
import co.eldador.app.commands.CancelFileUploadCommand;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchDocumentBrowserCommand;
import co.eldador.app.commands.navigation.LaunchLocationSearchCommand;
import co.eldador.app.commands.navigation.LaunchProjectCreateViewCommand;
import co.eldador.app.components.imageselector.adapter.FolderAdapter;
import co.eldador.app.components.imageselector.adapter.ImageGridAdapter;
import co.eldador.app.components.imageselector.adapter.ImageOverlayAdapter;
import co.eldador.app.components.imageselector.bean.Folder;
import co.eldador.app.components.imageselector.bean.Image;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.events.file.FileUploadFailedEvent;
import co.eldador.app.events.file.FileUploadProgressEvent;
import co.eldador.app.events.file.FileUploadedEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.helpers.DocumentHelper;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.helpers.ShareHelper;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.tasks.GeolocationDefaultTask;
import co.eldador.app.tasks.GeolocationUpdateTask;
import co.eldador.app.tasks.Task;
import co.eldador.app.tasks.UpdatePostTask;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.ui.activities.ShareActivity;
import co.eldador.app.ui.adapters.SharePhotosAdapter;
import co.eldador.app.ui.viewcomponents.MeasurableLayout;
import co.eldador.app.ui.viewmodels.PhotoCaptureViewModel;
import co.eldador.app.ui.viewmodels.PostDescription;
import co.eldador.app.ui.viewmodels.ShareViewModel;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.CommunitySettingUtil;
import co.eldador.app.utilities.FokoLocationUtil;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.MenuHelper;

import com.github.dubu.runtimepermissionshelper.rxver.RxPermissions;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscriber;

public class ShareFragment extends BaseFragment implements MeasurableLayout.KeyboardListener, SharePhotosAdapter.ShareItemClickListener {

    public static final String TAG = "ShareFragment";

    /**
     * Shows the draft's rows, descriptions, places and documents. Its clicks come back through
     * ShareItemClickListener, and after every model change this fragment calls its notify or
     * refresh methods so it keeps matching mShareViewModel.
     */
    SharePhotosAdapter mPhotoAdapter;
    @BindView(R.id.image_recyclerview)
    RecyclerView mPhotosRecyclerView;
    @BindView(R.id.btn_photo)
    ImageButton mPhotoButton;
    @BindView(R.id.btn_camera)
    ImageButton mCameraButton;
    @BindView(R.id.btn_attachment)
    ImageButton mAttachmentButton;
    @BindView(R.id.btn_task)
    ImageButton mTaskButton;
    @BindView(R.id.submit_post_button)
    Button mShareButton;
    @BindView(R.id.attachment_vertical_divider)
    View mAttachmentVerticalDivider;
    @BindView(R.id.task_vertical_divider)
    View mTaskVerticalDivider;
    @BindView(R.id.button_container)
    LinearLayout mButtonContainer;
    @BindView(R.id.location_pane)
    LinearLayout mLocationPane;
    @BindView(R.id.location_name_edittext)
    EditText mLocationEdit;
    @BindView(R.id.photo_grid_view)
    GridView mPhotoGridView;

    @BindView(R.id.submit_button_spacer)
    View mShareButtonSpacer;
    @BindView(R.id.image_overlay_recycler)
    RecyclerView mImageOverlayRecyclerView;
    @BindView(R.id.error_message)
    TextView mErrorMessage;
    @BindView(R.id.rename_button)
    Button mRenameButton;
    @BindView(R.id.image_overlay)
    LinearLayout mImageOverlay;
    @BindView(R.id.folder_anchor)
    RelativeLayout mFolderAnchor;
    @BindView(R.id.x_images_selected)
    TextView mXImagesSelectedText;
    @BindView(R.id.folder_overlay)
    View mFolderOverlay;
    @BindView(R.id.show_device_photos)
    LinearLayout mShowDevicePhotos;

    /**
     * Adapters of the photo picker, all created in initPhotoPicker. The overlay adapter is built
     * on the grid adapter and holds the ordered list of picked paths that onPhotoSelectorNextClick
     * commits to the draft.
     */
    private ImageGridAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;
    private ImageOverlayAdapter mOverlayAdapter;

    /**
     * Built lazily by createPopupFolderList the first time the folder list is opened, sized from
     * the grid at that moment, then reused.
     */
    private ListPopupWindow mFolderPopupWindow;
    /**
     * Attached to the place-name field only when creating a post. An empty name shows the error
     * text and disables the rename button, so a place can't be renamed to an empty string.
     */
    TextWatcher textwatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Each change re-evaluates emptiness from the whole text, so clearing the field and
        // retyping toggles the button back on.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mErrorMessage.setVisibility(s.toString().isEmpty() ? View.VISIBLE : View.GONE);
            mRenameButton.setClickable(!s.toString().isEmpty());
            mRenameButton.setEnabled(!s.toString().isEmpty());
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Column count and square cell size of the picker grid, set once by the global layout listener
     * in initPhotoPicker. The row height is also the collapsed height the grid returns to after a
     * drag or when the full picker closes.
     */
    private int mNumPhotoPickerColumns;
    private int mPhotoPickerRowHeight;

    /**
     * When true the bar shows small buttons and the share button and hides the inline picker.
     * Content, description focus or picked photos set it, and nothing in this class ever sets it
     * back to false.
     */
    private boolean mShowSmallButtons;

    private FokoLocationUtil mFokoLocationUtil;

    /**
     * Folders built from the first non-empty image load. hasFolderGened stops later loads, such as
     * the restart for the all-photos entry, from appending the same images to these folders again.
     */
    private final ArrayList<Folder> mResultFolder = new ArrayList<>();
    private boolean hasFolderGened = false;

    private final LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column 0 (file path) is read and used for folder filtering, and column 2 (date added)
        // gives the newest-first sort order.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};

        // Loader 0 returns every external image, newest first. Loader 1 keeps rows whose path
        // contains the "path" string from args, so it needs a non-null bundle. Any other id yields
        // no loader.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == 0) {
                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        null,
                        null,
                        IMAGE_PROJECTION[2] + " DESC");
            }
            if (id == 1) {
                return new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[0] + " like ?",
                        new String[]{"%" + args.getString("path") + "%"},
                        IMAGE_PROJECTION[2] + " DESC");
            }
            return null;
        }

        // Converts each cursor row into an Image for the grid and, on the first non-empty load
        // only, groups images by parent directory into mResultFolder for the folder popup.
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null or empty cursor leaves both the grid and the folder list as they were.
            if (data != null) {
                List<Image> images = new ArrayList<>();
                if (data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        Image image = new Image(path);
                        images.add(image);
                        // Rows arrive newest first, so a folder's cover is the newest image seen
                        // in that directory. Whether two images fall in the same folder depends on
                        // Folder's own equality, as used by contains and indexOf.
                        if (!hasFolderGened) {
                            File folderFile = new File(path).getParentFile();
                            Folder folder = new Folder();
                            folder.name = folderFile.getName();
                            folder.path = folderFile.getAbsolutePath();
                            folder.cover = image;
                            if (!mResultFolder.contains(folder)) {
                                List<Image> imageList = new ArrayList<>();
                                imageList.add(image);
                                folder.images = imageList;
                                mResultFolder.add(folder);
                            } else {
                                // 更新
                                Folder f = mResultFolder.get(mResultFolder.indexOf(folder));
                                // The existing folder keeps its first cover; only its image list
                                // grows.
                                f.images.add(image);
                            }
                        }

                    } while (data.moveToNext());

                    // The grid and folder list are replaced together, and hasFolderGened is set
                    // after the folders are handed over so this load's folders are final.
                    mImageAdapter.setData(images);
                    mFolderAdapter.setData(mResultFolder);
                    hasFolderGened = true;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };

    /**
     * onCreate reads these argument keys: imagePath, parentPostId, postId, documentUri,
     * documentFileId and documentQueueId. A null bundle behaves like a bundle with none of them.
     */
    public static ShareFragment newInstance(Bundle args) {
        ShareFragment shareFragment = new ShareFragment();
        shareFragment.setArguments(args);
        return shareFragment;
    }

    private ShareViewModel mShareViewModel;
    private PhotoCaptureViewModel mPhotoCaptureViewModel;
    /**
     * Image paths the edited post had when it was loaded. They are passed to UpdatePostTask and
     * counted by isAlbumEdit, and the list stays empty for new posts.
     */
    private List<String> mExistingEditImagePaths = new ArrayList<>();

    /**
     * With a saved bundle, both view models are taken back as they were. Only a fresh start reads
     * the arguments, builds new view models, geotags the initial images, loads the post being
     * edited and restores a passed-in document.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (savedInstanceState != null) {
            mShareViewModel = savedInstanceState.getParcelable("viewModel");
            mPhotoCaptureViewModel = savedInstanceState.getParcelable("photoCaptureVM");
        } else {
            String initialImagePath = bundle == null ? null : bundle.getString("imagePath");
            String communityId = FokoSession.getInstance().getCurrentCommunityId();
            String parentPostId = bundle == null ? null : bundle.getString("parentPostId");
            String ownerPostId = (bundle == null ? null : bundle.getString("parentPostId"));
            String postId = (bundle == null ? null : bundle.getString("postId"));
            String originalDocumentUri = bundle == null ? null : bundle.getString("documentUri");
            String fileId = bundle == null ? null : bundle.getString("documentFileId");
            String queueFileId = bundle == null ? null : bundle.getString("documentQueueId");
            mShareViewModel = new ShareViewModel(communityId, null, null, parentPostId, ownerPostId, initialImagePath);
            mPhotoCaptureViewModel = new PhotoCaptureViewModel();

            // The places found below can come back before onResume registers this fragment.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // tag the locations of the initial images
            autoTagGeolocations(mShareViewModel.getImagePaths());

            // A postId turns on edit mode. If no local post has that id, the method returns before
            // any document is restored or description extras are applied. The location helper is
            // still created first because onCreateView and onResume call it.
            if (postId != null) {
                Post editPost = Post.getPostWithId(postId, getActivity().getContentResolver());
                if (editPost == null) {
                    mFokoLocationUtil = new FokoLocationUtil();
                    return;
                }

                // The existing image paths are copied after setPost so the list reflects the
                // loaded post's item descriptions, in their order.
                mShareViewModel.setPost(editPost);
                for (PostDescription postDescription : mShareViewModel.getItemDescriptions()) {
                    mExistingEditImagePaths.add(postDescription.getImagePath());
                }
            }

            // restore a document passed in the arguments
            if (fileId != null && queueFileId != null && originalDocumentUri != null) {
                // All three ids and the URI are required to rebuild the Document; with any one
                // missing, no document is restored.
                co.eldador.app.dao.File file = co.eldador.app.dao.File.getFileWithId(fileId, getContext().getContentResolver());
                QueueUploadFile queuedFile = QueueUploadFile.getQueueUploadFileWithId(queueFileId, getContext().getContentResolver());
                addDocument(Uri.parse(originalDocumentUri), file, queuedFile, null);
            }
        }
        // extras for description and mentions passed
        if (getActivity().getIntent().hasExtra("postDescription")) {
            // Mentions are applied only when the postMentions extra exists. This block runs on
            // both fresh and restored starts, so description extras in the launching intent
            // replace a saved main description.
            if (getActivity().getIntent().hasExtra("postMentions")) {
                ArrayList<Mention> mentions = getActivity().getIntent().getParcelableArrayListExtra("postMentions");
                mShareViewModel.setMainDescription(getActivity().getIntent().getStringExtra("postDescription"),
                        mentions);
            } else
                mShareViewModel.setMainDescription(getActivity().getIntent().getStringExtra("postDescription"), null);
        }
        mFokoLocationUtil = new FokoLocationUtil();
    }

    /**
     * Inflates and binds the layout, then attaches the draft list with a drag-to-reorder helper.
     * It sets the title, share label and channel, chooses the button layout, asks for location
     * permission when needed, and starts the photo picker. It relies on onCreate having built
     * mShareViewModel and mFokoLocationUtil.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        ButterKnife.bind(this, view);
        setHasOptionsMenu(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPhotosRecyclerView.setLayoutManager(layoutManager);
        mPhotoAdapter = new SharePhotosAdapter(this);
        mPhotosRecyclerView.setAdapter(mPhotoAdapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerHelper, RecyclerView.ViewHolder viewHolder) {
                // Don't move the first item
                if (viewHolder.getAdapterPosition() == 0) {
                    // The first row can't be dragged, and onMove refuses it as a drop target, so
                    // it always stays first. Other rows drag up or down, and swiping is off.
                    return 0;
                }
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN | ItemTouchHelper.UP);
            }

            @Override
            public boolean onMove(RecyclerView recyclerHelper, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                if (target.getAdapterPosition() == 0) {
                    return false;
                }

                // The view model is swapped before the adapter is notified, so rebound rows read
                // the new order. For example, dragging row 3 onto row 2 swaps items 3 and 2 in
                // both places.
                mShareViewModel.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                mPhotoAdapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        touchHelper.attachToRecyclerView(mPhotosRecyclerView);
        setNewEditTitle();

        // Edit mode only relabels the button and keeps the post's own channel. A new post takes
        // the channel of a DM parent post, and otherwise the session's current channel.
        if (mShareViewModel.isEditMode()) {
            mShareButton.setText(R.string.save);
        } else {
            Post parentPost = Post.getPostWithId(mShareViewModel.getParentPostId(), getActivity().getContentResolver());
            if (parentPost != null && parentPost.isDMPost()) {
                mShareViewModel.setChannelId(parentPost.getPostChannelId());
            } else {
                Channel currentChannel = Channel.getChannelWithId(FokoSession.getInstance().getCurrentChannelId(), getActivity().getContentResolver());
                mShareViewModel.setChannelId(currentChannel.getId());
            }
            mLocationEdit.addTextChangedListener(textwatcher);
        }

        // Editing, or arriving with main description text, starts in the compact button layout.
        if (mShareViewModel.isEditMode() || mShareViewModel.getMainDescription().getPostText() != null) {
            mShowSmallButtons = true;
        }
        enablePostButtonContainer();

        // Location updates also start in onResume. When permission is missing, they start again in
        // onRequestPermissionsResult once it is granted.
        if (mFokoLocationUtil.requiresPermissions(getActivity()))
            mFokoLocationUtil.requestPermissions(getActivity());

        refreshDocuments();
        initPhotoPicker();
        return view;
    }

    /**
     * Documents are reloaded from the content resolver so that upload state written while the
     * fragment was not resumed reaches the adapter. EventBus registration is repeated in case
     * onCreate ran on a restored start, which skips registering there.
     */
    @Override
    public void onResume() {
        super.onResume();
        mFokoLocationUtil.startListeningForLocationUpdates(getActivity());

        // reload the documents from the database and update the UI
        mShareViewModel.refreshDocuments(getContext().getContentResolver());
        refreshDocuments();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Location listening is paired with onResume, so the helper only listens while the screen
        // is in front.
        mFokoLocationUtil.stopListeningForLocationUpdates(getActivity());
    }

    @Override
    public void onDestroy() {
        // Registration is undone only here, so upload and geotag events keep arriving while the
        // fragment is paused.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled here. A single granted result starts listening
        // at once instead of waiting for the next onResume.
        if (requestCode == FokoLocationUtil.REQUEST_CODE_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted, request the location
                mFokoLocationUtil.startListeningForLocationUpdates(getActivity());
            }
        }
    }

    /**
     * Keys must match the ones onCreate reads on restore.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewModel", mShareViewModel);
        outState.putParcelable("photoCaptureVM", mPhotoCaptureViewModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Always returns false. In full picker mode, a press discards the picker's selection and
     * closes it. Otherwise the activity finishes, after a confirmation dialog when showPostButton
     * reports content that would be lost.
     */
    public boolean onBackPressed() {

        // Close full photo picker
        if (mIsFullPhotoPickerMode) {
            mImageAdapter.resetDefaultSelected();
            closeImageSelector();
            enablePostButtonContainer();
            return false;
        }

        // The dialog text is chosen like the title in setNewEditTitle: a DM channel first, then a
        // comment (a parent post exists), then a plain post, each split by edit mode.
        final int message;
        int titleRes;
        if (FokoSession.getInstance().getCurrentChannel().isDMChannel()) {
            if (mShareViewModel.isEditMode()) {
                titleRes = R.string.menu_edit_message;
                message = R.string.message_edit_confirm_leave_description;
            } else {
                titleRes = R.string.new_message;
                message = R.string.message_create_confirm_leave_description;
            }

        } else if (mShareViewModel.getParentPostId() != null) {
            if (mShareViewModel.isEditMode()) {
                titleRes = R.string.menu_edit_comment;
                message = R.string.comment_edit_confirm_leave_description;
            } else {
                titleRes = R.string.new_comment;
                message = R.string.comment_create_confirm_leave_description;
            }
        } else if (mShareViewModel.isEditMode()) {
            titleRes = R.string.edit_post;
            message = R.string.post_edit_confirm_leave_description;
        } else {
            titleRes = R.string.new_post;
            message = R.string.post_create_confirm_leave_description;

        }

        if (showPostButton())
            MenuHelper.BuildConfirmationDialog(getContext(), titleRes, message, (dialog, which) -> {
                getActivity().finish();
            });
        else
            getActivity().finish();

        return false;
    }

    /**
     * forceFail comes from a long press on the share button and reaches only
     * queueForUploadingAndRun in the create path. It returns early when detached or while any
     * document is still uploading, in which case the upload service is started and a toast asks
     * the user to wait.
     */
    protected void sharePostAndFinish(boolean forceFail) {
        if (getActivity() == null)
            return;

        if (hasDocumentUploading()) {
            UploadService.start();

            Toast mitoast = Toast.makeText(getActivity(), "Please wait until all your Documents have uploaded.", Toast.LENGTH_LONG);
            mitoast.setGravity(Gravity.CENTER, 0, 0);
            mitoast.show();
            return;
        }

        // For an image post, the post's place and the first item's place can differ. The user then
        // picks one in a dialog, the other is cleared, and sharing restarts.
        if (mShareViewModel.isImagePost()) {
            Place postPlace = null;
            // When places are hidden (DM channels and comments), any place set on the post is
            // dropped before saving.
            if (showLocation()) {
                postPlace = mShareViewModel.getPostPlace(getContext());
            } else {
                mShareViewModel.setPostPlaceId(null);
            }
            Place imagePlace = mShareViewModel.getItemDescriptions().get(0).getPlace();
            // Example: a post place "Office" and an image place "Park" with different ids open a
            // two-item list. Picking "Office" clears image 0's place, picking "Park" clears the
            // post place, and the retry passes forceFail as false.
            if (postPlace != null && imagePlace != null && !postPlace.getId().equals(imagePlace.getId())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(getResources().getString(R.string.choose_location));
                final CharSequence[] items = new CharSequence[2];
                items[0] = postPlace.getName();
                items[1] = imagePlace.getName();
                builder.setItems(items, (dialogInterface, whichLocation) -> {
                    if (whichLocation == 0)
                        mShareViewModel.replaceImagePlace(0, null);
                    else if (whichLocation == 1)
                        mShareViewModel.setPostPlaceId(null);
                    sharePostAndFinish(false);
                });
                builder.show();
                return;
            }

        }

        if (mPhotoAdapter != null) {
            mPhotoAdapter.invalidateEditText();
        }

        // Both callbacks return early once the fragment is detached. An error hides the spinner,
        // re-enables the button and shows a toast on the UI thread, so the user can tap share
        // again.
        Notifier callback = new Notifier() {
            @Override
            public void notifySuccess(Object obj) {
                if (getActivity() == null)
                    return;

                finish((Post) obj);
            }

            @Override
            public void notifyError(Object obj) {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(() -> {
                    hideLoadingIndicator();
                    setShareButtonEnabled(true);

                    Toast mitoast = Toast.makeText(getActivity(), "Sorry! We could not save your post. Please try again.", Toast.LENGTH_SHORT);
                    mitoast.setGravity(Gravity.CENTER, 0, 0);
                    mitoast.show();
                });
            }
        };

        // The button is disabled and the spinner shown before the task starts, so a second tap
        // can't queue another share. Only notifyError undoes this; on success the activity
        // finishes.
        closeKeyboard();
        setShareButtonEnabled(false);
        showLoadingIndicator();
        // A new single-thread executor is made for each share. The shutdown call afterwards lets
        // the submitted task run to the end while accepting no more work.
        ExecutorService shareExecutor = Executors.newSingleThreadExecutor();
        if (mShareViewModel.isEditMode()) {
            shareExecutor.execute(new UpdatePostTask(mShareViewModel, mExistingEditImagePaths, callback));
        } else {
            shareExecutor.execute(new Task(callback, getActivity()) {

                // Builds a local post whose type follows the view model: image, album, or text. If
                // none of the three matches, post stays null, nothing is saved, and null goes to
                // the notifier.
                @Override
                public Object go() {
                    Post post = null;
                    try {
                        if (mShareViewModel.isImagePost()) {
                            post = Post.createLocalImagePost(getActivity(),
                                    mShareViewModel.getCommunityId(),
                                    mShareViewModel.getMainDescription(),
                                    mShareViewModel.getOwnerPostId(),
                                    mShareViewModel.getChannelId(),
                                    mShareViewModel.getPostPlaceId(false));
                        } else if (mShareViewModel.isAlbumPost()) {
                            post = Post.createLocalAlbumPost(getActivity(),
                                    mShareViewModel.getCommunityId(),
                                    mShareViewModel.getMainDescription(),
                                    mShareViewModel.getOwnerPostId(),
                                    mShareViewModel.getItemDescriptions(),
                                    mShareViewModel.getChannelId(),
                                    mShareViewModel.getPostPlaceId(false));
                        } else if (mShareViewModel.isTextPost()) {
                            post = Post.createLocalTextPost(getActivity(),
                                    mShareViewModel.getCommunityId(),
                                    mShareViewModel.getMainDescription(),
                                    mShareViewModel.getOwnerPostId(),
                                    mShareViewModel.getOwnerPostId(),
                                    mShareViewModel.getChannelId(),
                                    mShareViewModel.getPostPlaceId(false));
                        }

                        // Documents are stored on the post and the row is updated before queueing,
                        // so the queued upload sees the attached documents.
                        if (post != null) {
                            post.setDocumentsJSON(FokoudModelConverter.toDAODocuments(mShareViewModel.getDocuments()));
                            post.update(getContext().getContentResolver());
                            post.queueForUploadingAndRun(forceFail);
                        }
                    } catch (Exception exception) {
                        // A failure is logged and reported through the task's notifier, and
                        // whatever post value was reached is still returned.
                        Logger.e(Task.class.getName(), exception);
                        notifier.notifyError(exception);
                    }

                    return post;
                }
            });
        }
        shareExecutor.shutdown();
    }

    /**
     * True as soon as any draft document reports it is uploading, checked against the content
     * resolver on each call.
     */
    private boolean hasDocumentUploading() {
        for (Document d : getViewModel().getDocuments()) {
            if (d.isUploading(getContext().getContentResolver())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller gets RESULT_OK, and a postId extra only when a post object exists. The temporary
     * share file is deleted after the activity has been told to finish.
     */
    final void finish(Post post) {
        Activity activity = getActivity();

        Intent returnIntent = new Intent();
        if (post != null) {
            returnIntent.putExtra("postId", post.getId());
        }
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();

        ShareHelper.deleteTempShareFile();
    }

    /**
     * The background drawable and enabled state are switched together, so the button looks
     * disabled whenever it can't be tapped.
     */
    final void setShareButtonEnabled(boolean enabled) {
        mShareButton.setBackground(AndroidUtil.getDrawable(getContext(), enabled ?
                R.drawable.share_post_button :
                R.drawable.share_post_button_disabled));
        mShareButton.setEnabled(enabled);
    }

    /**
     * Only the keyboard opening is acted on, and closing it is ignored.
     */
    @Override
    public void keyboardChanged(boolean isUp) {
        if (isUp) {
            adjustDescriptionLayout();
        }
    }

    /**
     * True only when the edited post started with two or more images.
     */
    public boolean isAlbumEdit() {
        return mExistingEditImagePaths.size() > 1;
    }

    /**
     * There is content when the last main description has non-blank text, or at least one photo or
     * document exists. mDescriptionText stays null until onDescriptionChanged first runs, so at
     * first only photos and documents count.
     */
    private boolean showPostButton() {
        return ((mDescriptionText != null && !mDescriptionText.trim().isEmpty()) || mPhotoAdapter.getPhotoItemCount() > 0) || mShareViewModel.getDocuments().size() > 0;
    }

    /**
     * Recomputes the whole button bar from the current draft. It is called after every change that
     * can add or remove content.
     */
    private void enablePostButtonContainer() {
        boolean showPostButton = showPostButton();
        boolean showSmallButtons = showPostButton || mShowSmallButtons;

        setShareButtonEnabled(showPostButton());

        // The attachment button appears only on API 19 and above. Its divider shows only in the
        // large layout and stays INVISIBLE, not GONE, otherwise, so the spacing is kept.
        boolean showAttachmentButton = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        mAttachmentButton.setVisibility(showAttachmentButton ? View.VISIBLE : View.GONE);
        mAttachmentVerticalDivider.setVisibility(showAttachmentButton && !showSmallButtons ? View.VISIBLE : View.INVISIBLE);

        // Camera, attachment and task buttons share one params object. They are either fixed small
        // squares with no weight, or large squares weighted equally to split the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        if (showSmallButtons) {
            int size = getResources().getDimensionPixelSize(R.dimen.button_small_height);
            layoutParams.width = size;
            layoutParams.height = size;
            layoutParams.weight = 0;
            mPhotoButton.setVisibility(View.VISIBLE);
            mShareButtonSpacer.setVisibility(View.VISIBLE);
            mShareButton.setVisibility(View.VISIBLE);
            mPhotoGridView.setVisibility(View.GONE);
        } else {
            int size = getResources().getDimensionPixelSize(R.dimen.button_large_height);
            layoutParams.width = size;
            layoutParams.height = size;
            layoutParams.weight = 1;
            mPhotoButton.setVisibility(View.GONE);
            mShareButtonSpacer.setVisibility(View.GONE);
            mShareButton.setVisibility(View.GONE);
        }

        mCameraButton.setLayoutParams(layoutParams);
        mAttachmentButton.setLayoutParams(layoutParams);
        mTaskButton.setLayoutParams(layoutParams);

        // Tasks can only start from a draft without photos. The task button is hidden when
        // editing, in DM channels, for comments, when the community disables tasks, or when the
        // channel forbids creating tasks, and its divider copies that visibility.
        mTaskButton.setEnabled(mPhotoAdapter.getPhotoItemCount() == 0);
        mTaskButton.setVisibility(mShareViewModel.isEditMode() || FokoSession.getInstance().getCurrentChannel().isDMChannel()
                || mShareViewModel.getParentPostId() != null || FokoSession.getInstance().getCurrentCommunity().getFeatureFlags().getDisableTasks()
                || !FokoSession.getInstance().getCurrentChannel().getSettings().canCreateTask() ? View.GONE : View.VISIBLE);
        mTaskVerticalDivider.setVisibility(mTaskButton.getVisibility());

        mTaskButton.setImageDrawable(AndroidUtil.getDrawable(getContext(), mPhotoAdapter.getPhotoItemCount() == 0 ? R.drawable.ic_media_task_green : R.drawable.ic_media_task_mid_gray));
    }

    /**
     * Places are offered only for top-level posts outside DM channels. sharePostAndFinish uses
     * this to decide whether to keep the post place.
     */
    public boolean showLocation() {
        return !FokoSession.getInstance().getCurrentChannel().isDMChannel() && mShareViewModel.getParentPostId() == null;
    }

    /**
     * Registration is checked again because activity results are delivered before onResume runs.
     * Unknown request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult requestCode: " + requestCode);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A non-OK result is ignored except for description editing (code 99), where cancelling
        // finishes the whole activity.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            if (data != null) {
                bundle = data.getExtras();
            }
            switch (requestCode) {
                case 109:
                    // photo taken with the camera
                    mShowSmallButtons = true;
                    // The path comes from the PhotoCaptureViewModel that CameraHelper.launchCamera
                    // received. That view model is saved with the instance state, so the path
                    // survives recreation while the camera is open.
                    mShareViewModel.addImageItem(mPhotoCaptureViewModel.getPhotoCapturePath());
                    mPhotoAdapter.notifyDataSetChanged();
                    autoTagGeolocation(mPhotoCaptureViewModel.getPhotoCapturePath());
                    enablePostButtonContainer();
                    break;
                case PhotoEditor.REQUEST_CODE_PHOTO_EDITOR:
                    // photo edited
                    if (bundle != null) {
                        String path = PhotoEditor.getResults(data);
                        if (path != null) {
                            // If this is the main/thumbnail photo, then set the new photo path on the ShareViewModel so the Post record is updated
                            if (mShareViewModel.getCurrentEditIndex() == 0) {
                                // Index 0 is the post's main image, so its new path is also
                                // written to the main description that the post record uses.
                                mShareViewModel.setMainDescriptionImage(path);
                            }
                            // The index stored by onPhotoEditClick picks the item to replace. It
                            // is then reset to -1, so a later location result targets the post
                            // itself unless another index is set.
                            mShareViewModel.replaceImageItem(mShareViewModel.getCurrentEditIndex(), path);
                            mPhotoAdapter.onItemChanged(mShareViewModel.getCurrentEditIndex());
                            mShareViewModel.setCurrentEditIndex(-1);
                        }
                    }
                    break;
                case 99:
                    // descriptions edited
                    if (bundle != null) {
                        ArrayList<String> descriptions = data.getStringArrayListExtra("select_result");
                        // The returned list replaces the item descriptions; the adapter and button
                        // bar are then refreshed.
                        mShareViewModel.replacePostDescriptions(descriptions);
                        mPhotoAdapter.notifyDataSetChanged();
                        enablePostButtonContainer();
                    }
                    break;
                case 66:
                    // location picked
                    if (bundle != null) {
                        String placeId = data.getStringExtra("placeId");
                        Place place = placeId != null ? Place.getPlaceWithId(placeId, getActivity().getContentResolver()) : null;
                        // Index -1 means the post's own place (see onPhotoLocationClick), which is
                        // stored as an id and shown by the adapter. Any other index replaces that
                        // photo's place. A missing placeId becomes a null place and clears it.
                        if (mShareViewModel.getCurrentEditIndex() == -1) {
                            mShareViewModel.setPostPlaceId(placeId);

                            mPhotoAdapter.updatePostLocation(place);
                            mPhotoAdapter.notifyDataSetChanged();
                        } else {
                            mShareViewModel.replaceImagePlace(mShareViewModel.getCurrentEditIndex(), place);
                            mPhotoAdapter.onItemChanged(mShareViewModel.getCurrentEditIndex());
                            mShareViewModel.setCurrentEditIndex(-1);
                        }
                    }
                    break;
                case 301:
                    // external documents opened; images are added as photos, the rest is processed as documents
                    mShowSmallButtons = true;
                    // Each image path is added and geotagged on its own. The remaining opened
                    // files are handed to DocumentHelper, whose outcome arrives later as a
                    // FileProcessingCompleteEvent or FileProcessingTooLargeEvent.
                    List<String> imagePaths = DocumentHelper.getDocumentImagePaths(data);
                    for (String path : imagePaths) {
                        mShareViewModel.addImageItem(path);
                        mPhotoAdapter.notifyDataSetChanged();
                        autoTagGeolocation(path);
                        enablePostButtonContainer();
                    }
                    DocumentHelper.processOpenedDocuments(this, data);
                    break;
                case 302:
                    // a picked document is added to the view model
                    Document doc = data.getParcelableExtra("document");
                    // The document is added to the view model without refreshing the adapter here,
                    // so it appears on the next refreshDocuments, for example from onResume.
                    mShareViewModel.getDocuments().add(doc);
                    break;
                // After a task is created, the share screen is closed without posting anything.
                case 103:
                    // task created
                    getActivity().finish();
                    break;
            }
        } else {
            if (requestCode == 99) {
                getActivity().finish();
            }
        }
    }

    /**
     * A null array is ignored. Every path starts its own geotag task, unlike the list overload,
     * which batches them into one.
     */
    private void autoTagGeolocations(String[] paths) {
        if (paths == null)
            return;

        for (int i = 0; i < paths.length; i++) {
            autoTagGeolocation(paths[i]);
        }
    }

    /**
     * Runs only when the pref_autotag_geolocation preference is on, which it is when never set.
     * Failures are posted as GeolocationDefaultExceptionEvent, and results are handled by the
     * GeolocationAutoTagCompleteEvent handler below.
     */
    private void autoTagGeolocation(List<String> paths) {
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_autotag_geolocation", true)) {
            AsyncExecutor.builder()
                    .failureEventType(GeolocationDefaultTask.GeolocationDefaultExceptionEvent.class)
                    .build()
                    .execute(new GeolocationDefaultTask(getActivity(), paths, true));
        }
    }

    private void autoTagGeolocation(String path) {
        if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("pref_autotag_geolocation", true)) {
            AsyncExecutor.builder()
                    .failureEventType(GeolocationDefaultTask.GeolocationDefaultExceptionEvent.class)
                    .build()
                    .execute(new GeolocationDefaultTask(getActivity(), path, true));
        }
    }

    /**
     * A normal tap shares with forceFail false, and a long press with true; the long press also
     * consumes the event.
     */
    @OnClick(R.id.submit_post_button)
    public void onPostClicked() {
        sharePostAndFinish(false);
    }

    @OnLongClick(R.id.submit_post_button)
    public boolean onPostLongClicked() {
        sharePostAndFinish(true);
        return true;
    }

    @Override
    public void onDocumentAddClick() {
        launchDocumentBrowser();
    }

    private void launchDocumentBrowser() {
        Invoker.storeAndExecute(new LaunchDocumentBrowserCommand(this));
    }

    /**
     * The upload is cancelled by file id before the document leaves the view model, and then the
     * adapter's document list is refreshed.
     */
    @Override
    public void onDocumentDeleteClick(Document document) {
        Invoker.storeAndExecute(new CancelFileUploadCommand(document.getFileId()));

        mShareViewModel.removeDocument(document);
        refreshDocuments();
    }

    /**
     * The position is stored so the PhotoEditor result knows which item to replace.
     */
    @Override
    public void onPhotoEditClick(String path, int position) {
        mShareViewModel.setCurrentEditIndex(position);
        PhotoEditor.launch(path, this);
    }

    /**
     * An item that already has comments asks for confirmation first. For example, a count of 3
     * fills the plural string with 3, and the photo is removed only when the user confirms.
     */
    @Override
    public void onPhotoCloseClick(final int position) {
        Post item = mShareViewModel.getContainerItem(position);
        if (item != null && item.getCommentCount() != null && item.getCommentCount() > 0) {
            // warn how many comments will be deleted with the image
            String commentMsg = getResources().getQuantityString(R.plurals.image_has_comments, item.getCommentCount(), item.getCommentCount());
            MenuHelper.BuildConfirmationDialog(getContext(), "", commentMsg, (dialog, which) -> removePhoto(position));
        } else {
            removePhoto(position);
        }
    }

    /**
     * The item description is removed before the adapter is told, so the adapter's count matches
     * the model when the rows rebind.
     */
    private void removePhoto(int position) {
        mShareViewModel.getItemDescriptions().remove(position);
        mPhotoAdapter.onItemRemoved(position);
        enablePostButtonContainer();
    }

    // the description of an image in a group post has changed
    @Override
    public void onDescriptionChanged(int position, String description, List<Mention> mentions) {
        // Only the model changes; the adapter already shows the text the user typed.
        mShareViewModel.updateItemDescription(position, description, mentions);
    }

    // the description of an root description has changed (either in a group or default description)
    @Override
    public void onDescriptionChanged(String description, List<Mention> mentions) {
        // The text is cached before the button bar is recomputed, because showPostButton reads
        // mDescriptionText, not the view model.
        mDescriptionText = description;
        enablePostButtonContainer();

        mShareViewModel.setMainDescription(description, mentions);
    }

    /**
     * The position is stored so the location result (code 66) knows what to update: -1 for the
     * post itself, otherwise that photo. The search starts from the current place id so it can be
     * preselected.
     */
    @Override
    public void onPhotoLocationClick(int position, String initialSearchText) {
        mShareViewModel.setCurrentEditIndex(position);
        String placeId;
        if (position == -1) { // parent post
            placeId = mShareViewModel.getPostPlaceId(true);
        } else {
            Place place = mShareViewModel.getItemDescriptions().get(position).getPlace();
            placeId = place != null ? place.getId() : null;
        }
        Invoker.storeAndExecute(new LaunchLocationSearchCommand(this, initialSearchText, placeId));
    }

    public void onPostLocationClick() {
        onPhotoLocationClick(-1, null);
    }

    /**
     * Clears the photo's place and redraws only that row.
     */
    @Override
    public void onPhotoLocationRemoveClick(int position) {
        mShareViewModel.replaceImagePlace(position, null);
        mPhotoAdapter.onItemChanged(position);
    }

    /**
     * Opens the rename panel for this photo's place, prefilled with the current name. The stored
     * index tells onLocationRenameClick which item to rename.
     */
    @Override
    public void onPhotoLocationLongClick(int position, Place place) {
        mShareViewModel.setCurrentEditIndex(position);
        mLocationPane.setVisibility(View.VISIBLE);
        mLocationEdit.setText(place.getName());
    }

    @OnClick(R.id.cancel)
    public void onLocationCancelClick() {
        mLocationPane.setVisibility(View.GONE);
        closeKeyboard();
    }

    /**
     * The button stays disabled until hideLocationPanel runs or a GeolocationUpdateExceptionEvent
     * re-enables it, which blocks a second rename meanwhile. A missing description or place closes
     * the panel and changes nothing.
     */
    @OnClick(R.id.rename_button)
    public void onLocationRenameClick() {
        mRenameButton.setEnabled(false);
        mRenameButton.setClickable(false);

        // rename the place of the edited photo
        int editIndex = mShareViewModel.getCurrentEditIndex();
        PostDescription description = mShareViewModel.getItemDescriptions().get(editIndex);
        if (description == null) {
            hideLocationPanel();
            return;
        }
        Place place = description.getPlace();

        if (place == null) {
            hideLocationPanel();
            return;
        }

        // The place object is renamed and sent for local and server update, then written back to
        // the item so the row shows the new name.
        place.setName(mLocationEdit.getText().toString());
        place.updateLocalAndServer();

        mShareViewModel.replaceImagePlace(editIndex, place);
        mPhotoAdapter.onItemChanged(editIndex);
        hideLocationPanel();
    }

    /**
     * Undoes everything onLocationRenameClick disabled and hides the panel and keyboard.
     */
    private void hideLocationPanel() {
        mRenameButton.setEnabled(true);
        mRenameButton.setClickable(true);
        mLocationPane.setVisibility(View.GONE);
        closeKeyboard();
    }

    /**
     * Each path in the event maps to its place. Places are matched to draft photos by path, so a
     * photo removed meanwhile is simply not updated, and then the whole list redraws.
     */
    public void onEventMainThread(GeolocationDefaultTask.GeolocationAutoTagCompleteEvent event) {
        for (String path : event.getPlaces().keySet()) {
            Place daoPlace = FokoudModelConverter.toDAOPlace(event.getPlaces().get(path));
            mShareViewModel.replaceImagePlace(path, daoPlace);
        }
        mPhotoAdapter.notifyDataSetChanged();
    }

    /**
     * Re-enables the rename button that onLocationRenameClick disabled, so the user can try again.
     */
    public void onEventMainThread(GeolocationUpdateTask.GeolocationUpdateExceptionEvent event) {
        mRenameButton.setEnabled(true);
        mRenameButton.setClickable(true);
    }

    /**
     * Progress is passed by local file id. The null check covers events that arrive before
     * onCreateView has built the adapter.
     */
    public void onEventMainThread(FileUploadProgressEvent event) {
        if (mPhotoAdapter != null) {
            mPhotoAdapter.updateProgress(event.getLocalFileId(), event.getProgress());
        }
    }

    /**
     * The view model records the finished upload first, and then the adapter gets the updated
     * document list.
     */
    public void onEventMainThread(FileUploadedEvent event) {
        mShareViewModel.updateDocument(event);
        refreshDocuments();
    }

    public void onEventMainThread(FileUploadFailedEvent event) {
        mShareViewModel.setDocumentError(event);
        refreshDocuments();
    }

    /**
     * Hides the spinner shown while the file was processed. On success the file and queue entry
     * become a draft document with no error code, and otherwise a toast reports the failure; the
     * adapter is refreshed in both cases.
     */
    public void onEventMainThread(DocumentHelper.FileProcessingCompleteEvent event) {
        hideLoadingIndicator();
        if (event.isSuccess()) {
            addDocument(event.getUri(), event.getLocalFile(), event.getQueueUploadFile(), null);
        } else {
            showToastMessage(getContext().getResources().getString(R.string.error_create_local_file_failed));
        }
        refreshDocuments();
    }

    /**
     * Hides the spinner and shows a toast; no document is added.
     */
    public void onEventMainThread(DocumentHelper.FileProcessingTooLargeEvent event) {
        hideLoadingIndicator();
        showToastMessage(getContext().getResources().getString(R.string.error_upload_too_large));
    }

    public void onEventMainThread(GenericTask.ExceptionEvent event) {
        hideLoadingIndicator();
        showToastMessage(event.getErrorMessage());
    }

    // adds a saved document to the ShareViewModel
    private void addDocument(Uri uri, co.eldador.app.dao.File localFile, QueueUploadFile queueUploadFile, FileUploadFailedEvent.ErrorCode errorCode) {
        // The URL and id come from the local file record, and the display name is resolved from
        // the original URI. errorCode is null for a newly added document.
        Document document = new Document();
        document.setUrl(localFile.getOriginalUrl());
        document.setFileId(localFile.getId());
        document.setName(DocumentHelper.getFileName(uri, getContext()));
        document.setQueuedUploadFile(queueUploadFile);
        document.setErrorCode(errorCode);
        mShareViewModel.getDocuments().add(document);
    }

    // pass the current documents to the adapter, ie to refresh a change in the progress bar
    private void refreshDocuments() {
        // Pushes the view model's current documents to the adapter; the view model is not changed.
        mPhotoAdapter.refreshDocuments(mShareViewModel.getDocuments());
    }

    /**
     * Any view attached to the window supplies the token; the always-bound location field is used.
     */
    public void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mLocationEdit.getWindowToken(), 0);
    }

    public ShareViewModel getViewModel() {
        return mShareViewModel;
    }

    /**
     * The limit is compared with ==, so with a limit of 10 and 10 photos the camera doesn't open
     * and a toast shows the limit.
     */
    @OnClick(R.id.btn_camera)
    public void onCameraClick() {
        CommunitySettingUtil utility = new CommunitySettingUtil(getContext(), FokoSession.getInstance().getCurrentCommunityId());
        final int maxItemsPerAlbum = utility.getSettingMaxItemsPerAlbum();
        if (mShareViewModel.getItemDescriptions().size() == maxItemsPerAlbum) {
            Toast.makeText(getActivity(), String.format(getString(R.string.msg_amount_limit), maxItemsPerAlbum), Toast.LENGTH_SHORT).show();
        } else {
            CameraHelper.launchCamera(this, mPhotoCaptureViewModel);
        }
    }

    /**
     * Without storage permission, only the request is made; the picker opens on a later tap.
     */
    @OnClick(R.id.btn_photo)
    public void onPhotoClick() {
        if (requiresStoragePermissions()) {
            requestStoragePermissions();
        } else {
            openImageSelector();
        }
    }

    @OnClick(R.id.btn_attachment)
    public void onAddDocumentClick() {
        launchDocumentBrowser();
    }

    @OnClick(R.id.btn_task)
    public void onTaskClick() {
        Invoker.storeAndExecute(new LaunchProjectCreateViewCommand(this, FokoSession.getInstance().getCurrentChannelId()));
    }

    /**
     * Switches to the compact layout the first time the description gains focus; later focuses
     * change nothing.
     */
    public void onDescriptionFocused() {
        if (!mShowSmallButtons) {
            mShowSmallButtons = true;
            enablePostButtonContainer();
        }
    }

    private String mDescriptionText;

    private void adjustDescriptionLayout() {
    }

    /**
     * The title acts as the folder chooser, which only opens while the full picker is showing.
     */
    public void onTitleClick() {
        openPhotoSourceSelector();
    }

    /**
     * Builds the action bar title from the channel type and edit mode. New DM messages and new
     * posts include the current channel's name.
     */
    private void setNewEditTitle() {
        String title;
        if (FokoSession.getInstance().getCurrentChannel().isDMChannel()) {
            if (mShareViewModel.isEditMode()) {
                title = getString(R.string.menu_edit_message);
            } else {
                title = getString(R.string.new_message_in_dm, FokoSession.getInstance().getCurrentChannel().getName());
            }
        } else if (mShareViewModel.getParentPostId() != null) {
            if (mShareViewModel.isEditMode()) {
                title = getString(R.string.menu_edit_comment);
            } else {
                title = getString(R.string.new_comment);
            }
        } else {
            if (mShareViewModel.isEditMode()) {
                title = getString(R.string.edit_post);
            } else {
                title = getString(R.string.new_post_in_channel, FokoSession.getInstance().getCurrentChannel().getName());
            }
        }
        ((ShareActivity) getActivity()).setTitle(title);
    }

    //*********************************************************
    /// ***** Photo Picker Below
    //
    private void openImageSelector() {
        // Calls while the picker is open do nothing. Opening marks the draft's photos as
        // preselected in the grid, copies the grid's selection into the overlay, hides the bar and
        // photo list, expands the grid to full height, and switches the action bar to back
        // navigation with the picker title and Next button.
        if (mIsFullPhotoPickerMode) {
            return;
        }
        mIsFullPhotoPickerMode = true;
        closeKeyboard();
        mImageAdapter.setDefaultSelected(mShareViewModel.getImagePaths());
        mOverlayAdapter.setData(mImageAdapter.getSelectedImagePaths());
        setImageOverlayVisibility();
        mButtonContainer.setVisibility(View.GONE);
        mPhotosRecyclerView.setVisibility(View.GONE);
        mPhotoGridView.setVisibility(View.VISIBLE);
        setPhotoPickerHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ((ShareActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_nav_back));
        setPhotoPickerTitle();
        ((ShareActivity) getActivity()).setCaretVisibility(true);
        ((ShareActivity) getActivity()).setPhotoSelectorNextVisibility(true, mImageAdapter.getSelectedImagePaths().size() > 0);
    }

    /**
     * The overlay shows only while at least one image is selected; its count text uses the plural
     * form for that number.
     */
    private void setImageOverlayVisibility() {
        final int numSelected = mImageAdapter.getSelectedImagePaths().size();
        mImageOverlay.setVisibility(numSelected > 0 ? View.VISIBLE : View.GONE);
        mXImagesSelectedText.setText(getResources().getQuantityString(R.plurals.x_images_selected, numSelected, numSelected));
    }

    /**
     * Keeps the overlay count in step each time the grid toggles an image.
     */
    public void onEventMainThread(ImageGridAdapter.ImageToggleSelectEvent event) {
        setImageOverlayVisibility();
    }

    /**
     * Reverses openImageSelector: the grid collapses back to one row and the normal title, close
     * icon and hidden Next button return.
     */
    private void closeImageSelector() {
        mImageOverlay.setVisibility(View.GONE);
        mButtonContainer.setVisibility(View.VISIBLE);
        mPhotosRecyclerView.setVisibility(View.VISIBLE);
        setPhotoPickerHeight(mPhotoPickerRowHeight);
        mIsFullPhotoPickerMode = false;
        ((ShareActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_nav_close));
        setNewEditTitle();
        ((ShareActivity) getActivity()).setCaretVisibility(false);
        ((ShareActivity) getActivity()).setPhotoSelectorNextVisibility(false);
    }

    /**
     * Folder index 0 is the all-photos entry; any other index uses that folder's name as the
     * title.
     */
    private void setPhotoPickerTitle() {
        if (mFolderAdapter.getSelectIndex() == 0) {
            ((ShareActivity) getActivity()).setTitle(getString(R.string.all_photos));
        } else {
            ((ShareActivity) getActivity()).setTitle(mFolderAdapter.getItem(mFolderAdapter.getSelectIndex()).name);
        }
    }

    /**
     * Only the height of the existing layout params changes; they are then set again so the grid
     * is laid out anew.
     */
    private void setPhotoPickerHeight(int height) {
        ViewGroup.LayoutParams lp = mPhotoGridView.getLayoutParams();
        lp.height = height;
        mPhotoGridView.setLayoutParams(lp);
    }

    /**
     * True while the full-screen picker is open. The back button, the grid's touch handling and
     * the folder chooser all check it.
     */
    private boolean mIsFullPhotoPickerMode;

    /**
     * The overlay's order is what gets committed. Draft photos missing from it are removed, and
     * new ones are added.
     */
    public void onPhotoSelectorNextClick() {
        mShowSmallButtons = true;

        List<String> newImagePaths = mOverlayAdapter.getImagePaths();

        // remove deselected images
        for (String path : mShareViewModel.getImagePaths()) {
            if (!newImagePaths.contains(path)) {
                mShareViewModel.removeImageItem(path);
            }
        }

        // add images selected
        List<String> autoTagsToBeTagged = new ArrayList<>();
        // Only paths for which addImageItem returns true are geotagged, all in one task, so photos
        // already in the draft are not tagged twice.
        for (String path : newImagePaths) {
            if (mShareViewModel.addImageItem(path)) {
                autoTagsToBeTagged.add(path);
            }
        }

        mPhotoAdapter.notifyDataSetChanged();
        autoTagGeolocation(autoTagsToBeTagged);

        enablePostButtonContainer();
        closeImageSelector();
    }

    /**
     * Only works while the full picker is open. It shows the folder popup over a dimming overlay
     * and swaps the title for the photo-sources label until the popup is dismissed.
     */
    private void openPhotoSourceSelector() {
        if (mIsFullPhotoPickerMode) {
                /* first time */
            if (mFolderPopupWindow == null) {
                // The grid's current width and height size the popup, so it is created after the
                // grid has been laid out.
                createPopupFolderList(mPhotoGridView.getWidth(), mPhotoGridView.getHeight());
            }
            mFolderPopupWindow.show();
            mFolderOverlay.setVisibility(View.VISIBLE);
            int index = mFolderAdapter.getSelectIndex();

            // The list selection is one below the folder index, except at 0; for example, folder
            // index 3 selects list row 2.
            index = index == 0 ? index : index - 1;
            mFolderPopupWindow.getListView().setSelection(index);
            ((ShareActivity) getActivity()).setTitle(getString(R.string.photo_sources));
            ((ShareActivity) getActivity()).setCaretVisibility(false);
            ((ShareActivity) getActivity()).setPhotoSelectorNextVisibility(false);
        }
    }

    /**
     * Feeds every touch to a gesture detector first and then passes it to the subclass's onTouch.
     * Vertical flings become onFlingUp or onFlingDown.
     */
    private abstract class onGalleryTouchListener implements View.OnTouchListener {
        private final GestureDetector gestureDetector;

        public onGalleryTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        /**
         * The detector sees the event before the subclass, so a fling is reported even when the
         * subclass consumes the move.
         */
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return onTouch(event);
        }

        public abstract boolean onTouch(MotionEvent event);

        public abstract void onFlingUp();

        public abstract void onFlingDown();

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // A release point higher on screen (smaller y) than the press counts as an upward
                // fling. Returning false leaves the decision about consuming the touch to onTouch.
                if (e1.getY() > e2.getY()) {
                    onFlingUp();
                } else {
                    onFlingDown();
                }
                return false;
            }
        }
    }

    /**
     * Creates the grid, overlay and folder adapters, attaches the touch, layout and click handlers
     * to the grid, and starts loading images. It runs from onCreateView after binding, so the
     * views exist.
     */
    public void initPhotoPicker() {
        mImageAdapter = new ImageGridAdapter(getActivity(), false);
        mOverlayAdapter = new ImageOverlayAdapter(mImageAdapter);
        mImageOverlayRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mImageOverlayRecyclerView.setAdapter(mOverlayAdapter);

        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            // Overlay items are dragged sideways to reorder, and swiping one upward removes it
            // from the selection.
            @Override
            public int getMovementFlags(RecyclerView recyclerHelper, RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.UP);
            }

            @Override
            public boolean onMove(RecyclerView recyclerHelper, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                mOverlayAdapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.UP)
                    mOverlayAdapter.removeItem(viewHolder.getAdapterPosition());
            }
        });
        touchHelper.attachToRecyclerView(mImageOverlayRecyclerView);

        mImageAdapter.showSelectIndicator(true);
        // Outside full picker mode, dragging up on the collapsed grid stretches it, and releasing
        // snaps it back. An upward fling opens the full picker.
        mPhotoGridView.setOnTouchListener(new onGalleryTouchListener(getContext()) {
            private float mOriginalTouchY;

            private int getGridScrollY() {
                int firstVisiblePosition = mPhotoGridView.getFirstVisiblePosition();
                View c = mPhotoGridView.getChildAt(0);
                int margin = 0;
                if (c != null) {
                    margin = c.getTop();
                }
                return (YFromPos(firstVisiblePosition) - margin);
            }

            private int YFromPos(int firstVisiblePosition) {
                int y = (firstVisiblePosition / mNumPhotoPickerColumns);
                int mod = (firstVisiblePosition - ((y) * mNumPhotoPickerColumns) > 0) ? 1 : 0;
                return (y + mod) * mNumPhotoPickerColumns;
            }

            @Override
            public void onFlingUp() {
                openImageSelector();
            }

            @Override
            public void onFlingDown() {
            }

            @Override
            public boolean onTouch(MotionEvent event) {
                switch (MotionEventCompat.getActionMasked(event)) {
                    case MotionEvent.ACTION_DOWN: {
                        // The press position is the reference point for the drag offset.
                        mOriginalTouchY = event.getRawY();
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        if (mIsFullPhotoPickerMode) {
                            return false;
                        }
                        float y = event.getRawY();
                        // Raw screen coordinates keep the offset stable while the grid resizes
                        // under the finger. For example, with a 267 px row and a finger 100 px
                        // above the press, the grid becomes 367 px tall.
                        int offset = (int) (mOriginalTouchY - event.getRawY());
                        // the picker grows as the finger moves up
                        setPhotoPickerHeight(mPhotoPickerRowHeight + offset);
                        return true;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (mIsFullPhotoPickerMode) {
                            return false;
                        }
                        // Releasing or cancelling without opening the full picker returns the grid
                        // to one row.
                        setPhotoPickerHeight(mPhotoPickerRowHeight);
                        return false;
                    }
                    default:
                        return false;
                }
            }
        });
        mPhotoGridView.setAdapter(mImageAdapter);
        mPhotoGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs until the grid has a width, then removes itself, so the size is computed once.
            // The removal method depends on API level because the newer name exists only from API
            // 16.
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // 计算grid view的宽高
                int width = mPhotoGridView.getWidth();

                if (width == 0)
                    return; // 待view在view tree中呈现后继续

                int imageSize = getResources().getDimensionPixelOffset(R.dimen.image_size);
                // Example: width 1080 and image_size 250 give 4 columns. With space_size 4, the
                // cell is (1080 - 4*3) / 4 = 267 px, which also becomes the collapsed row height.
                int columns = width / imageSize;
                mNumPhotoPickerColumns = columns;
                int size = (width - getResources().getDimensionPixelOffset(R.dimen.space_size) * (columns - 1)) / columns;
                mImageAdapter.setItemSize(size);
                mPhotoPickerRowHeight = size;
                // The collapsed height is applied only in the large layout, where the inline
                // picker is visible.
                if (!mShowSmallButtons) {
                    setPhotoPickerHeight(mPhotoPickerRowHeight);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mPhotoGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mPhotoGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        // Tapping a cell always opens the full picker first, then toggles that image.
        mPhotoGridView.setOnItemClickListener((adapterView, view, position, id) -> {
            openImageSelector();
            Image image = (Image) adapterView.getAdapter().getItem(position);
            if (image != null) {
                // An empty path marks a placeholder cell shown while storage permission is
                // missing, so the tap asks for the permission.
                if (image.path.isEmpty()) {
                    requestStoragePermissions();
                    return;
                }

                CommunitySettingUtil utility = new CommunitySettingUtil(getContext(), FokoSession.getInstance().getCurrentCommunityId());
                final int maxItemsPerAlbum = utility.getSettingMaxItemsPerAlbum();
                boolean isAlreadySelected = mImageAdapter.getSelectedImagePaths().contains(image.path);
                // The limit only blocks new selections; deselecting still works at the limit.
                if (!isAlreadySelected && mImageAdapter.getSelectedImagePaths().size() == maxItemsPerAlbum) {
                    Toast.makeText(getActivity(), String.format(getString(R.string.msg_amount_limit), maxItemsPerAlbum), Toast.LENGTH_SHORT).show();
                    return;
                }

                mImageAdapter.select(image);

                // The overlay follows the toggle: a previously selected path is removed, and a new
                // one is appended at the end.
                if (isAlreadySelected) {
                    mOverlayAdapter.removeImagePath(image.path);
                } else {
                    mOverlayAdapter.addImagePath(image.path);
                }

                ((ShareActivity) getActivity()).setPhotoSelectorNextVisibility(true, mImageAdapter.getSelectedImagePaths().size() > 0 || mImageAdapter.getDefaultSelectedImagePaths().size() > 0);

            }
        });

        // The folder adapter is assigned here; onLoadFinished and the picker title logic use it.
        loadImages();
        mFolderAdapter = new FolderAdapter(getActivity());
    }

    /**
     * Without storage permission, the grid is filled with empty placeholder images and the
     * device-photos prompt is shown. Otherwise loader 0 starts and onLoadFinished fills the grid.
     */
    private void loadImages() {
        if (requiresStoragePermissions()) {
            mShowDevicePhotos.setVisibility(View.VISIBLE);
            List<Image> images = new ArrayList<>();
            int size = getResources().getDimensionPixelOffset(R.dimen.image_size);
            // Example: a 1080 x 1920 window with 250 px images gives 4 columns and 7 rows, so 28
            // placeholders.
            int cols = FeedActivity.getWindowSize().x / size;
            int rows = FeedActivity.getWindowSize().y / size;
            for (int i = 0; i < rows * cols; i++) {
                images.add(new Image(""));
            }
            mImageAdapter.setData(images);
        } else {
            mShowDevicePhotos.setVisibility(View.GONE);
            getActivity().getSupportLoaderManager().initLoader(0, null, mLoaderCallback);
        }
    }

    @OnClick(R.id.show_device_photos)
    public void onShowDevicePhotosClicked() {
        requestStoragePermissions();
    }

    /**
     * True only on API 23 and above when both read and write storage are denied; granting either
     * one counts as enough.
     */
    public boolean requiresStoragePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests both storage permissions. When the result is granted, images load again and the
     * placeholders are replaced; a denial or an error leaves the grid as it is.
     */
    public void requestStoragePermissions() {
        RxPermissions.getInstance(getActivity())
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            loadImages();
                        }
                    }
                });
    }

    /*
     * 创建弹出列表
     */
    private void createPopupFolderList(int width, int height) {
        // The popup is anchored to the folder anchor view, is modal, and takes 5/8 of the given
        // height; for example, an 800 px grid gives a 500 px popup.
        mFolderPopupWindow = new ListPopupWindow(getActivity());
        mFolderPopupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mFolderPopupWindow.setAdapter(mFolderAdapter);
        mFolderPopupWindow.setContentWidth(width);
        mFolderPopupWindow.setWidth(width);
        mFolderPopupWindow.setHeight(height * 5 / 8);
        mFolderPopupWindow.setAnchorView(mFolderAnchor);
        mFolderPopupWindow.setModal(true);
        mFolderPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            // The selected index is stored at once, so the title and list selection follow it. The
            // data swap runs 100 ms later on a Handler.
            mFolderAdapter.setSelectIndex(i);
            new Handler().postDelayed(() -> {
                // Index 0 restarts the all-images loader. hasFolderGened is already set by then,
                // so the folders stay as they are.
                if (i == 0) {
                    getActivity().getSupportLoaderManager().restartLoader(0, null, mLoaderCallback);
                } else {
                    Folder folder = (Folder) adapterView.getAdapter().getItem(i);
                    if (null != folder) {
                        mImageAdapter.setData(folder.images);
                    }
                    mImageAdapter.setShowCamera(false);
                }
                // scroll to top
                mPhotoGridView.smoothScrollToPosition(0);
            }, 100);
        });
        // Dismissal hides the overlay and restores the picker title, caret and Next button that
        // openPhotoSourceSelector replaced.
        mFolderPopupWindow.setOnDismissListener(() -> {
            mFolderOverlay.setVisibility(View.GONE);
            setPhotoPickerTitle();
            ((ShareActivity) getActivity()).setCaretVisibility(true);
            ((ShareActivity) getActivity()).setPhotoSelectorNextVisibility(true);
        });
    }
}
