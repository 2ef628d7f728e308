/*
 * Generic adapter in which a RecyclerViewItemDataSet supplies the rows and a factory builds their
 * holders. Each item's type enum gives its ordinal as the view type, so the factory must handle
 * every ordinal the data set can produce. Binding passes the item, plus any payloads for partial
 * updates, to the holder.
 */
package co.eldador.app.ui.adapters;

import android.view.ViewGroup;

import co.eldador.app.ui.datamodels.RecyclerViewItemDataSet;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.List;

/**
 * Types is a raw Enum bound, which is why getItemViewType casts getType() to Enum before reading
 * its ordinal.
 */
public class RecyclerViewItemAdapter<VH extends RecyclerViewViewHolder, Types extends Enum> extends EndlessScrollingAdapter<VH> {
    protected final RecyclerViewItemDataSet<Types> mItemDataSet;

    private final RecyclerViewViewHolderFactory<VH> mRecyclerViewViewHolderFactory;

    public interface RecyclerViewViewHolderFactory<VH> {
        VH create(ViewGroup parent, int viewType);
    }

    public RecyclerViewItemAdapter(RecyclerViewItemDataSet<Types> itemDataSet, RecyclerViewViewHolderFactory<VH> recyclerViewViewHolderFactory) {
        mItemDataSet = itemDataSet;
        mRecyclerViewViewHolderFactory = recyclerViewViewHolderFactory;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return mRecyclerViewViewHolderFactory.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.updateViewWithData(mItemDataSet.get(position));
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // With payloads only part of the row is refreshed. With none, this falls back to a full
        // bind, as the two-argument overload does.
        if(payloads.size()>0) {
            // partial update based upon the content of the payloads
            holder.updateViewWithData(mItemDataSet.get(position), payloads);
        } else {
            holder.updateViewWithData(mItemDataSet.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the enum constant's ordinal, so reordering the Types constants changes
        // the view types that the factories match.
        return ((Enum) mItemDataSet.get(position).getType()).ordinal();
    }

    @Override
    public int getItemCount() {
        return mItemDataSet.size();
    }
}
