/*
 * Drives the document and task screens against the test server: browsing and picking documents in
 * My Docs, document details, My Tasks and its archive, and how the chosen binder survives a new
 * session. seedDocs builds one folder holding two files, plus one file at the root. choose and
 * card find a popup item and a list row by the text they show. Activities that a screen starts are
 * usually opened by hand from the recorded intent. When a screen returns a result, the test passes
 * it back with receiveResult.
 */
package co.eldador.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Category;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.activities.BinderActivity;
import co.eldador.app.ui.activities.DocumentDetailsActivity;
import co.eldador.app.ui.activities.FolderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My Docs (FolderActivity, DocumentDetailsActivity) and My Tasks (BinderActivity) against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class BindersTest extends SignedInScreenTest {

    private String mPlans;
    private String mZeta;

    private void seedDocs() throws Exception {
        seedTeam();
        signIn();
        mPlans = mServer.addFolder(mTeam, mAnn, null, "Plans");
        mServer.addDocument(mTeam, mAnn, null, "Budget.pdf", "application/pdf", new byte[] {1});
        mServer.addDocument(mTeam, mAnn, mPlans, "Alpha.pdf", "application/pdf", new byte[] {1});
        // Zeta is added last and has a text mime type. Its id is kept so the test can read its
        // view count from the server.
        mZeta = mServer.addDocument(mTeam, mAnn, mPlans, "Zeta.txt", "text/plain", "hello".getBytes());
    }

    private static void choose(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (title.equals(item.getTitle().toString())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        // The test fails here when the latest popup has no item with this exact title.
        throw new AssertionError("no menu item " + title);
    }

    /** The list row that shows this text. */
    private static View card(View list, String text) {
        View view = text(list, text);
        // The text must be found inside the list. Climbing parents until the list's direct child
        // gives the whole row, so ids inside the card can be looked up.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void pickerSortsTogglesAndReturnsTheDocumentChosenInAFolder() throws Exception {
        seedDocs();
        // The first My Docs binder of the current community is the root that the picker opens on.
        Binder myDocs = FokoSession.getInstance().getCurrentCommunity().getMyDocsBinders(false).get(0);
        // As LaunchDocumentBrowserCommand opens it for a post or a step.
        FolderActivity root = start(FolderActivity.class, intent(FolderActivity.class)
                .putExtra("binderId", myDocs.getId()).putExtra("isDocumentPickerMode", true));
        View list = root.findViewById(R.id.recycler_view);
        assertEquals("Choose from My Docs", root.getSupportActionBar().getTitle());
        assertNotNull(text(list, "Budget.pdf"));
        tap(list, "Plans");

        // In picker mode, a folder opens for a result, so its intent is taken from the result
        // requests and started by hand.
        Intent open = shadowOf(root).getNextStartedActivityForResult().intent;
        FolderActivity folder = start(FolderActivity.class, open);
        list = folder.findViewById(R.id.recycler_view);
        assertEquals("Plans", folder.getSupportActionBar().getTitle());
        // Before sorting, Zeta (added last) lists above Alpha. Name A to Z puts Alpha first.
        assertTrue(above(list, "Zeta.txt", "Alpha.pdf"));
        folder.findViewById(R.id.sort).performClick();
        choose("Name (A to Z)");
        settle();
        assertTrue(above(list, "Alpha.pdf", "Zeta.txt"));

        folder.findViewById(R.id.display_toggle).performClick();
        settle();
        // After the display toggle, the file name shows in the view with id R.id.title, which
        // shows the other layout is in use.
        assertEquals(R.id.title, text(list, "Alpha.pdf").getId());
        tap(list, "Alpha.pdf");
        assertTrue(folder.isFinishing());
        Intent picked = shadowOf(folder).getResultIntent();
        assertEquals("Alpha.pdf", ((Document) picked.getParcelableExtra("document")).getName());

        // Passing the folder's result back makes the root finish with RESULT_OK and the very same
        // intent, so the picked document reaches the caller unchanged.
        shadowOf(root).receiveResult(open, Activity.RESULT_OK, picked);
        assertTrue(root.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(root).getResultCode());
        assertEquals(picked, shadowOf(root).getResultIntent());
    }

    @Test
    public void searchAFolderSeeDetailsAndOpenTheDocument() throws Exception {
        seedDocs();
        FolderActivity folder = start(FolderActivity.class, intent(FolderActivity.class).putExtra("folderId", mPlans));
        View list = folder.findViewById(R.id.recycler_view);
        ((SearchView) folder.findViewById(R.id.action_search)).setQuery("zet", false);
        settle();
        // The query "zet" leaves only Zeta.txt in the folder list.
        assertNull(text(list, "Alpha.pdf"));
        card(list, "Zeta.txt").findViewById(R.id.feed_item_document_overflow).performClick();
        choose("Details");

        Intent details = nextStarted();
        assertEquals(DocumentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The document link sends only the id, which the screen loads.
        DocumentDetailsActivity screen = start(DocumentDetailsActivity.class,
                intent(DocumentDetailsActivity.class).putExtra("documentId", details.getStringExtra("documentId")));
        View content = screen.findViewById(R.id.activity_content_layout);
        assertNotNull(text(content, "Zeta.txt"));
        assertNotNull(text(content, "Ann Lee"));
        content.findViewById(R.id.feed_item_document_background).performClick();
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // Opening the document records one view on the server.
        assertEquals(1, mServer.getDocumentJson(mZeta).get("viewerCount").getAsInt());
    }

    @Test
    public void myTasksShowLegendEndATaskAndFilterTheArchive() throws Exception {
        seedTeam();
        String audit = mServer.addProject(mGeneral, mAnn, "Audit", false, mBob);
        String clean = mServer.addProject(mGeneral, mBob, "Clean", false, mAnn);
        signIn();
        Binder myTasks = null;
        for (Category category : FokoSession.getInstance().getCurrentCommunity().getCategories()) {
            for (Binder binder : category.getBinders()) {
                // Every category is scanned, and the last binder of type myTasks wins.
                myTasks = "myTasks".equals(binder.getType()) ? binder : myTasks;
            }
        }
        BinderActivity tasks = start(BinderActivity.class, intent(BinderActivity.class).putExtra("binderId", myTasks.getId()));
        View list = tasks.findViewById(R.id.recycler_view);
        assertEquals("My Tasks", tasks.getSupportActionBar().getTitle());
        // Only one of the two projects counts as an active task here. Clean is listed below the
        // "Assigned to me" header.
        assertNotNull(text(list, "1 active task"));
        assertTrue(above(list, "Assigned to me", "Clean"));
        card(list, "Clean").findViewById(R.id.task_card_background).performClick();
        // Tapping the task card opens the first task of the Clean project.
        assertEquals(mServer.getTaskIds(clean).get(0), awaitStarted().getStringExtra("taskId"));

        card(list, "Audit").findViewById(R.id.task_card_overflow).performClick();
        choose("End task");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The end-task call is async, so the test waits for the server to show the project as
        // closed.
        waitFor(() -> "closed".equals(mServer.getProjectJson(audit, mAnn).get("status").getAsString()));

        tap(list, "Archived Tasks");
        BinderActivity archive = start(BinderActivity.class, nextStarted());
        list = archive.findViewById(R.id.recycler_view);
        assertNotNull(text(list, "Audit"));
        assertNull(text(list, "Clean"));
        // Tapping "Created" narrows the archive so that Audit no longer shows.
        tap(list, "Created");
        assertNull(text(list, "Audit"));
    }

    @Test
    public void theBinderSelectionOutlivesTheSession() throws Exception {
        seedTeam();
        signIn();
        FokoSession.getInstance().setCurrentBinderId(mTeam + "-myDocs");
        // Destroying and recreating the session reads the binder id back from storage rather than
        // from memory.
        FokoSession.destroyInstance();
        assertEquals(mTeam + "-myDocs", FokoSession.createInstance().getCurrentBinderId());
        // Logging out ends it: the next user to sign in starts with no binder open.
        FokoApplication.instance.onLogout();
        assertNull(FokoSession.getInstance().getCurrentBinderId());
    }
}
