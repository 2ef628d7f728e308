/*
 * Binds PostDetailActivity's toolbar and fragment container from a root view, after the parent
 * binding has bound its own fields, and clears those same fields on unbind. The one-argument
 * constructor uses the window's decor view as the root, so the content view must already be set.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class PostDetailActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private PostDetailActivity target;

  @UiThread
  public PostDetailActivity_ViewBinding(PostDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PostDetailActivity_ViewBinding(PostDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.activityToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activityToolbar'", Toolbar.class);
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    PostDetailActivity target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityToolbar = null;
    target.fragmentContainer = null;

    super.unbind();
  }
}
