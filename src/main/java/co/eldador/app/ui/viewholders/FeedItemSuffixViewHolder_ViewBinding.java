/*
 * Binds FeedItemSuffixViewHolder's icon, text layout, title and content views by id. It routes
 * debounced clicks on the icon and the content to the holder's onClick, passing the tapped view.
 * Each lookup is required, so a missing id or a wrong view type fails at construction. unbind
 * clears the holder's fields, detaches both listeners and works only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

@SuppressWarnings("ALL")
public class FeedItemSuffixViewHolder_ViewBinding implements Unbinder {
  private FeedItemSuffixViewHolder target;

  /**
   * Kept only so unbind can detach the click listeners installed here.
   */
  private View imageView;
  private View contentView;

  @UiThread
  public FeedItemSuffixViewHolder_ViewBinding(final FeedItemSuffixViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.feed_item_suffix_image, "field 'mImage' and method 'onClick'");
    target.mImage = Utils.castView(view, R.id.feed_item_suffix_image, "field 'mImage'", ImageView.class);
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is forwarded, but onClick chooses its action from the attachment, not
        // from which view was hit.
        target.onClick(p0);
      }
    });
    // The text layout and the title are bound without click handlers.
    target.mTextLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_suffix_text_layout, "field 'mTextLayout'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.feed_item_suffix_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_item_suffix_content, "field 'mContent' and method 'onClick'");
    target.mContent = Utils.castView(view, R.id.feed_item_suffix_content, "field 'mContent'", TextView.class);
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemSuffixViewHolder target = this.target;
    // Nulling target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTextLayout = null;
    target.mTitle = null;
    target.mContent = null;

    // Listeners are removed before the references are dropped, so the views stop calling back into
    // the released holder.
    imageView.setOnClickListener(null);
    imageView = null;
    contentView.setOnClickListener(null);
    contentView = null;
  }
}
