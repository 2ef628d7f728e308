/*
 * Binds CompletedAssigneesFragment's recycler view. The constructor finds the required view by id
 * in the given root and stores it in the fragment. unbind clears that field before the base
 * unbinds, and throws IllegalStateException if it is called again.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class CompletedAssigneesFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CompletedAssigneesFragment target;

  @UiThread
  public CompletedAssigneesFragment_ViewBinding(CompletedAssigneesFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CompletedAssigneesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
