/*
 * Shows hashtag search results as a list of rows, each with the tag name and a check mark when
 * that name is in the selected list. updateData replaces the results and redraws the list, and
 * updateSelectedTags swaps the selection list and redraws so the checks follow. A tap on a row
 * reaches the holder's onItemClicked, which hands that row's Tagpage to the listener given to the
 * constructor. The adapter never changes the selection itself.
 */
package co.eldador.app.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Tagpage;

import java.util.ArrayList;
import java.util.List;

public class HashtagSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: updateTags copies the result references into it, so later changes to
     * the caller's list don't show until the next update.
     */
    private List<Tagpage> mTags = new ArrayList<>();
    private HashtagItemClickListener mHashtagItemClickListener;
    /**
     * Held by reference, not copied. When it is null, no row shows a check.
     */
    private List<String> mSelectedTags;

    public HashtagSearchAdapter(HashtagItemClickListener listener, List<String> selectedTags) {
        mHashtagItemClickListener = listener;
        mSelectedTags = selectedTags;
    }

    public interface HashtagItemClickListener {
        void onItemClick(Tagpage tag);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hashtag_search, parent, false);
        return new HashtagSearchViewHolder(view, mHashtagItemClickListener);
    }

    @Override
    public int getItemCount() {
        return mTags.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HashtagSearchViewHolder searchViewHolder = (HashtagSearchViewHolder) holder;
        searchViewHolder.updateModel(mTags.get(position), mSelectedTags);
    }

    public void updateData(List<Tagpage> searchResults) {
        updateTags(searchResults);
        notifyDataSetChanged();
    }

    /**
     * Does not notify the RecyclerView. A caller that uses this directly must trigger a redraw
     * itself, as updateData does.
     */
    public void updateTags(List<Tagpage> searchResults) {

        mTags.clear();

        for (Tagpage result: searchResults) {
            mTags.add(result);
        }
    }

    public void updateSelectedTags(List<String> selectedTags) {
        mSelectedTags = selectedTags;
        notifyDataSetChanged();
    }

    public class HashtagSearchViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.hashtag_name)
        TextView mNameText;
        @BindView(R.id.hashtag_check)
        ImageView mCheck;
        Tagpage mTag;

        public HashtagSearchViewHolder(View itemView, HashtagItemClickListener hashtagItemListener) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            // The holder has no listener field of its own, so this writes the enclosing adapter's
            // mHashtagItemClickListener, which onItemClicked later reads.
            mHashtagItemClickListener = hashtagItemListener;
        }

        public void updateModel(Tagpage tag, List<String> selectedTags) {

            // The tag is kept because holders are reused across positions, so a later click must
            // report the tag this holder shows now.
            mTag = tag;
            mNameText.setText(mTag.getName());

            if (selectedTags == null) {
                mCheck.setVisibility(View.GONE);
            }
            else {
                // Matching is by tag name using String equality. With selectedTags ["food"], a row
                // named "food" shows the check and a row named "Food" does not.
                mCheck.setVisibility((selectedTags.contains(tag.getName())) ? View.VISIBLE : View.GONE);
            }
        }

        @OnClick(R.id.hashtag_item)
        public void onItemClicked() {
            mHashtagItemClickListener.onItemClick(mTag);
        }
    }
}
