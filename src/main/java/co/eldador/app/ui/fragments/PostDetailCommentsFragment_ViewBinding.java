/*
 * Wires the comments screen's views to PostDetailCommentsFragment. The constructor looks up each
 * view by id in source and stores it in the fragment's field. It also hooks debounced click
 * listeners that forward to the fragment's arrow and add-post handlers. unbind undoes this: it
 * nulls those fields, detaches the three listeners and then lets the base binding clear its own
 * part, and a second unbind throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

public class PostDetailCommentsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind; a null value is what marks the binding as already cleared.
   */
  private PostDetailCommentsFragment target;

  /**
   * Kept only so unbind can remove the listener from this exact view; the same holds for the two
   * view fields below.
   */
  private View view2131296390;

  private View view2131296391;

  private View view2131296456;

  @UiThread
  public PostDetailCommentsFragment_ViewBinding(final PostDetailCommentsFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type,
    // so a layout mismatch fails here rather than later inside the fragment.
    target.mFeedRecyclerView = Utils.findRequiredViewAsType(source, R.id.feed_recycler_view, "field 'mFeedRecyclerView'", RecyclerView.class);
    target.mIsTypingDivider = Utils.findRequiredView(source, R.id.is_typing_divider, "field 'mIsTypingDivider'");
    target.mIsTypingText = Utils.findRequiredViewAsType(source, R.id.is_typing_text, "field 'mIsTypingText'", TextView.class);
    // The view is found once, cast into the fragment field, then stored here and given its
    // listener, so the field and the click target are the same instance.
    view = Utils.findRequiredView(source, R.id.comment_left_arrow, "field 'mLeftArrow' and method 'onLeftArrowClick'");
    target.mLeftArrow = Utils.castView(view, R.id.comment_left_arrow, "field 'mLeftArrow'", ImageView.class);
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftArrowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_right_arrow, "field 'mRightArrow' and method 'onRightArrowClick'");
    target.mRightArrow = Utils.castView(view, R.id.comment_right_arrow, "field 'mRightArrow'", ImageView.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightArrowClick();
      }
    });
    target.mFeedFooter = Utils.findRequiredViewAsType(source, R.id.feed_footer, "field 'mFeedFooter'", LinearLayout.class);
    target.mPostCommentEditText = Utils.findRequiredViewAsType(source, R.id.post_comment_edittext, "field 'mPostCommentEditText'", AutoCompleteTagMentionTextView.class);
    // edit_actions gets a click handler but no fragment field, so this binding holds the only
    // reference to it.
    view = Utils.findRequiredView(source, R.id.edit_actions, "method 'onAddPostClick'");
    view2131296456 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPostClick();
      }
    });
  }

  @Override
  public void unbind() {
    PostDetailCommentsFragment target = this.target;
    // Reading and then nulling target makes a repeated call fail fast instead of clearing
    // everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFeedRecyclerView = null;
    target.mIsTypingDivider = null;
    target.mIsTypingText = null;
    target.mLeftArrow = null;
    target.mRightArrow = null;
    target.mFeedFooter = null;
    target.mPostCommentEditText = null;

    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296456.setOnClickListener(null);
    view2131296456 = null;

    // Base class cleanup runs last, after this binding has released its own fields and listeners.
    super.unbind();
  }
}
