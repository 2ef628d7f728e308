/*
 * Lets the user pick members for a direct message. A search box is placed above the member list,
 * and picked user ids build up in mUserIds, which is passed to the feed manager, the adapter and
 * the search view. Once at least one user is picked, a menu action appears. It looks in the
 * content resolver for an existing DM with those members plus the current user, reuses it if
 * found, or else creates one through NewDirectMessageTask. The channel id is returned as the
 * activity result. Typed searches run in the background and post their matches as a
 * UserSearchCompleteEvent.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.User;
import co.eldador.app.events.ui.AutocompleteSearchEvent;
import co.eldador.app.events.ui.SearchItemClickEvent;
import co.eldador.app.fokoud.CommunityService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.SearchDmsResponse;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.sync.feed.UserFeedManager;
import co.eldador.app.tasks.NewDirectMessageTask;
import co.eldador.app.ui.viewcomponents.AutocompleteSearchView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

public class NewDirectMessageFragment extends MemberFragment {
    private AutocompleteSearchView mSearchView;
    private List<String> mUserIds = new ArrayList<>();

    public static MemberFragment newInstance() {
        NewDirectMessageFragment f = new NewDirectMessageFragment();
        Bundle args = newInstanceBundle(true, false);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        View searchBoxRoot = inflater.inflate(R.layout.item_people_search, container, false);
        mSearchView = new AutocompleteSearchView(searchBoxRoot);

        ((ViewGroup)rootView).addView(searchBoxRoot, 0);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is rebuilt each time the selection changes, because
        // onEventMainThread(SearchItemClickEvent) calls invalidateOptionsMenu. The start action
        // therefore shows only while some user is picked.
        if (mUserIds.size() == 0) {
            return;
        }

        MenuItem doneItem = menu.add(getString(R.string.start_dm));

        doneItem.setOnMenuItemClickListener(item -> {
            // The current user is appended to a copy of mUserIds, so the lookup and the create task
            // both get the full member list.
            List<String> memberIds = new ArrayList<>(mUserIds);
            memberIds.add(FokoSession.getInstance().getCurrentUserId());
            String[] uIds = memberIds.toArray(new String[0]);
            Channel directMessage = Channel.getDirectMessageWithUserIds(FokoSession.getInstance().getCurrentCommunityId(), uIds, getActivity().getContentResolver());

            // A null lookup means no local DM has exactly these members.
            if (directMessage == null) {
                // create the group message then get the DM id
                AsyncExecutor.builder()
                        .failureEventType(NewDirectMessageTask.ExceptionEvent.class)
                        .build()
                        .execute(new NewDirectMessageTask(memberIds));
            } else {
                // just get the ID
                finish(directMessage);
            }

            return true;
        });

        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }


    @Override
    public void onEventMainThread(SearchItemClickEvent event) {
        // A removal with an empty id drops the most recently added user, and does nothing if the
        // list is empty. For example, [a, b] becomes [a]. Additions skip ids already present, so
        // the list stays free of duplicates and in pick order.
        for (String userId : event.getIds()) {
            if (event.isRemoval()) {
                if (!userId.isEmpty()) {
                    mUserIds.remove(userId);
                } else {
                    if (mUserIds.size() > 0) {
                        mUserIds.remove(mUserIds.size() -1);                    }
                }
            } else {
                if (! mUserIds.contains(userId)) {
                    mUserIds.add(userId);
                }
            }
        }

        // All three views receive the updated list before the menu is invalidated, so the start
        // action appears or disappears.
        mFeedManager.setSelectedUserIds(mUserIds);
		mMemberAdapter.setSelectedUserIds(mUserIds);
        mSearchView.updateViewWithData(mUserIds);

        getActivity().invalidateOptionsMenu();
    }


    @Override
    protected FeedManager getFeedManager() {
        // The manager is created lazily. Both event handlers use mFeedManager directly, so they
        // rely on this getter having run first.
        if (mFeedManager == null) {
            mFeedManager = new UserFeedManager(getContext(), false, true);
        }

        return mFeedManager;
    }

    public void onEventMainThread(AutocompleteSearchEvent event) {
        // An empty search restores the normal feed instead of querying.
        if (event.getSearch().isEmpty()) {
            mFeedManager.requestRefresh();
            return;
        }

        AsyncExecutor.builder()
                .failureEventType(UserFeedSearchExceptionEvent.class)
                .build()
                .execute(() -> {
                    // Runs on the AsyncExecutor thread, and any failure is posted as
                    // UserFeedSearchExceptionEvent. The output lists DMs first, then users. The DM
                    // participants and the found users are inserted locally before they are added
                    // to the output.
                    SearchDmsResponse result = RestAPIFactory.create(CommunityService.class).searchDms(FokoSession.getInstance().getCurrentCommunityId(), event.getSearch(), null);

                    List<Object> output = new ArrayList<>();

                    if (result.getDms() != null) {
                        for (co.eldador.app.fokoud.models.Channel channel : result.getDms()) {
                            User.insertIfDoesNotExist(channel.getDmUserInfos(), getContext());
                            output.add(channel);
                        }
                    }

                    if (result.getUsers() != null ) {
                        User.insertIfDoesNotExist(result.getUsers(), getContext());
                        output.addAll(FokoudModelConverter.toDAOUsers(result.getUsers()));
                    }

                    EventBus.getDefault().post(new UserSearchCompleteEvent(output));
                });
    }

    /**
     * The channel id is returned in the "channelId" extra with RESULT_OK, and the hosting activity
     * is closed.
     */
    private void finish (Channel directMessage) {
        Bundle conData = new Bundle();

        conData.putString("channelId", directMessage.getId());

        Intent intent = new Intent();
        intent.putExtras(conData);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    public void onEventMainThread( NewDirectMessageTask.CompletedEvent event) {
        finish(event.getDirectMessage());
    }

    public void onEventMainThread(NewDirectMessageTask.ExceptionEvent event) {
        // Shows the task's error message as a long toast centered on screen.
        Toast t = Toast.makeText(getActivity(), event.getErrorMessage(), Toast.LENGTH_LONG);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }
}
