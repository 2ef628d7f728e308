/*
 * Shows a text post in a feed or comment list. updateViewWithData takes the post from either kind
 * of data model. It fades and marks the post while it exists only locally, fills the description
 * with linkified text and, for comments and direct messages only, shows a like count with a filled
 * or empty heart. mPost holds the post last shown, and both the long-press menu listener and the
 * like click act on it.
 */
package co.eldador.app.ui.viewholders;

import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.PostDataModel;
import co.eldador.app.ui.datamodels.ProjectResultStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.listeners.PopupMenuLongClickListener;
import co.eldador.app.utilities.LinkifyUtils;

public class FeedItemDescriptionViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.feed_item_description_layout)
  RelativeLayout mLayout;
  @BindView(R.id.dm_uploading_progress)
  ProgressBar mUploading;
  @BindView(R.id.feed_item_description_content)
  TextView mDescription;
  @BindView(R.id.feed_item_description_like_layout)
  LinearLayout mLikeLayout;
  @BindView(R.id.feed_item_description_like_count)
  TextView mLikeCount;
  @BindView(R.id.feed_item_description_heart)
  ImageView mHeartImage;
  @BindView(R.id.message_sent)
  ImageView mMessageSentIndicator;

  private Post mPost;
  private final PopupMenuLongClickListener mLongClickListener = new PopupMenuLongClickListener();


  public FeedItemDescriptionViewHolder(View itemView) {
    super(itemView);

    // One listener instance serves the row and the description text, so a long press on either
    // acts on the post last passed to setPost.
    itemView.setOnLongClickListener(mLongClickListener);
    mDescription.setOnLongClickListener(mLongClickListener);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    if (item instanceof PostDataModel) {
      PostDataModel dataModel = (PostDataModel) item;
      mPost = dataModel.getPost();
      // The sent tick shows only when the post has reached the server and the data model asks for
      // it; result step posts never show it.
      mMessageSentIndicator.setVisibility(!mPost.getIsLocalOnly() && dataModel.getSentIndicatorVisible() ? View.VISIBLE : View.GONE);
    }
    else if (item instanceof ProjectResultStepDataModel) {
      mPost = ((ProjectResultStepDataModel) item).getPost();
      mMessageSentIndicator.setVisibility(View.GONE);
    }

    mLongClickListener.setPost(mPost);
    mUploading.setVisibility(View.GONE);
    float alpha = 1;
    // Local-only posts are drawn at half opacity, and only text posts that are DMs or comments
    // also get the spinner.
    if (mPost.getIsLocalOnly()) {
      alpha = 0.5f;
      if ((mPost.isDMPost() || mPost.isCommentPost()) && mPost.isTextPost()) mUploading.setVisibility(View.VISIBLE);
    }
    mLayout.setAlpha(alpha);

    // Cleared first so that a recycled row does not keep the previous post's text when the new
    // content is null or empty.
    mDescription.setText("");
    if (mPost.getContent() != null && mPost.getContent().length() > 0) {
      LinkifyUtils.linkifyPost(mDescription, mPost);
      // Adds web, email, phone and map links on top of the post-specific links; underlines are
      // then removed from all of them.
      Linkify.addLinks(mDescription, Linkify.ALL);
      LinkifyUtils.stripUnderlines(mDescription);
    }
    if (mDescription.getText().length() == 0)
      mDescription.setVisibility(View.GONE);
    else
      mDescription.setVisibility(View.VISIBLE);
    RelativeLayout.LayoutParams descriptionLayoutParams = (RelativeLayout.LayoutParams) mDescription.getLayoutParams();
    // Plain posts line up with the screen edge and hide likes; comments and DMs get the comment
    // indent and a like area.
    if (!mPost.isCommentPost() && !mPost.isDMPost()) {
      descriptionLayoutParams.setMarginStart(itemView.getResources().getDimensionPixelSize(R.dimen.padding_screen_edge));
      mLikeLayout.setVisibility(View.GONE);
    }
    else {
      descriptionLayoutParams.setMarginStart(itemView.getResources().getDimensionPixelSize(R.dimen.comment_item_description_padding));
      mLikeLayout.setVisibility(View.VISIBLE);

      updateLikeIcon();
    }
  }

  @OnClick(R.id.feed_item_description_like_layout)
  public void onLikeClicked() {
    // Likes of an unsent post cannot be opened; otherwise the user list opens for this post's id
    // with a final argument of 0.
    if (!mPost.getIsLocalOnly())
      Invoker.storeAndExecute(new LaunchUserListViewCommand(itemView.getContext(), mPost.getId(), 0));
  }

  private void updateLikeIcon() {
    if (mPost.isLiked())
      mHeartImage.setImageResource(R.drawable.ic_feed_heart_filled);
    else
      mHeartImage.setImageResource(R.drawable.ic_feed_heart);

    // With zero likes the like area is hidden again, overriding the VISIBLE set by the caller; a
    // count of 3 shows "3" beside the heart.
    if (mPost.getLikeCount() > 0) {
      mLikeLayout.setVisibility(View.VISIBLE);
      mLikeCount.setText(String.valueOf(mPost.getLikeCount()));
    }
    else
      mLikeLayout.setVisibility(View.GONE);
  }
}
