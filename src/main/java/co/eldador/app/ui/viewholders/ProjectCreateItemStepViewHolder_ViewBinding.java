/*
 * Connects ProjectCreateItemStepViewHolder to its item layout. The constructor looks up six views
 * by id and stores them in the holder's fields, then sets a click listener on the header menu
 * button that calls onMenuClick. unbind undoes all of this exactly once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemStepViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemStepViewHolder target;

  /**
   * Holds the menu button so that unbind can remove the listener it was given.
   */
  private View view2131296872;

  @UiThread
  public ProjectCreateItemStepViewHolder_ViewBinding(final ProjectCreateItemStepViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or has the wrong view class; the quoted text
    // names the field in the error message.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.project_create_item_content, "field 'mContent'", EditText.class);
    target.mStepTitle = Utils.findRequiredViewAsType(source, R.id.project_create_item_step_header_title, "field 'mStepTitle'", TextView.class);
    target.mStepTypeIcon = Utils.findRequiredViewAsType(source, R.id.project_create_item_step_header_icon, "field 'mStepTypeIcon'", ImageView.class);
    target.mHeader = Utils.findRequiredView(source, R.id.project_create_item_step_header, "field 'mHeader'");
    target.mFooter = Utils.findRequiredView(source, R.id.project_create_item_step_footer, "field 'mFooter'");
    target.mRoot = Utils.findRequiredView(source, R.id.project_create_item_step_root, "field 'mRoot'");
    view = Utils.findRequiredView(source, R.id.project_create_item_step_header_menu_button, "method 'onMenuClick'");
    view2131296872 = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread has finished
    // handling the first one, so a double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemStepViewHolder target = this.target;
    // target is cleared before anything else, so a second call fails here instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mStepTitle = null;
    target.mStepTypeIcon = null;
    target.mHeader = null;
    target.mFooter = null;
    target.mRoot = null;

    // Removing the listener drops the anonymous class, which still holds the target holder.
    view2131296872.setOnClickListener(null);
    view2131296872 = null;
  }
}
