/*
 * Binds FeedLocationSearchViewHolder's name, address and checkbox views by id. It attaches
 * debounced click listeners to the checkbox and to the row container, which is looked up only for
 * its click handler and stored in no holder field. A missing id or a wrong view type fails during
 * construction. unbind clears the fields, detaches both listeners and may run once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

@SuppressWarnings("ALL")
public class FeedLocationSearchViewHolder_ViewBinding implements Unbinder {
  private FeedLocationSearchViewHolder target;

  /**
   * Kept so unbind can remove the listeners from these views.
   */
  private View checkBoxView;
  private View locationItemView;

  @UiThread
  public FeedLocationSearchViewHolder_ViewBinding(final FeedLocationSearchViewHolder target, View source) {
    this.target = target;

    target.mLocationNameText = Utils.findRequiredViewAsType(source, R.id.location_name, "field 'mLocationNameText'", TextView.class);
    target.mLocationAddressText = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'mLocationAddressText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.location_checkbox, "field 'mLocationCheckbox' and method 'onCheckBoxClicked'");
    target.mLocationCheckbox = Utils.castView(view, R.id.location_checkbox, "field 'mLocationCheckbox'", CheckBox.class);
    checkBoxView = view;
    // Checkbox taps reach onCheckBoxClicked, which notifies the listener without touching the
    // checked state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckBoxClicked();
      }
    });
    // location_item supplies only the onItemClicked handler, so its description names just the
    // method.
    view = Utils.findRequiredView(source, R.id.location_item, "method 'onItemClicked'");
    locationItemView = view;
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
    FeedLocationSearchViewHolder target = this.target;
    // A repeated unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationNameText = null;
    target.mLocationAddressText = null;
    target.mLocationCheckbox = null;

    checkBoxView.setOnClickListener(null);
    checkBoxView = null;
    locationItemView.setOnClickListener(null);
    locationItemView = null;
  }
}
