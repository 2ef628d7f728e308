/*
 * Shows a section header in the binders list. The title comes from the section heading. A toggle
 * button, visible only for sections of type "folders", shows the icon of the display mode it would
 * switch to, and a tap on it posts an event on the active fragment bus.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mydocs.DisplayToggleClickEvent;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.ui.datamodels.BinderDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class BinderSectionHeaderViewHolder extends RecyclerViewViewHolder
{
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.display_toggle)
    ImageButton mToggle;


    public BinderSectionHeaderViewHolder(View itemView)
    {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem itemData)
    {
        BinderDataSet.SectionModel section = (BinderDataSet.SectionModel) itemData.getData();
        Binder.Section sectionData = section.getSection();

        mTitle.setText(sectionData.getHeading());

        // The icon shows the other mode: a section in list mode shows the grid icon, and a section
        // in grid mode shows the list icon.
        int resId = section.isIsListMode() ? R.drawable.ic_nav_grid_view : R.drawable.ic_nav_list_view;
        mToggle.setImageResource(resId);

        mToggle.setVisibility(sectionData.getType().equals("folders") ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.display_toggle)
    public void onDisplayToggleClick()
    {
        // The event carries no section or mode, and the holder changes nothing itself; the icon
        // changes only when the item is bound again with updated data.
        FokoApplication.getActiveFragmentBus().post(new DisplayToggleClickEvent());
    }
}
