/*
 * Binds a BinderSectionHeaderViewHolder's title text view and toggle image button from a source
 * view, and routes debounced clicks on the toggle to the holder's onDisplayToggleClick. unbind
 * undoes all of this.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class BinderSectionHeaderViewHolder_ViewBinding implements Unbinder {
  private BinderSectionHeaderViewHolder target;

  /**
   * Kept so unbind can detach the click listener from the toggle view after the holder's field has
   * been cleared.
   */
  private View view2131296438;

  @UiThread
  public BinderSectionHeaderViewHolder_ViewBinding(final BinderSectionHeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // One lookup serves both the field and the click handler. The description names both, so a
    // missing view reports which bindings failed.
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
    BinderSectionHeaderViewHolder target = this.target;
    // A second unbind throws instead of doing nothing, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mToggle = null;

    view2131296438.setOnClickListener(null);
    view2131296438 = null;
  }
}
