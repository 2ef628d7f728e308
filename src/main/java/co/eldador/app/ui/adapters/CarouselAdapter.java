/*
 * Lays out a list of posts as a carousel whose first and last positions are empty spacer views.
 * Adapter position p therefore holds post p - 1, and the item count is the post count plus two.
 * getItemViewType picks SPACER or ITEM from the position, onCreateViewHolder builds the matching
 * holder wired to the shared long-click listener, and onBindViewHolder skips spacers. setAlbum
 * swaps in a new list only when ListUtils reports a change.
 */
package co.eldador.app.ui.adapters;

import android.support.v7.widget.RecyclerView.Adapter;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.ListUtils;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.viewholders.CarouselItemViewHolder;
import co.eldador.app.ui.viewholders.CarouselSpacerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CarouselAdapter extends Adapter<ViewHolder> {
    public static final String TAG = "CarouselAdapter";
    /**
     * View type ids returned by getItemViewType and tested by onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int SPACER = 1;
    private static final int ITEM = 2;
    private final OnLongClickListener mLongClickListener;
    private boolean mIsFeed;
    /**
     * setAlbum stores the caller's list itself, so clear() empties that same list object.
     */
    private List<Post> items;

    public CarouselAdapter(OnLongClickListener longClickListener, boolean isFeed) {
        mIsFeed = isFeed;
        items = new ArrayList<>();
        mLongClickListener = longClickListener;
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == SPACER) {
            // A spacer is a bare View with no content, still given the long-click listener so long
            // presses at either end reach it.
            View view = new View(parent.getContext());
            viewHolder = new CarouselSpacerViewHolder(view);
            view.setOnLongClickListener(mLongClickListener);
        } else if (viewType == ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_carousel, parent, false);
            viewHolder = new CarouselItemViewHolder(view, mLongClickListener);
            view.setOnLongClickListener(mLongClickListener);
        }
        return viewHolder;
    }

    @Override public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder.getItemViewType() == SPACER) {
            return;
        }
        // The shift by one skips the leading spacer: with three posts, positions 1 to 3 map to
        // items 0 to 2.
        Post item = items.get(position - 1);
        ((CarouselItemViewHolder)holder).setItem(item, mIsFeed);
    }

    @Override public int getItemCount() {
        return getImageCount() + 2;
    }

    public int getImageCount() {
        return items.size();
    }

    @Override public int getItemViewType(int position) {
        // With three posts lastItemPosition is 4, which equals getItemCount() - 1 = 5 - 1, so
        // positions 0 and 4 are spacers.
        int lastItemPosition = items.size() + 1;
        if (position == 0 || position == lastItemPosition) {
            return SPACER;
        } else {
            return ITEM;
        }
    }

    public boolean setAlbum(List<Post> posts) {
        if (ListUtils.listHasChanged(items, posts)) {
            items = posts;
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Searches linearly by post id and returns an index into items, not an adapter position (add 1
     * for that). When no post matches it returns 0, the same as a match on the first post.
     */
    public int getAlbumItemIndex(Post photoPost) {
        for (int i = 0; i < items.size(); i++) {
            Post item = items.get(i);
            if (photoPost.getId().equals(item.getId())) {
                return i;
            }
        }
        return 0;
    }
}
