/*
 * Binds FeedActivity's toolbar and drawer layout from its view tree, on top of the views the
 * superclass binds. unbind clears both fields and then the superclass's, and a second call throws.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class FeedActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private FeedActivity target;

  @UiThread
  public FeedActivity_ViewBinding(FeedActivity target) {
    // Uses the window's decor view as the root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedActivity_ViewBinding(FeedActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the view is missing or has the wrong type; the description string names the field
    // in that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
  }

  @Override
  public void unbind() {
    FeedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mDrawerLayout = null;

    // Runs after this class's own fields are cleared.
    super.unbind();
  }
}
