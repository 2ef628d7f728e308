/*
 * Attaches the settings list row's name TextView to its view holder when constructed and detaches
 * it on unbind; each binding can be unbound only once.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class SettingsFragment$SettingsAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private SettingsFragment.SettingsAdapter.ItemViewHolder target;

  @UiThread
  public SettingsFragment$SettingsAdapter$ItemViewHolder_ViewBinding(SettingsFragment.SettingsAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks this id or the view there is not a TextView, so a layout
    // mismatch fails when the holder is built.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.item_settings_name, "field 'txtName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment.SettingsAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
  }
}
