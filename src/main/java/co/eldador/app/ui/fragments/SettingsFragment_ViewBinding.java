/*
 * Attaches the settings RecyclerView to the fragment on top of the base fragment's bindings.
 * Unbind clears this class's field first, then hands over to the base class.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    // The base binding runs before this one, so its fields are set first.
    super(target, source);

    this.target = target;

    target.mSettingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings, "field 'mSettingsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingsRecyclerView = null;

    super.unbind();
  }
}
