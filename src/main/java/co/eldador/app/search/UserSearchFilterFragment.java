/*
 * Lets the user choose people as a search filter on top of the member list. It keeps the chosen
 * ids in mUserIds, seeded from the controller, changes them on SearchItemClickEvent, and pushes
 * each change to the feed manager, the adapter and the autocomplete view. Typed text from the
 * autocomplete view runs a server-side user search on a background thread, and the results come
 * back as UserSearchCompleteEvent. The menu's add button posts a FilterDoneEvent that says whether
 * the selection changed; Home posts one with false.
 */
package co.eldador.app.search;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.FokoTypes;
import co.eldador.app.R;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.User;
import co.eldador.app.events.ui.AutocompleteSearchEvent;
import co.eldador.app.events.ui.SearchItemClickEvent;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.search.events.FilterDoneEvent;
import co.eldador.app.ui.fragments.MemberFragment;
import co.eldador.app.ui.viewcomponents.AutocompleteSearchView;
import co.eldador.app.utilities.ServerSideSearchManager;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class UserSearchFilterFragment extends MemberFragment {

    private ArrayList<String> mUserIds = new ArrayList<>();
    private boolean mDidUpdate = false;
    private SearchModelController mModelController;

    private AutocompleteSearchView mSearchView;

    /**
     * The controller is kept in a field and not in the arguments, so a fragment rebuilt by the
     * system starts with it null; onCreateView handles that case.
     */
    public static MemberFragment newInstance(SearchModelController modelController) {
        UserSearchFilterFragment fragment = new UserSearchFilterFragment();
        fragment.mModelController = modelController;
        fragment.setArguments(MemberFragment.newInstanceBundle(true, true));
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mModelController == null) {
            // Rebuilt by the system after re-creation: use the activity's controller.
            mModelController = ((SearchActivity) getActivity()).mModelController;
        }


        // The parent builds the member list, and the search row is added at index 0 above it. The
        // cast assumes the parent's view is a ViewGroup.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View view1 = inflater.inflate(R.layout.item_people_search,container,false);

        view1.setBackgroundColor(getResources().getColor(R.color.white));
        mSearchView = new AutocompleteSearchView(view1);
        mSearchView.setType(FokoTypes.FilterSearchType.USERS);

        // Preselected ids are both copied into the selection and resolved to users, so the list
        // opens showing them.
        if (mModelController.getUserIds() != null) {
            mUserIds.addAll(mModelController.getUserIds());
            mMemberAdapter.setUserList(new ArrayList<Object>(getUsersForIds(mModelController.getUserIds())));
        }

        ((ViewGroup)view).addView(view1,0);
        // The refresh started below can answer before onStart registers this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        updateSelectedUserIds();
        return view;
    }

    /**
     * Copies the ids so the lookup gets its own list instead of the caller's. Null input gives
     * null.
     */
    public List<User> getUsersForIds(List<String> ids) {
        if (ids == null) {
            return null;
        }
        List<String> idsCopy = new ArrayList<>();
        idsCopy.addAll(ids);
        return User.getUserWithManyId(idsCopy, getActivity().getContentResolver());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_search_filters, menu);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(R.string.user_filter_title);

        // Reuses the clear-filters item as the add-filter button; clearing the icon lets the title
        // show as text.
        MenuItem menuItem = menu.findItem(R.id.action_clear_filters);
        menuItem.setTitle(R.string.add_filter_button_title);
        menuItem.setOnMenuItemClickListener(item -> {

            addFilter();
            return true;
        });
        menuItem.setIcon(0);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                cancel();
                return true;
        }
        return false;
    }

    /**
     * For a removal, an empty id removes the last selected user: [a, b, c] with [""] becomes [a,
     * b]. Additions skip ids that are already present. mDidUpdate is set even if nothing changed,
     * which makes finish ask for a feed reload.
     */
    @Override
    public void onEventMainThread(SearchItemClickEvent event) {
        //add or remove the returned ids
        List<String> ids = event.getIds();
        if (event.isRemoval()) {
            for (String i : ids) {
                if (!i.isEmpty()) {
                    mUserIds.remove(i);
                } else {
                    // Remove the last user
                    if (mUserIds.size() > 0) {
                        mUserIds.remove(mUserIds.size() - 1);
                    }
                }
            }
        } else {
            for(String i : ids) {
                if (!mUserIds.contains(i)) {
                    mUserIds.add(i);
                }
            }
        }
        mDidUpdate = true;
        updateSelectedUserIds();
    }

    /**
     * Passes the current selection to the feed manager, the member adapter and the autocomplete
     * view, so all three show the same set.
     */
    private void updateSelectedUserIds() {
        getUserFeedManager().setSelectedUserIds(mUserIds);
        mMemberAdapter.setSelectedUserIds(mUserIds);
        mSearchView.updateViewWithData(mUserIds);
    }

    /**
     * An empty query resets the server-side search and reloads the full member list instead of
     * searching.
     */
    public void onEventMainThread(AutocompleteSearchEvent event) {
        if (event.getSearch().isEmpty()) {
            // Cancels a pending search and marks running ones as stale.
            if (mServerSideSearchManager != null) mServerSideSearchManager.onQueryTextChange("");
            mFeedManager.requestRefresh();
            return;
        } else {
            search(event.getSearch());
        }
    }

    @Override
    protected void search(String query) {
        FokoApplication.instance.getTracker().sendEvent("Members", "Click search box");

        if (mServerSideSearchManager == null) {
            // The manager is created once. Its callback reads getSearchText only when the
            // background task runs, so it searches the latest query.
            mServerSideSearchManager = new ServerSideSearchManager(() -> {
                // Call the backend to get the search results
                showLoadingIndicator();

                // Failures are posted as UserFeedSearchExceptionEvent. A success stores the users
                // locally and then posts them with the text that was searched.
                AsyncExecutor.builder()
                        .failureEventType(UserFeedSearchExceptionEvent.class)
                        .build()
                        .execute(() -> {
                            final String searchText = mServerSideSearchManager.getSearchText();
                            // Asks for at most 20 users starting at offset 0 in the current
                            // community.
                            List<co.eldador.app.fokoud.models.User> fokoUsers = RestAPIFactory.create(CommunityService.class).searchUsers(FokoSession.getInstance().getCurrentCommunityId(),
                                    searchText, 20, 0);
                            User.insertOrUpdate(fokoUsers, FokoApplication.instance);
                            List<User> daoUsers = FokoudModelConverter.toDAOUsers(fokoUsers);
                            List users = new ArrayList<User>();
                            users.addAll(daoUsers);

                            EventBus.getDefault().post(new UserSearchCompleteEvent(users, searchText));
                        });
            });
        }
        //send in the query
        if (query == null || query.length() == 0) {
            // An empty query reloads the unfiltered feed and hides the spinner, then still goes to
            // the manager.
            reloadFeedRequest(false);
            hideLoadingIndicator();
        }
        mServerSideSearchManager.onQueryTextChange(query);
    }

    /**
     * Reports a change only if the selection was touched; cancel always reports none. Both send
     * the current ids.
     */
    private void finish() {
        postDoneEvent(mDidUpdate);
    }

    private void cancel() {
        postDoneEvent(false);
    }

    private void postDoneEvent(boolean shouldLoadFeedState) {
        FilterDoneEvent filterDoneEvent = new FilterDoneEvent(shouldLoadFeedState,
                    mUserIds, FokoTypes.FilterSearchType.USERS);

        EventBus.getDefault().post(filterDoneEvent);
    }

    private void addFilter() {
        finish();
    }
}
