/*
 * Shows the My Docs header with a sort control and a grid or list display toggle, and reports the
 * user's choices on the active fragment bus. The bound item data is a boolean that only picks the
 * toggle icon. Tapping sort opens a popup of four entries built from two group ids for direction
 * and two item ids for field. Choosing an entry flips the caret, updates the label and posts a
 * MyDocsSortEvent, while tapping the toggle posts a DisplayToggleClickEvent.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mydocs.DisplayToggleClickEvent;
import co.eldador.app.events.mydocs.MyDocsSortEvent;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewmodels.BinderViewModel;

public class MyDocsSortViewHolder extends RecyclerViewViewHolder {

    /**
     * Group ids encode direction and item ids encode field, so the listener rebuilds the sort
     * choice from the menu item's ids alone; both pairs use 0 and 1 but are read from separate id
     * slots.
     */
    private static int DESCENDING = 0;
    private static int ASCENDING = 1;
    private static int DATE_ITEM_ID = 0;
    private static int NAME_ITEM_ID = 1;

    @BindView(R.id.sort) LinearLayout mSort;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.caret) ImageView mCaret;
    @BindView(R.id.display_toggle) ImageButton mToggle;

    public MyDocsSortViewHolder(View itemView) {
        super(itemView);
    }

    @Override public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
        // The cast unboxes the data, so the item must carry a non-null Boolean.
        boolean isSectionGrid = (boolean) recyclerViewItem.getData();

        mToggle.setImageResource(isSectionGrid ? R.drawable.ic_nav_grid_view : R.drawable.ic_nav_list_view);
    }

    @OnClick(R.id.sort)
    public void onSortClick() {
        PopupMenu popupMenu = new PopupMenu(itemView.getContext(), mSort);
        popupMenu.getMenu().add(DESCENDING, DATE_ITEM_ID, 0, R.string.sort_date_desc);
        popupMenu.getMenu().add(DESCENDING, NAME_ITEM_ID, 0, R.string.sort_name_desc);
        popupMenu.getMenu().add(ASCENDING, DATE_ITEM_ID, 0, R.string.sort_date_asc);
        popupMenu.getMenu().add(ASCENDING, NAME_ITEM_ID, 0, R.string.sort_name_asc);
        popupMenu.setOnMenuItemClickListener(item -> {
            // A scale of -1 mirrors the caret vertically for ascending order; descending keeps it
            // upright.
            mCaret.setScaleY(item.getGroupId() == DESCENDING ? 1 : -1);
            mTitle.setText(item.getItemId() == DATE_ITEM_ID ? R.string.sort_date : R.string.sort_name);
            FokoApplication.getActiveFragmentBus().post(new MyDocsSortEvent(getSortField(item.getItemId()), getSortDirection(item.getGroupId())));
            return false;
        });
        popupMenu.show();
    }

    private BinderViewModel.SortFields getSortField(int itemId) {
        return itemId == DATE_ITEM_ID ? BinderViewModel.SortFields.Date : BinderViewModel.SortFields.Name;
    }

    private BinderViewModel.SortDirections getSortDirection(int groupId) {
        return groupId == DESCENDING ? BinderViewModel.SortDirections.Desc : BinderViewModel.SortDirections.Asc;
    }

    @OnClick(R.id.display_toggle)
    public void onDisplayToggleClick() {
        FokoApplication.getActiveFragmentBus().post(new DisplayToggleClickEvent());
    }

}
