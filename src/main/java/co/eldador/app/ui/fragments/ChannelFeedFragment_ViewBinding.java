/*
 * Binds a ChannelFeedFragment's channel-specific views and click handlers on top of what the
 * parent FeedFragment binding sets up. The constructor lets the parent bind first, then looks up
 * the refresh layout, the unread banner, the empty-channel panel and the footer controls. It
 * stores these in the fragment's fields and routes their clicks to the fragment's handler methods.
 * Each clickable view is kept in a private field so that unbind can detach its listener before
 * handing over to the parent; a second unbind call throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

/**
 * Keeps its own target field next to the parent's, because unbind clears this subclass's bindings
 * before calling super.unbind.
 */
public class ChannelFeedFragment_ViewBinding extends FeedFragment_ViewBinding {
  private ChannelFeedFragment target;

  private View view2131296586;

  private View view2131296584;

  private View view2131296475;

  private View view2131296473;

  private View view2131296508;

  private View view2131296506;

  private View view2131296721;

  private View view2131296509;

  @UiThread
  public ChannelFeedFragment_ViewBinding(final ChannelFeedFragment target, View source) {
    // The parent binds first, so the shared feed fields are set before the channel-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // Every lookup here is required: a missing id or a type mismatch throws during construction
    // and leaves the fragment only partly bound.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.feed_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The banner layout is both a field and a click target that calls onUnreadBannerClick.
    view = Utils.findRequiredView(source, R.id.feed_item_unread_banner_layout, "field 'mUnreadBanner' and method 'onUnreadBannerClick'");
    target.mUnreadBanner = Utils.castView(view, R.id.feed_item_unread_banner_layout, "field 'mUnreadBanner'", RelativeLayout.class);
    view2131296586 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnreadBannerClick();
      }
    });
    target.mUnreadBannerUpdateText = Utils.findRequiredViewAsType(source, R.id.feed_item_unread_banner_update_text, "field 'mUnreadBannerUpdateText'", TextView.class);
    target.mUnreadBannerJumpText = Utils.findRequiredViewAsType(source, R.id.feed_item_unread_banner_jump_text, "field 'mUnreadBannerJumpText'", TextView.class);
    // The banner's close icon has its own listener, so a tap on it calls closeUnreadBanner rather
    // than the banner's handler.
    view = Utils.findRequiredView(source, R.id.feed_item_unread_banner_close, "field 'mUnreadBannerClose' and method 'closeUnreadBanner'");
    target.mUnreadBannerClose = Utils.castView(view, R.id.feed_item_unread_banner_close, "field 'mUnreadBannerClose'", ImageView.class);
    view2131296584 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeUnreadBanner();
      }
    });
    target.mEmptyChannelLayout = Utils.findRequiredViewAsType(source, R.id.empty_channel_layout, "field 'mEmptyChannelLayout'", LinearLayout.class);
    target.mEmptyChannelTitle = Utils.findRequiredViewAsType(source, R.id.empty_channel_title, "field 'mEmptyChannelTitle'", TextView.class);
    target.mEmptyChannelDescription = Utils.findRequiredViewAsType(source, R.id.empty_channel_description, "field 'mEmptyChannelDescription'", TextView.class);
    // Both empty-channel buttons are stored in fields and wired to separate handlers.
    view = Utils.findRequiredView(source, R.id.empty_channel_invite_button, "field 'mEmptyChannelInviteButton' and method 'onEmptyChannelInviteButtonClicked'");
    target.mEmptyChannelInviteButton = Utils.castView(view, R.id.empty_channel_invite_button, "field 'mEmptyChannelInviteButton'", Button.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyChannelInviteButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.empty_channel_add_content_button, "field 'mEmptyChannelContentButton' and method 'onEmptyChannelContentButtonClicked'");
    target.mEmptyChannelContentButton = Utils.castView(view, R.id.empty_channel_add_content_button, "field 'mEmptyChannelContentButton'", Button.class);
    view2131296473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmptyChannelContentButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_footer_inbox_button, "field 'mInboxButton' and method 'onInboxClick'");
    target.mInboxButton = Utils.castView(view, R.id.feed_footer_inbox_button, "field 'mInboxButton'", ImageView.class);
    view2131296508 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInboxClick();
      }
    });
    // The add-button background is bound as a plain View with no listener; only the add button
    // itself routes clicks, to onAddClick.
    target.mAddPostBackground = Utils.findRequiredView(source, R.id.feed_footer_add_button_background, "field 'mAddPostBackground'");
    view = Utils.findRequiredView(source, R.id.feed_footer_add_button, "field 'mAddPostBtn' and method 'onAddClick'");
    target.mAddPostBtn = Utils.castView(view, R.id.feed_footer_add_button, "field 'mAddPostBtn'", CircleButton.class);
    view2131296506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClick();
      }
    });
    // The loading overlay and the search button are click-only bindings with no fragment field, so
    // unbind only detaches their listeners.
    view = Utils.findRequiredView(source, R.id.loading_overlay, "method 'onDarkOverlayClick'");
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDarkOverlayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_footer_search_button, "method 'onSearchClick'");
    view2131296509 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes a second unbind throw before any field is touched.
    ChannelFeedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only this subclass's fields are nulled here; the parent's fields are cleared by
    // super.unbind.
    target.mSwipeRefreshLayout = null;
    target.mUnreadBanner = null;
    target.mUnreadBannerUpdateText = null;
    target.mUnreadBannerJumpText = null;
    target.mUnreadBannerClose = null;
    target.mEmptyChannelLayout = null;
    target.mEmptyChannelTitle = null;
    target.mEmptyChannelDescription = null;
    target.mEmptyChannelInviteButton = null;
    target.mEmptyChannelContentButton = null;
    target.mInboxButton = null;
    target.mAddPostBackground = null;
    target.mAddPostBtn = null;

    // Detaching the listeners releases the anonymous classes that hold a reference to the
    // fragment.
    view2131296586.setOnClickListener(null);
    view2131296586 = null;
    view2131296584.setOnClickListener(null);
    view2131296584 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296473.setOnClickListener(null);
    view2131296473 = null;
    view2131296508.setOnClickListener(null);
    view2131296508 = null;
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296509.setOnClickListener(null);
    view2131296509 = null;

    // The parent is unbound last, after this subclass has released its own views and listeners.
    super.unbind();
  }
}
