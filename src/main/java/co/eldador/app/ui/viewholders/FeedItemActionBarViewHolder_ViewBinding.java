/*
 * Connects FeedItemActionBarViewHolder to its layout. Each annotated field is looked up by id in
 * the source view, and each of the five buttons gets a debouncing click listener that calls the
 * matching holder method. The clicked views are kept in fields so unbind can detach those
 * listeners after nulling the holder's view fields. One instance serves a single bind and unbind
 * pair.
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

public class FeedItemActionBarViewHolder_ViewBinding implements Unbinder {
  private FeedItemActionBarViewHolder target;

  private View view2131296522;

  private View view2131296523;

  private View view2131296353;

  private View view2131296521;

  private View view2131296524;

  @UiThread
  public FeedItemActionBarViewHolder_ViewBinding(final FeedItemActionBarViewHolder target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing from the layout, and the quoted description
    // names the field in the error.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.feed_item_action_bar_layout, "field 'mLayout'", LinearLayout.class);
    // Views that are both a field and a click target are found once and then cast with castView,
    // so a single lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.feed_item_btn_comment, "field 'mCommentButton' and method 'onCommentButtonClick'");
    target.mCommentButton = Utils.castView(view, R.id.feed_item_btn_comment, "field 'mCommentButton'", ImageButton.class);
    view2131296522 = view;
    // The debouncing listener drops clicks that arrive right after one it has just handled, so a
    // rapid double tap calls onCommentButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_btn_like, "field 'mLikeButton' and method 'onLikeClick'");
    target.mLikeButton = Utils.castView(view, R.id.feed_item_btn_like, "field 'mLikeButton'", ImageButton.class);
    view2131296523 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick();
      }
    });
    // The separator is only shown or hidden, so it stays a plain View with no cast.
    target.mResultStepStatusSeparator = Utils.findRequiredView(source, R.id.result_step_status_separator, "field 'mResultStepStatusSeparator'");
    view = Utils.findRequiredView(source, R.id.btn_disapprove, "field 'mDisapproveButton' and method 'onDisapproveClick'");
    target.mDisapproveButton = Utils.castView(view, R.id.btn_disapprove, "field 'mDisapproveButton'", ImageButton.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDisapproveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_item_btn_annotate, "field 'mAnnotateButton' and method 'onAnnotateClick'");
    target.mAnnotateButton = Utils.castView(view, R.id.feed_item_btn_annotate, "field 'mAnnotateButton'", ImageButton.class);
    view2131296521 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnnotateClick();
      }
    });
    target.mAnnotateSpacer = Utils.findRequiredViewAsType(source, R.id.feed_item_spacer_annotate, "field 'mAnnotateSpacer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.feed_item_btn_overflow, "field 'mOverflow' and method 'onOverflowClick'");
    target.mOverflow = Utils.castView(view, R.id.feed_item_btn_overflow, "field 'mOverflow'", ImageButton.class);
    view2131296524 = view;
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
    FeedItemActionBarViewHolder target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
    target.mCommentButton = null;
    target.mLikeButton = null;
    target.mResultStepStatusSeparator = null;
    target.mDisapproveButton = null;
    target.mAnnotateButton = null;
    target.mAnnotateSpacer = null;
    target.mOverflow = null;

    // Removing the listeners drops their captured reference to target, which would otherwise stay
    // reachable from the views.
    view2131296522.setOnClickListener(null);
    view2131296522 = null;
    view2131296523.setOnClickListener(null);
    view2131296523 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
    view2131296524.setOnClickListener(null);
    view2131296524 = null;
  }
}
