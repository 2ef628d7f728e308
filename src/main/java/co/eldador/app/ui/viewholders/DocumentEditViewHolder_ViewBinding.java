/*
 * Binds the edit variant of a document row. After the parent binding fills the icon and name, it
 * looks up the progress bar and the type and size text views, and wires the row background and
 * delete button to the holder's click methods. unbind undoes this in reverse order, clearing its
 * own fields and listeners before the parent clears the shared ones.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class DocumentEditViewHolder_ViewBinding extends DocumentViewHolder_ViewBinding {
  private DocumentEditViewHolder target;

  private View view2131296534;

  private View view2131296676;

  @UiThread
  public DocumentEditViewHolder_ViewBinding(final DocumentEditViewHolder target, View source) {
    // The parent constructor runs first, so mIcon and mName are already set when the fields below
    // are looked up.
    super(target, source);

    this.target = target;

    View view;
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.item_feed_document_progress, "field 'mProgress'", ProgressBar.class);
    target.mDocumentType = Utils.findRequiredViewAsType(source, R.id.item_feed_document_type, "field 'mDocumentType'", TextView.class);
    target.mDocumentSize = Utils.findRequiredViewAsType(source, R.id.item_feed_document_size, "field 'mDocumentSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.feed_item_document_background, "method 'onDocumentClick'");
    // The clicked view is kept so unbind can remove its listener later.
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDocumentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feed_document_delete, "method 'onDocumentDeleteClick'");
    view2131296676 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDocumentDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    DocumentEditViewHolder target = this.target;
    // A second unbind call fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgress = null;
    target.mDocumentType = null;
    target.mDocumentSize = null;

    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296676.setOnClickListener(null);
    view2131296676 = null;

    super.unbind();
  }
}
