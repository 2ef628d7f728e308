/*
 * Binds BaseFragment's overlay and spinner fields from a root view, and clears them again. The
 * constructor fails if either id is missing from the layout or if the spinner view is not an
 * ImageView. Unbind nulls its stored target first, so a second unbind throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  @UiThread
  public BaseFragment_ViewBinding(BaseFragment target, View source) {
    this.target = target;

    target.mDarkFeedOverlay = Utils.findRequiredView(source, R.id.loading_overlay, "field 'mDarkFeedOverlay'");
    target.loadingSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner_view, "field 'loadingSpinner'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDarkFeedOverlay = null;
    target.loadingSpinner = null;
  }
}
