package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Connects ProjectItemActionBarViewHolder to its layout. The constructor binds the due-date text.
 * It looks up the overflow button once and uses that view both as the mOverflow field and as the
 * target that calls onOverflowClick. unbind clears both fields and the listener, and throws if it
 * is called again.
 */
public class ProjectItemActionBarViewHolder_ViewBinding implements Unbinder {
  private ProjectItemActionBarViewHolder target;

  /**
   * The overflow button, kept so that unbind can remove its click listener.
   */
  private View view2131296524;

  @UiThread
  public ProjectItemActionBarViewHolder_ViewBinding(final ProjectItemActionBarViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mDueDate = Utils.findRequiredViewAsType(source, R.id.project_action_bar_due_date, "field 'mDueDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_item_btn_overflow, "field 'mOverflow' and method 'onOverflowClick'");
    target.mOverflow = Utils.castView(view, R.id.feed_item_btn_overflow, "field 'mOverflow'", ImageButton.class);
    view2131296524 = view;
    // The debouncing listener drops repeated taps until the first has been handled, so the menu is
    // built once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemActionBarViewHolder target = this.target;
    // The target is cleared on the first call, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDueDate = null;
    target.mOverflow = null;

    // Removing the listener drops the anonymous class's reference to the holder.
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
  }
}
