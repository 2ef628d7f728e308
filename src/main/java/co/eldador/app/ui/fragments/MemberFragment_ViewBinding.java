/*
 * Binds the recycler_view view into MemberFragment.memberRecyclerView on construction and clears
 * it in unbind. The target is nulled first, so a second unbind throws IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class MemberFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MemberFragment target;

  @UiThread
  public MemberFragment_ViewBinding(MemberFragment target, View source) {
    super(target, source);
    this.target = target;

    target.memberRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'memberRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MemberFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberRecyclerView = null;

    super.unbind();
  }
}
