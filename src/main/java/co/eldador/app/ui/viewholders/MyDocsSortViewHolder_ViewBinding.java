/*
 * Connects a MyDocsSortViewHolder to its header layout. The sort container and the display toggle
 * are each stored in a field and given a debouncing click listener that calls onSortClick or
 * onDisplayToggleClick, while the title and caret views are only stored. unbind nulls the four
 * fields, detaches both listeners through the views it kept, and throws if the binding was already
 * cleared.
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

public class MyDocsSortViewHolder_ViewBinding implements Unbinder {
  private MyDocsSortViewHolder target;

  /**
   * Holds the sort container so its click listener can be removed in unbind even after target is
   * cleared.
   */
  private View view2131297072;

  /**
   * Holds the display toggle for the same listener removal.
   */
  private View view2131296438;

  @UiThread
  public MyDocsSortViewHolder_ViewBinding(final MyDocsSortViewHolder target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, makes the lookup throw here with the field and
    // method named in the message.
    view = Utils.findRequiredView(source, R.id.sort, "field 'mSort' and method 'onSortClick'");
    target.mSort = Utils.castView(view, R.id.sort, "field 'mSort'", LinearLayout.class);
    view2131297072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSortClick();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCaret = Utils.findRequiredViewAsType(source, R.id.caret, "field 'mCaret'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.display_toggle, "field 'mToggle' and method 'onDisplayToggleClick'");
    target.mToggle = Utils.castView(view, R.id.display_toggle, "field 'mToggle'", ImageButton.class);
    view2131296438 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisplayToggleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDocsSortViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSort = null;
    target.mTitle = null;
    target.mCaret = null;
    target.mToggle = null;

    view2131297072.setOnClickListener(null);
    view2131297072 = null;
    view2131296438.setOnClickListener(null);
    view2131296438 = null;
  }
}
