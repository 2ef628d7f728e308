/*
 * Connects a ProjectItemStepAttachmentPanelViewHolder to its layout. The constructor finds three
 * required views in source, casts them into the holder's fields and attaches a debounced listener
 * to each that calls onPanelClick, so a tap on any of them starts the same attachment request.
 * References to the views are kept for unbind, which removes the listeners and nulls the holder's
 * fields and may run only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectItemStepAttachmentPanelViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private ProjectItemStepAttachmentPanelViewHolder target;

  /**
   * Kept only so unbind can detach this view's click listener.
   */
  private View view2131296900;
  private View view2131296899;
  private View view2131296901;

  @UiThread
  public ProjectItemStepAttachmentPanelViewHolder_ViewBinding(final ProjectItemStepAttachmentPanelViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.project_item_card_type_layout, "field 'mLayout' and method 'onPanelClick'");
    // Verifies the view is a LinearLayout before it is assigned, so a type mismatch surfaces
    // during binding.
    target.mLayout = Utils.castView(view, R.id.project_item_card_type_layout, "field 'mLayout'", LinearLayout.class);
    view2131296900 = view;
    // The debouncing listener swallows clicks that follow too quickly, so one quick double tap
    // posts a single event.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPanelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_card_type_image, "field 'mCardTypeImage' and method 'onPanelClick'");
    target.mCardTypeImage = Utils.castView(view, R.id.project_item_card_type_image, "field 'mCardTypeImage'", ImageView.class);
    view2131296899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPanelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_item_card_type_text, "field 'mCardTypeText' and method 'onPanelClick'");
    target.mCardTypeText = Utils.castView(view, R.id.project_item_card_type_text, "field 'mCardTypeText'", TextView.class);
    view2131296901 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPanelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemStepAttachmentPanelViewHolder target = this.target;
    // Calling unbind twice is treated as a programming error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the guard catches any later call, even if a later step fails.
    this.target = null;

    target.mLayout = null;
    target.mCardTypeImage = null;
    target.mCardTypeText = null;

    // Removing the listeners releases the anonymous classes that point back at the holder.
    view2131296900.setOnClickListener(null);
    view2131296900 = null;
    view2131296899.setOnClickListener(null);
    view2131296899 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
  }
}
