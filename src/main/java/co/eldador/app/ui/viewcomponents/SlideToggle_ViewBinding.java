/*
 * Assigns SlideToggle's three ImageView fields by looking up their ids in a source view and clears
 * them again on unbind. The one-argument constructor uses the toggle itself as the source.
 */
package co.eldador.app.ui.viewcomponents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class SlideToggle_ViewBinding implements Unbinder {
  private SlideToggle target;

  @UiThread
  public SlideToggle_ViewBinding(SlideToggle target) {
    this(target, target);
  }

  @UiThread
  public SlideToggle_ViewBinding(SlideToggle target, View source) {
    this.target = target;

    // A missing view or a wrong view type fails here, with the field name in the message.
    target.mRing = Utils.findRequiredViewAsType(source, R.id.slide_toggle_ring, "field 'mRing'", ImageView.class);
    target.mDot = Utils.findRequiredViewAsType(source, R.id.slide_toggle_dot, "field 'mDot'", ImageView.class);
    target.mDotRing = Utils.findRequiredViewAsType(source, R.id.slide_toggle_dot_ring, "field 'mDotRing'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SlideToggle target = this.target;
    // unbind works once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRing = null;
    target.mDot = null;
    target.mDotRing = null;
  }
}
