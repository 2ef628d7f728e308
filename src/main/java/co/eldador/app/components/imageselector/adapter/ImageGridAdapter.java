package co.eldador.app.components.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import co.eldador.app.R;
import co.eldador.app.components.imageselector.bean.Image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Square tiles of the device's pictures for the photo picker grid, optionally led by a camera
 * tile. It keeps the selection as an ordered list of paths: the "default" selection is the one
 * the picker opened with, and resetDefaultSelected goes back to it. Every change of the selection
 * made through select posts an ImageToggleSelectEvent on the default bus.
 */
public class ImageGridAdapter extends BaseAdapter {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_NORMAL = 1;

    /**
     * Posted after a picture was selected or deselected.
     */
    public static class ImageToggleSelectEvent {
        private final Image mImage;
        private final boolean mSelected;

        public ImageToggleSelectEvent(Image image, boolean selected) {
            mImage = image;
            mSelected = selected;
        }

        public Image getImage() {
            return mImage;
        }

        public boolean isSelected() {
            return mSelected;
        }
    }

    private final Context mContext;
    private final LayoutInflater mInflater;

    private boolean mShowCamera;
    private boolean mShowSelectIndicator = true;
    private int mItemSize;

    private List<Image> mImages = new ArrayList<>();
    private final List<String> mDefaultSelectedPaths = new ArrayList<>();
    private final List<String> mSelectedPaths = new ArrayList<>();

    public ImageGridAdapter(Context context, boolean showCamera) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mShowCamera = showCamera;
    }

    //=================================================

    /*
    Settings
     */

    public void setData(List<Image> images) {
        mImages = images == null ? new ArrayList<>() : images;
        notifyDataSetChanged();
    }

    /**
     * Width and height of a tile in pixels, set once the grid knows its column width.
     */
    public void setItemSize(int itemSize) {
        if (mItemSize == itemSize) {
            return;
        }
        mItemSize = itemSize;
        notifyDataSetChanged();
    }

    public void showSelectIndicator(boolean show) {
        mShowSelectIndicator = show;
    }

    public void setShowCamera(boolean showCamera) {
        if (mShowCamera == showCamera) {
            return;
        }
        mShowCamera = showCamera;
        notifyDataSetChanged();
    }

    //=================================================

    /*
    Selection
     */

    /**
     * The pictures already in the post; the picker starts with exactly these selected.
     */
    public void setDefaultSelected(String[] paths) {
        mDefaultSelectedPaths.clear();
        if (paths != null) {
            mDefaultSelectedPaths.addAll(Arrays.asList(paths));
        }
        resetDefaultSelected();
    }

    /**
     * Drops the picks made since the picker opened.
     */
    public void resetDefaultSelected() {
        mSelectedPaths.clear();
        mSelectedPaths.addAll(mDefaultSelectedPaths);
        notifyDataSetChanged();
    }

    public List<String> getDefaultSelectedImagePaths() {
        return mDefaultSelectedPaths;
    }

    /**
     * Selected paths in the order they were picked.
     */
    public List<String> getSelectedImagePaths() {
        return mSelectedPaths;
    }

    /**
     * Selects the picture, or deselects it when it was selected.
     */
    public void select(Image image) {
        if (image == null || image.path == null) {
            return;
        }
        boolean selected;
        if (mSelectedPaths.contains(image.path)) {
            mSelectedPaths.remove(image.path);
            selected = false;
        } else {
            mSelectedPaths.add(image.path);
            selected = true;
        }
        notifyDataSetChanged();
        EventBus.getDefault().post(new ImageToggleSelectEvent(image, selected));
    }

    /**
     * Deselects by path, for a picture removed from the selection strip.
     */
    void deselect(String path) {
        if (mSelectedPaths.contains(path)) {
            select(new Image(path));
        }
    }

    //=================================================

    /*
    Adapter
     */

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return mShowCamera && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        return mShowCamera ? mImages.size() + 1 : mImages.size();
    }

    /**
     * The camera tile has no picture and gives null.
     */
    @Override
    public Image getItem(int position) {
        if (mShowCamera) {
            return position == 0 ? null : mImages.get(position - 1);
        }
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_image_selector_camera, parent, false);
            }
            sizeTile(convertView);
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_selector_image, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        sizeTile(convertView);
        holder.bind(getItem(position));
        return convertView;
    }

    private void sizeTile(View tile) {
        if (mItemSize <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = tile.getLayoutParams();
        if (params == null || params.width != mItemSize || params.height != mItemSize) {
            tile.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
        }
    }

    private class ViewHolder {
        final ImageView mImage;
        final ImageView mCheck;
        final View mMask;

        ViewHolder(View view) {
            mImage = (ImageView) view.findViewById(R.id.image_selector_image);
            mCheck = (ImageView) view.findViewById(R.id.image_selector_check);
            mMask = view.findViewById(R.id.image_selector_mask);
        }

        void bind(Image image) {
            boolean selected = mSelectedPaths.contains(image.path);

            mCheck.setVisibility(mShowSelectIndicator ? View.VISIBLE : View.GONE);
            mCheck.setImageResource(selected ? R.drawable.ic_action_task_checked_blue : R.drawable.ic_action_task);
            mMask.setVisibility(selected ? View.VISIBLE : View.GONE);

            if (image.path == null || image.path.isEmpty()) {
                // Placeholder tile: no picture to load.
                Glide.with(mContext).clear(mImage);
                mImage.setImageResource(R.color.gray_lt);
                mCheck.setVisibility(View.GONE);
                return;
            }

            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.color.gray_lt);
            if (mItemSize > 0) {
                options = options.override(mItemSize, mItemSize);
            }
            Glide.with(mContext)
                    .load(new File(image.path))
                    .apply(options)
                    .into(mImage);
        }
    }
}
