/*
 * Binds SearchActivity's toolbar field from the activity's window decor view, after the base
 * activity's bindings are set up. The one-argument constructor supplies that decor view as the
 * source. unbind nulls the toolbar before clearing the base bindings and throws if called twice.
 */
package co.eldador.app.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.activities.FokoActionBarActivity_ViewBinding;

public class SearchActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);
    this.target = target;

    target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_toolbar = null;

    super.unbind();
  }
}
