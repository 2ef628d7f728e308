/*
 * Keeps its own ordered copy of the picked paths for a RecyclerView strip, tied to the grid
 * adapter it was built with. removeItem drops a path here and then calls the grid's deselect,
 * which removes it from the grid's selection and posts the toggle event. setData replaces the
 * whole list with one full refresh. addImagePath, removeImagePath and swapItems change it one step
 * at a time, each with the matching item notification.
 */
package co.eldador.app.components.imageselector.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.eldador.app.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Horizontal strip of the pictures picked so far, in the order they will be posted. It can be
 * reordered by dragging, and a picture removed from it is deselected in the grid as well.
 */
public class ImageOverlayAdapter extends RecyclerView.Adapter<ImageOverlayAdapter.ViewHolder> {

    /**
     * The grid whose selection follows the strip; only removeItem calls it.
     */
    private final ImageGridAdapter mImageGridAdapter;
    /**
     * The strip's own list, filled by copying in setData, so later changes to the list given there
     * do not reach the strip.
     */
    private final List<String> mImagePaths = new ArrayList<>();

    public ImageOverlayAdapter(ImageGridAdapter imageGridAdapter) {
        mImageGridAdapter = imageGridAdapter;
    }

    public void setData(List<String> imagePaths) {
        mImagePaths.clear();
        if (imagePaths != null) {
            mImagePaths.addAll(imagePaths);
        }
        notifyDataSetChanged();
    }

    /**
     * The picked paths in their current order.
     */
    public List<String> getImagePaths() {
        // A copy, so a caller reordering or clearing it leaves the strip's list untouched.
        return new ArrayList<>(mImagePaths);
    }

    public void swapItems(int fromPosition, int toPosition) {
        // Out-of-range positions are ignored rather than throwing.
        if (fromPosition < 0 || toPosition < 0 || fromPosition >= mImagePaths.size() || toPosition >= mImagePaths.size()) {
            return;
        }
        Collections.swap(mImagePaths, fromPosition, toPosition);
        // For neighbouring positions such as 1 and 2, swapping gives the same order as moving one
        // item past the other, which is what notifyItemMoved reports.
        notifyItemMoved(fromPosition, toPosition);
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mImagePaths.size()) {
            return;
        }
        String path = mImagePaths.remove(position);
        notifyItemRemoved(position);
        // The path is already gone from the strip when the grid deselects it, so any later
        // removeImagePath for the same path finds index -1 and changes nothing.
        mImageGridAdapter.deselect(path);
    }

    public void addImagePath(String path) {
        // Null and duplicate paths are skipped; a new path goes to the end, e.g. with three paths
        // it lands at index 3, the position notified below.
        if (path == null || mImagePaths.contains(path)) {
            return;
        }
        mImagePaths.add(path);
        notifyItemInserted(mImagePaths.size() - 1);
    }

    public void removeImagePath(String path) {
        // A path not in the strip gives -1 and nothing changes.
        int position = mImagePaths.indexOf(path);
        if (position >= 0) {
            mImagePaths.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selector_overlay, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each tile loads its file from disk, cropped to fill the tile, showing the grey colour
        // until the picture arrives.
        Glide.with(holder.itemView.getContext())
                .load(new File(mImagePaths.get(position)))
                .apply(new RequestOptions().centerCrop().placeholder(R.color.gray_lt))
                .into(holder.mImage);
    }

    @Override
    public int getItemCount() {
        return mImagePaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImage;

        ViewHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.image_selector_overlay_image);
        }
    }
}
