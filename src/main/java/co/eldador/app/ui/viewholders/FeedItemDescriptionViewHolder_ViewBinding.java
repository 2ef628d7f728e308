/*
 * Binds the description holder's seven views from the source view and makes the like layout pass
 * debounced clicks to onLikeClicked. unbind clears every bound field and the like layout's
 * listener, and throws if it is called again.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemDescriptionViewHolder_ViewBinding implements Unbinder {
  private FeedItemDescriptionViewHolder target;

  /**
   * Holds the like layout so that unbind can still remove its click listener after the holder's
   * field has been nulled.
   */
  private View view2131296531;

  @UiThread
  public FeedItemDescriptionViewHolder_ViewBinding(final FeedItemDescriptionViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_description_layout, "field 'mLayout'", RelativeLayout.class);
    target.mUploading = Utils.findRequiredViewAsType(source, R.id.dm_uploading_progress, "field 'mUploading'", ProgressBar.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.feed_item_description_content, "field 'mDescription'", TextView.class);
    // The like layout is both a field and a click target, so it is found once as a plain View,
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.feed_item_description_like_layout, "field 'mLikeLayout' and method 'onLikeClicked'");
    target.mLikeLayout = Utils.castView(view, R.id.feed_item_description_like_layout, "field 'mLikeLayout'", LinearLayout.class);
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClicked();
      }
    });
    target.mLikeCount = Utils.findRequiredViewAsType(source, R.id.feed_item_description_like_count, "field 'mLikeCount'", TextView.class);
    target.mHeartImage = Utils.findRequiredViewAsType(source, R.id.feed_item_description_heart, "field 'mHeartImage'", ImageView.class);
    target.mMessageSentIndicator = Utils.findRequiredViewAsType(source, R.id.message_sent, "field 'mMessageSentIndicator'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemDescriptionViewHolder target = this.target;
    // Because target is cleared first, a second unbind throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mUploading = null;
    target.mDescription = null;
    target.mLikeLayout = null;
    target.mLikeCount = null;
    target.mHeartImage = null;
    target.mMessageSentIndicator = null;

    // Detaching the listener drops the anonymous listener's reference to the holder.
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
  }
}
