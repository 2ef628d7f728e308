/*
 * Attaches the pie, caption and caret views of the progress header row to a
 * ProjectItemProgressHeaderViewHolder. Taps on the header layout reach onHeaderClick through a
 * debouncing listener that drops rapid repeat taps. Every lookup is required, so a layout missing
 * one of these ids fails at construction with the field named in the message. unbind runs once,
 * nulling the three fields and removing the listener, and throws on a second call.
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
import co.eldador.app.ui.viewcomponents.PieView;

public class ProjectItemProgressHeaderViewHolder_ViewBinding implements Unbinder {
  private ProjectItemProgressHeaderViewHolder target;

  private View mHeaderLayoutView;

  @UiThread
  public ProjectItemProgressHeaderViewHolder_ViewBinding(
      final ProjectItemProgressHeaderViewHolder target, View source) {
    this.target = target;

    View view;
    target.mPieView = Utils.findRequiredViewAsType(source, R.id.project_item_pie, "field 'mPieView'", PieView.class);
    target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.project_item_progress_header_text, "field 'mHeaderText'", TextView.class);
    target.mCaretImage = Utils.findRequiredViewAsType(source, R.id.project_item_progress_header_caret, "field 'mCaretImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.project_item_progress_header_layout, "method 'onHeaderClick'");
    // The header layout has no field on the target, so it is kept here for unbind to detach its
    // listener.
    mHeaderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeaderClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemProgressHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPieView = null;
    target.mHeaderText = null;
    target.mCaretImage = null;

    mHeaderLayoutView.setOnClickListener(null);
    mHeaderLayoutView = null;
  }
}
