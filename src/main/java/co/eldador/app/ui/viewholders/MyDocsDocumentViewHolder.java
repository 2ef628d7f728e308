/*
 * Shows one document row in the My Docs list and turns taps on it into actions. updateViewWithData
 * unpacks a DocumentModel from the item and keeps both the model and its Document in fields. It
 * then fills the icon, name, date, optional folder path, overflow button and size. The click
 * handlers read those fields, so they act on whichever item was bound last: a tap posts a
 * MyDocsDocumentClickEvent on the active fragment bus, while a long press or the overflow button
 * opens the document overflow menu.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mydocs.MyDocsDocumentClickEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.fokoud.models.FolderPath;
import co.eldador.app.helpers.DocumentHelper;
import co.eldador.app.ui.datamodels.MyDocsDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

import java.util.List;

public class MyDocsDocumentViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.feed_item_document_image) ImageView mIcon;
    @BindView(R.id.feed_item_document_name) TextView mName;
    @BindView(R.id.feed_item_document_viewers) TextView mDate;
    @BindView(R.id.feed_item_document_type) TextView mPath;
    @BindView(R.id.feed_item_document_size) TextView mSize;
    @BindView(R.id.feed_item_document_overflow) ImageButton mOverflow;

    private MyDocsDataSet.DocumentModel mDocumentModel;
    private Document mDocument;

    public MyDocsDocumentViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
        mDocumentModel = (MyDocsDataSet.DocumentModel) recyclerViewItem.getData();
        mDocument = mDocumentModel.getDocument();

        mIcon.setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), mDocument.getTypeDrawable()));
        mName.setText(mDocument.getName());
        // Prefers the last upload time and falls back to the update time when no upload time is
        // set.
        mDate.setText(DateUtils.getTimePosted(mDocument.getLastUploadedAt() != null ? mDocument.getLastUploadedAt() : mDocument.getUpdatedAt()));

        if (mDocumentModel.showPath()) {
            mPath.setVisibility(View.VISIBLE);
            mPath.setText(getPathString());
        } else {
            mPath.setVisibility(View.GONE);
        }

        mOverflow.setVisibility(mDocumentModel.showOverflow() ? View.VISIBLE : View.GONE);

        mSize.setText(mDocument.getDisplaySize());
    }

    @OnClick(R.id.feed_item_document_background)
    public void onBackgroundClick() {
        FokoApplication.getActiveFragmentBus().post(new MyDocsDocumentClickEvent(mDocument));
    }

    @OnLongClick(R.id.feed_item_document_background)
    public boolean onBackgroundLongClick() {
        // The menu opens only when the model allows overflow, but true is returned in every case,
        // so the long press is always consumed.
        if (mDocumentModel.showOverflow()) {
            DocumentHelper.showMyDocsOverflow(itemView.getContext(), mOverflow, mDocument);
        }
        return true;
    }

    @OnClick(R.id.feed_item_document_overflow)
    public void onOverflowClick() {
        DocumentHelper.showMyDocsOverflow(itemView.getContext(), mOverflow, mDocument);
    }

    /**
     * Builds a short folder label from the document's folder path. It skips entry 0 and shows
     * entry 1, adds an ellipsis when there are four or more entries, and adds the last entry when
     * there are three or more. For example, Root, A, B, C, D gives "A/.../D/" and Root, A gives
     * "A/". A missing folder or an empty path gives an empty string, and a single entry gives just
     * "/".
     */
    private String getPathString() {
        String path = "";

        Folder folder = mDocument.getFolder();
        if (folder == null) {
            return path;
        }

        List<FolderPath> folderPath = folder.getFolderPath();
        if (folderPath != null && !folderPath.isEmpty()) {
            if (folderPath.size() >= 2) {
                path += folderPath.get(1).getName();
                if (folderPath.size() >= 4) {
                    path += "/...";
                }

                if (folderPath.size() >= 3) {
                    path += "/" + folderPath.get(folderPath.size() - 1).getName();
                }
            }

            path += "/";
        }

        return path;
    }

}
