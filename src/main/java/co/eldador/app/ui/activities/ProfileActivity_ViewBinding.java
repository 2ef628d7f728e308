/*
 * Looks up ProfileActivity's toolbar in the given root view, or in the window's decor view when
 * none is passed, after the parent binding runs, and nulls it again on unbind.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProfileActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    super(target, source);

    this.target = target;

    target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ProfileActivity target = this.target;
    // Nulling target first makes any later unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_toolbar = null;

    super.unbind();
  }
}
