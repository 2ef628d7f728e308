/*
 * Binds PasswordChangeActivity's activityToolbar (id activity_toolbar, a Toolbar) and
 * mModalContainer (id modal_container, a FrameLayout) under the decor view or a given source. Each
 * lookup fails if its view is missing or has another type. unbind nulls both fields before the
 * superclass clears its own, and a second call throws because target is null.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class PasswordChangeActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private PasswordChangeActivity target;

  @UiThread
  public PasswordChangeActivity_ViewBinding(PasswordChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PasswordChangeActivity_ViewBinding(PasswordChangeActivity target, View source) {
    super(target, source);
    this.target = target;

    target.activityToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activityToolbar'", Toolbar.class);
    target.mModalContainer = Utils.findRequiredViewAsType(source, R.id.modal_container, "field 'mModalContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PasswordChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityToolbar = null;
    target.mModalContainer = null;

    super.unbind();
  }
}
