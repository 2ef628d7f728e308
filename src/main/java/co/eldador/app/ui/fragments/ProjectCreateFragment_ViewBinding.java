/*
 * Connects ProjectCreateFragment to its layout after ButterKnife.bind: it looks up the recycler
 * view and submit button by id, failing if either is missing, and routes submit clicks through a
 * debouncing listener to onProjectSubmitClick. unbind clears both fields and the listener.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ProjectCreateFragment target;

  /**
   * Holds the submit button so unbind can detach its click listener.
   */
  private View view2131296942;

  @UiThread
  public ProjectCreateFragment_ViewBinding(final ProjectCreateFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.project_submit_button, "field 'mSubmitButton' and method 'onProjectSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.project_submit_button, "field 'mSubmitButton'", Button.class);
    view2131296942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProjectSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectCreateFragment target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSubmitButton = null;

    view2131296942.setOnClickListener(null);
    view2131296942 = null;

    super.unbind();
  }
}
