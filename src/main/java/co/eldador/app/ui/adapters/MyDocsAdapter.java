/*
 * Adapter for the documents screen on top of the binder adapter. Its holder factory first asks the
 * binder factory, and only when that returns null does it build document, folder, grid-row,
 * sort-header or separator holders from MyDocsDataSet view types. setData fills the data set with
 * documents and folders, then redraws everything.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.ui.datamodels.BinderDataSet;
import co.eldador.app.ui.datamodels.MyDocsDataSet;
import co.eldador.app.ui.viewholders.MyDocsDocumentViewHolder;
import co.eldador.app.ui.viewholders.MyDocsFolderViewHolder;
import co.eldador.app.ui.viewholders.MyDocsGridViewHolder;
import co.eldador.app.ui.viewholders.MyDocsSortViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;

import java.util.List;

public class MyDocsAdapter extends BinderAdapter {
    public MyDocsAdapter( BinderDataSet binderDataSet ) {
        super(binderDataSet, new MyDocsViewHolderFactory());
    }

    private static class MyDocsViewHolderFactory extends BinderViewHolderFactory {

        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            // The shared binder types are handled by the parent factory. A null result means the
            // view type belongs to this screen.
            RecyclerViewViewHolder viewHolder = super.create( parent, viewType );
            if( viewHolder != null ) {
                return viewHolder;
            }

            // View types are the ordinals of MyDocsDataSet.Types, so each constant the data set
            // produces needs a branch here. Anything else throws.
            if (viewType == MyDocsDataSet.Types.Document.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_item_document, parent, false);
                viewHolder = new MyDocsDocumentViewHolder(view);
            } else if (viewType == MyDocsDataSet.Types.Folder.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_docs_folder, parent, false);
                viewHolder = new MyDocsFolderViewHolder(view);
            } else if (viewType == MyDocsDataSet.Types.GridRow.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_docs_folder_grid, parent, false);
                viewHolder = new MyDocsGridViewHolder(view);
            } else if (viewType == MyDocsDataSet.Types.SortHeader.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_docs_sort_header, parent, false);
                viewHolder = new MyDocsSortViewHolder(view);
            } else if (viewType == MyDocsDataSet.Types.Separator.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.divider_item_full_width_no_margin, parent, false);
                // A separator has no data of its own, so the plain base holder is enough.
                viewHolder = new RecyclerViewViewHolder(view);
            } else {
                throw new IllegalStateException("Unknown viewType:" + viewType);
            }

            return viewHolder;
        }
    }

    public void setData( List<Document> documents, List<Folder> folders ) {
        ((MyDocsDataSet) getBinderDataSet()).addItems(documents, folders);
        notifyDataSetChanged();
    }
}
