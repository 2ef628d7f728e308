package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.StepImageDeleteCommand;
import co.eldador.app.dao.Place;
import co.eldador.app.events.project.StepEvent;
import co.eldador.app.events.project.StepImageAddClickedEvent;
import co.eldador.app.events.project.StepImageEditClickedEvent;
import co.eldador.app.events.project.StepImageLocationClickedEvent;
import co.eldador.app.events.project.StepImageRetryClickEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.FokoImage;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

/**
 * One photo of a photo step while the task is being done. Without a photo the tile shows a camera
 * and a tap asks for one; with a photo it offers edit, delete and the photo's location, shows the
 * upload progress, and a retry button when the upload failed. The requests go out as step events
 * on the default bus (the project screen opens the camera, editor or place search) or, for delete,
 * as a command. An approved photo is read-only.
 */
public class ProjectItemStepPhotoViewHolder extends RecyclerViewViewHolder {
    private static final String TAG = "ProjectItemStepPhoto";

    @BindView(R.id.project_item_step_photo)
    FokoImage mPhoto;
    @BindView(R.id.project_item_step_photo_location)
    TextView mPhotoLocation;
    @BindView(R.id.project_item_step_photo_delete)
    ImageView mDeleteImage;
    @BindView(R.id.project_item_step_photo_edit)
    ImageView mEditImage;
    @BindView(R.id.project_item_step_photo_location_delete)
    ImageView mPhotoLocationDelete;
    @BindView(R.id.project_item_step_photo_upload_progress)
    ProgressBar mUploadProgress;
    @BindView(R.id.project_item_step_photo_layout_retry)
    LinearLayout mLayoutRetry;

    private Task mTask;
    private Task.ResultStep mResultStep;
    private Project.ProjectStep mStep;
    /**
     * The photo now in the tile, so that rebinding for a progress update does not reload it.
     */
    private String mLoadedPath;

    public ProjectItemStepPhotoViewHolder(View itemView) {
        super(itemView);
        mPhoto.setGlideRequestManager(Glide.with(itemView.getContext()));
        mPhoto.setOnClickListener(v -> onPhotoClick());
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        ProjectResultStepDataModel dataModel = (ProjectResultStepDataModel) item;
        mTask = dataModel.getTask();
        mResultStep = dataModel.getResultStep();
        mStep = dataModel.getProjectStep();

        boolean hasPhoto = hasPhoto();
        boolean locked = isLocked();

        if (hasPhoto) {
            showPhoto(mResultStep.getFilePathOrFileUrl());
        } else {
            mLoadedPath = null;
            mPhoto.reset();
            mPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mPhoto.setImageResource(R.drawable.ic_media_camera_blue);
        }

        mDeleteImage.setVisibility(hasPhoto && !locked ? View.VISIBLE : View.GONE);
        mEditImage.setVisibility(hasPhoto && !locked ? View.VISIBLE : View.GONE);

        // The location line belongs to a photo; an empty tile has none.
        mPhotoLocation.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        Place place = null;
        if (hasPhoto && mResultStep.getPlaceId() != null) {
            place = Place.getPlaceWithId(mResultStep.getPlaceId(), FokoApplication.getCR());
        }
        mPhotoLocation.setText(place != null && place.getName() != null
                ? place.getName()
                : itemView.getResources().getString(R.string.add_location));
        mPhotoLocationDelete.setVisibility(hasPhoto && !locked && mResultStep.getPlaceId() != null ? View.VISIBLE : View.GONE);

        boolean failed = hasPhoto && mResultStep.getRetry();
        boolean uploading = hasPhoto && !failed && !mResultStep.isUploaded();
        mLayoutRetry.setVisibility(failed ? View.VISIBLE : View.GONE);
        mUploadProgress.setVisibility(uploading ? View.VISIBLE : View.GONE);
        if (uploading) {
            mUploadProgress.setProgress(mResultStep.getFileUploadProgress());
        }
        mPhoto.setAlpha(uploading || failed ? 0.5f : 1f);
    }

    private void showPhoto(String path) {
        if (path == null || path.equals(mLoadedPath)) {
            return;
        }
        try {
            mPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mPhoto.loadPhotoWithCrop(path);
            mLoadedPath = path;
        } catch (IllegalAccessException e) {
            Logger.e(TAG + ": FokoImage has no Glide request manager", e);
        }
    }

    private boolean hasPhoto() {
        return mResultStep != null && mResultStep.hasFile();
    }

    private boolean isLocked() {
        return mResultStep != null && mResultStep.isApproved();
    }

    //=================================================

    /*
    Clicks
     */

    private void onPhotoClick() {
        if (mTask == null || isLocked() || hasPhoto()) {
            return;
        }
        EventBus.getDefault().post(new StepImageAddClickedEvent(mTask, mResultStep, mStep, false));
    }

    @OnClick(R.id.project_item_step_photo_location)
    public void onLocationClick() {
        if (!hasPhoto() || isLocked()) {
            return;
        }
        EventBus.getDefault().post(new StepImageLocationClickedEvent(mTask, mResultStep, mStep));
    }

    @OnClick(R.id.project_item_step_photo_delete)
    public void onPhotoDeleteClick() {
        if (!hasPhoto() || isLocked()) {
            return;
        }
        Invoker.storeAndExecute(new StepImageDeleteCommand(mTask, mResultStep, mStep));
    }

    @OnClick(R.id.project_item_step_photo_edit)
    public void onPhotoEditClick() {
        if (!hasPhoto() || isLocked()) {
            return;
        }
        EventBus.getDefault().post(new StepImageEditClickedEvent(mTask, mResultStep, mStep));
    }

    /**
     * Drops the photo's place. The plain step event makes the project screen redraw the step and
     * offer to save the draft.
     */
    @OnClick(R.id.project_item_step_photo_location_delete)
    public void onLocationDeleteClick() {
        if (!hasPhoto() || isLocked()) {
            return;
        }
        mResultStep.setPlaceId(null);
        EventBus.getDefault().post(new StepEvent(mTask, mResultStep, mStep));
    }

    @OnClick(R.id.project_item_step_photo_layout_retry)
    public void onRetryClick() {
        if (!hasPhoto()) {
            return;
        }
        mResultStep.setRetry(false);
        EventBus.getDefault().post(new StepImageRetryClickEvent(mTask, mResultStep, mStep));
    }
}
