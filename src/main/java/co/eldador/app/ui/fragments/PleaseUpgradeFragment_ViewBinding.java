/*
 * Wires PleaseUpgradeFragment's update button to onClick through a debouncing listener, after the
 * base binding has run. unbind clears the target, removes the listener and then releases the base
 * bindings; calling it twice throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class PleaseUpgradeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PleaseUpgradeFragment target;

  /**
   * Holds the update button so unbind can remove its listener.
   */
  private View view2131296828;

  @UiThread
  public PleaseUpgradeFragment_ViewBinding(final PleaseUpgradeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.please_update_btn, "method 'onClick'");
    view2131296828 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    PleaseUpgradeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131296828.setOnClickListener(null);
    view2131296828 = null;

    super.unbind();
  }
}
