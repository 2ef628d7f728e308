/*
 * Attaches ApprovalBarViewHolder's two buttons. The constructor finds each required view in
 * source, stores it in both the holder's field and a private copy, and routes its clicks to the
 * matching holder method. unbind clears the holder fields, removes both listeners, and throws if
 * called twice.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ApprovalBarViewHolder_ViewBinding implements Unbinder {
  private ApprovalBarViewHolder target;

  /**
   * Kept apart from the holder fields so unbind can still detach the listeners after those fields
   * are nulled.
   */
  private View markAsDoneView;
  private View needsChangesView;

  @UiThread
  public ApprovalBarViewHolder_ViewBinding(final ApprovalBarViewHolder target, View source) {
    this.target = target;

    View viewSource;
    viewSource = Utils.findRequiredView(source, R.id.mark_as_done, "field 'mMarkAsDone' and method 'onMarkAsDoneClicked'");
    target.mMarkAsDone = Utils.castView(viewSource, R.id.mark_as_done, "field 'mMarkAsDone'", Button.class);
    markAsDoneView = viewSource;
    // DebouncingOnClickListener ignores further clicks until the main thread's next frame, so a
    // rapid double tap runs the handler once.
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMarkAsDoneClicked();
      }
    });
    viewSource = Utils.findRequiredView(source, R.id.needs_changes, "field 'mNeedsChanges' and method 'onNeedsChangesClicked'");
    target.mNeedsChanges = Utils.castView(viewSource, R.id.needs_changes, "field 'mNeedsChanges'", Button.class);
    needsChangesView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedsChangesClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApprovalBarViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMarkAsDone = null;
    target.mNeedsChanges = null;

    // Removing the listeners stops the buttons from calling into a holder whose fields are now
    // null.
    markAsDoneView.setOnClickListener(null);
    markAsDoneView = null;
    needsChangesView.setOnClickListener(null);
    needsChangesView = null;
  }
}
