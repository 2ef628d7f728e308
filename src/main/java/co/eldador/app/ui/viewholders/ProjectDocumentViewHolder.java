/*
 * Binds a document row. The row's side margins depend on whether the list is in project creation.
 * A progress bar appears only while the document is uploading. The row also shows a type icon, the
 * file name, and a delete icon that is hidden once the linked result step is approved. Each bind
 * stores the document and result step, which the click handlers read later: delete posts the
 * document on the EventBus, and tapping the row opens the document with a new DocumentLoader.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.events.ui.DocumentRemoveClickEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.ui.datamodels.ProjectDocumentDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.DocumentLoader;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;

/**
 * Viewholder for project documents, just displays filename and details
 */
public class ProjectDocumentViewHolder extends RecyclerViewViewHolder {

    private static final String TAG = "ViewHolder";

    @BindView(R.id.item_feed_document_progress)
    ProgressBar mProgress;

    @BindView(R.id.item_feed_document_image)
    ImageView mIcon;

    @BindView(R.id.item_feed_document_name)
    TextView mName;

    @BindView(R.id.item_feed_document_delete)
    ImageView mDeleteIcon;

    private Document mDocument;
    /**
     * Fixed at construction, so one holder never switches between the creation and non-creation
     * margin layout.
     */
    private boolean mIsProjectCreation;
    /**
     * Null when the document belongs to no result step; that case keeps the delete icon visible.
     */
    private Task.ResultStep mResultStep;

    public ProjectDocumentViewHolder(View document, boolean isProjectCreation) {
        super(document);
        mIsProjectCreation = isProjectCreation;
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        // Updating documentLayout margins (it depends on whether it's project creation or not)
        RecyclerView.LayoutParams documentContainerLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // In project creation the margins are 0; otherwise the screen-edge dimension is cut to
        // whole pixels by the int cast.
        int documentMargin = mIsProjectCreation ? 0 : (int) itemView.getResources().getDimension(R.dimen.padding_screen_edge);
        documentContainerLayoutParams.setMarginStart(documentMargin);
        documentContainerLayoutParams.setMarginEnd(documentMargin);
        itemView.setLayoutParams(documentContainerLayoutParams);

        ProjectDocumentDataModel dataModel = (ProjectDocumentDataModel) item;
        mResultStep = dataModel.getResultStep();

        Document document = dataModel.getDocument();
        Context context = itemView.getContext();
        mDocument = document;

        // Upload state is read through the content resolver on every bind, so a reused row
        // reflects the current document.
        boolean isDocumentUploading = document.isUploading(context.getContentResolver());
        mProgress.setVisibility(isDocumentUploading ? View.VISIBLE : View.GONE);
        setIconBackground(document.getTypeDrawable(), context);
        mName.setText(document.getName());

        // The document's own progress takes precedence. Example: if the document reports null and
        // the data model reports 40, the bar is set to 40.
        int progress = document.getProgress() != null ? document.getProgress() : dataModel.getProgress();
        mProgress.setProgress(progress);

        // Only an existing, approved result step hides delete; a null step or an unapproved one
        // shows it.
        if (mResultStep != null && mResultStep.isApproved()) {
            mDeleteIcon.setVisibility(View.GONE);
        } else {
            mDeleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Despite the name, this sets the ImageView's image drawable from a drawable resource id, not
     * its background.
     */
    private void setIconBackground(int iconRes, Context context) {
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        mIcon.setImageDrawable(icon);
    }

    @OnClick(R.id.item_feed_document_delete)
    public void onDocumentDeleteClick() {
        // Sends the document from the last bind; the subscriber performs the removal.
        EventBus.getDefault().post(new DocumentRemoveClickEvent(mDocument));
    }

    /**
     * Handles document clicks, opening the document through a DocumentLoader.
     */
    @OnClick(R.id.feed_item_document_background)
    public void onDocumentClick() {

        // mDocument is null only before the first bind, in which case the tap is just logged.
        if (mDocument != null) {
            // A new loader is created on each tap, so every tap starts a separate load.
            DocumentLoader documentLoader = new DocumentLoader(itemView.getContext(), mDocument);
            documentLoader.execute();
        } else {
            Logger.i(TAG, "Document null");
        }
    }
}
