/*
 * Lets the user pick gallery pictures and returns their file paths. onCreate reads the mode and
 * limit, sets up the grid and toolbar, and starts loading once storage read permission is held,
 * asking for it first when it isn't. The loader callback fills mAllImages and mFolders from the
 * media store, and showFolder then hands the grid either every picture or one folder's pictures,
 * following the index that FolderAdapter keeps for the popup. Taps go through onImageClick, which
 * returns at once in single mode or updates the selection and the done button in multi mode, and
 * finishWithResult ends the activity with the paths.
 */
package co.eldador.app.components.imageselector;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.components.imageselector.adapter.FolderAdapter;
import co.eldador.app.components.imageselector.adapter.ImageGridAdapter;
import co.eldador.app.components.imageselector.bean.Folder;
import co.eldador.app.components.imageselector.bean.Image;
import co.eldador.app.ui.activities.FeedActivity;
import co.eldador.app.utilities.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's gallery, newest first, in a grid. The toolbar title opens the
 * list of picture folders. In single mode a tap returns that picture; in multi mode taps select up
 * to "max_select_count" pictures and the toolbar button returns them.
 *
 * Extras: "max_select_count" (int), "select_count_mode" (0 single, 1 multi), "show_camera"
 * (read, but the grid offers no camera tile: callers open the camera themselves). The result,
 * RESULT_OK, holds the chosen file paths under "select_result" (ArrayList of String).
 */
public class MultiImageSelectorActivity extends AppCompatActivity {
    private static final String TAG = "MultiImageSelector";

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int DEFAULT_MAX_COUNT = 9;
    private static final int GRID_COLUMNS = 3;
    private static final int LOADER_ALL = 0;
    private static final int REQUEST_STORAGE_PERMISSION = 110;

    @BindView(R.id.activity_toolbar_title)
    TextView mActivityToolbarTitle;

    @BindView(R.id.activity_title_caret)
    ImageView mActivityCaret;

    private TextView mDoneButton;
    private GridView mGridView;
    private ListPopupWindow mFolderPopupWindow;

    private ImageGridAdapter mImageAdapter;
    private FolderAdapter mFolderAdapter;

    /**
     * Every loaded picture that has a path, newest first; the grid shows a copy of it under "All
     * photos".
     */
    private final List<Image> mAllImages = new ArrayList<>();
    /**
     * One entry per parent directory, ordered by each one's newest picture; FolderAdapter holds
     * this same list after setData.
     */
    private final ArrayList<Folder> mFolders = new ArrayList<>();

    private int mMode;
    private int mMaxCount;

