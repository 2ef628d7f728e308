/*
 * Adds the search_view binding on top of LocationSearchFragment's bindings. The super constructor
 * binds the inherited fields first, and unbind nulls this class's field before calling
 * super.unbind. A second unbind throws because target is already null.
 */
package co.eldador.app.search;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.LocationSearchFragment_ViewBinding;

public class LocationSearchFilterFragment_ViewBinding extends LocationSearchFragment_ViewBinding {
  private LocationSearchFilterFragment target;

  @UiThread
  public LocationSearchFilterFragment_ViewBinding(LocationSearchFilterFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.mSearchViewLayout = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchViewLayout'");
  }

  @Override
  public void unbind() {
    LocationSearchFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchViewLayout = null;

    super.unbind();
  }
}
