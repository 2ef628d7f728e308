/*
 * Binds InboxFragment's RecyclerView from the inflated layout and clears it again on unbind, while
 * the parent binding handles the base class's fields. A second unbind throws
 * IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class InboxFragment_ViewBinding extends BaseFragment_ViewBinding {
  private InboxFragment target;

  @UiThread
  public InboxFragment_ViewBinding(InboxFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no recycler_view or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InboxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
