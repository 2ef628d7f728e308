/*
 * Looks up the view_root LinearLayout of a MyDocsGridViewHolder and stores it in mView, which that
 * holder refills with grid cards on every bind. unbind nulls the field and throws
 * IllegalStateException if the binding was already cleared.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MyDocsGridViewHolder_ViewBinding implements Unbinder {
  private MyDocsGridViewHolder target;

  @UiThread
  public MyDocsGridViewHolder_ViewBinding(MyDocsGridViewHolder target, View source) {
    this.target = target;

    target.mView = Utils.findRequiredViewAsType(source, R.id.view_root, "field 'mView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDocsGridViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mView = null;
  }
}
