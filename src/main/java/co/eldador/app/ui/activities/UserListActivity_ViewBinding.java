/*
 * Binds UserListActivity's toolbar field to the activity_toolbar view after the parent binding
 * runs, and nulls it on unbind. The lookup throws when the view is missing, so the layout set in
 * onCreate must contain that id.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class UserListActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private UserListActivity target;

  @UiThread
  public UserListActivity_ViewBinding(UserListActivity target) {
    // Uses the window's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserListActivity_ViewBinding(UserListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    UserListActivity target = this.target;
    // Rejects a second unbind, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    super.unbind();
  }
}
