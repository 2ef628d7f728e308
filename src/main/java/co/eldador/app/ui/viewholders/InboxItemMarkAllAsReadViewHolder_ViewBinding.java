/*
 * Binds the mark-all button and its label to InboxItemMarkAllAsReadViewHolder, and routes button
 * clicks to onMarkAllAsReadClicked through a debouncing listener. The button view is kept in its
 * own field so unbind can detach that listener after the holder's fields are nulled.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class InboxItemMarkAllAsReadViewHolder_ViewBinding implements Unbinder {
  private InboxItemMarkAllAsReadViewHolder target;

  private View markAllAsReadButtonView;

  @UiThread
  public InboxItemMarkAllAsReadViewHolder_ViewBinding(final InboxItemMarkAllAsReadViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.mark_all_as_read_button, "field 'mMarkAllAsReadButton' and method 'onMarkAllAsReadClicked'");
    target.mMarkAllAsReadButton = Utils.castView(view, R.id.mark_all_as_read_button, "field 'mMarkAllAsReadButton'", LinearLayout.class);
    markAllAsReadButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has handled the
    // previous one. This cuts duplicate mark-all requests from quick double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkAllAsReadClicked();
      }
    });
    target.mMarkAllAsReadText = Utils.findRequiredViewAsType(source, R.id.mark_all_as_read_text, "field 'mMarkAllAsReadText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxItemMarkAllAsReadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarkAllAsReadButton = null;
    target.mMarkAllAsReadText = null;

    // Removing the listener drops the anonymous class's reference to the holder, so the button no
    // longer calls into it after unbind.
    markAllAsReadButtonView.setOnClickListener(null);
    markAllAsReadButtonView = null;
  }
}
