/*
 * ButterKnife binding for ReferencedBinderViewHolder. It assigns the title TextView and routes
 * clicks on it to the holder's onClick. unbind clears the field and detaches the listener.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ReferencedBinderViewHolder_ViewBinding implements Unbinder {
  private ReferencedBinderViewHolder target;

  private View mTitleView;

  @UiThread
  public ReferencedBinderViewHolder_ViewBinding(final ReferencedBinderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler; the description names both in
    // any failure message.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onClick'");
    // castView throws if the view found under R.id.title is not a TextView.
    target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);
    // Kept separately so unbind can still reach the view after target.mTitle is nulled.
    mTitleView = view;
    // Debouncing drops rapid repeat taps, so one quick double tap does not open BinderActivity
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferencedBinderViewHolder target = this.target;
    // Clearing target right after the check makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;

    // Removing the listener ends its reference to the holder through the captured final target.
    mTitleView.setOnClickListener(null);
    mTitleView = null;
  }
}
