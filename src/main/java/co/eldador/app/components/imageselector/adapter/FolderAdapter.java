/*
 * Feeds the folder popup of the picture picker: the first row stands for every picture and each
 * other row for one folder, with its name, picture count and cover. The activity supplies the
 * folder list and the selected index, which this adapter marks with an indicator; a position maps
 * to a folder by subtracting one.
 */
package co.eldador.app.components.imageselector.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.eldador.app.R;
import co.eldador.app.components.imageselector.bean.Folder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List of picture folders for the picker's folder popup. Entry 0 is "all photos" (getItem gives
 * null for it); entry i is folder i - 1. The selected entry shows an indicator.
 */
public class FolderAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<Folder> mFolders = new ArrayList<>();
    private int mSelectIndex = 0;

    public FolderAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<Folder> folders) {
        // The list is kept, not copied, so later changes to the caller's list show on the next
        // redraw; null becomes an empty list.
        mFolders = folders == null ? new ArrayList<>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        // The same index again skips the redraw.
        if (mSelectIndex == selectIndex) {
            return;
        }
        mSelectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for "All photos", so even with no folders the popup has one row.
        return mFolders.size() + 1;
    }

    @Override
    public Folder getItem(int position) {
        return position == 0 ? null : mFolders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_image_selector_folder, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String coverPath = null;
        if (position == 0) {
            holder.mName.setText(R.string.all_photos);
            holder.mSize.setText(String.valueOf(getTotalImageCount()));
            // That row borrows the first folder's cover, which the activity takes from the newest
            // picture that has a parent directory.
            if (!mFolders.isEmpty() && mFolders.get(0).cover != null) {
                coverPath = mFolders.get(0).cover.path;
            }
        } else {
            Folder folder = getItem(position);
            holder.mName.setText(folder.name);
            holder.mSize.setText(String.valueOf(folder.images == null ? 0 : folder.images.size()));
            if (folder.cover != null) {
                coverPath = folder.cover.path;
            }
        }

        if (coverPath == null || coverPath.isEmpty()) {
            // Clearing cancels any load still pending for a recycled row, so an older cover cannot
            // land after the gray fill.
            Glide.with(mContext).clear(holder.mCover);
            holder.mCover.setImageResource(R.color.gray_lt);
        } else {
            Glide.with(mContext)
                    .load(new File(coverPath))
                    .apply(new RequestOptions().centerCrop().placeholder(R.color.gray_lt))
                    .into(holder.mCover);
        }

        // INVISIBLE rather than GONE keeps the indicator's space in every row.
        holder.mIndicator.setVisibility(position == mSelectIndex ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Sums the folder sizes, counting a folder without a list as 0.
     */
    private int getTotalImageCount() {
        int total = 0;
        for (Folder folder : mFolders) {
            total += folder.images == null ? 0 : folder.images.size();
        }
        return total;
    }

    private static class ViewHolder {
        final ImageView mCover;
        final TextView mName;
        final TextView mSize;
        final ImageView mIndicator;

        ViewHolder(View view) {
            mCover = (ImageView) view.findViewById(R.id.image_selector_folder_cover);
            mName = (TextView) view.findViewById(R.id.image_selector_folder_name);
            mSize = (TextView) view.findViewById(R.id.image_selector_folder_size);
            mIndicator = (ImageView) view.findViewById(R.id.image_selector_folder_indicator);
        }
    }
}
