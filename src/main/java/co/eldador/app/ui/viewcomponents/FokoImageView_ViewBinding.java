/*
 * Binds the FokoImage child of a FokoImageView to its field by resource id, and clears it again on
 * unbind. The one-argument constructor looks the view up inside the target itself. unbind can run
 * only once and throws if the bindings were already cleared.
 */
package co.eldador.app.ui.viewcomponents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FokoImageView_ViewBinding implements Unbinder {
  private FokoImageView target;

  @UiThread
  public FokoImageView_ViewBinding(FokoImageView target) {
    this(target, target);
  }

  @UiThread
  public FokoImageView_ViewBinding(FokoImageView target, View source) {
    this.target = target;

    // Throws with the field name if source has no view with this id or the view is not a
    // FokoImage.
    target.mFokoImage = Utils.findRequiredViewAsType(source, R.id.view_fokoimage_image, "field 'mFokoImage'", FokoImage.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FokoImageView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFokoImage = null;
  }
}
