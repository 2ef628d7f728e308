/*
 * Adapter for the task screen on top of the binder adapter. Its factory falls back to building
 * archive-filter, legend and task-card holders only when the binder factory returns null. setData
 * fills the data set from a task view model and redraws all rows.
 */
package co.eldador.app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.ui.datamodels.BinderDataSet;
import co.eldador.app.ui.datamodels.MyTasksDataSet;
import co.eldador.app.ui.viewholders.MyTasksArchiveFilterViewHolder;
import co.eldador.app.ui.viewholders.MyTasksLegendViewHolder;
import co.eldador.app.ui.viewholders.MyTasksTaskItemViewHolder;
import co.eldador.app.ui.viewholders.RecyclerViewViewHolder;
import co.eldador.app.ui.viewmodels.MyTasksViewModel;

public class MyTasksAdapter extends BinderAdapter {
    public MyTasksAdapter( BinderDataSet binderDataSet ) {
        super(binderDataSet, new MyTasksViewHolderFactory());
    }

    private static class MyTasksViewHolderFactory extends BinderViewHolderFactory {

        @Override
        public RecyclerViewViewHolder create(ViewGroup parent, int viewType) {
            // The parent factory handles the shared binder types first. A null result means the
            // view type belongs to this screen.
            RecyclerViewViewHolder viewHolder = super.create( parent, viewType );
            if( viewHolder != null ) {
                return viewHolder;
            }

            // View types are the ordinals of MyTasksDataSet.Types. Every constant the data set
            // produces needs a branch here, or creating its row throws.
            if (viewType == MyTasksDataSet.Types.ArchiveFilter.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tasks_archived_filters, parent, false);
                viewHolder = new MyTasksArchiveFilterViewHolder(view);
            } else if (viewType == MyTasksDataSet.Types.Legend.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tasks_badges, parent, false);
                viewHolder = new MyTasksLegendViewHolder(view);
            } else if (viewType == MyTasksDataSet.Types.TaskItem.ordinal()) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_tasks_card, parent, false);
                viewHolder = new MyTasksTaskItemViewHolder(view);
            } else {
                throw new IllegalStateException("Unknown viewType:" + viewType);
            }

            return viewHolder;
        }
    }

    public void setData( MyTasksViewModel myTasks ) {
        ((MyTasksDataSet) getBinderDataSet()).addItems(myTasks);
        notifyDataSetChanged();
    }
}
