/*
 * Drives the project create and edit screen. The host ProjectCreateActivity owns the Project being
 * built, and this fragment shows it through a ProjectCreateItemAdapter in a RecyclerView. In
 * create mode it fills privacy and approval defaults from the channel or the current community,
 * and offers an options popup that toggles those flags. Changes to steps, choices and documents
 * arrive as EventBus events; each one changes the shared Project or the adapter's rows and then
 * refreshes the adapter. Submit checks, in order, connectivity, fields, steps and due date, then
 * either saves through ProjectSaveCommand (edit) or stores locally and hands off to the activity's
 * next screen (create).
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchDocumentBrowserCommand;
import co.eldador.app.commands.project.ProjectSaveCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Community;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.events.file.FileUploadFailedEvent;
import co.eldador.app.events.file.FileUploadProgressEvent;
import co.eldador.app.events.file.FileUploadedEvent;
import co.eldador.app.events.project.ProjectSaveErrorEvent;
import co.eldador.app.events.project.ProjectSavedEvent;
import co.eldador.app.events.project.ProjectStepAddedEvent;
import co.eldador.app.events.project.ProjectStepChoiceAddedEvent;
import co.eldador.app.events.project.ProjectStepChoiceDeletedEvent;
import co.eldador.app.events.ui.DocumentAddClickEvent;
import co.eldador.app.events.ui.DocumentRemoveClickEvent;
import co.eldador.app.events.ui.ProjectStepOptionViewCloseEvent;
import co.eldador.app.events.ui.ProjectUseTemplateClickEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Project.ProjectStep;
import co.eldador.app.helpers.DocumentHelper;
import co.eldador.app.ui.activities.ProjectCreateActivity;
import co.eldador.app.ui.adapters.ProjectCreateItemAdapter;
import co.eldador.app.utilities.DateUtils;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class ProjectCreateFragment extends BaseFragment {

    @BindView(R.id.project_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.project_submit_button)
    Button mSubmitButton;

    /**
     * Created in onCreateView and reset from getProject() after most changes; it is null until the
     * view exists, which the upload-progress handler checks for.
     */
    protected ProjectCreateItemAdapter mAdapter;

    /**
     * Only "projectId" is put in the arguments, with no "projectEdit" flag, so isEditMode returns
     * false for a fragment made this way.
     */
    public static Fragment newInstance(Project project) {
        Bundle bundle = new Bundle();
        bundle.putString("projectId", project.getId());
        return newInstance(bundle);
    }

    /**
     * The bundle may carry "projectEdit" and "channelId", read later by isEditMode and
     * getChannelId; a null bundle leaves them at false and null.
     */
    public static ProjectCreateFragment newInstance(Bundle bundle) {
        ProjectCreateFragment projectCreateFragment = new ProjectCreateFragment();
        projectCreateFragment.setArguments(bundle);
        return projectCreateFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The options menu with the privacy, multi-complete and approval toggles is offered only
        // when creating, never when editing.
        if (!isEditMode()) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_create, container, false);
        ButterKnife.bind(this, view);

        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Defaults are applied before setData so that the first render already shows the chosen
        // privacy and approval values.
        updateProjectDefaults();

        mAdapter = new ProjectCreateItemAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setData(getProject());

        if (isEditMode()) {
            mSubmitButton.setText(getString(R.string.project_edit_submit));
        }

        return view;
    }

    /**
     * Returns early for edit mode or a project started from a template, so values loaded for
     * editing or copied from a template are never overwritten.
     */
    private void updateProjectDefaults() {
        if (isEditMode() || getProject().getTemplateId() != null) {
            return;
        }

        boolean taskPublicByDefault;
        // With a "channelId" argument, privacy follows that channel's settings; without one, it
        // follows the current community's settings.
        if (getChannelId() == null) {
            taskPublicByDefault = FokoSession.getInstance().getCurrentCommunity().getSettings().isTaskPublicByDefault();
        } else {
            Channel channel = Channel.getChannelWithId(getChannelId(), getContext().getContentResolver());
            taskPublicByDefault = channel.getSettings().isTaskPublicByDefault();
        }

        if (taskPublicByDefault) {
            getProject().setProjectPrivacy("public");
        } else {
            getProject().setProjectPrivacy("private");
        }

        Community community = FokoSession.getInstance().getCurrentCommunity();
        // The approval default is applied only when the community has the task approval feature
        // flag; otherwise requireApproval keeps its existing value.
        if (community.getFeatureFlags().getTaskApproval()) {
            getProject().setRequireApproval(community.getSettings().isDefaultTaskRequireApproval());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to the screen, so the check avoids a second registration;
        // registration lasts until onDestroy, so events still arrive while paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_project_create, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_project_options) {
            // The popup is anchored to the toolbar action view found on the activity rather than
            // on this fragment's view.
            PopupMenu popupMenu = new PopupMenu(getContext(), getActivity().findViewById(R.id.action_project_options));
            // Each choice changes one flag on the shared Project and then rebinds the adapter so
            // the item rows show the new value.
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == R.id.action_project_option_multi_complete_off) {
                    getProject().setMultiComplete(false);
                } else if (menuItem.getItemId() == R.id.action_project_option_multi_complete_on) {
                    getProject().setMultiComplete(true);
                } else if (menuItem.getItemId() == R.id.action_project_option_private_off) {
                    getProject().setProjectPrivacy("public");
                } else if (menuItem.getItemId() == R.id.action_project_option_private_on) {
                    getProject().setProjectPrivacy("private");
                } else if (menuItem.getItemId() == R.id.action_project_option_approval_on) {
                    getProject().setRequireApproval(true);
                } else if (menuItem.getItemId() == R.id.action_project_option_approval_off) {
                    getProject().setRequireApproval(false);
                }

                mAdapter.setData(getProject());
                mAdapter.notifyDataSetChanged();
                return false;
            });

            popupMenu.inflate(R.menu.menu_project_options);
            // Only the option that flips each flag's current value is visible. For example, with
            // multiComplete true only "multi_complete_off" shows, and with it false only
            // "multi_complete_on" shows.
            popupMenu.getMenu().findItem(R.id.action_project_option_multi_complete_off).setVisible(getProject().isMultiComplete());
            popupMenu.getMenu().findItem(R.id.action_project_option_multi_complete_on).setVisible(!getProject().isMultiComplete());
            popupMenu.getMenu().findItem(R.id.action_project_option_private_off).setVisible(getProject().isPrivate());
            popupMenu.getMenu().findItem(R.id.action_project_option_private_on).setVisible(!getProject().isPrivate());

            // Without the task approval feature flag, both approval options are hidden, so
            // approval cannot be changed from here.
            if (FokoSession.getInstance().getCurrentCommunity().getFeatureFlags().getTaskApproval()) {
                popupMenu.getMenu().findItem(R.id.action_project_option_approval_off).setVisible(getProject().requireApproval());
                popupMenu.getMenu().findItem(R.id.action_project_option_approval_on).setVisible(!getProject().requireApproval());
            } else {
                popupMenu.getMenu().findItem(R.id.action_project_option_approval_off).setVisible(false);
                popupMenu.getMenu().findItem(R.id.action_project_option_approval_on).setVisible(false);
            }

            popupMenu.show();

            // Returning true marks the toolbar click as handled; any other item falls through to
            // super.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored. Request code 301 passes the returned data to
        // DocumentHelper.processOpenedDocuments, while 302 carries a finished Document under
        // "document" that is appended and shown at once.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 301:
                    DocumentHelper.processOpenedDocuments(this, data);
                    break;
                case 302:
                    Document document = (Document) data.getParcelableExtra("document");
                    getProject().getDocuments().add(document);
                    refreshDocuments();
                    break;
            }
        }
    }

    @OnClick(R.id.project_submit_button)
    public void onProjectSubmitClick() {
        // The checks stop at the first failure, in this order: network, name and description,
        // steps, and due date. Nothing is saved or stored unless all of them pass.
        if (!FokoApplication.instance.isConnectedToNetwork()) {
            showToast(R.string.error_project_submit_offline);
            return;
        }

        if (!isProjectValid()) {
            showProjectFieldErrorMessage();
            return;
        }
        if (!areProjectStepsValid()) {
            ProjectStep invalidProjectStep = getFirstInvalidProjectStep();
            // A null or empty step list gives no invalid step, so the "result step required"
            // message is shown instead of scrolling to a step.
            if (invalidProjectStep == null) {
                showNoResultStepsErrorMessage();
            } else {
                scrollToStep(invalidProjectStep);
                showResultStepErrorMessage(invalidProjectStep);
            }
            return;
        }

        // A null due date skips this check. Otherwise the date is converted to the device time
        // zone and rejected if it is earlier than now.
        if (getProject().getDueAt() != null && DateUtils.getDateOnDeviceTimeZone(getProject().getDueAt()).before(new Date())) {
            showToast(R.string.error_project_create_due_date);
            return;
        }

        // Edit mode shows the loading indicator and waits for ProjectSavedEvent or
        // ProjectSaveErrorEvent to hide it. Create mode only writes the project through the
        // content resolver before the activity moves on.
        if (isEditMode()) {
            showLoadingIndicator();
            Invoker.storeAndExecute(new ProjectSaveCommand(getContext(), getProject()));
        } else {
            getProject().insertOrUpdate(getContext().getContentResolver());

            // With the MyTasks feature flag the user picks a channel next; otherwise assignment
            // happens directly within the current channel.
            if (FokoSession.getInstance().getCurrentCommunity().getFeatureFlags().getMyTasks()) {
                getProjectCreateActivity().showChannelPickerFragment();
            } else {
                getProjectCreateActivity().showAssignFragment(FokoSession.getInstance().getCurrentChannel());
            }
        }
    }

    private void showToast(int errorMessage) {
        Toast toast = Toast.makeText(getActivity(), getResources().getString(errorMessage), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Positions 1 and 3 are the adapter rows this code treats as name and description. The name is
     * checked first, so when both are invalid only the name row is scrolled to and focused with
     * the "focus" payload. It returns silently if both are valid.
     */
    private void showProjectFieldErrorMessage() {
        int itemPosition;
        int errorMessage;

        if (!getProject().isNameValid()) {
            itemPosition = 1;
            errorMessage = R.string.project_create_item_name_edit;
        } else if (!getProject().isDescriptionValid()) {
            itemPosition = 3;
            errorMessage = R.string.project_create_item_description_edit;
        } else {
            return;
        }

        mRecyclerView.scrollToPosition(itemPosition);
        mAdapter.notifyItemChanged(itemPosition, "focus");

        showToast(errorMessage);
    }

    private void showNoResultStepsErrorMessage() {
        // The last adapter row is used as the target for the missing-step message.
        mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
        showToast(R.string.error_project_create_result_step_required);
    }

    /**
     * This only focuses the row and shows the toast; the caller has already scrolled there with
     * scrollToStep.
     */
    private void showResultStepErrorMessage(ProjectStep invalidProjectStep) {
        int position = mAdapter.getProjectStepPosition(invalidProjectStep);
        mAdapter.notifyItemChanged(position, "focus");

        showToast(R.string.error_project_create_result_step_description_required);
    }

    /**
     * Returns the first step, in list order, whose isValid is false, or null when every step
     * passes or the list is empty.
     */
    private ProjectStep getFirstInvalidProjectStep() {
        for (ProjectStep projectStep : getProject().getSteps()) {
            if (!projectStep.isValid()) {
                return projectStep;
            }
        }
        return null;
    }

    private void scrollToStep(ProjectStep invalidProjectStep) {
        mRecyclerView.scrollToPosition(mAdapter.getProjectStepPosition(invalidProjectStep));
    }

    /**
     * At least one step is required, and every step must pass isValid.
     */
    private boolean areProjectStepsValid() {
        if (getProject().getSteps() == null || getProject().getSteps().size() == 0) {
            return false;
        }

        for (ProjectStep projectStep : getProject().getSteps()) {
            if (!projectStep.isValid()) {
                return false;
            }
        }
        return true;
    }

    private boolean isProjectValid() {
        return getProject().isNameValid() && getProject().isDescriptionValid();
    }

    private ProjectCreateActivity getProjectCreateActivity() {
        return (ProjectCreateActivity) getActivity();
    }

    /**
     * The Project lives in the host activity, so every handler here reads and changes that one
     * instance. This requires the fragment to be attached to a ProjectCreateActivity.
     */
    public Project getProject() {
        return ((ProjectCreateActivity) getActivity()).getProject();
    }

    /**
     * Edit mode requires a true "projectEdit" boolean; missing arguments or a missing key mean
     * create mode.
     */
    protected boolean isEditMode() {
        return getArguments() != null && getArguments().getBoolean("projectEdit");
    }

    private String getChannelId() {
        return getArguments() == null ? null : getArguments().getString("channelId");
    }

    /**
     * Builds a Document from the local File's original URL and id, names it from the picked Uri,
     * and attaches the upload queue entry before appending it to the project.
     */
    private void addDocument(Uri uri, File file, QueueUploadFile queueUploadFile) {
        Document document = new Document();

        document.setUrl(file.getOriginalUrl());
        document.setFileId(file.getId());
        document.setName(DocumentHelper.getFileName(uri, getContext()));
        document.setQueuedUploadFile(queueUploadFile);

        getProject().getDocuments().add(document);
    }

    /**
     * Every document change ends here, so the adapter is always rebuilt from the current Project.
     */
    private void refreshDocuments() {
        mAdapter.setData(getProject());
    }

    public void onEventMainThread(ProjectStepAddedEvent event) {
        ProjectStep newProjectStep = event.getProjectStep();
        // The step is inserted at index steps.size() - 1, the last existing step; for example,
        // index 2 when the project holds 3 steps. The returned adapter position is then scrolled
        // to and focused.
        int projectStepPosition = mAdapter.addProjectStep(getProject().getSteps().size() - 1, newProjectStep);
        scrollToStep(newProjectStep);
        mAdapter.notifyItemChanged(projectStepPosition, "focus");
    }

    public void onEventMainThread(ProjectStepChoiceAddedEvent event) {
        ProjectStep projectStep = event.getProjectStep();
        // The project is not changed here; the adapter refreshes the step row at the event's index
        // from the step object.
        mAdapter.updateProjectStep(event.getProjectStepIndex(), getProject(), projectStep);
    }

    public void onEventMainThread(ProjectStepChoiceDeletedEvent event) {
        ProjectStep projectStep = event.getProjectStep();
        // The choice is removed from the step object first, so the refreshed row no longer shows
        // it.
        projectStep.removeChoice(event.getProjectStepChoiceIndex());
        mAdapter.updateProjectStep(event.getProjectStepIndex(), getProject(), projectStep);
    }

    public void onEventMainThread(ProjectStepOptionViewCloseEvent event) {
        ProjectStep projectStep = event.getProjectStep();

        if (projectStep == null) {
            // If project step is deleted, we refresh the whole UI
            getProject().removeProjectStep(event.getProjectStepIndex());
            mAdapter.setData(getProject());
        } else {
            // For an edited step, the project's entry at that index is replaced before only that
            // row is refreshed and scrolled to.
            getProject().updateProjectStep(projectStep, event.getProjectStepIndex());
            mAdapter.updateProjectStep(event.getProjectStepIndex(), getProject(), projectStep);
            scrollToStep(projectStep);
        }
    }

    public void onEventMainThread(ProjectSavedEvent event) {
        hideLoadingIndicator();
        // Returning RESULT_OK lets the launching screen know the edit was saved before this
        // activity closes.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    public void onEventMainThread(ProjectSaveErrorEvent event) {
        // On failure the screen stays open with the entered data, so the user can submit again.
        hideLoadingIndicator();

        Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.error_task_submit_unknown), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread(DocumentAddClickEvent event) {
        // The command receives this fragment, which matches onActivityResult here handling the
        // picked documents.
        Invoker.storeAndExecute(new LaunchDocumentBrowserCommand(this));
    }

    public void onEventMainThread(DocumentHelper.FileProcessingCompleteEvent event) {
        hideLoadingIndicator();

        // The document is added only on success, but the list is refreshed in both cases.
        if (event.isSuccess()) {
            addDocument(event.getUri(), event.getLocalFile(), event.getQueueUploadFile());
        } else {
            showToastMessage(getContext().getResources().getString(R.string.error_create_local_file_failed));
        }

        refreshDocuments();
    }

    public void onEventMainThread(FileUploadedEvent event) {
        // The Project updates whichever document the finished upload belongs to, and then the list
        // is redrawn.
        getProject().updateDocument(event);
        refreshDocuments();
    }

    public void onEventMainThread(FileUploadFailedEvent event) {
        // The toast and refresh happen only if the Project actually held and removed the failed
        // document; failures for documents it doesn't hold are ignored.
        boolean wasRemoved = getProject().removeDocument(event);

        if (wasRemoved) {
            String errorMessage = getString(R.string.error_document_upload_failed);
            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            refreshDocuments();
        }
    }

    public void onEventMainThread(FileUploadProgressEvent event) {
        // Progress events that arrive before the adapter exists are dropped.
        if (mAdapter != null) {
            mAdapter.updateProgress(event.getLocalFileId(), event.getProgress());
        }
    }

    public void onEventMainThread(DocumentRemoveClickEvent event) {
        // Removes the clicked document from the shared Project and rebuilds the list.
        getProject().removeDocument(event.getDocument());
        refreshDocuments();
    }

    public void onEventMainThread(ProjectUseTemplateClickEvent event) {
        // Choosing a template is delegated to the host activity's template chooser screen.
        getProjectCreateActivity().showTemplateChooserFragment();
    }

}
