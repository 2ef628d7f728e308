/*
 * Shows a post's comment count and opens the post's detail screen when the row is tapped.
 * updateViewWithData stores the post that onClick later reads, so a bind must happen before a tap.
 */
package co.eldador.app.ui.viewholders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchPostDetailViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

public class ProjectItemViewCommentsViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {
    @BindView(R.id.txt_comments)
    TextView mTextComments;
    private Post mPost;

    public ProjectItemViewCommentsViewHolder(View itemView) {
        super(itemView);
        // The whole row is clickable, not just the count text.
        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        mPost = ((ProjectResultStepDataModel) dataItem).getPost();
        int commentCount = mPost.getCommentCount();
        // The count is passed twice: once to choose the plural form and once as the format
        // argument. For example, 1 gives the singular string and 3 the plural form with 3
        // inserted.
        mTextComments.setText(itemView.getResources().getQuantityString(R.plurals.comments_total, commentCount, commentCount));
    }

    @Override
    public void onClick(View v) {
        // The cast requires the holder's context to be an Activity. The command gets the stored
        // post's id and true.
        Invoker.storeAndExecute(new LaunchPostDetailViewCommand((Activity) itemView.getContext(), mPost.getId(), true));
    }
}
