/*
 * Generated ButterKnife binding that looks up the toolbar view and stores it in the activity's
 * mToolbar field. Without an explicit view, the lookup searches the window's decor view; unbind
 * clears the field and then the superclass bindings.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class DocumentDetailsActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private DocumentDetailsActivity target;

  @UiThread
  public DocumentDetailsActivity_ViewBinding(DocumentDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DocumentDetailsActivity_ViewBinding(DocumentDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if no view has this id or it is not a Toolbar; the message names the field.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DocumentDetailsActivity target = this.target;
    // Nulling target makes a second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;

    super.unbind();
  }
}
