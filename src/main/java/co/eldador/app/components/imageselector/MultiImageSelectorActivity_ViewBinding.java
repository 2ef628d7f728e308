/*
 * Connects a MultiImageSelectorActivity to its layout views. The constructor looks up the toolbar
 * title text and caret image and assigns them to the activity's fields. It also sends clicks on
 * the title touch target to onTitleClick. unbind reverses this by clearing the fields and the
 * listener, so it must follow construction and may run only once.
 */
package co.eldador.app.components.imageselector;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MultiImageSelectorActivity_ViewBinding implements Unbinder {
  private MultiImageSelectorActivity target;

  private View activityToolbarTitleTouchTarget;

  @UiThread
  public MultiImageSelectorActivity_ViewBinding(MultiImageSelectorActivity target) {
    // Uses the window's decor view as the search root, so the ids are looked up across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultiImageSelectorActivity_ViewBinding(final MultiImageSelectorActivity target,
      View source) {
    this.target = target;

    View view;
    target.mActivityToolbarTitle = Utils.findRequiredViewAsType(source, R.id.activity_toolbar_title, "field 'mActivityToolbarTitle'", TextView.class);
    target.mActivityCaret = Utils.findRequiredViewAsType(source, R.id.activity_title_caret, "field 'mActivityCaret'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_toolbar_title_touch_target, "method 'onTitleClick'");
    activityToolbarTitleTouchTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTitleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiImageSelectorActivity target = this.target;
    // Nulling target first makes any repeated unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityToolbarTitle = null;
    target.mActivityCaret = null;

    // Removing the listener drops the anonymous listener's reference to the activity held by the
    // view.
    activityToolbarTitleTouchTarget.setOnClickListener(null);
    activityToolbarTitleTouchTarget = null;
  }
}
