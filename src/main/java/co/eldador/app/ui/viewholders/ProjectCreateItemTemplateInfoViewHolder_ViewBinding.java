package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Connects ProjectCreateItemTemplateInfoViewHolder to its layout. The constructor binds the info
 * text, then looks up the template link once and uses that view both as the mTemplateLink field
 * and as the click target for onTemplateLinkClick. unbind clears the fields and the listener, and
 * throws if it is called a second time.
 */
public class ProjectCreateItemTemplateInfoViewHolder_ViewBinding implements Unbinder {
  private ProjectCreateItemTemplateInfoViewHolder target;

  /**
   * Holds the link view so that unbind can remove its click listener.
   */
  private View view2131296882;

  @UiThread
  public ProjectCreateItemTemplateInfoViewHolder_ViewBinding(
      final ProjectCreateItemTemplateInfoViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTemplateInfoText = Utils.findRequiredViewAsType(source, R.id.project_create_item_template_info_text, "field 'mTemplateInfoText'", TextView.class);
    // The same view serves as field and click target, so it is looked up once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.project_create_item_template_use, "field 'mTemplateLink' and method 'onTemplateLinkClick'");
    target.mTemplateLink = Utils.castView(view, R.id.project_create_item_template_use, "field 'mTemplateLink'", TextView.class);
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTemplateLinkClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectCreateItemTemplateInfoViewHolder target = this.target;
    // Because target is nulled first, any repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTemplateInfoText = null;
    target.mTemplateLink = null;

    // Removing the listener lets the holder be collected, since the anonymous listener still
    // refers to it.
    view2131296882.setOnClickListener(null);
    view2131296882 = null;
  }
}
