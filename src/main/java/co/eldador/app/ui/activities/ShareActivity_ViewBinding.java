/*
 * Binds ShareActivity's toolbar, title, caret and Next fields to views by id, and attaches click
 * listeners on the Next view and the title touch target that call the activity's handlers. The two
 * clickable views are kept in fields so unbind can detach their listeners as well as null the
 * activity's fields. Every lookup requires the view to exist and throws otherwise.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ShareActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
  private ShareActivity target;

  /**
   * Kept only so unbind can clear its listener; the activity has no field for the title touch
   * target.
   */
  private View titleTouchTargetView;

  private View photoSelectorNextView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
    target.mActivityToolbarTitle = Utils.findRequiredViewAsType(source, R.id.activity_toolbar_title, "field 'mActivityToolbarTitle'", TextView.class);
    target.mActivityCaret = Utils.findRequiredViewAsType(source, R.id.activity_title_caret, "field 'mActivityCaret'", ImageView.class);
    // One lookup serves both the mPhotoSelectorNext field and its click handler, and the
    // description names both so that an error about a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.activity_toolbar_next, "field 'mPhotoSelectorNext' and method 'onPhotoSelectorNextClick'");
    target.mPhotoSelectorNext = Utils.castView(view, R.id.activity_toolbar_next, "field 'mPhotoSelectorNext'", TextView.class);
    photoSelectorNextView = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap on Next runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoSelectorNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_toolbar_title_touch_target, "method 'onTitleClick'");
    titleTouchTargetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activity_toolbar = null;
    target.mActivityToolbarTitle = null;
    target.mActivityCaret = null;
    target.mPhotoSelectorNext = null;

    // The listeners capture the activity, so they are removed to stop the views from keeping it
    // reachable after unbinding.
    photoSelectorNextView.setOnClickListener(null);
    photoSelectorNextView = null;
    titleTouchTargetView.setOnClickListener(null);
    titleTouchTargetView = null;

    super.unbind();
  }
}
