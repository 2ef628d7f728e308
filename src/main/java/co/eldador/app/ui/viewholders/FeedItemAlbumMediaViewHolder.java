/*
 * Shows an album post as a horizontal carousel of its child posts. updateViewWithData stores the
 * post, dims local-only posts and starts LoadAlbumTask, which reads the children off the main
 * thread and hands them to the CarouselAdapter. The scroll position is summed in pixels from
 * onScrolled deltas and turned into a first-visible index using a fixed item width, and that index
 * drives the chevrons' visibility and their click scrolling. One PopupMenuLongClickListener is
 * shared by the item view, the carousel, the layout and the adapter, and it receives the current
 * post on every bind.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.adapters.CarouselAdapter;
import co.eldador.app.ui.datamodels.ProjectStepDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.listeners.PopupMenuLongClickListener;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class FeedItemAlbumMediaViewHolder extends RecyclerViewViewHolder {

  private static final String TAG = "AlbumViewHolder";

  @BindView(R.id.feed_item_album_media_layout)
  FrameLayout mLayout;

  @BindView(R.id.feed_item_album_media_images)
  RecyclerView mAlbumItems;

  @BindView(R.id.feed_item_album_media_left_chevron)
  ImageView mLeftChevron;

  @BindView(R.id.feed_item_album_media_right_chevron)
  ImageView mRightChevron;

  @BindView(R.id.dm_uploading_progress)
  ProgressBar mUploading;

  private Post mPost;
  private String mProjectStepId;
  private CarouselAdapter mAlbumAdapter;
  private int mFirstItemVisible = 0;
  /**
   * Horizontal scroll offset in pixels, summed from each onScrolled dx and reset to 0 when a new
   * album is set.
   */
  private int mScrollXPosition;
  private final PopupMenuLongClickListener mLongClickListener = new PopupMenuLongClickListener();

  public FeedItemAlbumMediaViewHolder(View itemView, boolean reorderEnabled) {
    super(itemView);

    mAlbumItems.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    mAlbumAdapter = new CarouselAdapter(mLongClickListener, reorderEnabled);
    mAlbumItems.setAdapter(mAlbumAdapter);
    mAlbumItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Example: with an item width of 100 px and dx values summing to 250, mFirstItemVisible
        // becomes 250 / 100 = 2.
        mScrollXPosition += dx;
        int itemWidth = getItemWidth();
        mFirstItemVisible = mScrollXPosition / itemWidth;

        mLeftChevron.setVisibility(mScrollXPosition == 0 ? View.GONE : View.VISIBLE);
        mRightChevron.setVisibility(isLastItemVisible() ? View.GONE : View.VISIBLE);
      }
    });

    itemView.setOnLongClickListener(mLongClickListener);
    mAlbumItems.setOnLongClickListener(mLongClickListener);
    mLayout.setOnLongClickListener(mLongClickListener);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem viewItem) {
    Post post;
    // Project step rows also record the step id, which later filters the loaded children to that
    // step; other rows carry the Post itself as data.
    if (viewItem instanceof ProjectStepDataModel) {
      ProjectStepDataModel projectStepDataModel = (ProjectStepDataModel) viewItem;
      post = projectStepDataModel.getPost();
      mProjectStepId = projectStepDataModel.getProjectStep().getId();
    } else {
      post = ((Post) viewItem.getData());
    }

    // The adapter is cleared only when the bound post changes, so rebinding the same post keeps
    // its images until the reload finishes.
    if (mPost == null || !post.getId().equals(mPost.getId())) {
      mPost = post;
      mAlbumAdapter.clear();
    }

    mLongClickListener.setPost(mPost);

    mUploading.setVisibility(View.GONE);
    float alpha = 1f;
    if (mPost.getIsLocalOnly()) {
      alpha = 0.5f;
      if(mPost.isDMPost() || mPost.isCommentPost()) {
        mUploading.setVisibility(View.VISIBLE);
      }
    }
    mLayout.setAlpha(alpha);

    // The task loads the children of the post just bound, and onPostExecute drops the result if
    // the holder has since been rebound to another post.
    new LoadAlbumTask(itemView.getContext()).execute(post);
  }

  @OnClick(R.id.feed_item_album_media_left_chevron)
  public void onLeftChevronClick() {
    if (mPost.getIsLocalOnly()) {
      return;
    }

    // Snap back to the start of a partly scrolled item, otherwise step back one item
    int itemWidth = getItemWidth();
    // With a width of 100 and a scroll of 250, the remainder is 50 and padding is 0, so the target
    // is 200 and the carousel scrolls back 50. At exactly 200, padding is 1 and the target is 100,
    // a full step back.
    int padding = mScrollXPosition % itemWidth > 0 ? 0 : 1;
    int nextScrollXPosition = (mFirstItemVisible - padding) * itemWidth;
    mAlbumItems.smoothScrollBy(nextScrollXPosition - mScrollXPosition, 0);
  }

  @OnClick(R.id.feed_item_album_media_right_chevron)
  public void onRightChevronClick() {
    if (mPost.getIsLocalOnly()) {
      return;
    }

    // Example with a width of 100: at a scroll of 250, mFirstItemVisible is 2, so the target is
    // 300 and the carousel scrolls forward by 50.
    int nextScrollXPosition = (mFirstItemVisible + 1) * getItemWidth();
    mAlbumItems.smoothScrollBy(nextScrollXPosition - mScrollXPosition, 0);
  }

  private int getItemWidth() {
    return itemView.getContext().getResources().getDimensionPixelSize(R.dimen.carousel_item_size)
        + itemView.getContext().getResources().getDimensionPixelSize(R.dimen.padding_default);
  }

  private boolean isLastItemVisible() {
    int totalWidth = mAlbumAdapter.getImageCount() * getItemWidth();
    int visibleWidth = mAlbumItems.getWidth() - mLeftChevron.getWidth() - mRightChevron.getWidth();
    // True when the unscrolled remainder fits the carousel width minus both chevrons. For example,
    // five images of 100 px scrolled to 250 leave 250, which fits a 300 px visible width.
    return totalWidth - mScrollXPosition < visibleWidth;
  }

  private class LoadAlbumTask extends AsyncTask<Post, Integer, List<Post>> {

    private Context context;

    public LoadAlbumTask(Context context) {
      this.context = context;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<Post> posts) {
      super.onPostExecute(posts);

      List<Post> result = new ArrayList<>();

      // An empty result, or one whose first child belongs to a parent other than mPost, is
      // ignored.
      if (mPost == null || posts == null || posts.size() <= 0 || !mPost.getId().equals(posts.get(0).getParentPostId())) {
        return;
      }

      for(Post post : posts) {
        // When a step id is set, only children whose post meta names that step are kept; otherwise
        // all children are kept.
        if (mProjectStepId != null) {
          if(post.getPostMeta() != null && post.getPostMeta().getStepId() != null && mProjectStepId.equals(post.getPostMeta().getStepId())) {
            result.add(post);
          }
        } else {
          result.add(post);
        }
      }

      if(mAlbumAdapter.setAlbum(result)) {
        // When setAlbum reports true, the scroll state restarts at the left edge, so the left
        // chevron hides and the right one shows only if the images overflow.
        mScrollXPosition = 0;
        mFirstItemVisible = 0;
        mLeftChevron.setVisibility(View.GONE);
        mRightChevron.setVisibility(isLastItemVisible() ? View.GONE : View.VISIBLE);
      }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
      super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled(List<Post> posts) {
      super.onCancelled(posts);
    }

    @Override
    protected void onCancelled() {
      super.onCancelled();
    }

    @Override
    protected List<Post> doInBackground(Post... params) {
      // Runs on a background thread and queries the child posts of the given post through the
      // content resolver.
      return Post.getContainerItemPosts(params[0].getId(), context.getContentResolver());
    }
  }
}
