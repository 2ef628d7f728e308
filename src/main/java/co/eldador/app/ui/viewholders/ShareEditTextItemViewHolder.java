/*
 * Acts as the share screen's row for the post description, an optional location line and a list of
 * attached documents, and hands every user action to the owning ShareFragment. The constructor
 * binds the views, then registers a text watcher and a focus listener, so each text change reports
 * the full text and current mentions to the fragment. updateModel rebuilds the row from fragment
 * data and creates the DocumentsAdapter that updateProgress later forwards to. Progress updates
 * are dropped until updateModel has run once.
 */
package co.eldador.app.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Place;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.ui.adapters.DocumentsAdapter;
import co.eldador.app.ui.fragments.ShareFragment;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

import java.util.ArrayList;
import java.util.List;

public class ShareEditTextItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.share_m_edt_description) AutoCompleteTagMentionTextView editDescription;
    @BindView(R.id.location_container) RelativeLayout mLocationContainer;
    @BindView(R.id.document_divider) View mDocumentsDivider;
    @BindView(R.id.share_document_list) ListView mDocuments;
    @BindView(R.id.location_text) TextView mLocationText;
    private DocumentsAdapter mDocumentsAdapter;
    private ShareFragment mShareFragment;

    /**
     * Only onTextChanged acts, and it sends the whole current text with the mention list rather
     * than the changed range, so the fragment receives a full snapshot on every edit.
     */
    TextWatcher textWatcher  = new TextWatcher() {

        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mShareFragment.onDescriptionChanged(editDescription.getText().toString(),
                    editDescription.getMentions());
        }
    };

    public ShareEditTextItemViewHolder(View view, ShareFragment shareFragment) {
        super(view);
        ButterKnife.bind(this, view);
        mShareFragment = shareFragment;
        editDescription.addTextChangedListener(textWatcher);
        // hasFocus is ignored, so the fragment is notified both when the field gains focus and
        // when it loses it.
        editDescription.setOnFocusChangeListener((v, hasFocus) -> shareFragment.onDescriptionFocused());
    }

    public void updateModel(String text, List<Mention> mentions, List<Document> documents) {
        // The fragment decides on every bind whether the location row is shown.
        mLocationContainer.setVisibility(mShareFragment.showLocation() ? View.VISIBLE : View.GONE);

        // The mentions are copied into a new list, so the editor does not share the caller's list.
        // A null list leaves the editor's current mentions untouched.
        if (mentions != null) editDescription.setMentions(new ArrayList<>(mentions));
        // setText fires the text watcher, so each rebind also reports the text back to the
        // fragment.
        editDescription.setText(text);
        // documents must not be null. An empty list hides both the list and its divider, which
        // copies the list's visibility.
        mDocuments.setVisibility(documents.size() == 0 ? View.GONE : View.VISIBLE);
        mDocumentsDivider.setVisibility(mDocuments.getVisibility());
        // A new adapter is made on each bind, and it replaces the one that updateProgress sends
        // to.
        mDocumentsAdapter = new DocumentsAdapter(itemView.getContext(), documents);
        mDocumentsAdapter.setClickListener(mShareFragment);
        mDocuments.setAdapter(mDocumentsAdapter);
    }

    public void updatePostLocation(Place place) {
        // With no place, the row shows the add_location prompt instead of a name.
        mLocationText.setText(place == null ?
                itemView.getResources().getString(R.string.add_location) : place.getName());
    }

    public void updateProgress(String path, int progress) {
        if (mDocumentsAdapter != null) mDocumentsAdapter.updateProgress(path, progress);
    }

    public void invalidate() {
        // Re-applying the current text fires the text watcher, which re-sends the text and
        // mentions to the fragment.
        editDescription.setText(editDescription.getText());
    }

    @OnClick(R.id.location_container)
    public void onLocationClicked() {
        mShareFragment.onPostLocationClick();
    }
}
