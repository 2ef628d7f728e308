/*
 * Shows one document's details under a gray toolbar with a close icon, taking the document from
 * the intent's "document" extra or, if that is absent, fetching it by the "documentId" extra. The
 * fetch runs on a background thread and reports back through this activity's own EventBus. The
 * onEventMainThread handlers run on the UI thread: they hide the loading indicator, then either
 * show a DocumentDetailsFragment or an error toast. Registration in onCreate must come before
 * loadDocument so the result has a subscriber. onDestroy unregisters.
 */
package co.eldador.app.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.DocumentService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.fragments.DocumentDetailsFragment;
import co.eldador.app.utilities.AndroidUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class DocumentDetailsActivity extends FokoActionBarActivity {

    @BindView(R.id.activity_toolbar) Toolbar mToolbar;

    private Fragment mFragment;

    /**
     * A separate bus instance, not the shared default, so the load events posted here reach only
     * subscribers registered on this bus.
     */
    private EventBus mEventBus = new EventBus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        setContentView(R.layout.activity_basic_toolbar_content);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_close);
            actionBar.setBackgroundDrawable(new ColorDrawable(AndroidUtil.getColor(
                    getBaseContext(), R.color.gray_dk)));
            actionBar.setTitle("");
        }

        // A passed-in document skips the network entirely; only a missing one triggers a fetch.
        Document document = getIntent().getParcelableExtra("document");
        if (document == null) {
            loadDocument();
        } else {
            loadFragment(document);
        }
    }

    private void loadFragment(Document document) {
        mFragment = DocumentDetailsFragment.newInstance(document);
        // commitAllowingStateLoss lets the replace go through even if the loaded event arrives
        // after the activity saved its state, at the cost of the fragment possibly not being
        // restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_content_layout, mFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);
        }
        super.onDestroy();
    }

    private String getDocumentId() {
        return getIntent().getStringExtra("documentId");
    }

    public void onEventMainThread(DocumentLoadedEvent event) {
        hideLoadingIndicator();

        // The owner is synced before the fragment is shown.
        User.syncUser(event.getDocument().getOwner(), getBaseContext());

        loadFragment(event.getDocument());
    }

    public void onEventMainThread(DocumentExceptionEvent event) {
        hideLoadingIndicator();

        Toast toast = Toast.makeText(DocumentDetailsActivity.this,
                getString(R.string.error_document_loading), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void loadDocument() {
        showLoadingIndicator();

        final DocumentDetailsActivity activity = this;
        // AsyncExecutor runs the lambda off the UI thread. Any exception it throws is wrapped
        // through DocumentExceptionEvent's Throwable constructor and posted to mEventBus, which is
        // why that constructor exists.
        AsyncExecutor.builder()
                .eventBus(mEventBus)
                .failureEventType(DocumentExceptionEvent.class)
                .build()
                .execute(() -> {
                    DocumentService documentService = RestAPIFactory.create(DocumentService.class);
                    Document document = documentService.getDocument(activity.getDocumentId());
                    // Success is posted by hand; the executor only posts failures.
                    activity.mEventBus.post(activity.new DocumentLoadedEvent(document));
                });
    }

    /**
     * Non-static, so each event keeps a reference to the activity that created it.
     */
    public class DocumentLoadedEvent {

        private Document mDocument;

        public DocumentLoadedEvent(Document document) {
            mDocument = document;
        }

        public Document getDocument() {
            return mDocument;
        }
    }

    public static class DocumentExceptionEvent extends GenericTask.ExceptionEvent {
        public DocumentExceptionEvent(final Throwable throwable) {
            super(throwable);
        }
    }
}
