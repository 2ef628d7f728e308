/*
 * Binds the document holder's seven views from the source view and wires debounced clicks: the
 * overflow button calls onOverflowClick and the background view calls onBackgroundClick. unbind
 * nulls the fields and removes both listeners, and throws IllegalStateException if the bindings
 * were already cleared.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedItemDocumentViewHolder_ViewBinding implements Unbinder {
  private FeedItemDocumentViewHolder target;

  /**
   * The overflow button, kept only so that unbind can detach its listener.
   */
  private View view2131296538;

  /**
   * The background view, which has no field in the holder and can be reached only through this
   * reference.
   */
  private View view2131296534;

  @UiThread
  public FeedItemDocumentViewHolder_ViewBinding(final FeedItemDocumentViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_document_layout, "field 'mLayout'", LinearLayout.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.feed_item_document_image, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.feed_item_document_name, "field 'mName'", TextView.class);
    target.mViewers = Utils.findRequiredViewAsType(source, R.id.feed_item_document_viewers, "field 'mViewers'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.feed_item_document_type, "field 'mType'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.feed_item_document_size, "field 'mSize'", TextView.class);
    // Found once as a plain View, so the same instance serves as the mOverflow field after a
    // checked cast and as the click target.
    view = Utils.findRequiredView(source, R.id.feed_item_document_overflow, "field 'mOverflow' and method 'onOverflowClick'");
    target.mOverflow = Utils.castView(view, R.id.feed_item_document_overflow, "field 'mOverflow'", ImageButton.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
    // The background is required even though the holder keeps no field for it; a layout without
    // this id fails binding with a message naming onBackgroundClick.
    view = Utils.findRequiredView(source, R.id.feed_item_document_background, "method 'onBackgroundClick'");
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedItemDocumentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mIcon = null;
    target.mName = null;
    target.mViewers = null;
    target.mType = null;
    target.mSize = null;
    target.mOverflow = null;

    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296534.setOnClickListener(null);
    view2131296534 = null;
  }
}
