/*
 * Connects DirectMessageFeedFragment's fields to the views of its inflated layout, after the
 * superclass has bound the FeedFragment fields, and sends clicks on edit_actions to
 * onAddPostClick. Each lookup is required, so a layout missing one of these ids fails when binding
 * rather than later. unbind nulls each field, removes the click listener, then lets the superclass
 * clear its own bindings; calling it a second time throws IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class DirectMessageFeedFragment_ViewBinding extends FeedFragment_ViewBinding {
  private DirectMessageFeedFragment target;

  /**
   * Holds the clicked view so unbind can remove the listener from that same view.
   */
  private View view2131296456;

  @UiThread
  public DirectMessageFeedFragment_ViewBinding(final DirectMessageFeedFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIsTypingDivider = Utils.findRequiredView(source, R.id.is_typing_divider, "field 'mIsTypingDivider'");
    target.mIsTypingText = Utils.findRequiredViewAsType(source, R.id.is_typing_text, "field 'mIsTypingText'", TextView.class);
    target.mEmptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_dm_view_container, "field 'mEmptyViewContainer'", LinearLayout.class);
    target.mEmptyInfo = Utils.findRequiredViewAsType(source, R.id.empty_dm_info, "field 'mEmptyInfo'", TextView.class);
    target.mEmptyAvatar = Utils.findRequiredViewAsType(source, R.id.empty_dm_avatar, "field 'mEmptyAvatar'", CircleImageView.class);
    target.mPostCommentEditText = Utils.findRequiredViewAsType(source, R.id.post_comment_edittext, "field 'mPostCommentEditText'", AutoCompleteTagMentionTextView.class);
    view = Utils.findRequiredView(source, R.id.edit_actions, "method 'onAddPostClick'");
    view2131296456 = view;
    // The debouncing listener filters out rapid repeated taps before onAddPostClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPostClick();
      }
    });
  }

  @Override
  public void unbind() {
    DirectMessageFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIsTypingDivider = null;
    target.mIsTypingText = null;
    target.mEmptyViewContainer = null;
    target.mEmptyInfo = null;
    target.mEmptyAvatar = null;
    target.mPostCommentEditText = null;

    view2131296456.setOnClickListener(null);
    view2131296456 = null;

    super.unbind();
  }
}
