/*
 * Fills a DocumentViewHolder's icon and name fields from the item view by id, and clears them
 * again on unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class DocumentViewHolder_ViewBinding implements Unbinder {
  private DocumentViewHolder target;

  @UiThread
  public DocumentViewHolder_ViewBinding(DocumentViewHolder target, View source) {
    this.target = target;

    target.mIcon = Utils.findRequiredViewAsType(source, R.id.item_feed_document_image, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.item_feed_document_name, "field 'mName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentViewHolder target = this.target;
    // Unbinding twice throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mName = null;
  }
}
