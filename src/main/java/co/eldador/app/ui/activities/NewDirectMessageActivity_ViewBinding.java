/*
 * Binds NewDirectMessageActivity's toolbar field to the view with id activity_toolbar, searching
 * the decor view unless another source view is given. The superclass binding runs first, and on
 * unbind this field is cleared before the superclass clears its own. A second unbind throws
 * because target is already null.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class NewDirectMessageActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private NewDirectMessageActivity target;

  @UiThread
  public NewDirectMessageActivity_ViewBinding(NewDirectMessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewDirectMessageActivity_ViewBinding(NewDirectMessageActivity target, View source) {
    super(target, source);
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NewDirectMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    super.unbind();
  }
}
