/*
 * Looks up the title and date text views for a MyDocsFolderViewHolder and stores them in its
 * fields. Unlike the other bindings it installs no click listener, since the folder holder
 * registers its own row click in its constructor. unbind nulls both fields and throws
 * IllegalStateException on a second call.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MyDocsFolderViewHolder_ViewBinding implements Unbinder {
  private MyDocsFolderViewHolder target;

  @UiThread
  public MyDocsFolderViewHolder_ViewBinding(MyDocsFolderViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDocsFolderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDate = null;
  }
}
