/*
 * Extends the document row with upload state. updateModel shows a progress bar while the document
 * uploads without error, a red error message after a failed upload, or the document type
 * otherwise, and always shows a size string. A click on the document opens it through
 * DocumentLoader unless it has an error, and the delete button passes the document to the
 * inherited click listener. updateModel stores the context that the document click uses, so it
 * must run first.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DocumentLoader;

import java.io.File;

public class DocumentEditViewHolder extends DocumentViewHolder {

    /**
     * Set at the end of updateModel and read only when a document click starts a DocumentLoader.
     */
    private Context mContext;

    @BindView(R.id.item_feed_document_size)
    TextView mDocumentSize;

    @BindView(R.id.item_feed_document_type)
    TextView mDocumentType;

    @BindView(R.id.item_feed_document_progress)
    ProgressBar mProgress;

    public DocumentEditViewHolder(View view) {
        super(view);
    }

    @Override
    public void updateModel(Document document, Context context) {
        super.updateModel(document, context);

        // An error code overrides the uploading flag, so a failed upload shows its message instead
        // of progress.
        boolean isUploading = document.isUploading(context.getContentResolver()) && document.getErrorCode() == null;
        mProgress.setVisibility(isUploading ? View.VISIBLE : View.GONE);

        // Both colors are reset on every call, because an earlier error state may have changed
        // them.
        mName.setTextColor(AndroidUtil.getColor(context, R.color.gray_dk));
        mDocumentType.setTextColor(AndroidUtil.getColor(context, R.color.gray_lt));

        if (isUploading) {
            mDocumentType.setText(context.getResources().getString(R.string.feed_post_uploading));
        } else if (document.getErrorCode() != null) {
            String msg;
            // Too-large and not-found errors get their own messages. Any other error code gets the
            // generic failure text.
            switch (document.getErrorCode()) {
                case FILE_TOO_LARGE:
                    msg = context.getString(R.string.document_upload_too_large);
                    break;
                case FILE_NOT_FOUND:
                    msg = context.getString(R.string.document_upload_file_not_found);
                    break;
                default:
                    msg = context.getString(R.string.document_upload_failed);
                    break;
            }
            mDocumentType.setText(msg);
            mName.setTextColor(AndroidUtil.getColor(context, R.color.gray_lt));
            mDocumentType.setTextColor(AndroidUtil.getColor(context, R.color.dark_red));
        } else {
            mDocumentType.setText(document.getDisplayType() == null ? document.getExtensionDisplayType() : document.getDisplayType());
        }

        mDocumentSize.setText(getDocumentSizeString(context, document));

        mContext = context;
    }

    public void updateProgress(int progress) {
        // Progress is ignored while the bar is not bound.
        if (mProgress != null) {
            mProgress.setProgress(progress);
        }
    }

    private String getDocumentSizeString(Context context, Document document) {
        // A display size on the document is used as is. Otherwise the size is computed from the
        // file, treating the document URL as a local path.
        if (document.getDisplaySize() != null) {
            return document.getDisplaySize();
        }

        File file = new File(document.getUrl());
        // Sizes above 1,000,000 bytes are shown in MB and all others in KB, using decimal units.
        // For example, 2,345,678 bytes gives 2.345678 and becomes 2.3 MB, while 1,500 bytes gives
        // 1.5 KB.
        boolean useMB = file.length() > 1000000;
        float size = useMB ? (float) file.length() / 1000000 : (float) file.length() / 1000;
        String sizeStr = String.valueOf(size);
        // Keep one decimal place
        if (sizeStr.contains(".")) {
            // This cuts rather than rounds, so a value of 2.39 becomes 2.3.
            sizeStr = sizeStr.substring(0, sizeStr.indexOf(".") + 2);
        }
        return context.getResources().getString(useMB ? R.string.size_mb : R.string.size_kb, sizeStr);
    }

    @OnClick(2131296534)
    public void onDocumentClick() {
        Document document = getDocument();
        // Documents with an error code do not open.
        if (document == null || document.getErrorCode() != null) {
            return;
        }

        DocumentLoader loader = new DocumentLoader(mContext, document);
        loader.execute();
    }

    @OnClick(R.id.item_feed_document_delete)
    public void onDocumentDeleteClick() {
        // No delete is reported when no click listener is set.
        if (getClickListener() != null) {
            getClickListener().onDocumentDeleteClick(getDocument());
        }
    }
}
