/*
 * Binds the square, stats and description views of the completion-item row onto a
 * ProjectItemCompletionItemViewHolder. Taps on the background view reach its onClick through a
 * debouncing listener that drops rapid repeats. unbind can run once: it nulls the target's fields
 * and removes the click listener so the view no longer references the holder, and a second call
 * throws.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemCompletionItemViewHolder_ViewBinding implements Unbinder {
  private ProjectItemCompletionItemViewHolder target;

  private View mBackgroundView;

  @UiThread
  public ProjectItemCompletionItemViewHolder_ViewBinding(
      final ProjectItemCompletionItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.mSquare = Utils.findRequiredView(source, R.id.item_square, "field 'mSquare'");
    target.mStats = Utils.findRequiredViewAsType(source, R.id.item_stats, "field 'mStats'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'mDescription'", TextView.class);
    // The background view has no field on the target, so it is kept here for unbind to clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.background, "method 'onClick'");
    mBackgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemCompletionItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSquare = null;
    target.mStats = null;
    target.mDescription = null;

    mBackgroundView.setOnClickListener(null);
    mBackgroundView = null;
  }
}
