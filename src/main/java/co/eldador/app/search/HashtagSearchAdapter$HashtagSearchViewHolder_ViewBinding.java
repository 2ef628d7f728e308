/*
 * Connects a HashtagSearchViewHolder to its item layout. The constructor looks up the name text
 * and check image by id and stores them in the holder's fields, then routes clicks on the
 * hashtag_item view to onItemClicked. unbind reverses all of this and can run only once.
 */
package co.eldador.app.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class HashtagSearchAdapter$HashtagSearchViewHolder_ViewBinding implements Unbinder {
  private HashtagSearchAdapter.HashtagSearchViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View view2131296623;

  @UiThread
  public HashtagSearchAdapter$HashtagSearchViewHolder_ViewBinding(final HashtagSearchAdapter.HashtagSearchViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mNameText = Utils.findRequiredViewAsType(source, R.id.hashtag_name, "field 'mNameText'", TextView.class);
    target.mCheck = Utils.findRequiredViewAsType(source, R.id.hashtag_check, "field 'mCheck'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.hashtag_item, "method 'onItemClicked'");
    view2131296623 = view;
    // DebouncingOnClickListener ignores a click that arrives before the reset posted by the
    // previous click has run, so rapid repeat taps call onItemClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HashtagSearchAdapter.HashtagSearchViewHolder target = this.target;
    // Clearing target first means a second unbind throws here rather than touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameText = null;
    target.mCheck = null;

    view2131296623.setOnClickListener(null);
    view2131296623 = null;
  }
}
