/*
 * Drives a share screen's list in which position 0 is always a text-entry row and each later
 * position shows one photo from the fragment's view model. Photo counts and descriptions are read
 * from the fragment's view model on every call, so the adapter keeps no photo list of its own. It
 * holds only the document list and the most recently bound text-entry holder, and it forwards
 * progress, location and invalidate calls to that holder. The change callbacks rebind all rows,
 * while refreshDocuments rebinds only row 0.
 */
package co.eldador.app.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.R;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.ui.fragments.ShareFragment;
import co.eldador.app.ui.viewholders.ShareEditTextItemViewHolder;
import co.eldador.app.ui.viewholders.SharePhotoItemViewHolder;
import co.eldador.app.ui.viewmodels.PostDescription;
import co.eldador.app.ui.viewmodels.ShareViewModel;

import java.util.List;

public class SharePhotosAdapter extends RecyclerView.Adapter
{
    public static final String TAG = "SharePhotoAdapter";

    /**
     * These two values are the only ones getItemViewType returns: 0 for position 0 and 1 for every
     * other position.
     */
    public static final int VIEW_TYPE_EDIT_TEXT = 0;
    public static final int VIEW_TYPE_PHOTO     = 1;

    /**
     * Set each time row 0 is bound and null until then, which is why every method that forwards to
     * it checks for null first.
     */
    private ShareEditTextItemViewHolder mShareEditTextItemViewHolder;
    ShareFragment  mShareFragment;
    private List<Document> mDocuments;

    public SharePhotosAdapter(ShareFragment shareFragment)
    {
        super();
        this.mShareFragment = shareFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The holder stays null for any view type other than the two constants.
        RecyclerView.ViewHolder holder = null;
        switch(viewType)
        {
            case VIEW_TYPE_EDIT_TEXT:
                View v = LayoutInflater.from( parent.getContext() ).inflate(R.layout.item_share_edittext, parent, false);
                holder = new ShareEditTextItemViewHolder(v, mShareFragment);
                break;
            case VIEW_TYPE_PHOTO:
                v = LayoutInflater.from( parent.getContext() ).inflate(R.layout.item_share_photo, parent, false);
                holder = new SharePhotoItemViewHolder(v, mShareFragment);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position)
    {
        // The branch is chosen by the holder's view type, so the casts below match what
        // onCreateViewHolder built for that type.
        int type = h.getItemViewType();
        if(type == VIEW_TYPE_EDIT_TEXT)
        {
            ShareEditTextItemViewHolder holder = (ShareEditTextItemViewHolder) h;
            // mDocuments stays null until refreshDocuments is first called, and it is passed on as
            // it stands.
            holder.updateModel(getViewModel().getMainDescription().getPostText(), getViewModel().getMainDescription().getPostMentions(),  mDocuments);
            // A location is pushed only when the view model has one, so otherwise the holder keeps
            // whatever it showed before.
            Place place = getViewModel().getPostPlace(h.itemView.getContext());
            if(place != null)
            {
                holder.updatePostLocation(place);
            }
            mShareEditTextItemViewHolder = holder;
            // With no photos the count is 1 and the text row fills the list; with two photos the
            // count is 3, so the row wraps and the photos show below it.
            mShareEditTextItemViewHolder.itemView.getLayoutParams().height = (getItemCount() > 1) ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        }
        else
        {
            SharePhotoItemViewHolder holder = (SharePhotoItemViewHolder) h;
            // Position 1 maps to description index 0 because row 0 is the text row.
            int itemIndex = getImageDescriptionIndexFromPosition(position);
            // The row is hidden when there is at most one photo and the screen is not editing an
            // album. For a single photo on a new post, shouldHideRow is true and false is passed
            // as the show flag.
            boolean shouldHideRow = getPhotoItemCount() <= 1 && !mShareFragment.isAlbumEdit();
            holder.updateModel(getViewModel().getItemDescriptions().get(itemIndex), !shouldHideRow);
        }
    }

    /**
     * Every row is rebound, so row 0's height rule and each photo's hide flag are recomputed after
     * the photo count changes.
     */
    public void onItemRemoved(int position)
    {
        notifyDataSetChanged();
    }

    public void onItemChanged(int position)
    {
        notifyDataSetChanged();
    }

    public void onItemChanged(String imagePath)
    {
        // Gets -1 when no description has this path; onItemChanged(int) rebinds all rows either
        // way.
        onItemChanged(getPhotoIndexFromPath(imagePath));
    }

    /**
     * Returns a description index, not an adapter position (add 1 for that). The first match wins,
     * and each description's image path is dereferenced, so a null path throws.
     */
    public int getPhotoIndexFromPath(String imagePath)
    {
        for(int i = 0; i < getViewModel().getItemDescriptions().size(); i++)
        {
            if(getViewModel().getItemDescriptions().get(i).getImagePath().equals(imagePath))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Progress that arrives before row 0 has been bound is dropped.
     */
    public void updateProgress(String path, int progress)
    {
        if(mShareEditTextItemViewHolder != null)
        {
            mShareEditTextItemViewHolder.updateProgress(path, progress);
        }
    }

    private ShareViewModel getViewModel()
    {
        return mShareFragment.getViewModel();
    }

    @Override
    public int getItemCount()
    {
        // The extra item is the text row, so the count is at least 1 even with no photos.
        return getPhotoItemCount() + 1;
    }

    public int getPhotoItemCount()
    {
        return getViewModel().getItemDescriptions().size();
    }

    public void setPost(Post post)
    {
    }

    public void refreshDocuments(List<Document> documents)
    {
        this.mDocuments = documents;
        // Only row 0 shows documents, so only that row is rebound.
        notifyItemChanged(0);
    }

    private int getImageDescriptionIndexFromPosition(int position)
    {
        // Inverse of getImageDescriptionPositionFromIndex: position p holds description p - 1.
        return (position - 1);
    }

    private int getImageDescriptionPositionFromIndex(int index)
    {
        return (index + 1);
    }

    @Override
    public int getItemViewType(int position)
    {
        int type;
        if(position == 0)
        {
            type = VIEW_TYPE_EDIT_TEXT;
        }
        else
        {
            type = VIEW_TYPE_PHOTO;
        }

        return type;
    }

    public void updatePostLocation(Place place)
    {
        if(mShareEditTextItemViewHolder != null)
        {
            mShareEditTextItemViewHolder.updatePostLocation(place);
        }
    }

    public interface ShareItemClickListener
    {
        void onDescriptionChanged(int position, String newText, List<Mention> newMentions);
        void onDescriptionChanged(String imagePath, List<Mention> newMentions);

        void onPhotoLocationLongClick(int index, Place place);
        void onPhotoLocationClick(int index, String imagePath);
        void onPhotoLocationRemoveClick(int index);
        void onPhotoEditClick(String imagePath, int index);
        void onPhotoCloseClick(int index);

        void onDocumentAddClick();
        void onDocumentDeleteClick(Document document);
    }

    public void invalidateEditText()
    {
        // Nothing happens until row 0 has been bound at least once.
        if(mShareEditTextItemViewHolder != null)
        {
            mShareEditTextItemViewHolder.invalidate();
        }
    }
}
