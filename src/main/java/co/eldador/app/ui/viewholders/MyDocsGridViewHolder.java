/*
 * Fills one row of the My Docs grid with a card for each Folder or Document in a GridModel, then
 * adds blank spacers so a short row keeps the same column widths. Each bind clears the row and
 * inflates fresh cards, tints their backgrounds, and attaches a click listener that posts a folder
 * or document click event on the active fragment bus. A thumbnail is loaded with Glide when an
 * image URL is known. Document cards also show a type icon, a size and an overflow button that
 * opens the document menu.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.mydocs.MyDocsDocumentClickEvent;
import co.eldador.app.events.mydocs.MyDocsFolderClickEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.File;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.fokoud.models.ImageInfo;
import co.eldador.app.helpers.DocumentHelper;
import co.eldador.app.ui.datamodels.MyDocsDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyDocsGridViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.view_root) LinearLayout mView;

    public MyDocsGridViewHolder(View itemView) {
        super(itemView);
    }

    @Override public void updateViewWithData(RecyclerViewItem recyclerViewItem) {
        // Rows are recycled, so cards from the previous bind are removed first; otherwise they
        // would pile up across binds.
        mView.removeAllViews();
        MyDocsDataSet.GridModel gridModel = (MyDocsDataSet.GridModel) recyclerViewItem.getData();
        List<Object> gridItems = gridModel.getGridItems();

        for (Object gridItem : gridItems) {
            final View v;
            if (gridItem instanceof Folder) {
                v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.my_docs_folder_grid_item, mView, false);
            } else if (gridItem instanceof Document) {
                v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.my_docs_document_grid_item, mView, false);
            } else {
                // An item that is neither a Folder nor a Document ends the bind at once: cards
                // already added stay, but later items and the spacer views are skipped.
                return;
            }

            // Both card layouts must provide view_root, thumbnail, title and date, and the
            // view_root and thumbnail backgrounds are then cast to GradientDrawable, so any other
            // drawable type makes the cast throw.
            LinearLayout gridItemView = v.findViewById(R.id.view_root);
            ImageView thumbnail = v.findViewById(R.id.thumbnail);
            TextView title = v.findViewById(R.id.title);
            TextView date = v.findViewById(R.id.date);

            ((GradientDrawable)gridItemView.getBackground()).setColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));
            ((GradientDrawable)thumbnail.getBackground()).setColor(AndroidUtil.getColor(itemView.getContext(), R.color.gray_lt));

            if (gridItem instanceof Folder) {
                final Folder folder = (Folder)gridItem;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        FokoApplication.getActiveFragmentBus().post(new MyDocsFolderClickEvent(folder));
                    }
                });

                // Without an avatar, no Glide request is made and the thumbnail keeps only its
                // tinted background.
                if (folder.getAvatar() != null) {
                    RequestOptions glideOptions = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.color.transparent);
                    Glide.with(itemView.getContext())
                            .load(folder.getAvatar())
                            .apply(glideOptions)
                            .into(thumbnail);
                }

                title.setText(folder.getName());
                // Grid dates use only the update time, unlike the list rows, which prefer the last
                // upload time.
                date.setText(DateUtils.getTimePosted(folder.getUpdatedAt()));
            } else if (gridItem instanceof Document) {
                final Document document = (Document) gridItem;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        FokoApplication.getActiveFragmentBus().post(new MyDocsDocumentClickEvent(document));
                    }
                });

                ImageView icon = v.findViewById(R.id.icon);
                TextView size = v.findViewById(R.id.size);

                ((GradientDrawable)icon.getBackground()).setColor(AndroidUtil.getColor(itemView.getContext(), R.color.white));

                title.setText(document.getName());
                date.setText(DateUtils.getTimePosted(document.getUpdatedAt()));

                // Uses the small size of the first cover image as the thumbnail URL; a missing
                // list, an empty list or a missing small image leaves the URL null.
                String documentImage = null;
                if (document.getCoverImages() != null && document.getCoverImages().size() > 0) {
                    ImageInfo small = document.getCoverImages().get(0).getSmall();
                    if (small != null) {
                        documentImage = small.getUrl();
                    }
                }

                // With a cover image, the small type icon stays visible beside the fitted
                // thumbnail; without one, the icon is hidden and the large type drawable fills the
                // thumbnail instead.
                if (documentImage != null) {
                    RequestOptions glideOptions = new RequestOptions()
                            .fitCenter()
                            .placeholder(R.color.transparent);
                    icon.setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), document.getTypeDrawable()));
                    Glide.with(itemView.getContext())
                            .load(documentImage)
                            .apply(glideOptions)
                            .into(thumbnail);
                } else {
                    icon.setVisibility(View.GONE);
                    thumbnail.setImageDrawable(AndroidUtil.getDrawable(itemView.getContext(), document.getTypeDrawableLarge()));
                }

                size.setText(document.getDisplaySize());

                ImageButton overflow = v.findViewById(R.id.overflow);
                // The listener captures this card's overflow button, so the popup menu anchors to
                // the right card.
                overflow.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        DocumentHelper.showMyDocsOverflow(itemView.getContext(), overflow, document);
                    }
                });
            }

            mView.addView(v);
        }

        // Pad out last row with empty views
        int numMissingViews = gridModel.getNumColumns() - gridItems.size();
        // With 3 columns and 2 items, one spacer is added; when the item count meets or exceeds
        // the column count, the difference is zero or negative and the loop adds none.
        for (int i = 0; i < numMissingViews; i++) {
            View v = new View(itemView.getContext());
            v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            mView.addView(v);
        }
    }

}
