/*
 * Looks up the view with id activity_toolbar under the given source and stores it as a Toolbar in
 * NotificationSubscriptionSettingActivity's activityToolbar field. The lookup fails if the view is
 * absent or has another type. The one-argument form uses the window's decor view as the source.
 * unbind clears the field and then the superclass bindings, and it throws if the bindings were
 * already cleared.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class NotificationSubscriptionSettingActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private NotificationSubscriptionSettingActivity target;

  @UiThread
  public NotificationSubscriptionSettingActivity_ViewBinding(NotificationSubscriptionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationSubscriptionSettingActivity_ViewBinding(NotificationSubscriptionSettingActivity target,
      View source) {
    super(target, source);
    this.target = target;

    target.activityToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activityToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NotificationSubscriptionSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityToolbar = null;

    super.unbind();
  }
}
