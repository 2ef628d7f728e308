/*
 * Connects SettingsActivity's annotated toolbar and modal container fields to views looked up by
 * id, after the parent binding has set its own fields. unbind nulls them again. A lookup that
 * finds no matching view throws, so the layout must contain both ids.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class SettingsActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // The one-argument form searches the window's decor view, which holds the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.activityToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activityToolbar'", Toolbar.class);
    target.mModalContainer = Utils.findRequiredViewAsType(source, R.id.modal_container, "field 'mModalContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind is rejected because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityToolbar = null;
    target.mModalContainer = null;

    // The parent clears its own fields last, after this class.
    super.unbind();
  }
}
