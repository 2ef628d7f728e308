/*
 * Binds ProjectActivity's mToolbar to activity_toolbar in the root view, which defaults to the
 * decor view, after the parent binding runs, and clears it on unbind before the parent clears its
 * own fields.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private ProjectActivity target;

  @UiThread
  public ProjectActivity_ViewBinding(ProjectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectActivity_ViewBinding(ProjectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ProjectActivity target = this.target;
    // Throws on a repeated unbind, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
