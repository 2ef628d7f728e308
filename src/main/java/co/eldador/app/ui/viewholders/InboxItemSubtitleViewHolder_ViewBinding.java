/*
 * Looks up the subtitle TextView in the item layout, assigns it to InboxItemSubtitleViewHolder,
 * and nulls it on unbind. A missing or non-TextView subtitle view fails at bind time, and
 * unbinding twice throws.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class InboxItemSubtitleViewHolder_ViewBinding implements Unbinder {
  private InboxItemSubtitleViewHolder target;

  @UiThread
  public InboxItemSubtitleViewHolder_ViewBinding(InboxItemSubtitleViewHolder target, View source) {
    this.target = target;

    target.mSubtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxItemSubtitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubtitle = null;
  }
}
