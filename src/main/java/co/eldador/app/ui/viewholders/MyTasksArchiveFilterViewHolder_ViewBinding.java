/*
 * Connects the filter view holder's container field to its view: the constructor looks up the
 * required FlowLayout id in the source view and assigns it, and unbind clears both that field and
 * the stored target.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

import org.apmem.tools.layouts.FlowLayout;

public class MyTasksArchiveFilterViewHolder_ViewBinding implements Unbinder {
  private MyTasksArchiveFilterViewHolder target;

  @UiThread
  public MyTasksArchiveFilterViewHolder_ViewBinding(MyTasksArchiveFilterViewHolder target,
      View source) {
    this.target = target;

    target.mFilterContainer = Utils.findRequiredViewAsType(source, R.id.tasks_filter_container, "field 'mFilterContainer'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTasksArchiveFilterViewHolder target = this.target;
    // Bindings can be cleared only once; target is nulled right after, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFilterContainer = null;
  }
}
