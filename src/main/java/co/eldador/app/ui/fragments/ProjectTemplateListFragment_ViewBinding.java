/*
 * Binds the RecyclerView field of ProjectTemplateListFragment on top of the bindings made by
 * BaseFragment_ViewBinding. The parent constructor runs first, and unbind clears this class's
 * field before handing over to the parent.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectTemplateListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ProjectTemplateListFragment target;

  @UiThread
  public ProjectTemplateListFragment_ViewBinding(ProjectTemplateListFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ProjectTemplateListFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // The parent's bindings are released last, after this class has cleared its own field.
    super.unbind();
  }
}
