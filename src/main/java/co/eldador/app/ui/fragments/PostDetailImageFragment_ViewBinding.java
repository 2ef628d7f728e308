/*
 * Connects the image post detail screen's views to PostDetailImageFragment. The constructor finds
 * nineteen views by id in source and assigns them to fragment fields. It attaches debounced click
 * listeners to nine views, which call the fragment's comment, annotate, like, disapprove, viewers,
 * overflow and overlay handlers. Each view that takes a listener is also kept in a private field,
 * so unbind can null every fragment field, detach each listener and then defer to the base
 * binding. Calling unbind a second time throws IllegalStateException because target is already
 * null.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.TaskContainerPostView;

import uk.co.senab.photoview.PhotoView;

public class PostDetailImageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PostDetailImageFragment target;

  /**
   * Each view field below is set in the constructor and exists only so unbind can remove the
   * listener from the same view it was added to; none is read anywhere else in this class.
   */
  private View view2131296675;

  private View view2131296830;

  private View view2131296674;

  private View view2131296684;

  private View view2131296667;

  private View view2131296696;

  private View view2131296353;

  private View view2131296697;

  private View view2131296788;

  @UiThread
  public PostDetailImageFragment_ViewBinding(final PostDetailImageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType both locates and type-checks the view, so a layout where
    // post_img_content is not a PhotoView fails during binding.
    target.bkgImg = Utils.findRequiredViewAsType(source, R.id.post_img_content, "field 'bkgImg'", PhotoView.class);
    target.mTaskResult = Utils.findRequiredViewAsType(source, R.id.post_task_result, "field 'mTaskResult'", TaskContainerPostView.class);
    // The album arrows are bound as plain fields and get no click handler in this binding.
    target.mLeftArrow = Utils.findRequiredViewAsType(source, R.id.album_left_arrow, "field 'mLeftArrow'", ImageView.class);
    target.mRightArrow = Utils.findRequiredViewAsType(source, R.id.album_right_arrow, "field 'mRightArrow'", ImageView.class);
    target.descriptionTxt = Utils.findRequiredViewAsType(source, R.id.post_txt_descr, "field 'descriptionTxt'", TextView.class);
    // For views that are both a field and a click target, the view is found once, cast into the
    // field, then stored and given its listener, so the field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.item_feed_btn_comment, "field 'btnComment' and method 'onCommentButtonClick'");
    target.btnComment = Utils.castView(view, R.id.item_feed_btn_comment, "field 'btnComment'", ImageView.class);
    view2131296675 = view;
    // The debouncing listener suppresses rapid repeat clicks, so a fast double tap on the comment
    // button calls onCommentButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentButtonClick();
      }
    });
    target.mCommentSpacer = Utils.findRequiredViewAsType(source, R.id.comment_spacer, "field 'mCommentSpacer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.item_feed_btn_annotate, "field 'mAnnotateButton' and method 'onAnnotateClick'");
    target.mAnnotateButton = Utils.castView(view, R.id.item_feed_btn_annotate, "field 'mAnnotateButton'", ImageView.class);
    view2131296674 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnnotateClick();
      }
    });
    target.mAnnotateSpacer = Utils.findRequiredViewAsType(source, R.id.annotate_spacer, "field 'mAnnotateSpacer'", LinearLayout.class);
    // Comments and likes each have two click targets, the icon and the count text, and each target
    // is wired to its own handler.
    view = Utils.findRequiredView(source, R.id.item_feed_txt_cmt_count, "field 'txtComments' and method 'onCommentTextClick'");
    target.txtComments = Utils.castView(view, R.id.item_feed_txt_cmt_count, "field 'txtComments'", TextView.class);
    view2131296684 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentTextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_btn_like, "field 'btnLike' and method 'onLikeButtonClick'");
    target.btnLike = Utils.castView(view, R.id.item_btn_like, "field 'btnLike'", ImageView.class);
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_txt_like_count, "field 'txtLikes' and method 'onLikeTextClick'");
    target.txtLikes = Utils.castView(view, R.id.item_txt_like_count, "field 'txtLikes'", TextView.class);
    view2131296696 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeTextClick();
      }
    });
    // Taken as a plain View with no type check, as vwLocationContainer is below.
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
    view = Utils.findRequiredView(source, R.id.item_txt_viewer_count, "field 'txtViewers' and method 'onViewersClick'");
    target.txtViewers = Utils.castView(view, R.id.item_txt_viewer_count, "field 'txtViewers'", TextView.class);
    view2131296697 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewersClick();
      }
    });
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.post_detail_image_footer, "field 'mFooter'", LinearLayout.class);
    target.vwLocationContainer = Utils.findRequiredView(source, R.id.location_container, "field 'vwLocationContainer'");
    target.txtLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'txtLocationText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.post_btn_overflow, "field 'mOverflowButton' and method 'onOverflowClick'");
    target.mOverflowButton = Utils.castView(view, R.id.post_btn_overflow, "field 'mOverflowButton'", ImageButton.class);
    view2131296830 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
    // overlay has a handler but no fragment field, so only view2131296788 refers to it here.
    view = Utils.findRequiredView(source, R.id.overlay, "method 'onOverlayClick'");
    view2131296788 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayClick();
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailImageFragment target = this.target;
    // Reading target and then nulling it makes a second call throw instead of repeating the
    // cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All nineteen fields assigned in the constructor are nulled, so the fragment keeps no
    // reference to the old layout through them.
    target.bkgImg = null;
    target.mTaskResult = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;
    target.descriptionTxt = null;
    target.btnComment = null;
    target.mCommentSpacer = null;
    target.mAnnotateButton = null;
    target.mAnnotateSpacer = null;
    target.txtComments = null;
    target.btnLike = null;
    target.txtLikes = null;
    target.mResultStepStatusSeparator = null;
    target.mDisapproveButton = null;
    target.txtViewers = null;
    target.mFooter = null;
    target.vwLocationContainer = null;
    target.txtLocationText = null;
    target.mOverflowButton = null;

    // Listeners are removed in a different order than they were added; the order does not matter,
    // because each of the nine views is handled exactly once.
    view2131296675.setOnClickListener(null);
    view2131296675 = null;
    view2131296674.setOnClickListener(null);
    view2131296674 = null;
    view2131296684.setOnClickListener(null);
    view2131296684 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131296696.setOnClickListener(null);
    view2131296696 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296697.setOnClickListener(null);
    view2131296697 = null;
    view2131296830.setOnClickListener(null);
    view2131296830 = null;
    view2131296788.setOnClickListener(null);
    view2131296788 = null;

    // The base binding cleans up last.
    super.unbind();
  }
}
