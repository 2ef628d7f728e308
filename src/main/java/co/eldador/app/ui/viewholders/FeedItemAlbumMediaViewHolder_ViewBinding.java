/*
 * Binds the album media view holder to its layout. The constructor finds five child views in the
 * source view, stores them in the holder's fields, and gives the left and right chevrons debounced
 * click listeners that call the holder's click methods. unbind undoes this once: it clears the
 * holder's fields and detaches both listeners, and a second call throws IllegalStateException.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemAlbumMediaViewHolder_ViewBinding implements Unbinder {
  private FeedItemAlbumMediaViewHolder target;

  /**
   * Left chevron view, kept so that unbind can detach its click listener.
   */
  private View view2131296519;

  /**
   * Right chevron view, kept so that unbind can detach its click listener.
   */
  private View view2131296520;

  @UiThread
  public FeedItemAlbumMediaViewHolder_ViewBinding(final FeedItemAlbumMediaViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the quoted field if the id is missing from
    // source or the view has the wrong type.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_album_media_layout, "field 'mLayout'", FrameLayout.class);
    target.mUploading = Utils.findRequiredViewAsType(source, R.id.dm_uploading_progress, "field 'mUploading'", ProgressBar.class);
    target.mAlbumItems = Utils.findRequiredViewAsType(source, R.id.feed_item_album_media_images, "field 'mAlbumItems'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.feed_item_album_media_left_chevron, "field 'mLeftChevron' and method 'onLeftChevronClick'");
    target.mLeftChevron = Utils.castView(view, R.id.feed_item_album_media_left_chevron, "field 'mLeftChevron'", ImageView.class);
    view2131296519 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap calls
    // onLeftChevronClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftChevronClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_album_media_right_chevron, "field 'mRightChevron' and method 'onRightChevronClick'");
    target.mRightChevron = Utils.castView(view, R.id.feed_item_album_media_right_chevron, "field 'mRightChevron'", ImageView.class);
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightChevronClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemAlbumMediaViewHolder target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mUploading = null;
    target.mAlbumItems = null;
    target.mLeftChevron = null;
    target.mRightChevron = null;

    view2131296519.setOnClickListener(null);
    view2131296519 = null;
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
  }
}
