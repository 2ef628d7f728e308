/*
 * Shows one folder row in the My Docs list with its name and a relative time, and posts a
 * MyDocsFolderClickEvent carrying the bound Folder when the whole row is tapped.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mydocs.MyDocsFolderClickEvent;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.DateUtils;

public class MyDocsFolderViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.date) TextView mDate;

    private Folder mFolder;

    public MyDocsFolderViewHolder(View itemView) {
        super(itemView);
        // The whole row is registered once as the click target; onClick reads mFolder, so it sends
        // whichever folder was bound most recently.
        itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        FokoApplication.getActiveFragmentBus().post(new MyDocsFolderClickEvent(mFolder));
    }

    @Override public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
        mFolder = (Folder) recyclerViewItem.getData();
        mTitle.setText(mFolder.getName());
        mDate.setText(DateUtils.getTimePosted(mFolder.getLastUploadedAt() != null ? mFolder.getLastUploadedAt() : mFolder.getUpdatedAt()));
    }

}
