/*
 * Renders a row of four colored filter chips from the list of selected status keys held by the
 * bound item, and posts a click event naming a chip's status to the active fragment bus when that
 * chip is tapped. updateViewWithData stores the selection and then rebuilds every chip.
 * addFilterItem reads that stored list to pick each chip's color, so the list must be set before
 * any chip is added. getString turns a status key into its localized label.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mytasks.MyTasksFilterClickEvent;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;

import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class MyTasksArchiveFilterViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.tasks_filter_container)
    FlowLayout mFilterContainer;

    /**
     * Selected status keys from the last bind; a chip whose key is in this list gets its own
     * color, otherwise gray.
     */
    private List<String> mFilterStatuses;

    public MyTasksArchiveFilterViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        // Unchecked cast: the item data must be a List of status strings, and addFilterItem calls
        // contains on it for every chip.
        mFilterStatuses = (List<String>) item.getData();

        // Clearing first keeps a rebind of this recycled holder from appending a second set of
        // four chips.
        mFilterContainer.removeAllViews();

        addFilterItem("created", R.color.black);
        addFilterItem("assigned", R.color.green);
        addFilterItem("managed", R.color.naranja);
        addFilterItem("observed", R.color.primary_overlay_50);
    }

    public void addFilterItem(final String status, int color) {
        // Inflated without attaching so the chip can be configured before addView places it in the
        // container.
        View item = LayoutInflater.from(itemView.getContext()).inflate(R.layout.my_tasks_filter_item, mFilterContainer, false);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FokoApplication.getActiveFragmentBus().post(new MyTasksFilterClickEvent(status));
            }
        });

        // mutate gives this chip its own drawable state, so coloring it leaves other chips that
        // share the background resource unchanged. The background must be a GradientDrawable or
        // the cast throws. Example: with selection ["assigned"], only the assigned chip is green
        // and the other three are gray.
        GradientDrawable bg = (GradientDrawable) item.getBackground().mutate();
        bg.setColor(AndroidUtil.getColor(itemView.getContext(), mFilterStatuses.contains(status) ? color : R.color.gray));

        TextView statusText = (TextView) item.findViewById(R.id.tasks_filter_label);
        statusText.setText(getString(status));

        mFilterContainer.addView(item);
    }

    /**
     * Each of the four known keys maps to its string resource; any other key is returned unchanged
     * as its own label.
     */
    public String getString(String status) {
        if (status.equals("created")) {
            return itemView.getResources().getString(R.string.tasks_filter_created);
        }

        if (status.equals("assigned")) {
            return itemView.getResources().getString(R.string.tasks_filter_assigned);
        }

        if (status.equals("managed")) {
            return itemView.getResources().getString(R.string.tasks_filter_managed);
        }

        if (status.equals("observed")) {
            return itemView.getResources().getString(R.string.tasks_filter_observed);
        }

        return status;
    }
}
