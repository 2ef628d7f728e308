/*
 * Shows a binder's sections in a RecyclerView by wrapping a BinderDataSet. Each mutator changes
 * the data set first and then sends the matching RecyclerView notification. getItemViewType turns
 * each item's type enum into an int, and BinderViewHolderFactory maps that int back to a layout
 * and holder. Items typed by BinderDataSet.Types use their getValue() number, while any other enum
 * uses its ordinal, so both kinds of number land in the same view type space.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.ui.datamodels.BinderDataSet;
import co.eldador.app.ui.viewholders.BinderSectionHeaderViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;
import co.eldador.app.ui.viewholders.ReferencedBinderViewHolder;

import java.util.List;

public class BinderAdapter extends RecyclerViewItemAdapter<RecyclerViewViewHolder, Enum> {
    public BinderAdapter(BinderDataSet binderDataSet, BinderViewHolderFactory viewHolderFactory) {
        super(binderDataSet, viewHolderFactory);
    }

    public List<Binder.Section> getSections() {
        return getBinderDataSet().getSections();
    }

    /**
     * The new sections can change every row, so the whole list is redrawn rather than a range.
     */
    public void setSections(List<Binder.Section> sections) {
        BinderDataSet binderDataSet = getBinderDataSet();

        binderDataSet.setSections(sections);
        notifyDataSetChanged();
    }

    public void reset() {
        getBinderDataSet().reset();
        notifyDataSetChanged();
    }

    /**
     * The inserted count is fixed at 5, so BinderDataSet.addPlaceholders must add exactly five
     * rows starting at the position it returns, or the RecyclerView's count will disagree with the
     * adapter's.
     */
    public void addPlaceholders() {
        int startPos = getBinderDataSet().addPlaceholders();
        notifyItemRangeInserted(startPos, 5);
    }

    /**
     * The cast holds because the constructor passes a BinderDataSet to the superclass as the item
     * data set.
     */
    public BinderDataSet
    getBinderDataSet() {
        return ((BinderDataSet) mItemDataSet);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, an item typed Types.Header yields Header.getValue(), while an item typed by
        // another enum yields that constant's ordinal.
        if (mItemDataSet.get(position).getType() instanceof BinderDataSet.Types) {
            return ((BinderDataSet.Types) mItemDataSet.get(position).getType()).getValue();
        } else {
            return mItemDataSet.get(position).getType().ordinal();
        }
    }

    public static class BinderViewHolderFactory implements RecyclerViewViewHolderFactory<RecyclerViewViewHolder> {
        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            // Only the Placeholder, Header, Empty and ReferencedBinder values get a holder.
            // Placeholder and Empty rows use the base RecyclerViewViewHolder, with no subclass to
            // bind data.
            RecyclerViewViewHolder viewHolder = null;

            if (viewType == BinderDataSet.Types.Placeholder.getValue()) {
                View loadingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.binder_loading_placeholder, parent, false);
                viewHolder = new RecyclerViewViewHolder(loadingView);
            } else if (viewType == BinderDataSet.Types.Header.getValue()) {
                View sectionHeaderView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.binder_section_header, parent, false);
                viewHolder = new BinderSectionHeaderViewHolder(sectionHeaderView);
            } else if (viewType == BinderDataSet.Types.Empty.getValue()) {
                View emptySectionView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.binder_section_empty, parent, false);
                viewHolder = new RecyclerViewViewHolder(emptySectionView);
            } else if (viewType == BinderDataSet.Types.ReferencedBinder.getValue()) {
                View referencedBinderView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.referenced_binder, parent, false);
                viewHolder = new ReferencedBinderViewHolder(referencedBinderView);
            }

            return viewHolder;
        }
    }
}
