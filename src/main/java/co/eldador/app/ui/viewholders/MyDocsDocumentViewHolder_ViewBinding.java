/*
 * Connects a MyDocsDocumentViewHolder to its item layout. Five display views are looked up and
 * cast into the holder's fields, and the overflow button is both stored and given a click handler.
 * The background view, kept in no field of the holder, gets a click and a long-click handler.
 * unbind clears the fields and listeners and throws if it runs a second time.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MyDocsDocumentViewHolder_ViewBinding implements Unbinder {
  private MyDocsDocumentViewHolder target;

  /**
   * Holds the overflow button so its click listener can be removed in unbind.
   */
  private View view2131296538;

  /**
   * Holds the background view so both its click and long-click listeners can be removed in unbind.
   */
  private View view2131296534;

  @UiThread
  public MyDocsDocumentViewHolder_ViewBinding(final MyDocsDocumentViewHolder target, View source) {
    this.target = target;

    View view;
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.feed_item_document_image, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.feed_item_document_name, "field 'mName'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.feed_item_document_viewers, "field 'mDate'", TextView.class);
    target.mPath = Utils.findRequiredViewAsType(source, R.id.feed_item_document_type, "field 'mPath'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.feed_item_document_size, "field 'mSize'", TextView.class);
    // The overflow view is looked up once and used both as the mOverflow field and as the click
    // source; a missing or wrongly typed view throws here with this description in the message.
    view = Utils.findRequiredView(source, R.id.feed_item_document_overflow, "field 'mOverflow' and method 'onOverflowClick'");
    target.mOverflow = Utils.castView(view, R.id.feed_item_document_overflow, "field 'mOverflow'", ImageButton.class);
    view2131296538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_document_background, "method 'onBackgroundClick' and method 'onBackgroundLongClick'");
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    // The holder's long-press result is returned unchanged, so the holder decides whether the
    // event is consumed.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onBackgroundLongClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDocsDocumentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mName = null;
    target.mDate = null;
    target.mPath = null;
    target.mSize = null;
    target.mOverflow = null;

    view2131296538.setOnClickListener(null);
    view2131296538 = null;
    view2131296534.setOnClickListener(null);
    view2131296534.setOnLongClickListener(null);
    view2131296534 = null;
  }
}