    private final LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID};

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // With no selection, every picture in external storage is queried, sorted by
            // DATE_ADDED descending.
            return new CursorLoader(MultiImageSelectorActivity.this,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION,
                    null,
                    null,
                    IMAGE_PROJECTION[2] + " DESC");
        }

        /**
         * Groups the pictures into their folders; the cursor is newest first, so each folder's
         * cover is its newest picture.
         */
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // CursorLoader can deliver again when the gallery changes, so both lists are rebuilt
            // from empty each time.
            mAllImages.clear();
            mFolders.clear();

            if (data != null && data.moveToFirst()) {
                do {
                    String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                    if (path == null) {
                        // In a do-while, continue jumps to the moveToNext condition, so a row
                        // without a path is skipped rather than retried.
                        continue;
                    }
                    Image image = new Image(path);
                    mAllImages.add(image);

                    File folderFile = new File(path).getParentFile();
                    if (folderFile == null) {
                        // A picture without a parent directory stays in "All photos" but joins no
                        // folder.
                        continue;
                    }
                    Folder folder = new Folder();
                    folder.name = folderFile.getName();
                    folder.path = folderFile.getAbsolutePath();
                    // indexOf matches through Folder's equals; a miss starts a new folder whose
                    // cover is this picture, the newest in that folder because the cursor runs
                    // newest first.
                    int index = mFolders.indexOf(folder);
                    if (index < 0) {
                        folder.cover = image;
                        folder.images = new ArrayList<>();
                        folder.images.add(image);
                        mFolders.add(folder);
                    } else {
                        mFolders.get(index).images.add(image);
                    }
                } while (data.moveToNext());
            }

            mFolderAdapter.setData(mFolders);
            // Keeps the folder chosen before a reload; an index past the new folder count falls
            // back to every picture inside showFolder.
            showFolder(mFolderAdapter.getSelectIndex());
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multi_image_selector);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_close);
            // The title is the folder chooser in the toolbar.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        Intent intent = getIntent();
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mMaxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_MAX_COUNT);
        // A limit of zero or below would refuse every pick, since the size check would always
        // pass, so it becomes 9; an extra of 0 gives a limit of 9.
        if (mMaxCount <= 0) {
            mMaxCount = DEFAULT_MAX_COUNT;
        }
        Logger.i(TAG, "mode " + mMode + ", at most " + mMaxCount + ", camera asked " + intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false));

        mImageAdapter = new ImageGridAdapter(this, false);
        // Checkmarks appear only in multi mode, where taps build a selection.
        mImageAdapter.showSelectIndicator(mMode == MODE_MULTI);
        mFolderAdapter = new FolderAdapter(this);

        mGridView = (GridView) findViewById(R.id.image_selector_grid);
        mGridView.setNumColumns(GRID_COLUMNS);
        // Each grid item is a third of the width when the width is known: 1080 pixels give items
        // 360 wide.
        Point windowSize = FeedActivity.getWindowSize();
        if (windowSize.x > 0) {
            mImageAdapter.setItemSize(windowSize.x / GRID_COLUMNS);
        }
        mGridView.setAdapter(mImageAdapter);
        mGridView.setOnItemClickListener((parent, view, position, id) -> onImageClick(mImageAdapter.getItem(position)));

        mDoneButton = (TextView) findViewById(R.id.activity_toolbar_next);
        // The button is disabled while nothing is picked, and finishWithResult also ignores an
        // empty list.
        mDoneButton.setOnClickListener(v -> finishWithResult(new ArrayList<>(mImageAdapter.getSelectedImagePaths())));
        // Single mode returns on the tap itself, so the button is hidden.
        mDoneButton.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        updateDoneButton();

        mActivityToolbarTitle.setText(R.string.all_photos);
        mActivityCaret.setVisibility(View.VISIBLE);

        // Loading waits for read access; without it, onRequestPermissionsResult decides whether to
        // load or leave.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE_PERMISSION) {
            return;
        }
        // An empty result means the request was interrupted, which is treated like a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Without access to the pictures there is nothing to pick.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void loadImages() {
        // initLoader reuses the loader already registered under LOADER_ALL, delivering its last
        // data instead of querying again.
        getSupportLoaderManager().initLoader(LOADER_ALL, null, mLoaderCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // A popup still showing is dismissed so its window does not outlive the activity.
        if (mFolderPopupWindow != null && mFolderPopupWindow.isShowing()) {
            mFolderPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    //=================================================

    /*
    Folders
     */

    /**
     * Opens or closes the list of folders, "All photos" first.
     */
    @OnClick(R.id.activity_toolbar_title_touch_target)
    public void onTitleClick() {
        // Built on the first tap and reused afterwards, anchored to the toolbar and as wide as the
        // screen allows.
        if (mFolderPopupWindow == null) {
            View anchor = findViewById(R.id.activity_toolbar);
            mFolderPopupWindow = new ListPopupWindow(this);
            mFolderPopupWindow.setAdapter(mFolderAdapter);
            mFolderPopupWindow.setAnchorView(anchor);
            mFolderPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
            mFolderPopupWindow.setModal(true);
            mFolderPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
                // The adapter keeps the index so its indicator and later reloads follow the
                // choice; the grid then scrolls back to its first item.
                mFolderAdapter.setSelectIndex(position);
                showFolder(position);
                mFolderPopupWindow.dismiss();
                mGridView.setSelection(0);
            });
        }

        if (mFolderPopupWindow.isShowing()) {
            mFolderPopupWindow.dismiss();
        } else {
            mFolderPopupWindow.show();
        }
    }

    /**
     * Index 0 is every picture; index i is folder i - 1.
     */
    private void showFolder(int index) {
        // With two folders, index 2 shows folder 1, while index 0 or an out-of-range index such as
        // 3 shows every picture.
        Folder folder = index > 0 && index - 1 < mFolders.size() ? mFolders.get(index - 1) : null;
        if (folder == null) {
            mActivityToolbarTitle.setText(R.string.all_photos);
            // The grid gets its own list, not mAllImages itself, which the loader clears on each
            // delivery.
            mImageAdapter.setData(new ArrayList<>(mAllImages));
        } else {
            mActivityToolbarTitle.setText(folder.name);
            mImageAdapter.setData(folder.images);
        }
    }

    //=================================================

    /*
    Selection
     */

    private void onImageClick(Image image) {
        // Items without a usable path are ignored.
        if (image == null || image.path == null || image.path.isEmpty()) {
            return;
        }

        if (mMode == MODE_SINGLE) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(image.path);
            finishWithResult(paths);
            return;
        }

        // A picture already picked passes the limit check, so at 9 of 9 a tap on a picked one
        // still reaches select, while a tap on a new one only shows the limit message.
        boolean isSelected = mImageAdapter.getSelectedImagePaths().contains(image.path);
        if (!isSelected && mImageAdapter.getSelectedImagePaths().size() >= mMaxCount) {
            Toast toast = Toast.makeText(this, getString(R.string.msg_amount_limit, mMaxCount), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        mImageAdapter.select(image);
        updateDoneButton();
    }

    /**
     * Shows how many of the allowed pictures are picked; enabled once one is.
     */
    private void updateDoneButton() {
        // With 3 of 9 picked, the label is the OK text followed by " (3/9)".
        int count = mImageAdapter.getSelectedImagePaths().size();
        mDoneButton.setEnabled(count > 0);
        if (count > 0) {
            mDoneButton.setText(getString(R.string.ok) + " (" + count + "/" + mMaxCount + ")");
        } else {
            mDoneButton.setText(R.string.ok);
        }
    }

    private void finishWithResult(ArrayList<String> paths) {
        // Nothing picked leaves the activity open.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
