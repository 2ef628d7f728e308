/*
 * Attaches ApproveAllStepsBarViewHolder's five views. The approve and disapprove containers and
 * the comment button are found, stored, and given click listeners that call the holder's handlers.
 * The two icon buttons are only looked up and assigned. unbind clears all five holder fields,
 * detaches the three listeners, and throws if the bindings were already cleared.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ApproveAllStepsBarViewHolder_ViewBinding implements Unbinder {
  private ApproveAllStepsBarViewHolder target;

  /**
   * Private copies of the three clickable views, kept so unbind can detach their listeners after
   * nulling the holder fields.
   */
  private View approveAllView;
  private View disapproveAllView;
  private View commentView;

  @UiThread
  public ApproveAllStepsBarViewHolder_ViewBinding(final ApproveAllStepsBarViewHolder target,
      View source) {
    this.target = target;

    View viewSource;
    // The lookup and the type check are separate steps because the same view also gets a listener;
    // each step fails with the quoted description if the id is absent or the type differs.
    viewSource = Utils.findRequiredView(source, R.id.approve, "field 'mApproveAll' and method 'onApproveAllClicked'");
    target.mApproveAll = Utils.castView(viewSource, R.id.approve, "field 'mApproveAll'", LinearLayout.class);
    approveAllView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onApproveAllClicked();
      }
    });
    // No listener is set on the icon buttons; they are found only so updateViewWithData can change
    // their images.
    target.mApproveBtn = Utils.findRequiredViewAsType(source, R.id.btn_approve, "field 'mApproveBtn'", ImageButton.class);
    viewSource = Utils.findRequiredView(source, R.id.disapprove, "field 'mDisapproveAllBtn' and method 'onDisapproveAllClicked'");
    target.mDisapproveAllBtn = Utils.castView(viewSource, R.id.disapprove, "field 'mDisapproveAllBtn'", LinearLayout.class);
    disapproveAllView = viewSource;
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisapproveAllClicked();
      }
    });
    target.mDisapproveBtn = Utils.findRequiredViewAsType(source, R.id.btn_disapprove, "field 'mDisapproveBtn'", ImageButton.class);
    viewSource = Utils.findRequiredView(source, R.id.btn_comment, "field 'mCommentBtn' and method 'onCommentClicked'");
    target.mCommentBtn = Utils.castView(viewSource, R.id.btn_comment, "field 'mCommentBtn'", ImageButton.class);
    commentView = viewSource;
    // Debounced like the other two listeners, so a double tap launches the detail screen once.
    viewSource.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApproveAllStepsBarViewHolder target = this.target;
    // A null target means unbind already ran and the view references below have already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mApproveAll = null;
    target.mApproveBtn = null;
    target.mDisapproveAllBtn = null;
    target.mDisapproveBtn = null;
    target.mCommentBtn = null;

    approveAllView.setOnClickListener(null);
    approveAllView = null;
    disapproveAllView.setOnClickListener(null);
    disapproveAllView = null;
    commentView.setOnClickListener(null);
    commentView = null;
  }
}
