/*
 * Wires the version row's holder to its layout: the constructor stores the two TextViews in the
 * holder and routes taps on the container to onVersionClick. It keeps that container so unbind can
 * remove the listener, then clears every holder reference it set.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class SettingsFragment$SettingsAdapter$VersionInfoViewHolder_ViewBinding implements Unbinder {
  private SettingsFragment.SettingsAdapter.VersionInfoViewHolder target;

  /**
   * Holds the tapped container so unbind can take its click listener off.
   */
  private View view2131297037;

  @UiThread
  public SettingsFragment$SettingsAdapter$VersionInfoViewHolder_ViewBinding(final SettingsFragment.SettingsAdapter.VersionInfoViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.txtFokoVersion = Utils.findRequiredViewAsType(source, R.id.settings_foko_version_text, "field 'txtFokoVersion'", TextView.class);
    target.txtFokoCopyright = Utils.findRequiredViewAsType(source, R.id.settings_foko_copyright, "field 'txtFokoCopyright'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_foko_version_container, "method 'onVersionClick'");
    view2131297037 = view;
    // The debouncing listener ignores any further click delivered before the main thread has run
    // again after an accepted one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment.SettingsAdapter.VersionInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtFokoVersion = null;
    target.txtFokoCopyright = null;

    // Detaching the listener stops the container calling back into the released holder.
    view2131297037.setOnClickListener(null);
    view2131297037 = null;
  }
}
