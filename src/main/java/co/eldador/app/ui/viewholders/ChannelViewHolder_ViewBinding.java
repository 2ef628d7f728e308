/*
 * Binds a ChannelViewHolder's name text, plus button and channel icon from the source view. It
 * attaches debounced listeners to those three views and to the row layout, and all four call the
 * holder's no-argument onClick. The row layout is looked up only for its listener and has no field
 * in the holder. Each clickable view is kept here so unbind can remove its listener. unbind clears
 * the holder's three view fields and throws if called a second time.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ChannelViewHolder_ViewBinding implements Unbinder {
  private ChannelViewHolder target;

  private View view2131296670;

  private View view2131296671;

  /**
   * The row layout view, kept only so unbind can detach its listener.
   */
  private View view2131296668;

  private View view2131296669;

  @UiThread
  public ChannelViewHolder_ViewBinding(final ChannelViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_channel_name, "field 'txtChannelName' and method 'onClick'");
    target.txtChannelName = Utils.castView(view, R.id.item_channel_name, "field 'txtChannelName'", TextView.class);
    view2131296670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_channel_plus, "field 'mPlusButton' and method 'onClick'");
    target.mPlusButton = Utils.castView(view, R.id.item_channel_plus, "field 'mPlusButton'", ImageView.class);
    view2131296671 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_channel_icon, "field 'mChannelIcon' and method 'onClick'");
    target.mChannelIcon = Utils.castView(view, R.id.item_channel_icon, "field 'mChannelIcon'", ImageView.class);
    view2131296668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // The description names only the method, since no holder field receives this view. A missing
    // layout still fails the required lookup.
    view = Utils.findRequiredView(source, R.id.item_channel_layout, "method 'onClick'");
    view2131296669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChannelViewHolder target = this.target;
    // Guards against a repeated unbind, because target is nulled on the first call and the
    // listeners are already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtChannelName = null;
    target.mPlusButton = null;
    target.mChannelIcon = null;

    view2131296670.setOnClickListener(null);
    view2131296670 = null;
    view2131296671.setOnClickListener(null);
    view2131296671 = null;
    view2131296668.setOnClickListener(null);
    view2131296668 = null;
    view2131296669.setOnClickListener(null);
    view2131296669 = null;
  }
}
