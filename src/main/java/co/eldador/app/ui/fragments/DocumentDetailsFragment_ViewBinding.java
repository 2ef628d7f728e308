/*
 * Connects DocumentDetailsFragment's fields to views in its layout, after the BaseFragment
 * bindings made by super, and sends clicks on the document background view to onBackgroundClick.
 * Every lookup is required and typed, so a missing id or a view of the wrong class fails at bind
 * time with a message naming the field. unbind reverses this: it nulls each field, removes the
 * click listener, and then calls the superclass unbind.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class DocumentDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DocumentDetailsFragment target;

  /**
   * Holds the background view so unbind can detach the listener from the same view it was set on.
   */
  private View view2131296534;

  @UiThread
  public DocumentDetailsFragment_ViewBinding(final DocumentDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.feed_item_document_image, "field 'mIcon'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.feed_item_document_name, "field 'mName'", TextView.class);
    target.mViewers = Utils.findRequiredViewAsType(source, R.id.feed_item_document_viewers, "field 'mViewers'", TextView.class);
    target.mType = Utils.findRequiredViewAsType(source, R.id.feed_item_document_type, "field 'mType'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.feed_item_document_size, "field 'mSize'", TextView.class);
    target.mOverflow = Utils.findRequiredViewAsType(source, R.id.feed_item_document_overflow, "field 'mOverflow'", ImageButton.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mHashtags = Utils.findRequiredViewAsType(source, R.id.hashtags, "field 'mHashtags'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.owner_avatar, "field 'mAvatar'", CircleImageView.class);
    target.mOwner = Utils.findRequiredViewAsType(source, R.id.owner, "field 'mOwner'", TextView.class);
    target.mUpdated = Utils.findRequiredViewAsType(source, R.id.updated, "field 'mUpdated'", TextView.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    // The debouncing listener filters out rapid repeated taps, so one quick double tap does not
    // start two loaders.
    view = Utils.findRequiredView(source, R.id.feed_item_document_background, "method 'onBackgroundClick'");
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared first, so a second unbind finds null and throws instead of touching
    // views that are already released.
    DocumentDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mName = null;
    target.mViewers = null;
    target.mType = null;
    target.mSize = null;
    target.mOverflow = null;
    target.mDescription = null;
    target.mHashtags = null;
    target.mAvatar = null;
    target.mOwner = null;
    target.mUpdated = null;
    target.mVersion = null;

    // The listener is removed explicitly, because the view itself may outlive this binding.
    view2131296534.setOnClickListener(null);
    view2131296534 = null;

    super.unbind();
  }
}
