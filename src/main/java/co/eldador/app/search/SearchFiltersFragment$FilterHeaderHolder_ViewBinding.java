/*
 * Fills a SearchFiltersFragment.FilterHeaderHolder's fields from its row view. The constructor
 * finds the header_name text and action_icon image inside the source view and stores them in the
 * holder, and unbind sets both back to null. Both lookups are required, so a layout missing either
 * id fails at construction.
 */
package co.eldador.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class SearchFiltersFragment$FilterHeaderHolder_ViewBinding implements Unbinder {
  private SearchFiltersFragment.FilterHeaderHolder target;

  @UiThread
  public SearchFiltersFragment$FilterHeaderHolder_ViewBinding(SearchFiltersFragment.FilterHeaderHolder target,
      View source) {
    this.target = target;

    target.headerName = Utils.findRequiredViewAsType(source, R.id.header_name, "field 'headerName'", TextView.class);
    target.actionIcon = Utils.findRequiredViewAsType(source, R.id.action_icon, "field 'actionIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFiltersFragment.FilterHeaderHolder target = this.target;
    // The stored holder doubles as the bound flag, so only the first unbind succeeds and any later
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerName = null;
    target.actionIcon = null;
  }
}
