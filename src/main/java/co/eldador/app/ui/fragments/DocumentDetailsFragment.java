/*
 * Shows the details of one Document passed in as a Parcelable argument. onCreate reads the
 * document from the "document" argument set by newInstance, and onCreateView then fills every view
 * from it, so the fragment needs that argument. Tapping the document background starts a
 * DocumentLoader and shows the loading indicator, which is hidden when a
 * DocumentLoader.LoadedEvent arrives on the main thread.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.viewcomponents.CircleImageView;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.DocumentLoader;
import co.eldador.app.utilities.LinkifyUtils;

import com.bumptech.glide.Glide;

public class DocumentDetailsFragment extends BaseFragment {

    private Document mDocument;

    @BindView(R.id.feed_item_document_image)
    ImageView                           mIcon;
    @BindView(R.id.feed_item_document_name)
    TextView                            mName;
    @BindView(R.id.feed_item_document_viewers)
    TextView                            mViewers;
    @BindView(R.id.feed_item_document_type)
    TextView                            mType;
    @BindView(R.id.feed_item_document_size)
    TextView                            mSize;
    @BindView(R.id.feed_item_document_overflow)
    ImageButton                         mOverflow;
    @BindView(R.id.description)
    TextView                            mDescription;
    @BindView(R.id.hashtags)
    TextView                            mHashtags;
    @BindView(R.id.owner_avatar)
    CircleImageView                     mAvatar;
    @BindView(R.id.owner)
    TextView                            mOwner;
    @BindView(R.id.updated)
    TextView                            mUpdated;
    @BindView(R.id.version)
    TextView                            mVersion;

    public static DocumentDetailsFragment newInstance(Document document) {
        DocumentDetailsFragment fragment = new DocumentDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("document", document);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView, which dereferences mDocument for every view it fills.
        mDocument = getArguments().getParcelable("document");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_details, container, false);
        ButterKnife.bind(this, view);
        mIcon.setImageDrawable(AndroidUtil.getDrawable(getContext(), mDocument.getTypeDrawable()));
        mName.setText(mDocument.getName());

        // The viewer count both selects the plural form and fills the format argument.
        mViewers.setText(getResources().getQuantityString(R.plurals.viewers_total, mDocument.getViewerCount().intValue(), mDocument.getViewerCount()));

        // The overflow button from the shared document item layout is hidden on this screen.
        mOverflow.setVisibility(View.GONE);

        mType.setText(mDocument.getDisplayType());
        mSize.setText(mDocument.getDisplaySize());

        // The avatar is set from the user id alone. The owner name is set only when that user is
        // stored locally; otherwise mOwner keeps its layout text.
        mAvatar.init(mDocument.getUserId(), Glide.with(getContext()));

        User user = User.getUserWithId(mDocument.getUserId(), getContext().getContentResolver());
        if (user != null) {
            mOwner.setText(user.getFullName());
        }

        mDescription.setText(mDocument.getDescription());
        // Links are added and then their underlines are removed; the visibility check afterwards
        // hides the view when the description is empty.
        Linkify.addLinks(mDescription, Linkify.ALL);
        LinkifyUtils.stripUnderlines(mDescription);
        mDescription.setVisibility(mDescription.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        mHashtags.setText(mDocument.getHashtagContent());
        // Hidden when the document has no hashtag text.
        mHashtags.setVisibility(mHashtags.getText().toString().isEmpty() ? View.GONE : View.VISIBLE);

        mUpdated.setText(DateUtils.formatDatePretty(mDocument.getUpdatedAt()));
        mVersion.setText(mDocument.getRevision());

        return view;
    }

    @OnClick(R.id.feed_item_document_background)
    public void onBackgroundClick() {
        new DocumentLoader(getContext(), mDocument).execute();
        // The indicator stays up until a LoadedEvent arrives.
        showLoadingIndicator();
    }

    public void onEventMainThread(DocumentLoader.LoadedEvent event) {
        // Any LoadedEvent hides the indicator; it is not matched against this fragment's document.
        hideLoadingIndicator();
    }
}
