/*
 * Connects a CarouselItemViewHolder to its layout. It looks up the image, icon overlay, icon and
 * comment count views from the source view, stores them in the holder's fields, and forwards
 * debounced clicks on the image and overlay to onImageClick and onIconClick. The two clickable
 * views are also kept here, so unbind can remove their listeners after it clears the holder's
 * fields. unbind may be called only once.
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
import co.eldador.app.ui.viewcomponents.FokoImageView;

public class CarouselItemViewHolder_ViewBinding implements Unbinder {
  private CarouselItemViewHolder target;

  /**
   * Clickable image view, held here so unbind can remove its listener.
   */
  private View view2131296322;

  /**
   * Clickable icon overlay, held for the same reason.
   */
  private View view2131296321;

  @UiThread
  public CarouselItemViewHolder_ViewBinding(final CarouselItemViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.album_item_image, "field 'mImage' and method 'onImageClick'");
    target.mImage = Utils.castView(view, R.id.album_item_image, "field 'mImage'", FokoImageView.class);
    view2131296322 = view;
    // ButterKnife's DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap
    // does not run onImageClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.album_item_icon_layout, "field 'mIconLayout' and method 'onIconClick'");
    target.mIconLayout = Utils.castView(view, R.id.album_item_icon_layout, "field 'mIconLayout'", LinearLayout.class);
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIconClick();
      }
    });
    target.mIconImage = Utils.findRequiredViewAsType(source, R.id.album_item_icon, "field 'mIconImage'", ImageView.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.album_item_comment_count, "field 'mCommentCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarouselItemViewHolder target = this.target;
    // Calling unbind a second time throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mIconLayout = null;
    target.mIconImage = null;
    target.mCommentCount = null;

    view2131296322.setOnClickListener(null);
    view2131296322 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
  }
}
