/*
 * Lists Search items in a RecyclerView on top of EndlessScrollingAdapter. updateData replaces the
 * whole list, and appendData adds a page to its end while announcing only the new rows. Each row
 * is bound by a SearchViewHolder that receives the click listener given to the constructor.
 */
package co.eldador.app.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Search;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends EndlessScrollingAdapter {

    private final SearchItemClickListener mSearchItemCLickListener;
    List<Search> mSearches = new ArrayList<>();

    public SearchAdapter(SearchItemClickListener searchItemClickListener) {
        this.mSearchItemCLickListener = searchItemClickListener;
    }

    public interface SearchItemClickListener {
        public void onClick(String id, String searchType, String title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
        return new SearchViewHolder(view, mSearchItemCLickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ((SearchViewHolder) holder).setData(mSearches.get(position));
    }

    @Override
    public int getItemCount() {
        return mSearches.size();
    }

    public void updateData(List<Search> searches) {

        // Keeps the caller's list itself, so appendData later adds into that same list object.
        mSearches = searches;
        notifyDataSetChanged();
    }

    public void appendData(List<Search> searches) {

        // The field starts as an empty list, so this branch is reached only after
        // updateData(null). In that case the page becomes the whole list.
        if (mSearches == null) {
            updateData(searches);
            return;
        }

        // Example: with 20 items and a page of 10, startIndex is 20 and rows 20 to 29 are
        // announced as inserted, so only the new rows are bound.
        int startIndex = mSearches.size();
        mSearches.addAll(searches);

        notifyItemRangeInserted(startIndex, searches.size());
    }


}
