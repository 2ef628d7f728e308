/*
 * Connects a ProjectCreateItemDueDateViewHolder to its layout. The constructor finds the due-date
 * text and the remove icon under source and stores them in the holder's fields. It also sends
 * clicks on the icon to onRemoveDueDateClicked. unbind undoes all of this and may run only once
 * for each binding.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemDueDateViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemDueDateViewHolder target;

  /**
   * Holds the remove icon so unbind can detach its click listener later.
   */
  private View view2131296866;

  @UiThread
  public ProjectCreateItemDueDateViewHolder_ViewBinding(final ProjectCreateItemDueDateViewHolder target, View source) {
    this.target = target;

    View view;
    target.mDueAt = Utils.findRequiredViewAsType(source, R.id.project_create_item_due_date, "field 'mDueAt'", TextView.class);
    // findRequiredView throws if source has no view with this id, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.project_create_item_due_date_remove, "field 'mRemoveDueAt' and method 'onRemoveDueDateClicked'");
    target.mRemoveDueAt = Utils.castView(view, R.id.project_create_item_due_date_remove, "field 'mRemoveDueAt'", ImageView.class);
    view2131296866 = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the previous one has
    // been reset, so a fast double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRemoveDueDateClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemDueDateViewHolder target = this.target;
    // A second unbind finds target already null and fails here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    
    target.mDueAt = null;
    target.mRemoveDueAt = null;

    // Removing the listener drops the anonymous class's captured reference to target, so the icon
    // no longer keeps the holder reachable.
    view2131296866.setOnClickListener(null);
    view2131296866 = null;
  }
}
