/*
 * Binds ProjectCreateActivity's toolbar and modal container after the parent binding has bound its
 * fields, using the window's decor view when no root is passed. On unbind it nulls both fields
 * before calling the parent.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private ProjectCreateActivity target;

  @UiThread
  public ProjectCreateActivity_ViewBinding(ProjectCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectCreateActivity_ViewBinding(ProjectCreateActivity target, View source) {
    super(target, source);

    this.target = target;

    target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
    // modal_container must exist in the layout, because findRequiredViewAsType fails when it is
    // absent or is not a FrameLayout.
    target.mModalContainer = Utils.findRequiredViewAsType(source, R.id.modal_container, "field 'mModalContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ProjectCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_toolbar = null;
    target.mModalContainer = null;

    super.unbind();
  }
}
