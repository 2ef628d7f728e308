/*
 * Finds the required add-document view, routes its clicks to onAddClick, and detaches that
 * listener on unbind.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectCreateItemAddDocumentViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemAddDocumentViewHolder target;

  private View view2131296891;

  @UiThread
  public ProjectCreateItemAddDocumentViewHolder_ViewBinding(final ProjectCreateItemAddDocumentViewHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.project_item_add_document, "method 'onAddClick'");
    view2131296891 = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after an earlier one, so a quick double tap posts one event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Only the listener is cleared, since no fields were bound; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296891.setOnClickListener(null);
    view2131296891 = null;
  }
}
