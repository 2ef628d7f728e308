/*
 * Holds a document row's icon and name views, which ButterKnife binds on construction, and fills
 * them from the Document passed to updateModel, keeping that document for getDocument. It also
 * stores a share click listener, which this class never calls itself.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.adapters.SharePhotosAdapter;

public class DocumentViewHolder {

  @BindView(R.id.item_feed_document_image)
  ImageView mIcon;

  @BindView(R.id.item_feed_document_name)
  TextView mName;

  private SharePhotosAdapter.ShareItemClickListener mClickListener;

  protected Document mDocument;

  public DocumentViewHolder(View itemView) {
    ButterKnife.bind(this, itemView);
  }

  /**
   * document must be non-null; its type drawable id picks the icon and its name fills the label.
   */
  public void updateModel(Document document, Context context) {
    mDocument = document;

    setIconBackground(mDocument.getTypeDrawable(), context);

    mName.setText(mDocument.getName());
  }

  private void setIconBackground(int drawableId, Context context) {
    // drawableId must be a drawable resource id that context can resolve.
    mIcon.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
  }

  public Document getDocument() {
    return mDocument;
  }

  public void setClickListener(SharePhotosAdapter.ShareItemClickListener clickListener) {
    this.mClickListener = clickListener;
  }

  public SharePhotosAdapter.ShareItemClickListener getClickListener() {
    return this.mClickListener;
  }
}
