/*
 * Binds ProfileEditActivity's toolbar field from the root view once the parent binding has run,
 * with the window's decor view as the default root; unbind nulls the field and then defers to the
 * parent.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProfileEditActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private ProfileEditActivity target;

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileEditActivity_ViewBinding(ProfileEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails when the view is missing or is not a Toolbar, so the layout
    // must contain activity_toolbar.
    target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ProfileEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_toolbar = null;

    super.unbind();
  }
}
