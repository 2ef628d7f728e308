/*
 * Butter Knife binding for LocationSearchFragment. The constructor first runs the base binding,
 * then looks up each required view by id and stores it in the fragment's fields. It attaches
 * debounced click listeners that call onNameClick, onCloseLocations and onCancelClick. unbind
 * reverses this by nulling the fields and detaching the listeners before the base unbind, and it
 * may run only once.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class LocationSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  private LocationSearchFragment target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view2131296977;

  private View view2131296740;

  private View view2131296368;

  @UiThread
  public LocationSearchFragment_ViewBinding(final LocationSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is missing or of another type, and the message
    // names the field.
    target.mLocationRecyclerView = Utils.findRequiredViewAsType(source, R.id.location_recyclerview, "field 'mLocationRecyclerView'", RecyclerView.class);
    target.mLocationSearchText = Utils.findRequiredViewAsType(source, R.id.location_searchtext, "field 'mLocationSearchText'", EditText.class);
    target.mEmptyResultLayout = Utils.findRequiredViewAsType(source, R.id.empty_result_layout, "field 'mEmptyResultLayout'", RelativeLayout.class);
    // rename_button is both a field and a click target, so it is found once as a View and then
    // cast for the field.
    view = Utils.findRequiredView(source, R.id.rename_button, "field 'mNameButton' and method 'onNameClick'");
    target.mNameButton = Utils.castView(view, R.id.rename_button, "field 'mNameButton'", Button.class);
    view2131296977 = view;
    // The debouncing listener drops a repeat click that arrives before the previous click has been
    // released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClick();
      }
    });
    target.mTextView1 = Utils.findRequiredViewAsType(source, R.id.name_text_1, "field 'mTextView1'", TextView.class);
    target.mLocationPane = Utils.findRequiredViewAsType(source, R.id.location_pane, "field 'mLocationPane'", LinearLayout.class);
    target.mLocationNameEdit = Utils.findRequiredViewAsType(source, R.id.location_name_edittext, "field 'mLocationNameEdit'", EditText.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_message, "field 'mErrorText'", TextView.class);
    target.mLocationsSelectedText = Utils.findRequiredViewAsType(source, R.id.locations_selected, "field 'mLocationsSelectedText'", TextView.class);
    target.mLocationsSelectedContainer = Utils.findRequiredViewAsType(source, R.id.locations_selected_container, "field 'mLocationsSelectedContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.locations_remove, "method 'onCloseLocations'");
    view2131296740 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseLocations();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    view2131296368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    LocationSearchFragment target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocationRecyclerView = null;
    target.mLocationSearchText = null;
    target.mEmptyResultLayout = null;
    target.mNameButton = null;
    target.mTextView1 = null;
    target.mLocationPane = null;
    target.mLocationNameEdit = null;
    target.mErrorText = null;
    target.mLocationsSelectedText = null;
    target.mLocationsSelectedContainer = null;

    // Listeners are removed so the views no longer hold references to the fragment.
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
    view2131296740.setOnClickListener(null);
    view2131296740 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;

    super.unbind();
  }
}
