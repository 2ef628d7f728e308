/*
 * Shows a direct-message post whose upload failed, adding the message text to the base upload row.
 * A tap on the failure area retries the upload and a long press cancels it; both act on mPost, the
 * post set by the base class.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.post.PostUploadCancelCommand;
import co.eldador.app.commands.post.PostUploadRetryCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class PostUploadFailedDMViewHolder extends PostUploadViewHolder {
    private static final String TAG = "DMViewHolder";

    @BindView(R.id.message_text)
    TextView mTxtMessage;

    public PostUploadFailedDMViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void setupUI(Post data) {
        // Base setup runs first, then the text line is shown only for text posts and filled with
        // their content.
        super.setupUI(data);

        mTxtMessage.setVisibility(data.isTextPost()? View.VISIBLE: View.GONE);

        if(data.isTextPost()){
            mTxtMessage.setText(data.getContent());
        }
    }

    /**
     * Adds nothing to the base update.
     */
    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);
    }

    @OnLongClick(R.id.layout_fail)
    public boolean onLayoutLongClick(){
        // The cancel command is stored and run through the invoker for the post shown.
        Invoker.storeAndExecute(new PostUploadCancelCommand(itemView.getContext(), mPost));
        // Returning true consumes the long press, so a plain click is not also sent for the same
        // gesture.
        return true;
    }

    @OnClick(R.id.layout_fail)
    public void onClick(){
        // A plain tap retries the same post through the invoker.
        Invoker.storeAndExecute(new PostUploadRetryCommand(itemView.getContext(), mPost));
    }
}
