/*
 * Fills a SearchFiltersFragment.FilterItemHolder's fields from its row view. The constructor finds
 * the item_name text and action_icon image and stores them in the holder, and unbind nulls them
 * again. The same holder serves both the item_filter and item_filter_removable rows, so each of
 * those layouts must carry both ids or construction fails.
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

public class SearchFiltersFragment$FilterItemHolder_ViewBinding implements Unbinder {
  private SearchFiltersFragment.FilterItemHolder target;

  @UiThread
  public SearchFiltersFragment$FilterItemHolder_ViewBinding(SearchFiltersFragment.FilterItemHolder target, View source) {
    this.target = target;

    target.itemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'itemName'", TextView.class);
    target.actionIcon = Utils.findRequiredViewAsType(source, R.id.action_icon, "field 'actionIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFiltersFragment.FilterItemHolder target = this.target;
    // A null holder means unbind already ran, so a repeat call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemName = null;
    target.actionIcon = null;
  }
}
