package co.eldador.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.viewholders.DocumentEditViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentsAdapter extends ArrayAdapter<Document> {

    /**
     * Holds the last holder bound for each file id, so upload progress reaches the row showing
     * that document. A holder's old entry is removed when it is bound to another document.
     */
    private Map<String, DocumentEditViewHolder> mDocumentMap = new HashMap<>();
    private SharePhotosAdapter.ShareItemClickListener mClickListener;

    public DocumentsAdapter(Context context, List<Document> objects) {
        // The layout resource is 0 because getView inflates its own row layout.
        super(context, 0,
                objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DocumentEditViewHolder holder;
        if (convertView == null) {
            // If there's no view to re-use, inflate a brand new view for row
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_feed_documents_item_edit, parent, false);
            holder = new DocumentEditViewHolder(convertView);
            // The listener is only attached to newly inflated rows. Calling setClickListener later
            // doesn't reach rows that already exist.
            holder.setClickListener(mClickListener);
            // Cache the viewHolder object inside the fresh view
            convertView.setTag(holder);
        } else {
            //View is being recycled, retrieve the viewHolder object from tag
            holder = (DocumentEditViewHolder) convertView.getTag();
        }

        // Get the document object for this specific row
        Document document = getItem(position);
        // Update the row view with the fields from our document
        if (document != null) {
            holder.updateModel(document, getContext());

            mDocumentMap.values().remove(holder);
            mDocumentMap.put(document.getFileId(), holder);
        }

        return convertView;
    }

    public void updateProgress(String fileId, int progress) {
        // Progress for a file id with no bound row is ignored.
        if (mDocumentMap.get(fileId) != null) {
            mDocumentMap.get(fileId).updateProgress(progress);
        }
    }

    public void setClickListener(SharePhotosAdapter.ShareItemClickListener clickListener) {
        mClickListener = clickListener;
    }
}
