/*
 * Connects PostUploadViewHolder's fields to the views in its layout and clears them on unbind; the
 * thumbnail and the counter must exist in that layout, while the progress bar is optional.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.FokoImageView;

public class PostUploadViewHolder_ViewBinding implements Unbinder {
  private PostUploadViewHolder target;

  @UiThread
  public PostUploadViewHolder_ViewBinding(PostUploadViewHolder target, View source) {
    this.target = target;

    target.mImgThumbnail = Utils.findRequiredViewAsType(source, R.id.img_thumbnail, "field 'mImgThumbnail'", FokoImageView.class);
    target.mTxtAlbumNumber = Utils.findRequiredViewAsType(source, R.id.txt_album_number, "field 'mTxtAlbumNumber'", TextView.class);
    // An optional lookup: a layout without this id leaves mUploadProgress null, which the holder
    // checks before each use.
    target.mUploadProgress = Utils.findOptionalViewAsType(source, R.id.feed_item_uploading_progress, "field 'mUploadProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PostUploadViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgThumbnail = null;
    target.mTxtAlbumNumber = null;
    target.mUploadProgress = null;
  }
}
