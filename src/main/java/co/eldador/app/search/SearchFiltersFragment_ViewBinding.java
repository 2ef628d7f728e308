/*
 * Attaches SearchFiltersFragment's RecyclerView field to the R.id.settings view, after
 * BaseFragment_ViewBinding binds the base fragment's part. unbind nulls the field, throws if
 * called a second time, and only then lets the base binding clear its own part, reversing the
 * order of construction.
 */
package co.eldador.app.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.BaseFragment_ViewBinding;

public class SearchFiltersFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchFiltersFragment target;

  @UiThread
  public SearchFiltersFragment_ViewBinding(SearchFiltersFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mFiltersRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings, "field 'mFiltersRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchFiltersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFiltersRecyclerView = null;

    super.unbind();
  }
}
