/*
 * Shows the current community's inbox as an endlessly scrolling list, fetched page by page, and
 * marks items read as they are opened. loadInboxItems fetches a page in the background and posts
 * an InboxEvent. The InboxEvent handler merges those items into mInboxItems, sorts them and hands
 * the list to the adapter, and the scrolling base class asks for more through requestNextPage. A
 * click marks the item read on the server and syncs and launches its deep link, while
 * mIsItemClickProcessing blocks further taps. A failure of either background call arrives as
 * InboxExceptionEvent, which shows a toast and closes the activity.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.deeplink.DeepLinkDataSyncErrorEvent;
import co.eldador.app.events.inbox.InboxEvent;
import co.eldador.app.events.inbox.InboxMarkAllAsReadEvent;
import co.eldador.app.events.inbox.InboxMarkAsReadEvent;
import co.eldador.app.events.ui.InboxItemClickEvent;
import co.eldador.app.fokoud.InboxService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.InboxItem;
import co.eldador.app.tasks.DeepLinkDataSyncTask;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.adapters.InboxItemAdapter;
import co.eldador.app.ui.datamodels.InboxItemDataSet;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class InboxFragment extends EndlessScrollingFragment {

    /**
     * Failure type for both the inbox fetch and the mark-as-read call; AsyncExecutor builds it
     * through this Throwable constructor.
     */
    public static class InboxExceptionEvent extends GenericTask.ExceptionEvent {
        public InboxExceptionEvent(Throwable e) { super(e); }
    }

    private InboxItemAdapter mAdapter;
    /**
     * Guards loadInboxItems against overlapping or further requests, and is cleared only when a
     * page returns exactly INBOX_REQUEST_LIMIT items.
     */
    private boolean mIsLoading = false;
    /**
     * Every loaded item, kept sorted and without repeats. Its size is the offset for the next
     * page, and it is saved with the instance state.
     */
    private List<InboxItem> mInboxItems = new ArrayList<>();
    /**
     * Set by a click and cleared in onResume or when the deep-link sync fails, so taps are ignored
     * until the user comes back from the launched screen.
     */
    private boolean mIsItemClickProcessing = false;
    private View mEmptyView;
    /**
     * Page size for each fetch; a page's length is also compared with it to decide whether more
     * pages may follow.
     */
    private static int INBOX_REQUEST_LIMIT = 20;

    /**
     * Kept from onCreateView so the empty-state view can later be added to and removed from this
     * container.
     */
    private ViewGroup mContainer;
    private LayoutInflater mInflater;

    public static Fragment newInstance() {
        return new InboxFragment();
    }

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        mInflater = inflater;
        mContainer = container;

        View view = inflater.inflate(R.layout.fragment_basic_recyclerview, container, false);
        ButterKnife.bind(this, view);

        mAdapter = new InboxItemAdapter(new InboxItemDataSet());

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);

        // A fresh fragment fetches the first page. A recreated one replays its saved items through
        // the InboxEvent handler and makes no server call.
        if (savedInstanceState == null) {
            loadInboxItems();
        }
        else {
            ArrayList<InboxItem> inboxItems = savedInstanceState.getParcelableArrayList("viewModel");
            onEventMainThread(new InboxEvent(inboxItems));
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsItemClickProcessing = false;
        updateMarkAsRead();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast holds because mInboxItems is created as an ArrayList and is never reassigned
        // here.
        outState.putParcelableArrayList("viewModel", (ArrayList<InboxItem>) mInboxItems);
        super.onSaveInstanceState(outState);
    }

    /**
     * Only position 0 is notified, so just the top row is re-bound; nothing happens before the
     * adapter exists.
     */
    private void updateMarkAsRead() {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0); // First one
        }
    }

    private void markAsRead(InboxItem item) {
        // An item that is already read makes no server call and posts no event.
        if (item.hasBeenRead()) return;

        AsyncExecutor.builder()
                .failureEventType(InboxExceptionEvent.class)
                .build()
                .execute(() -> {
                    InboxService service = RestAPIFactory.create(InboxService.class);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "read");
                    // The read event is posted only after markAsRead returns. If the call throws,
                    // AsyncExecutor posts an InboxExceptionEvent instead and the item stays unread
                    // locally.
                    service.markAsRead(item.getId(), jsonObject);
                    EventBus.getDefault().post(new InboxMarkAsReadEvent(item));
                });
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    protected void onScrollingDown() {}

    @Override
    protected void onScrollingUp() {}

    @Override
    protected void requestNextPage() {
        loadInboxItems();
    }

    @Override
    protected void reloadFeedRequest(boolean force) {
        // NOOP
    }

    public void onEventMainThread(InboxEvent event) {
        // The empty view appears only when nothing has loaded yet and the new page is also empty.
        // An empty later page takes the else branch and leaves the list unchanged.
        if (mInboxItems.size() == 0 && event.getInboxItems().size() == 0) {
            mEmptyView = mInflater.inflate(R.layout.fragment_inbox_empty, mContainer, false);
            mContainer.addView(mEmptyView);
        }
        else {
            mContainer.removeView(mEmptyView);

            // A full page means more may follow, so loading is turned back on. For example, pages
            // of 20 and then 7 items are fetched at offsets 0 and 20. After the 7-item page
            // mIsLoading stays true, and later scrolls request nothing.
            if (event.getInboxItems().size() == INBOX_REQUEST_LIMIT)
                mIsLoading = false;

            for (InboxItem inboxItem: event.getInboxItems()) {
                // Removing duplicated objects
                mInboxItems.remove(inboxItem);
                mInboxItems.add(inboxItem);
            }
            // Sorting uses InboxItem's natural order, so merged pages end up in one order whatever
            // order they arrived in.
            Collections.sort(mInboxItems);

            mAdapter.setData(mInboxItems);
        }
    }

    /**
     * Only local state changes here: every loaded item is flagged read and the whole list is
     * re-bound.
     */
    public void onEventMainThread(InboxMarkAllAsReadEvent event) {
        for (InboxItem item: mInboxItems) {
            item.setHasBeenRead(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(InboxMarkAsReadEvent event) {
        event.getInboxItem().setHasBeenRead(true);
        mAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(StartTask.StartTaskCompleteEvent event) {
        updateMarkAsRead();
    }

    public void onEventMainThread(DeepLinkDataSyncCompleteEvent event) {
        ((FokoActionBarActivity) getActivity()).hideLoadingIndicator();
        // The click flag is not cleared on success; it stays set until onResume, after the opened
        // screen is left.
        event.getDeepLink().goDirect(getActivity());
    }

    public void onEventMainThread(DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent event) {
        mIsItemClickProcessing = false;
        ((FokoActionBarActivity) getActivity()).hideLoadingIndicator();
    }

    public void onEventMainThread(DeepLinkDataSyncErrorEvent event) {
        mIsItemClickProcessing = false;
        ((FokoActionBarActivity) getActivity()).hideLoadingIndicator();
    }

    public void onEventMainThread(InboxItemClickEvent event) {
        // A tap that comes while an earlier click is still being synced or launched is dropped.
        if (mIsItemClickProcessing) return;

        InboxItem inboxItem = event.getInboxItem();
        // markAsRead runs in the background without waiting, so the deep link sync starts at once.
        markAsRead(inboxItem);
        mIsItemClickProcessing = true;
        DeepLink.syncAndLaunch((FokoActionBarActivity)getContext(), inboxItem.getDeeplink(), true);
    }

    public void onEventMainThread(InboxExceptionEvent event) {
        // A detached fragment has no activity to toast on or to finish, so the event is ignored.
        if (getActivity() == null) return;

        String errorText = getActivity().getString(R.string.error_inbox_loading);
        Toast errorToast = Toast.makeText(getActivity(), errorText, Toast.LENGTH_SHORT);
        errorToast.setGravity(Gravity.CENTER, 0, 0);
        errorToast.show();
        // Every failure that reaches here, including a failed mark-as-read, closes the whole
        // screen after the toast.
        getActivity().finish();
    }

    private void loadInboxItems() {
        // The flag is set on the main thread before the background call starts, so repeated scroll
        // callbacks start only one request.
        if (mIsLoading) return;
        mIsLoading = true;

        AsyncExecutor.builder()
                .failureEventType(InboxExceptionEvent.class)
                .build()
                .execute(() -> {
                    InboxService service = RestAPIFactory.create(InboxService.class);
                    // The offset is the number of items already held, so each page starts where
                    // the merged list ends.
                    List<InboxItem> inboxItems = service.getInbox(FokoSession.getInstance().getCurrentCommunityId(), INBOX_REQUEST_LIMIT, mInboxItems.size());
                    EventBus.getDefault().post(new InboxEvent(inboxItems));
        });
    }
}
