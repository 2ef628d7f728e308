/*
 * Connects a ProjectItemStepActionPanelViewHolder to its layout. The constructor finds three
 * required views in source, casts them into the holder's fields and gives each a debounced
 * listener that calls onPanelClick, so a tap anywhere on the panel has the same effect. It also
 * keeps its own reference to each view so that unbind can detach the listeners and null the
 * holder's fields. unbind may run only once.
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

public class ProjectItemStepActionPanelViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound; unbind sets this to null, which marks the binding as cleared.
   */
  private ProjectItemStepActionPanelViewHolder target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View view2131296900;
  private View view2131296899;
  private View view2131296901;

  @UiThread
  public ProjectItemStepActionPanelViewHolder_ViewBinding(final ProjectItemStepActionPanelViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks this id, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.project_item_card_type_layout, "field 'mLayout' and method 'onPanelClick'");
    // castView checks that the view is a LinearLayout, so a wrong widget type fails during binding
    // rather than later in updateViewWithData.
    target.mLayout = Utils.castView(view, R.id.project_item_card_type_layout, "field 'mLayout'", LinearLayout.class);
    view2131296900 = view;
    // The debouncing listener ignores repeat clicks until it re-enables itself, so a fast double
    // tap calls onPanelClick once.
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
    ProjectItemStepActionPanelViewHolder target = this.target;
    // A second unbind fails loudly instead of running against fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above catches any later call.
    this.target = null;

    target.mLayout = null;
    target.mCardTypeImage = null;
    target.mCardTypeText = null;

    // Detaching the listeners drops the anonymous classes, which hold a reference to the holder.
    view2131296900.setOnClickListener(null);
    view2131296900 = null;
    view2131296899.setOnClickListener(null);
    view2131296899 = null;
    view2131296901.setOnClickListener(null);
    view2131296901 = null;
  }
}
