/*
 * Shows one photo in the share flow with an optional description editor and a location label with
 * a remove button. Edits and taps go to a SharePhotosAdapter.ShareItemClickListener together with
 * the photo's model index. Text changes are debounced through a Handler: each change cancels the
 * pending runnable and reschedules it 50 ms later, so a burst of typing produces one
 * onDescriptionChanged call. The model index is the adapter position minus one, so the first
 * adapter position is not part of the photo list. mFilePath remembers the loaded image, so
 * rebinding the same photo skips reloading it.
 */
package co.eldador.app.ui.viewholders;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.R;
import co.eldador.app.dao.Place;
import co.eldador.app.ui.adapters.SharePhotosAdapter;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;
import co.eldador.app.ui.viewcomponents.FokoImage;
import co.eldador.app.ui.viewmodels.PostDescription;
import co.eldador.app.utilities.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class SharePhotoItemViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = SharePhotoItemViewHolder.class.getSimpleName();
    @BindView(R.id.photo_area) FokoImage imageView;
    @BindView(R.id.edit_description) AutoCompleteTagMentionTextView editDescription;
    @BindView(R.id.location_text) TextView mLocationText;
    @BindView(R.id.location_remove) ImageButton mLocationRemove;
    /**
     * Created without a Looper argument, so it posts to the thread that built the holder.
     */
    private final Handler mHandler;
    /**
     * Reads the editor when it runs, not when the change happened, so it sends the latest text and
     * mentions.
     */
    private final Runnable mOnTextChangedRunner;
    private SharePhotosAdapter.ShareItemClickListener mPhotoItemClickListener;
    /**
     * Last loaded image path. updateModel compares against it, and the edit and location callbacks
     * pass it on.
     */
    String mFilePath;
    Place mPlace;
    boolean mShowEditBoxes;
    private RequestManager mRequestManager;

    public SharePhotoItemViewHolder(View view, SharePhotosAdapter.ShareItemClickListener listener) {
        super(view);
        ButterKnife.bind(this, view);
        mPhotoItemClickListener = listener;
        editDescription.addTextChangedListener(textWatcher);
        mHandler = new Handler();
        mOnTextChangedRunner = () -> mPhotoItemClickListener.onDescriptionChanged(getModelIndex(),
                editDescription.getText().toString(), editDescription.getMentions());
        // One request manager per holder, handed to the image view before each load.
        mRequestManager = Glide.with(itemView.getContext());
    }

    /**
     * Instance initializers run before the constructor body, so this watcher already exists when
     * the constructor registers it.
     */
    TextWatcher textWatcher  = new TextWatcher() {
        public void afterTextChanged(Editable s) { }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing 'a' schedules a report 50 ms later. Typing 'b' 20 ms after that
            // cancels it and schedules a new one 50 ms on, so only one report goes out, carrying
            // "ab".
            mHandler.removeCallbacks(mOnTextChangedRunner);
            mHandler.postDelayed(mOnTextChangedRunner, 50);
        }
    };

    public void updateModel(PostDescription description, boolean showEditBoxes) {
        mShowEditBoxes = showEditBoxes;
        mPlace = description == null ? null : description.getPlace();
        // A missing post text becomes an empty string before the editor is reset.
        String postText = description.getPostText() == null ? "" : description.getPostText();

        this.editDescription.setVisibility(mShowEditBoxes ? View.VISIBLE : View.GONE);
        // The editor is reset on every bind, even when it is hidden.
        this.editDescription.reset(postText);

        // With no place, the row shows the add_location prompt and hides the remove button.
        // Otherwise it shows the place name and offers removal.
        if (mPlace == null) {
            mLocationText.setText(itemView.getResources().getString(R.string.add_location));
            mLocationRemove.setVisibility(View.GONE);
        }
        else {
            mLocationText.setText(mPlace.getName());
            mLocationRemove.setVisibility(View.VISIBLE);
        }

        try {
            // The image reloads only when the path differs from the last one loaded. For example,
            // a holder recycled from path A to path B reloads, while rebinding A with new text
            // does not. On the first bind mFilePath is null, so the image loads.
            if (mFilePath == null || !mFilePath.equals(description.getImagePath())) {
                // The request manager is set and the view reset before loading, so the previous
                // photo is cleared first.
                imageView.setGlideRequestManager(mRequestManager);
                imageView.reset();
                mFilePath = description.getImagePath();
                imageView.loadPhoto(mFilePath);
            }
        } catch (IllegalAccessException e) {
            Logger.e("FokoImage error", e);
        }
    }

    @OnClick(R.id.photo_btn_edit)
    public void onPhotoEditClick() {
        mPhotoItemClickListener.onPhotoEditClick(mFilePath, getModelIndex());
    }

    @OnClick(R.id.photo_btn_delete)
    public void onPhotoDeleteClick() {
        mPhotoItemClickListener.onPhotoCloseClick(getModelIndex());
    }

    @OnClick(R.id.location_container)
    public void onLocationClick() {
        mPhotoItemClickListener.onPhotoLocationClick(getModelIndex(), mFilePath);
    }

    @OnClick(R.id.location_remove)
    public void onLocationRemoveClick() {
        mPhotoItemClickListener.onPhotoLocationRemoveClick(getModelIndex());
    }

    @OnLongClick(R.id.location_container)
    public boolean onLocationLongClick() {
        // The long press is consumed even without a place, so no ordinary click follows it.
        if (mPlace != null) mPhotoItemClickListener.onPhotoLocationLongClick(getModelIndex(), mPlace);
        return true;
    }

    private int getModelIndex() {
        // Example: adapter position 3 maps to model index 2, and position 0 gives -1.
        return getAdapterPosition() - 1;
    }
}
