/*
 * Connects a ProjectItemStepCompletionSummaryViewHolder to its layout. The constructor assigns
 * eleven required views to the holder's fields and attaches a debounced listener that calls
 * onClick to the background view, which the holder does not store. unbind nulls those eleven
 * fields, detaches that one listener and may be called only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemStepCompletionSummaryViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; null after unbind.
   */
  private ProjectItemStepCompletionSummaryViewHolder target;

  /**
   * The clickable background is held only here, so that unbind can remove its listener.
   */
  private View view2131296337;

  @UiThread
  public ProjectItemStepCompletionSummaryViewHolder_ViewBinding(
      final ProjectItemStepCompletionSummaryViewHolder target, View source) {
    this.target = target;

    View view;
    // Fields typed as plain View need no cast; the typed fields go through findRequiredViewAsType,
    // which fails if the view has another class.
    target.mIncompleteItem = Utils.findRequiredView(source, R.id.item_incomplete, "field 'mIncompleteItem'");
    target.mCompletedItem = Utils.findRequiredView(source, R.id.item_completed, "field 'mCompletedItem'");
    target.mApproved = Utils.findRequiredViewAsType(source, R.id.approved, "field 'mApproved'", LinearLayout.class);
    target.mApprovedItem = Utils.findRequiredView(source, R.id.item_approved, "field 'mApprovedItem'");
    target.mSkippedItem = Utils.findRequiredView(source, R.id.item_skipped, "field 'mSkippedItem'");
    target.mNotSkippedItem = Utils.findRequiredView(source, R.id.item_not_skipped, "field 'mNotSkippedItem'");
    target.mCompletedStats = Utils.findRequiredViewAsType(source, R.id.completed_stats, "field 'mCompletedStats'", TextView.class);
    target.mApprovedStats = Utils.findRequiredViewAsType(source, R.id.approved_stats, "field 'mApprovedStats'", TextView.class);
    target.mSkippedStats = Utils.findRequiredViewAsType(source, R.id.skipped_stats, "field 'mSkippedStats'", TextView.class);
    target.mSkippedChart = Utils.findRequiredViewAsType(source, R.id.skipped_chart, "field 'mSkippedChart'", LinearLayout.class);
    target.mSkipped = Utils.findRequiredViewAsType(source, R.id.skipped, "field 'mSkipped'", LinearLayout.class);
    // Looked up only to attach the click handler; the holder has no field for this view.
    view = Utils.findRequiredView(source, R.id.background, "method 'onClick'");
    view2131296337 = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap starts the activity once.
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
    ProjectItemStepCompletionSummaryViewHolder target = this.target;
    // A repeated unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard above catches any later call.
    this.target = null;

    target.mIncompleteItem = null;
    target.mCompletedItem = null;
    target.mApproved = null;
    target.mApprovedItem = null;
    target.mSkippedItem = null;
    target.mNotSkippedItem = null;
    target.mCompletedStats = null;
    target.mApprovedStats = null;
    target.mSkippedStats = null;
    target.mSkippedChart = null;
    target.mSkipped = null;

    // Detaching the listener drops the anonymous class that references the holder.
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
  }
}
