/*
 * ButterKnife binding for ReadReceiptsViewHolder. It assigns the avatar container LinearLayout
 * when constructed and clears it in unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ReadReceiptsViewHolder_ViewBinding implements Unbinder {
  private ReadReceiptsViewHolder target;

  @UiThread
  public ReadReceiptsViewHolder_ViewBinding(ReadReceiptsViewHolder target, View source) {
    this.target = target;

    // Throws if R.id.layout is missing or is not a LinearLayout.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadReceiptsViewHolder target = this.target;
    // Nulling target after the check makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayout = null;
  }
}
