/*
 * Shows a document attached to a post as a row with a type icon, name, viewer count, type and
 * size. updateViewWithData stores the post and the document in fields that the click handlers read
 * later. A tap on the background opens the document through DocumentLoader, and the overflow menu
 * opens its list of viewers. Rows turn grey for disabled documents and fade for posts that exist
 * only locally.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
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
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchUserListViewCommand;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.datamodels.DocumentDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DocumentLoader;

public class FeedItemDocumentViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.feed_item_document_layout)
  LinearLayout mLayout;
  @BindView(R.id.feed_item_document_image)
  ImageView mIcon;
  @BindView(R.id.feed_item_document_name)
  TextView mName;
  @BindView(R.id.feed_item_document_viewers)
  TextView mViewers;
  @BindView(R.id.feed_item_document_type)
  TextView mType;
  @BindView(R.id.feed_item_document_size)
  TextView mSize;
  @BindView(R.id.feed_item_document_overflow)
  ImageButton mOverflow;

  private Post mPost;
  private Document mDocument;


  public FeedItemDocumentViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    // The item must be a DocumentDataModel; any other type throws ClassCastException here.
    DocumentDataModel dataModel = (DocumentDataModel) item;

    mPost = dataModel.getPost();
    float alpha = mPost.getIsLocalOnly() ? 0.5f : 1;
    mLayout.setAlpha(alpha);

    Document document = dataModel.getDocument();

    Context context = itemView.getContext();

    // A disabled document is shown as deleted: lighter background, grey icon tint and text, a
    // "deleted" type label, and no viewers or overflow button.
    boolean isDeleted = document.getIsDisabled();

    mLayout.setBackgroundColor(AndroidUtil.getColor(itemView.getContext(), isDeleted ? R.color.off_white : R.color.white));

    if (isDeleted)
      mIcon.setColorFilter(AndroidUtil.getColor(itemView.getContext(), R.color.gray_lt));
    else
      mIcon.setColorFilter(null);
    mName.setTextColor(AndroidUtil.getColor(itemView.getContext(), isDeleted ? R.color.gray_lt : R.color.gray_dk));
    mType.setTextColor(AndroidUtil.getColor(itemView.getContext(), isDeleted ? R.color.gray_lt : R.color.gray_md));
    mSize.setTextColor(AndroidUtil.getColor(itemView.getContext(), isDeleted ? R.color.gray_lt : R.color.gray_md));

    setIconBackground(document.getTypeDrawable(), context);
    mName.setText(document.getName());
    if (showDocumentViewers(document)) {
      // For a viewer count of 3, this picks the plural form of viewers_total for 3 and fills in 3.
      mViewers.setText(itemView.getResources().getQuantityString(R.plurals.viewers_total, document.getViewerCount(), document.getViewerCount()));
      mOverflow.setVisibility(View.VISIBLE);
    }
    else {
      mViewers.setText("");
      mOverflow.setVisibility(View.GONE);
    }
    mType.setText(isDeleted ? itemView.getResources().getString(R.string.deleted_document) : document.getDisplayType());
    mSize.setText(document.getDisplaySize());

    // Set last; the click handlers read it, so they act on the document most recently shown.
    mDocument = document;
  }

  /**
   * Viewers show only for an enabled document with a count above zero, where null counts as none.
   * If the post belongs to a project, that project must be found locally and be either public or
   * created by the current user.
   */
  private boolean showDocumentViewers(Document document) {
    if (document.getIsDisabled()) return false;
    if (document.getViewerCount() != null && document.getViewerCount() > 0) {
      if (mPost.getProjectId() != null) {
        Project project = Project.getProjectWithId(mPost.getProjectId(), FokoApplication.getCR());
        // Viewers are hidden for unknown projects and for private projects of other users
        return project != null && !(project.isPrivate() && !project.isCreatedByCurrentUser());
      }

      return true;
    }

    return false;
  }

  private void setIconBackground(int resId, Context context) {
    mIcon.setImageDrawable(AndroidUtil.getDrawable(context, resId));
  }

  @OnClick(R.id.feed_item_document_background)
  public void onBackgroundClick() {
    // Local-only posts and deleted documents ignore taps.
    if (!mPost.getIsLocalOnly() && !mDocument.getIsDisabled()) {
      new DocumentLoader(itemView.getContext(), mDocument).execute();
    }
  }

  @OnClick(R.id.feed_item_document_overflow)
  public void onOverflowClick() {
    // The popup is anchored to the viewers text and has one item. Choosing it opens the user list
    // for this post and document with a final argument of 2, and returning false leaves the click
    // otherwise unhandled.
    PopupMenu menu = new PopupMenu(itemView.getContext(), mViewers);
    menu.getMenu().add(R.string.see_viewers);
    menu.setOnMenuItemClickListener(item -> {
      Invoker.storeAndExecute(new LaunchUserListViewCommand(itemView.getContext(), mPost.getId(), mDocument.getId(), 2));
      return false;
    });
    menu.show();
  }
}
