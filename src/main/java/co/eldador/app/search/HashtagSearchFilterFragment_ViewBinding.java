/*
 * Fills the fragment's search_view and location_recyclerview fields from the inflated layout,
 * after the BaseFragment bindings are set up. unbind nulls them again before clearing the base
 * bindings. A missing view or a view of the wrong type fails at bind time through
 * findRequiredView, not later when the field is used.
 */
package co.eldador.app.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.BaseFragment_ViewBinding;

public class HashtagSearchFilterFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HashtagSearchFilterFragment target;

  @UiThread
  public HashtagSearchFilterFragment_ViewBinding(HashtagSearchFilterFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.mSearchViewLayout = Utils.findRequiredView(source, R.id.search_view, "field 'mSearchViewLayout'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.location_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HashtagSearchFilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw.
    this.target = null;

    target.mSearchViewLayout = null;
    target.mRecyclerView = null;

    super.unbind();
  }
}
