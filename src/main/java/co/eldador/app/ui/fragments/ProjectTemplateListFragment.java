/*
 * Lists project templates in a RecyclerView and fills it from bus events sent by its feed manager.
 * onResume starts a refresh only when the adapter is empty. Refresh and next-page events, filtered
 * by sender id, fill the adapter and clear the loading state, while error and end-of-feed events
 * only clear loading. A template click asks for confirmation and then calls loadTemplate on the
 * host ProjectCreateActivity. The scroll callbacks and requestNextPage do nothing, so this
 * fragment never asks for a further page itself.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.events.ui.ProjectTemplateClickEvent;
import co.eldador.app.fokoud.models.Project;
import co.eldador.app.sync.feed.FeedManager;
import co.eldador.app.sync.feed.ProjectTemplateFeedManager;
import co.eldador.app.ui.activities.ProjectCreateActivity;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.adapters.ProjectTemplateItemAdapter;
import co.eldador.app.utilities.MenuHelper;

public class ProjectTemplateListFragment extends EndlessScrollingFragment {
  @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

  protected ProjectTemplateItemAdapter mAdapter;
  /**
   * Created lazily by getFeedManager. The event handlers read the field directly, so they rely on
   * a refresh having created it.
   */
  private ProjectTemplateFeedManager mFeedManager;

  public ProjectTemplateListFragment() {}

  public static ProjectTemplateListFragment newInstance() {
    ProjectTemplateListFragment fragment = new ProjectTemplateListFragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_project_template_list, container, false);
    ButterKnife.bind(this, view);

    mRecyclerView.setHasFixedSize(false);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mAdapter = new ProjectTemplateItemAdapter();
    mRecyclerView.setAdapter(mAdapter);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    mScrollListener.setVisibleThreshold(20);
    // Only an empty adapter triggers a load, so returning to the fragment keeps the list already
    // shown.
    if (getAdapter().getItemCount() <= 0) {
      reloadFeedRequest(false);
    }
  }

  @Override
  protected void onScrollingUp() {}
  @Override
  protected void onScrollingDown() {}
  @Override
  protected void requestNextPage() {}

  @Override
  protected RecyclerView getRecyclerView() { return mRecyclerView; }

  @Override
  protected EndlessScrollingAdapter getAdapter() { return mAdapter; }

  @Override
  protected void reloadFeedRequest(boolean useCursor) {
    showLoadingIndicator();
    getFeedManager().requestRefresh();
  }

  FeedManager<Project> getFeedManager() {
    if (mFeedManager == null) {
      mFeedManager = new ProjectTemplateFeedManager(getContext());
    }
    return mFeedManager;
  }

  public void onEventMainThread(FeedManager.RefreshCompleteEvent event) {
    // Refresh results sent by other feed managers on the same bus are skipped.
    if (!mFeedManager.isEventSender(event.getSenderId())) {
      return;
    }
    hideLoadingIndicator();
    mScrollListener.resetLoadingState();
    getAdapter().hidePageLoadingIndicator();
    // setData replaces the whole list, while addNewPage below appends to it.
    mAdapter.setData(event.getResults());
  }

  public void onEventMainThread(FeedManager.NextPageCompleteEvent event) {
    // Next-page results from other feed managers on the same event bus are ignored.
    if (!mFeedManager.isEventSender(event.getSenderId())) {
      return;
    }
    getAdapter().hidePageLoadingIndicator();
    mScrollListener.resetLoadingState();
    mAdapter.addNewPage(event.getResults());
  }

  public void onEventMainThread(FeedManager.FeedExceptionEvent event) {
    // No sender check is made here, so an error event from any feed manager clears this fragment's
    // indicators.
    hideLoadingIndicator();
    getAdapter().hidePageLoadingIndicator();
    mScrollListener.resetLoadingState();
  }

  public void onEventMainThread(FeedManager.EndOfFeedEvent event) {
    // hide loading indicators as appropriate
    getAdapter().hidePageLoadingIndicator();
    hideLoadingIndicator();
    mScrollListener.resetLoadingState();
  }

  /**
   * User clicked on a project template; asks for confirmation before loading it.
   */
  public void onEventMainThread(ProjectTemplateClickEvent e) {
    // The template is loaded only after the user confirms. Cancelling leaves the activity
    // unchanged.
    MenuHelper.BuildConfirmationDialog(getContext(), R.string.project_template_use_confirm_title,
        R.string.project_template_use_confirm_description,
        (dialog, which) -> {
          ((ProjectCreateActivity) getActivity()).loadTemplate(e.getProject());
        });
  }
}
