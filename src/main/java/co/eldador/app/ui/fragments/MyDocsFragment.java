/*
 * Lists the documents and folders of either a binder root or a single folder, and in picker mode
 * returns a chosen document to the caller. request fetches data from REST services and posts
 * loaded events. The onEventMainThread handlers merge those results into MyDocsViewModel and push
 * the full lists to MyDocsAdapter. A "binderId" argument selects root mode, a "folderId" argument
 * selects folder mode. Folder views keep their list or grid choice in the activity's private
 * preferences, while the binder root always starts in non-list mode.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import co.eldador.app.FokoSession;
import co.eldador.app.events.binder.BinderSectionsLoadedEvent;
import co.eldador.app.events.mydocs.DisplayToggleClickEvent;
import co.eldador.app.events.mydocs.DocumentsLoadedEvent;
import co.eldador.app.events.mydocs.FolderContentLoadedEvent;
import co.eldador.app.events.mydocs.FoldersLoadedEvent;
import co.eldador.app.events.mydocs.MyDocsDocumentClickEvent;
import co.eldador.app.events.mydocs.MyDocsFolderClickEvent;
import co.eldador.app.events.mydocs.MyDocsSortEvent;
import co.eldador.app.fokoud.BinderService;
import co.eldador.app.fokoud.FolderService;
import co.eldador.app.fokoud.MyDocsService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.fokoud.models.FolderListContent;
import co.eldador.app.fokoud.models.FolderSearchContent;
import co.eldador.app.ui.activities.FolderActivity;
import co.eldador.app.ui.adapters.MyDocsAdapter;
import co.eldador.app.ui.datamodels.MyDocsDataSet;
import co.eldador.app.ui.viewmodels.BinderViewModel;
import co.eldador.app.ui.viewmodels.MyDocsViewModel;
import co.eldador.app.utilities.DocumentLoader;

import de.greenrobot.event.EventBus;

public class MyDocsFragment extends BinderFragment {

    /**
     * Preference key shared by defaultIsListMode and setDefaultIsListMode.
     */
    private static String PREFERENCE_LIST_MODE = "isListMode";

    /**
     * Factory methods
     */
    public static MyDocsFragment newRootInstance(String binderId) {
        MyDocsFragment fragment = new MyDocsFragment();
        Bundle args = new Bundle();
        args.putString("binderId", binderId);
        fragment.setArguments(args);
        return fragment;
    }

    public static MyDocsFragment newFolderInstance(String folderId) {
        MyDocsFragment fragment = new MyDocsFragment();
        Bundle args = new Bundle();
        args.putString("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragment Lifecycle
     */

    @Override
    public void onResume() {
        super.onResume();

        // The root view never follows the stored preference, so it skips the check below.
        if (isBinderRoot()) {
            return;
        }

        // Picks up a list/grid choice made on another screen while this one was paused. Example:
        // the preference is now false but the data set is still in list mode, so it is toggled to
        // grid and redrawn.
        if (mAdapter != null && defaultIsListMode() != getBinderDataSet().isListMode()) {
            getBinderDataSet().toggleListMode();
            getBinderAdapter().setData(getViewModel().getDocuments(), getViewModel().getFolders());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored view model keeps loaded items and sort settings across recreation.
        if (savedInstanceState == null) {
            mViewModel = new MyDocsViewModel();
        } else {
            mViewModel = savedInstanceState.getParcelable("viewModel");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("viewModel", mViewModel);
        super.onSaveInstanceState(outState);
    }

    /**
     * Getters
     */

    @Override
    public MyDocsAdapter getBinderAdapter() {
        // Created on first use. The root, picker and list-mode flags are read only then and fixed
        // inside the data set.
        if (mAdapter == null) {
            mAdapter = new MyDocsAdapter(new MyDocsDataSet(isBinderRoot(), isPickerMode(), defaultIsListMode()));
        }

        return (MyDocsAdapter) mAdapter;
    }

    public MyDocsDataSet getBinderDataSet() {
        return (MyDocsDataSet) getBinderAdapter().getBinderDataSet();
    }

    public MyDocsViewModel getViewModel() {
        return (MyDocsViewModel) mViewModel;
    }

    /**
     * Helpers
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 302 is used only when a folder is opened in picker mode. A document picked
        // in a nested folder is passed up one level at a time, each activity finishing in turn.
        if (resultCode == Activity.RESULT_OK && requestCode == 302) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private boolean isBinderRoot() {
        return getArguments().getString("binderId") != null;
    }

    private boolean isPickerMode() {
        // False when the argument is absent.
        return getArguments().getBoolean("isDocumentPickerMode");
    }

    /**
     * In root mode the folder id is the root folder of the binder, looked up by id in the current
     * community.
     */
    private String getFolderId() {
        if (isBinderRoot()) {
            String binderId = getArguments().getString("binderId");
            return FokoSession.getInstance().getCurrentCommunity().getBinder(binderId).getMeta().getRootFolderId();
        } else {
            return getArguments().getString("folderId");
        }
    }

    public boolean defaultIsListMode() {
        if (isBinderRoot()) {
            return false;
        }

        // Defaults to list mode when nothing has been stored yet.
        return getActivity().getPreferences(Context.MODE_PRIVATE).getBoolean(PREFERENCE_LIST_MODE, true);
    }

    public void setDefaultIsListMode(boolean isListMode) {
        // The root view's mode is never saved, so toggling it leaves the folder preference
        // unchanged.
        if (isBinderRoot()) {
            return;
        }

        getActivity().getPreferences(Context.MODE_PRIVATE)
                .edit()
                .putBoolean(PREFERENCE_LIST_MODE, isListMode)
                .apply();
    }

    /**
     * Events
     */

    public void onEventMainThread(MyDocsDocumentClickEvent event) {
        // In picker mode the document goes back to the caller under "document" and this activity
        // closes. Otherwise it is opened and the spinner runs until DocumentLoader.LoadedEvent.
        if (isPickerMode()) {
            Intent intent = new Intent();
            intent.putExtra("document", event.getDocument());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            new DocumentLoader(getContext(), event.getDocument()).execute();
            showLoadingIndicator();
        }
    }

    public void onEventMainThread(DocumentLoader.LoadedEvent event) {
        hideLoadingIndicator();
    }

    public void onEventMainThread(MyDocsFolderClickEvent event) {
        Folder folder = event.getFolder();

        // Open the folder in its own activity
        Intent intent = new Intent(getActivity(), FolderActivity.class);
        intent.putExtra("folder", folder);
        intent.putExtra("folderId", folder.getId());

        // Picker mode is passed down so the child folder can return a pick through
        // onActivityResult.
        if (isPickerMode()) {
            intent.putExtra("isDocumentPickerMode", true);
            startActivityForResult(intent, 302);
        } else {
            startActivity(intent);
        }
    }

    public void onEventMainThread(DocumentsLoadedEvent event) {
        // In root mode sections load separately, so documents and folders are added to the view
        // model as each section arrives.
        getViewModel().addAllDocuments(event.getDocuments());
        getBinderAdapter().setData(getViewModel().getDocuments(), null);
    }

    public void onEventMainThread(FoldersLoadedEvent event) {
        getViewModel().addAllFolders(event.getFolders());
        getBinderAdapter().setData(getViewModel().getDocuments(), getViewModel().getFolders());
    }

    public void onEventMainThread(FolderContentLoadedEvent event) {

        // Only a page holding exactly REQUEST_LIMIT documents clears the loading flag; a shorter
        // page leaves the flag as it is. Folders in the page are not counted.
        if (event.getDocuments().size() == REQUEST_LIMIT) {
            // load more items
            mViewModel.setIsLoading(false);
        }

        getViewModel().addAllFolders(event.getFolders());
        getViewModel().addAllDocuments(event.getDocuments());
        getBinderAdapter().setData(getViewModel().getDocuments(), getViewModel().getFolders());
    }

    public void onEventMainThread(MyDocsSortEvent event) {
        // Clears the loaded items before the new sort, so the offset in request starts again from
        // zero.
        mViewModel.reset();

        mViewModel.setSort(event.getField(), event.getDirection());
        loadItems();
    }

    public void onEventMainThread(DisplayToggleClickEvent evt) {
        getBinderDataSet().toggleListMode();
        // Saves the new mode so other folder screens follow it in onResume.
        setDefaultIsListMode(getBinderDataSet().isListMode());
        getBinderAdapter().setData(getViewModel().getDocuments(), getViewModel().getFolders());
    }

    /**
     * EndlessScrollingFragment Callbacks
     */

    @Override
    public void request(EventBus eventBus) {
        // Non-empty search text takes priority over root mode. Both folder branches use the number
        // of documents already held as the offset, so each page continues after the last.
        String sortKey = formatSortQueryString(mViewModel.getSortField(), mViewModel.getSortDirection());

        if (mViewModel.getSearchText() != null && !mViewModel.getSearchText().isEmpty()) {
            FolderService folderService = RestAPIFactory.create(FolderService.class);
            FolderSearchContent content = folderService.searchFolderContent(getFolderId(), mViewModel.getSearchText(), REQUEST_LIMIT, getViewModel().getDocuments().size(), sortKey);
            eventBus.post(new FolderContentLoadedEvent(content.getFolders(), content.getDocuments()));
        } else if (isBinderRoot()) {

            BinderService binderService = RestAPIFactory.create(BinderService.class);
            Binder binder = binderService.getSections(getBinder().getBaseUrl());

            // Sections are posted first. Then each "documents" or "folders" section gets its own
            // request and event, and other section types are skipped.
            eventBus.post(new BinderSectionsLoadedEvent((binder), binder.getSections()));

            // loop sections
            MyDocsService service = RestAPIFactory.create(MyDocsService.class);
            for (Binder.Section section : binder.getSections()) {
                if (section.getType().equals("documents")) {
                    eventBus.post(new DocumentsLoadedEvent(section, service.getDocuments(section.getBaseUrl())));
                } else if (section.getType().equals("folders")) {
                    eventBus.post(new FoldersLoadedEvent(section, service.getFolders(section.getBaseUrl())));
                }
            }
        } else {
            FolderService folderService = RestAPIFactory.create(FolderService.class);
            FolderListContent content = folderService.getFolderContent(getFolderId(), REQUEST_LIMIT, getViewModel().getDocuments().size(), sortKey);
            eventBus.post(new FolderContentLoadedEvent(content.getFolders(), content.getDocuments()));
        }
    }

    /**
     * Sorting Helpers
     */

    private String formatSortQueryString(BinderViewModel.SortFields field, BinderViewModel.SortDirections dir) {
        // Date sorts by "lastUploadedAt"; every other field sorts by "name". The direction is the
        // enum constant's name.
        String fieldKey = field == BinderViewModel.SortFields.Date ? "lastUploadedAt" : "name";
        String directionKey = dir.name();

        // The doubled percent writes a literal "%20" between field and direction, for example
        // "name%20" followed by the direction name.
        return String.format("%s%%20%s", fieldKey, directionKey);
    }
}
