/*
 * Drives SearchActivity against the test server after seeding posts, a direct-message channel, a
 * document and a place, all matching "Budget". Helpers change the type spinner, open the overflow
 * popup and pick filter entries, and each helper settles pending work before returning. The tests
 * read results through the visible texts, the intents that were started, the server's download
 * requests and the activity's model controller. The last test builds a SearchModelController on
 * its own and checks the query map it produces.
 */
package co.eldador.app.search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.ui.SignedInScreenTest;
import co.eldador.app.ui.activities.DirectMessageFeedActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (SearchActivity, as LaunchSearchViewCommand opens it) against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class SearchTest extends SignedInScreenTest {

    private String mDm;
    private SearchActivity mScreen;
    private View mResults;

    private void searchBudget() throws Exception {
        seedTeam();
        mServer.addPost(mGeneral, mAnn, "Budget for #plans");
        mServer.addPost(mGeneral, mBob, "Budget draft");
        // The channel has a null name and type "dm", shared by Ann and Bob. Its id is kept so the
        // test can check the id passed when a result from it is opened.
        mDm = mServer.addChannel(mTeam, null, "dm", mAnn, mBob);
        mServer.addPost(mDm, mBob, "Budget in private");
        mServer.addDocument(mTeam, mAnn, null, "Budget.pdf", "application/pdf", new byte[] {1});
        mServer.addPlace(mTeam, "Head office", "1 Main St", 45.5, -73.6);
        signIn();
        // Setting the query without submitting it, then settling, is enough to load the results
        // for "Budget".
        mScreen = start(SearchActivity.class, intent(SearchActivity.class));
        ((SearchView) mScreen.findViewById(R.id.action_search)).setQuery("Budget", false);
        settle();
        mResults = mScreen.findViewById(R.id.fragment_container);
    }

    private void type(int position) throws Exception {
        ((Spinner) mScreen.findViewById(R.id.search_spinner_type)).setSelection(position, false);
        settle();
    }

    private void overflow(int itemId) throws Exception {
        mScreen.findViewById(R.id.search_overflow_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the menu item found by id, just as a
        // tap on that item would call it.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        settle();
    }

    /** Taps a filter row, picks the entries that show these texts and adds them. */
    private void filter(String header, String... entries) throws Exception {
        tap(mScreen.findViewById(R.id.settings), header);
        for (String entry : entries) {
            tap(mScreen.findViewById(R.id.settings_layout), entry);
        }
        ((Toolbar) mScreen.findViewById(R.id.activity_toolbar)).getMenu().performIdentifierAction(R.id.action_clear_filters, 0);
        settle();
    }

    @Test
    public void searchByTypeOpenShareAndDownload() throws Exception {
        searchBudget();
        // With the default type, the seeded data gives three results, and Bob's general post is
        // one of them.
        assertNotNull(text(mResults, "3 results"));
        assertNotNull(text(mResults, "Budget draft"));
        type(3);
        assertNotNull(text(mResults, "Budget.pdf"));
        type(2);
        // Spinner position 2 leaves only the direct-message post, so tapping it must open
        // DirectMessageFeedActivity with the dm channel's id.
        assertNotNull(text(mResults, "1 result"));
        tap(mResults, "Budget in private");
        Intent dm = nextStarted();
        assertEquals(DirectMessageFeedActivity.class.getName(), dm.getComponent().getClassName());
        assertEquals(mDm, dm.getStringExtra("channelId"));

        type(0);
        overflow(R.id.search_share);
        // The started intent wraps the share intent as EXTRA_INTENT, as a chooser does, and its
        // text carries a share link.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/share/"));
        overflow(R.id.search_bulk_download);
        // Declining the bulk-download dialog still leaves one recorded request and hides the
        // loading overlay. Accepting adds a second request, of kind search.bulkDownload, whose
        // body carries the query text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(mResults.findViewById(R.id.loading_overlay).getVisibility() != View.VISIBLE);
        assertEquals(1, mServer.getDownloadRequests().size());
        overflow(R.id.search_bulk_download);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JsonObject download = mServer.getDownloadRequests().get(1);
        assertEquals("search.bulkDownload", download.get("kind").getAsString());
        assertEquals("Budget", download.getAsJsonObject("body").getAsJsonObject("query").get("q").getAsString());
        AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ready.isShowing());
    }

    @Test
    public void filtersNarrowTheResults() throws Exception {
        searchBudget();
        mScreen.findViewById(R.id.search_filter_button).performClick();
        settle();
        tap(mScreen.findViewById(R.id.settings), "Last 24 hours");
        filter("People", "Bob Ray");
        mScreen.onBackPressed();
        settle();
        // Two filters are set here, a date range and Bob. Only two results are left, and Ann's
        // post is not among them.
        assertNotNull(text(mResults, "2 filters"));
        assertNotNull(text(mResults, "2 results"));
        assertNull(text(mResults, "Budget for #plans"));

        mScreen.findViewById(R.id.search_filter_button).performClick();
        settle();
        // Tapping Bob's entry in the filter list removes him: after the hashtag filter is added,
        // Ann's tagged post is the one result.
        tap(mScreen.findViewById(R.id.settings), "Bob Ray");
        filter("Hashtags", "plans");
        mScreen.onBackPressed();
        settle();
        assertNotNull(text(mResults, "Budget for #plans"));
        assertNotNull(text(mResults, "1 result"));

        mScreen.findViewById(R.id.search_filter_button).performClick();
        settle();
        filter("Locations", "Head office");
        assertNotNull(text(mScreen.findViewById(R.id.settings), "Head office"));
        mScreen.onBackPressed();
        settle();
        // Adding the place filter on top of the hashtag leaves no result, so the no-result
        // container shows.
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.no_result_container).getVisibility());
        // Clearing the search text takes the no-result message away.
        ((SearchView) mScreen.findViewById(R.id.action_search)).setQuery("", false);
        settle();
        assertEquals(View.GONE, mScreen.findViewById(R.id.no_result_container).getVisibility());
    }

    @Test
    public void filterScreensKeepTheirListsAndDates() throws Exception {
        searchBudget();
        mScreen.findViewById(R.id.search_filter_button).performClick();
        settle();
        // The start picker opens on the start of the range (the last 7 days), not on today.
        tap(mScreen.findViewById(R.id.settings), "Date range");
        DatePickerDialog start = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate weekAgo = LocalDate.now().minusDays(7);
        // DatePicker months count from 0, so the expected month is the LocalDate month minus 1.
        assertEquals(weekAgo.getDayOfMonth(), start.getDatePicker().getDayOfMonth());
        assertEquals(weekAgo.getMonthValue() - 1, start.getDatePicker().getMonth());

        // Backspace in the empty search field drops the last person picked.
        tap(mScreen.findViewById(R.id.settings), "People");
        tap(mScreen.findViewById(R.id.settings_layout), "Bob Ray");
        View people = mScreen.findViewById(R.id.search_textview);
        // Both key-down and key-up are sent, as a real key press would send them, while the search
        // field is empty.
        people.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        people.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        ((Toolbar) mScreen.findViewById(R.id.activity_toolbar)).getMenu().performIdentifierAction(R.id.action_clear_filters, 0);
        settle();
        assertTrue(mScreen.mModelController.getUserIds().isEmpty());

        // Going back from the tag and place screens without adding leaves their filters as they were.
        tap(mScreen.findViewById(R.id.settings), "Hashtags");
        tap(mScreen.findViewById(R.id.settings_layout), "plans");
        mScreen.onBackPressed();
        settle();
        tap(mScreen.findViewById(R.id.settings), "Locations");
        tap(mScreen.findViewById(R.id.settings_layout), "Head office");
        mScreen.onBackPressed();
        settle();
        // Neither list changes, because leaving with back skipped the action that applies the
        // picks.
        assertTrue(mScreen.mModelController.getTags().isEmpty());
        assertTrue(mScreen.mModelController.getPlaceIds().isEmpty());
    }

    @Test
    public void theQueryCarriesTypeDatesPagingAndFilterLists() throws Exception {
        seedTeam();
        // Signing in gives the session a current community, which the controller writes into
        // filter[communityIds].
        signIn();
        SearchModelController controller = new SearchModelController();
        controller.getSearchQuery().setQuery("plan");
        controller.setSearchType(FokoTypes.SearchType.IMAGE);
        controller.setMediaType(FokoTypes.MediaType.IMAGE);
        // 40 × 365 days is 14600 days after the epoch. The ten leap days between 1970 and 2009
        // make 2010-01-01 fall on day 14610, so this date is 2009-12-22. The 40L keeps the product
        // in long arithmetic, because it is about 1.26e12 and would overflow an int.
        controller.setStartDate(new Date(40L * 365 * 86400000));
        controller.setUserIds(Arrays.asList(mBob, mAnn));
        controller.setTags(Collections.singletonList("plans"));
        controller.loadNextPage();

        Map<String, String> map = controller.getSearchQuery().getQueryMap();
        assertEquals(mTeam, map.get("filter[communityIds]"));
        assertEquals("plan", map.get("filter[q]"));
        // A single loadNextPage call moves skip from 0 to 30.
        assertEquals("30", map.get("filter[skip]"));
        assertEquals("image", map.get("filter[searchType]"));
        assertEquals("image", map.get("filter[mediaType]"));
        assertTrue(map.get("filter[startDate]").startsWith("2009-12-"));
        // End date and channel type were never set, so the map has no key for them at all.
        assertFalse(map.containsKey("filter[endDate]") || map.containsKey("filter[channelType]"));
        assertEquals(Arrays.asList(mBob, mAnn), controller.getSearchQuery().getUserIdList());
        // User ids keep the order they were set in. The place list was never set and stays null
        // rather than empty.
        assertNull(controller.getSearchQuery().getPlaceIdList());
        // Four of the values set above count as filters.
        assertEquals(4, controller.getFilterCount());

        controller.updateSearchQuery("plan");
        // Changing the query text resets paging back to the first page.
        assertEquals(0, controller.getSearchQuery().getSkip());
    }
}
