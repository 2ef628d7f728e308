/*
 * Connects a LocationSearchViewHolder to the views in its item layout and sends clicks on the
 * location_item view to its onItemClicked method. The constructor looks up each required view and
 * assigns it directly into the holder's fields, then installs a debouncing click listener. unbind
 * reverses both steps and may run only once per binding.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class LocationSearchViewHolder_ViewBinding implements Unbinder {
  private LocationSearchViewHolder target;

  /**
   * Keeps the clicked view so unbind can still detach its listener after the target reference has
   * been cleared.
   */
  private View view2131296730;

  @UiThread
  public LocationSearchViewHolder_ViewBinding(final LocationSearchViewHolder target, View source) {
    this.target = target;

    View view;
    target.mLocationNameText = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'mLocationNameText'", TextView.class);
    target.mLocationAddressText = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'mLocationAddressText'", TextView.class);
    target.mLocationCheck = Utils.findRequiredViewAsType(source, R.id.location_check, "field 'mLocationCheck'", ImageView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'mIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.location_item, "method 'onItemClicked'");
    view2131296730 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationSearchViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationNameText = null;
    target.mLocationAddressText = null;
    target.mLocationCheck = null;
    target.mIcon = null;

    view2131296730.setOnClickListener(null);
    view2131296730 = null;
  }
}
