/*
 * Shows a referenced binder's title and opens BinderActivity for it when the title is tapped. The
 * binder comes from the item's generic data and is stored for onClick.
 */
package co.eldador.app.ui.viewholders;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.ui.activities.BinderActivity;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class ReferencedBinderViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.title)
    TextView mTitle;

    private Binder mBinder;

    public ReferencedBinderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        // The cast requires the item's data to be a Binder.
        mBinder = (Binder) dataItem.getData();

        // The name "archivedTasks" is replaced by the localized archived-tasks string; any other
        // name is shown as is.
        if (mBinder.getName().equals("archivedTasks")) {
            mTitle.setText(itemView.getResources().getString(R.string.archived_tasks));
        } else {
            mTitle.setText(mBinder.getName());
        }
    }

    /**
     * Only the title view is clickable. The binder's id is the one extra passed to BinderActivity.
     */
    @OnClick(R.id.title)
    public void onClick() {
        Intent intent = new Intent(itemView.getContext(), BinderActivity.class);
        intent.putExtra("binderId", mBinder.getId());
        itemView.getContext().startActivity(intent);
    }
}
