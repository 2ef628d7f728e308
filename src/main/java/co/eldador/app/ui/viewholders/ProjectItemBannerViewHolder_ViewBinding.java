/*
 * Assigns the banner image and description views of ProjectItemBannerViewHolder from the source
 * view when constructed, and clears them on unbind, which throws if called a second time.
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

public class ProjectItemBannerViewHolder_ViewBinding implements Unbinder {
  private ProjectItemBannerViewHolder target;

  @UiThread
  public ProjectItemBannerViewHolder_ViewBinding(ProjectItemBannerViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under the source or the view is not of the given
    // type.
    target.mBannerImage = Utils.findRequiredViewAsType(source, R.id.project_banner_image, "field 'mBannerImage'", ImageView.class);
    target.mBannerDescription = Utils.findRequiredViewAsType(source, R.id.project_banner_description, "field 'mBannerDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectItemBannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerImage = null;
    target.mBannerDescription = null;
  }
}
