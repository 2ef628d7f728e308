/*
 * ButterKnife binding for ProjectSurveyCompletionItemViewHolder. It assigns the five views and
 * wires a click on the background layout to the holder's onClick. unbind clears the views and
 * detaches that click listener.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectSurveyCompletionItemViewHolder_ViewBinding implements Unbinder {
  private ProjectSurveyCompletionItemViewHolder target;

  private View mBackgroundView;

  @UiThread
  public ProjectSurveyCompletionItemViewHolder_ViewBinding(
      final ProjectSurveyCompletionItemViewHolder target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click method, hence the combined description used
    // in any error message.
    view = Utils.findRequiredView(source, R.id.background, "field 'mBackground' and method 'onClick'");
    target.mBackground = Utils.castView(view, R.id.background, "field 'mBackground'", LinearLayout.class);
    // Kept so unbind can remove the listener even after target's fields have been nulled.
    mBackgroundView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not start
    // the activity or post the event twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // mSquare is typed as a plain View, so no cast check is done; the holder later casts its
    // background to GradientDrawable.
    target.mSquare = Utils.findRequiredView(source, R.id.item_square, "field 'mSquare'");
    target.mStats = Utils.findRequiredViewAsType(source, R.id.item_stats, "field 'mStats'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.item_description, "field 'mDescription'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.project_item_step_header_caret, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSurveyCompletionItemViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mSquare = null;
    target.mStats = null;
    target.mDescription = null;
    target.mImageView = null;

    // Detaching the listener drops its reference to the holder; this step needs mBackgroundView,
    // not target.mBackground, which was just nulled.
    mBackgroundView.setOnClickListener(null);
    mBackgroundView = null;
  }
}
