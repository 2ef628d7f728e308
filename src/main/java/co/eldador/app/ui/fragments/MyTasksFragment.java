/*
 * Shows a binder's tasks grouped into sections and pages through them one section at a time.
 * request fetches the section list first if the adapter has none, then posts a MyTasksLoadedEvent
 * holding one page of tasks for the view model's current request section. The handler for that
 * event merges the page into the view model; when a page is not exactly REQUEST_LIMIT long, it
 * moves to the next section and calls loadItems again. Clicking a task builds a deep link and
 * syncs data before launching it. The view model is kept across recreation as a parcelable in the
 * saved state.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProjectCreateViewCommand;
import co.eldador.app.deeplink.DeepLink;
import co.eldador.app.events.binder.BinderSectionsLoadedEvent;
import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.events.mytasks.MyTasksFilterClickEvent;
import co.eldador.app.events.mytasks.MyTasksItemClickEvent;
import co.eldador.app.events.mytasks.MyTasksLoadedEvent;
import co.eldador.app.fokoud.BinderService;
import co.eldador.app.fokoud.MyTasksService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.TaskItem;
import co.eldador.app.tasks.DeepLinkDataSyncTask;
import co.eldador.app.tasks.ProjectPDFTask;
import co.eldador.app.tasks.ProjectReportTask;
import co.eldador.app.ui.activities.FokoActionBarActivity;
import co.eldador.app.ui.adapters.MyTasksAdapter;
import co.eldador.app.ui.datamodels.MyTasksDataSet;
import co.eldador.app.ui.viewmodels.MyTasksViewModel;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;

public class MyTasksFragment extends BinderFragment {

    /**
     * The binder id is stored in the arguments bundle, which Android keeps with the fragment when
     * it is recreated.
     */
    public static MyTasksFragment newInstance(String binderId) {
        MyTasksFragment f = new MyTasksFragment();
        Bundle args = new Bundle();
        args.putString("binderId", binderId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new view model is built only on first creation. Otherwise the one written in
        // onSaveInstanceState under "viewModel" is restored, so the request section, skip offset
        // and filters survive.
        if (savedInstanceState == null){
            mViewModel = new MyTasksViewModel();
        }else{
            mViewModel = savedInstanceState.getParcelable("viewModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewModel", mViewModel);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Archived-task binders never get the create option.
        if (this.getBinder().getType().equals("myArchivedTasks")) return;
        // If this community doesn't have create global tasks enabled then do not create the option
        if (!FokoSession.getInstance().getCurrentCommunity().getSettings().getGlobalTaskCreation()) return;

        inflater.inflate(R.menu.menu_my_tasks, menu);

        // The create action is expected to be item 0 of menu_my_tasks. Returning false leaves the
        // item unconsumed, so normal menu handling still runs after the command.
        menu.getItem(0).setOnMenuItemClickListener( new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Invoker.storeAndExecute(new LaunchProjectCreateViewCommand(MyTasksFragment.this));
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((FokoActionBarActivity)getActivity()).hideLoadingIndicator();
    }

    @Override
    public MyTasksAdapter getBinderAdapter() {
        // The adapter is built lazily for this binder's id and then reused. Other code casts
        // mAdapter to MyTasksAdapter, so it must always hold that type.
        if (mAdapter == null){
            mAdapter = new MyTasksAdapter( new MyTasksDataSet(getBinder().getId()) );
        }
        return (MyTasksAdapter)mAdapter;
    }

    public MyTasksViewModel getViewModel(){
        return (MyTasksViewModel)mViewModel;
    }

    public void onEventMainThread(MyTasksLoadedEvent event) {
        // A page whose size is not REQUEST_LIMIT means the section is used up. The loop finds that
        // section's position, and indx then points one past it. For example, with sections A, B, C
        // and a short page from B, indx reaches 1 at B, becomes 2, and C is requested. If B were
        // last, nothing more is loaded. A full page only clears the loading flag, leaving the next
        // page of the same section to a later request.
        if (event.getTaskItems().size() != REQUEST_LIMIT){
            int indx = 0;
            for (Binder.Section section : mAdapter.getSections()){
                if (section.getId().equals(event.getSection().getId())){
                    indx ++;
                    if (indx < mAdapter.getSections().size()){
                        getViewModel().setRequestSection(mAdapter.getSections().get(indx));
                        getViewModel().setIsLoading(false);
                        loadItems();
                    }
                    break;
                }
                indx++;
            }
        }else{
            getViewModel().setIsLoading(false);
        }
        // The page is stored after any next-section request has started. The adapter is then
        // redrawn from the whole view model, not only from the new items.
        getViewModel().addAllTaskItems(event.getSection(), event.getTaskItems());
        getBinderAdapter().setData(getViewModel());
    }

    public void onEventMainThread( MyTasksItemClickEvent event ){
        String deepLink = getDeeplink(event.getTaskItem(), event.getSection());
        DeepLink.syncAndLaunch((FokoActionBarActivity) getActivity(), deepLink, true);
    }

    /**
     * Completed and observing sections link to the task list by adding "/tasks". Other sections
     * add "/tasks/<id>" only when the item's id type is "task"; otherwise the item's deep link is
     * used unchanged. For example, base "x" and task id 42 in a normal section give "x/tasks/42".
     */
    private String getDeeplink(TaskItem taskItem, Binder.Section section) {
        String deepLink = taskItem.getDeeplink();

        if (section.getType().equals("completedTasks") ||
                section.getType().equals("observingTasks")) {
            deepLink += "/tasks";
        }
        else {
            if (taskItem.getIdType().equals("task")) {
                deepLink += "/tasks/" + taskItem.getId();
            }
        }

        return  deepLink;

    }

    /**
     * When the data sync for a clicked deep link finishes, this navigates straight to its target.
     * If the sync fails, the next handler only hides the loading indicator.
     */
    public void onEventMainThread( DeepLinkDataSyncCompleteEvent event ){
        event.getDeepLink().goDirect(getActivity());
    }
    public void onEventMainThread( DeepLinkDataSyncTask.DeepLinkDataSyncExceptionEvent event ){
        ((FokoActionBarActivity)getActivity()).hideLoadingIndicator();
    }

    /**
     * Toggling a status filter clears archived data and redraws at once, before loadItems fetches
     * items under the new filters.
     */
    public void onEventMainThread( MyTasksFilterClickEvent filterClick ){
        getViewModel().toggleFilter( filterClick.getStatus() );
        getViewModel().resetArchived();
        getBinderAdapter().setData(getViewModel());
        loadItems();
    }

    /**
     * Report and PDF requests show the same ready dialog on success. A failed response produces no
     * UI here.
     */
    public void onEventMainThread(ProjectReportTask.ProjectReportEvent event) {
        if ( event.getResponse().isSuccess() ) {
            MenuHelper.BuildFileRequestReadyDialog(getActivity());
        }
    }

    public void onEventMainThread(ProjectPDFTask.ProjectPDFEvent event) {
        if ( event.getResponse().isSuccess() ) {
            MenuHelper.BuildFileRequestReadyDialog(getActivity());
        }
    }

    @Override
    public void request( EventBus bus ){
        // While search text is present, no sections or tasks are requested.
        if ( mViewModel.getSearchText() != null && !mViewModel.getSearchText().isEmpty()) return;

        // On the first request the sections are fetched through REST and the first one becomes the
        // request section. BinderSectionsLoadedEvent is posted even when the list is empty, but in
        // that case the request section may stay null and no tasks are fetched below.
        if (mAdapter.getSections().isEmpty()) {
            Binder binder = RestAPIFactory.create(BinderService.class).getSections(getBinder().getBaseUrl());
            if (binder.getSections().size() > 0) {
                getViewModel().setRequestSection(binder.getSections().get(0));
            }
            bus.post(new BinderSectionsLoadedEvent(binder, binder.getSections()));
        }

        MyTasksService myTasksService = RestAPIFactory.create(MyTasksService.class);
        Binder.Section section = getViewModel().getRequestSection();
        if (section != null) {
            // Archived binders add the filter statuses to the section URL. Both paths page using
            // REQUEST_LIMIT and the view model's skip offset.
            if (getBinder().getType().equals("myArchivedTasks")) {
                bus.post(new MyTasksLoadedEvent(section, myTasksService.getArchivedTasks(getArchivedBaseUrlWithStatuses(section.getBaseUrl()), REQUEST_LIMIT, getViewModel().getSkip())));
            }
            else {
                bus.post(new MyTasksLoadedEvent(section, myTasksService.getTasks(section.getBaseUrl(), REQUEST_LIMIT, getViewModel().getSkip())));
            }
        }
    }

    /**
     * The two strings are joined with no separator, so the filter statuses form the literal end of
     * the URL.
     */
    private String getArchivedBaseUrlWithStatuses(String url){
        return url + getViewModel().getArchivedFilterStatuses();
    }
}
