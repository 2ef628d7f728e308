/*
 * Shows one project loaded from the content provider. In completion mode it also lets the current
 * user fill in a task's result steps (images, text, surveys, attachments), then save the task as a
 * named draft or submit it. User actions leave as Invoker commands, AsyncExecutor tasks or
 * launched activities, and their outcomes come back as EventBus events handled by the
 * onEventMainThread overloads. Those handlers update the cached Project and Task and refresh the
 * ProjectItemAdapter. mProject and mTask are lazy caches filled by getProject and getTask, and
 * setting them to null forces a reload on the next access. mEvent keeps the last step event, so
 * activity results and file-processing events can be applied to the step that started them.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.UploadService;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchDocumentBrowserCommand;
import co.eldador.app.commands.navigation.LaunchImageGalleryCommand;
import co.eldador.app.commands.navigation.LaunchLocationSearchCommand;
import co.eldador.app.commands.navigation.LaunchPostAnnotateViewCommand;
import co.eldador.app.commands.navigation.LaunchPostCreateViewCommand;
import co.eldador.app.commands.post.PostMarkAsReadCommand;
import co.eldador.app.commands.project.ProjectEndCommand;
import co.eldador.app.commands.project.StepImageAddCommand;
import co.eldador.app.commands.project.StepImageEditLocationCommand;
import co.eldador.app.commands.project.TaskDeleteCommand;
import co.eldador.app.commands.project.TaskDraftSaveCommand;
import co.eldador.app.commands.project.TaskSubmitCommand;
import co.eldador.app.dao.File;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.file.FileUploadFailedEvent;
import co.eldador.app.events.file.FileUploadProgressEvent;
import co.eldador.app.events.file.FileUploadedEvent;
import co.eldador.app.events.file.QueueFileCreatedEvent;
import co.eldador.app.events.post.PostEvent;
import co.eldador.app.events.post.PostMarkedAsReadEvent;
import co.eldador.app.events.post.PostUnpinnedEvent;
import co.eldador.app.events.post.PostUpdatedEvent;
import co.eldador.app.events.project.ProjectAssigneesSyncedEvent;
import co.eldador.app.events.project.ProjectEndFailedEvent;
import co.eldador.app.events.project.ProjectEndedEvent;
import co.eldador.app.events.project.ProjectOccurencesLoadedEvent;
import co.eldador.app.events.project.ProjectStructuresLoadedEvent;
import co.eldador.app.events.project.ProjectUpdatedEvent;
import co.eldador.app.events.project.StepAttachmentAddClickedEvent;
import co.eldador.app.events.project.StepEvent;
import co.eldador.app.events.project.StepImageAddClickedEvent;
import co.eldador.app.events.project.StepImageEditClickedEvent;
import co.eldador.app.events.project.StepImageLocationClickedEvent;
import co.eldador.app.events.project.StepImageRetryClickEvent;
import co.eldador.app.events.project.StepNoteEditedEvent;
import co.eldador.app.events.project.StepTextEditedEvent;
import co.eldador.app.events.project.TaskApprovalEvent;
import co.eldador.app.events.project.TaskApprovalFailedEvent;
import co.eldador.app.events.project.TaskDeletedEvent;
import co.eldador.app.events.project.TaskDraftSaveFailedEvent;
import co.eldador.app.events.project.TaskDraftSavedEvent;
import co.eldador.app.events.project.TaskSubmitFailedEvent;
import co.eldador.app.events.project.TaskSubmittedEvent;
import co.eldador.app.events.project.TaskUpdatedEvent;
import co.eldador.app.events.ui.DocumentRemoveClickEvent;
import co.eldador.app.events.ui.LaunchAviaryRequestEvent;
import co.eldador.app.events.ui.ProjectDraftCreateClickedEvent;
import co.eldador.app.events.ui.ProjectDraftEditClickedEvent;
import co.eldador.app.events.ui.ProjectDraftSelectedEvent;
import co.eldador.app.events.ui.ProjectProgressHeaderClickedEvent;
import co.eldador.app.events.ui.ToggleProjectViewEvent;
import co.eldador.app.fokoud.models.ChildProject;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.helpers.BulkDownloadEvent;
import co.eldador.app.helpers.DocumentHelper;
import co.eldador.app.helpers.ImageHelper;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.tasks.GeolocationDefaultTask;
import co.eldador.app.tasks.ProjectPDFTask;
import co.eldador.app.tasks.ProjectReportTask;
import co.eldador.app.tasks.ProjectSyncTask;
import co.eldador.app.ui.activities.ProjectActivity;
import co.eldador.app.ui.adapters.ProjectItemAdapter;
import co.eldador.app.ui.datamodels.ProjectItemDataSet;
import co.eldador.app.ui.viewmodels.PhotoCaptureViewModel;
import co.eldador.app.utilities.AndroidUtil;
import co.eldador.app.utilities.CameraHelper;
import co.eldador.app.utilities.DateUtils;
import co.eldador.app.utilities.FokoLocationUtil;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ProjectFragment extends BaseFragment {
  /**
   * Created in onCreateView, so it is null until the view exists; updatePosts and the PostEvent
   * handler check for that.
   */
  protected ProjectItemAdapter mAdapter;
  /**
   * Saved under "photoCaptureVM" in onSaveInstanceState and restored in onCreate, so the capture
   * path kept here is still known if the fragment is recreated while the camera activity is open.
   */
  protected PhotoCaptureViewModel mPhotoCaptureViewModel;
  @BindView(R.id.project_recycler_view) RecyclerView mRecyclerView;
  @BindView(R.id.task_submit_button) Button mSubmitButton;
  @BindView(R.id.dialog_project_draft_layout) FrameLayout mDraftDialogLayout;
  @BindView(R.id.dialog_project_draft_cancel) Button mCancelButton;
  @BindView(R.id.dialog_project_draft_name_edit) EditText mNameEditText;
  @BindView(R.id.dialog_project_draft_description) TextView mDraftDescription;
  /**
   * The draft being renamed or discarded through the draft dialog; null means the dialog's save
   * and discard buttons act on the task being completed.
   */
  Task mDraftEditTask;

  /**
   * Lazy cache filled by getProject; code that needs fresh data from the content provider sets it
   * to null first.
   */
  private Project mProject;
  /**
   * Once set by ProjectDraftSelectedEvent, this id overrides the "taskId" argument in getTaskId;
   * creating a new draft resets it to null.
   */
  private String mTaskId;

  /**
   * Set whenever the user changes a step; onBackPressed offers to save a draft only when it is
   * true.
   */
  private boolean mShowSaveDraft = false;
  private Task mTask = null;
  private FokoLocationUtil mFokoLocationUtil;
  /**
   * Last step event received; onActivityResult, addStepImage and the document handlers read its
   * task, step and result step to know where new content goes.
   */
  StepEvent mEvent;
  /**
   * Set by initCompleteView; reset only toasts "project updated" when the completion view had
   * already been shown.
   */
  private boolean mCouldCompleteTask = false;
  /**
   * Set when the project changes during completion; it makes the next TaskDraftSavedEvent resync
   * the project instead of closing the screen.
   */
  private boolean mProjectUpdatedWhileCompleting = false;

  /**
   * getProject throws when "projectId" is missing, so callers must pass a non-null projectId;
   * taskId may be null, in which case getTask may build a new task.
   */
  public static ProjectFragment newInstance(String projectId, String taskId, boolean projectIsViewMode) {
    ProjectFragment projectFragment = new ProjectFragment();

    Bundle args = new Bundle();
    args.putString("projectId", projectId);
    args.putString("taskId", taskId);
    args.putBoolean("projectIsViewMode", projectIsViewMode);
    projectFragment.setArguments(args);
    return projectFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // isCompletionMode loads the project here; for an unsupported task version the activity is
    // finished and the method returns before EventBus registration, and onCreateView then sees
    // isFinishing and returns no view.
    if (isCompletionMode() && !getTask().isSupportedVersion()) {
      showToastMessage(getResources().getString(R.string.task_completion_incompatible));
      getActivity().finish();
      return;
    }

    // onResume and onActivityResult also register, and EventBus rejects a second registration of
    // the same subscriber, so each call site checks first.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Opening the project marks its linked post as read.
    Post post = Post.getPostWithId(getProject().getPostId(), getContext().getContentResolver());
    Invoker.storeAndExecute(new PostMarkAsReadCommand(getContext(), post));

    // A restored instance keeps the capture path of a photo that is still being taken; a fresh one
    // starts empty.
    if (savedInstanceState != null) {
      mPhotoCaptureViewModel = savedInstanceState.getParcelable("photoCaptureVM");
    } else {
      mPhotoCaptureViewModel = new PhotoCaptureViewModel();
    }
    // Without this the options menu callback, which adds the end-project item, is not called.
    this.setHasOptionsMenu(true);
    mFokoLocationUtil = new FokoLocationUtil();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putParcelable("photoCaptureVM", mPhotoCaptureViewModel);

    super.onSaveInstanceState(outState);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // onCreate may have finished the activity; returning null leaves the ButterKnife fields
    // unbound.
    if (getActivity().isFinishing()) {
      return null;
    }

    View view = inflater.inflate(R.layout.fragment_project, container, false);

    ButterKnife.bind(this, view);

    // A task that needs changes is sent again, so the button is relabelled as a resubmit.
    if (isCompletionMode() && getTask().needsChanges()) {
      mSubmitButton.setText(getResources().getString(R.string.resubmit));
    }

    mRecyclerView.setHasFixedSize(false);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    mRecyclerView.setLayoutManager(mLayoutManager);

    mAdapter = new ProjectItemAdapter(isCompletionMode());
    mRecyclerView.setAdapter(mAdapter);

    // In view mode getTask can be null when no taskId was given and the project is not assigned to
    // the current user; the adapter receives that null.
    mAdapter.setData(getProject(), getTask());

    if (isCompletionMode()) {
      initCompleteView();
    }

    // Location updates are only needed for completing a task; the outcome of the permission
    // request arrives in onRequestPermissionsResult.
    if (isCompletionMode() && getTask() != null) {
      if (mFokoLocationUtil.requiresPermissions(getActivity())) {
        mFokoLocationUtil.requestPermissions(getActivity());
      }
    }

    return view;
  }

  /**
   * Points the fragment at another project: the id is written into the arguments so getProjectId
   * sees it, and both caches are cleared so the next getProject and getTask reload.
   */
  public void reset(String projectId) {
    getArguments().putString("projectId", projectId);
    mProject = null;
    mTask = null;

    if (isCompletionMode()) {
      // The toast appears only if the completion view had been initialised before, so the user
      // knows the form was rebuilt.
      if (mCouldCompleteTask) {
        showToastMessage(getResources().getString(R.string.project_updated));
      }
      initCompleteView();
      mAdapter.setData(getProject(), getTask(), ToggleProjectViewEvent.View.Complete);
    } else {
      mAdapter.setData(getProject(), getTask());
    }
    // The end-project menu item depends on the project, so the menu is rebuilt for the new one.
    getActivity().invalidateOptionsMenu();
  }


  @Override
  public void onResume() {
    super.onResume();
    // Registration is checked again because the fragment may be resumed after being recreated or
    // after other paths skipped registration.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // mFokoLocationUtil is null when onCreate returned early for an unsupported task.
    if (mFokoLocationUtil != null) mFokoLocationUtil.startListeningForLocationUpdates(getActivity());
    // Reloads the project each time the screen returns, so changes made elsewhere while paused are
    // shown.
    updatePosts();
  }

  private void updatePosts() {
    if (mAdapter == null) {
      return;
    }

    // Force the reload from Content Provider.
    mProject = null;
    // Only mProject is cleared, so the in-memory mTask with the user's unsaved edits is kept
    // across the reload.
    mAdapter.setData(getProject(), getTask());
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the start in onResume so location updates stop while the screen is hidden.
    if (mFokoLocationUtil != null) mFokoLocationUtil.stopListeningForLocationUpdates(getActivity());
  }

  @Override
  public void onDestroy() {
    // Unregistering only here, not in onPause, keeps events flowing while another activity started
    // from this screen is in front.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case FokoLocationUtil.REQUEST_CODE_LOCATION: {
        // Listening starts only when exactly one permission came back granted; other request codes
        // are ignored.
        if (grantResults.length == 1
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          mFokoLocationUtil.startListeningForLocationUpdates(getActivity());
        }
      }
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // The item is added only when the project allows ending the task, and its label depends on
    // whether the project recurs.
    if (getProject() != null && getProject().canEndTask()) {
      MenuItem endProject = menu.add(getString(getProject().isRecurring() ? R.string.project_end_round : R.string.project_end));
      endProject.setOnMenuItemClickListener(
        (clicked) -> {
          // The outcome comes back as ProjectEndedEvent or ProjectEndFailedEvent.
          Invoker.storeAndExecute(new ProjectEndCommand(getContext(), getProject()));
          return true;
        }
      );
      endProject.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results can be delivered before onResume runs, so the fragment makes sure it is registered
    // before the commands below post events.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // Cancelled or failed results are dropped for every request code.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    switch (requestCode) {

      case 109:
        // Adds the image at the path kept in mPhotoCaptureViewModel to the result step of the
        // pending step event.
        addStepImage(mPhotoCaptureViewModel.getPhotoCapturePath());
        break;

      case 66:
        // Applies the returned "placeId" only if the pending event was a location click, then
        // clears mEvent so a later result cannot reuse it.
        if (mEvent != null && mEvent instanceof StepImageLocationClickedEvent
            && data != null && data.getExtras() != null) {
          String locationId = data.getStringExtra("placeId");
          Invoker.storeAndExecute(new StepImageEditLocationCommand(mEvent.getTask(), mEvent.getResultStep(), mEvent.getStep(), locationId));
          mEvent = null;
        }
        break;

      case 104:
        // Both caches are cleared so project and task are reread before the adapter is rebound.
        mProject = null;
        mTask = null;
        mAdapter.setData(getProject(), getTask());
        break;

      case PhotoEditor.REQUEST_CODE_PHOTO_EDITOR:
        if (data != null && data.getExtras() != null) {
          String result = PhotoEditor.getResults(data);
          if (result != null) {
            // An "aviaryPostId" argument, stored by the LaunchAviaryRequestEvent handler, sends
            // the edited image to a new post instead of a step; the key is removed so the next
            // editor result goes back to step images.
            String aviaryPostId = getArguments().getString("aviaryPostId");
            if (aviaryPostId == null) {
              addStepImage(result);
            } else {
              Invoker.storeAndExecute(new LaunchPostCreateViewCommand(this, aviaryPostId, "", new ArrayList<>(), result));
              getArguments().remove("aviaryPostId");
            }
          }
        }
        break;

      case 108:
        // Example: picking three images puts the first into the result step chosen when the
        // gallery was opened and creates two new result steps for the others, all on the same
        // project step.
        List<String> imagePaths = ImageHelper.imagePathFromGalleryResults(data);
        int imageCounter = 0;
        for (String imagePath: imagePaths) {
          if (imageCounter == 0) {
            // The first image uses the task result step selected when the open gallery event happens
            addStepImage(imagePath);
          } else {
            // Subsequent images have to have new task result steps assigned to them
            addStepImage(imagePath, new Task.ResultStep());
          }
          imageCounter += 1;
        }
        break;

      case 301:
        // Processing happens in the background; the outcome arrives as FileProcessingCompleteEvent
        // or FileProcessingTooLargeEvent.
        DocumentHelper.processOpenedDocuments(this, data);
        break;

      case 302:
        // The returned document is appended to the pending step; the submit button is then shown
        // only if every required step is complete.
        Document document = data.getParcelableExtra("document");
        if (mEvent != null) {
          addDocument(document, mEvent.getResultStep(), mEvent.getStep());
        }
        mSubmitButton.setVisibility(isRequiredStepsCompleted() ? View.VISIBLE : View.GONE);
        mShowSaveDraft = true;
        break;
    }
  }

  /**
   * True only when the screen was not opened in view mode and the project lets the current user
   * complete a task; every call goes through the cached project.
   */
  public boolean isCompletionMode() {
    return !getArguments().getBoolean("projectIsViewMode", false)
            && getProject().canCompleteTask();
  }

  /**
   * Loads the project on first use or after the cache was cleared; a missing "projectId" argument
   * is a programming error and throws.
   */
  private Project getProject() {
    if (mProject == null) {
      String projectId = getProjectId();
      if (projectId == null) {
        throw new NullPointerException("Trying to access the project fragment with a null project id.");
      }

      mProject = Project.getProjectWithId(projectId, getContext().getContentResolver());
    }

    return mProject;
  }

  private String getProjectId() {
    return getArguments().getString("projectId", null);
  }

  /**
   * With a task id the task is looked up in the project; without one, a new task with a random
   * UUID is built only for projects assigned to the current user. Otherwise mTask stays null and
   * the lookup is retried on the next call.
   */
  private Task getTask() {
    if (mTask == null) {
      String taskId = getTaskId();
      if (taskId != null) {
        mTask = getProject().getTaskWithId(taskId);
      } else if (getProject().isAssignedToCurrentUser()) {
        // Only create a new task when the project is assigned to the current user.
        mTask = new Task(UUID.randomUUID().toString());
        // mProject is set at this point because getProject() ran in the condition above.
        mTask.setProjectId(mProject.getId());
      }
    }

    return mTask;
  }

  /**
   * A selected draft id stored in mTaskId takes precedence over the id the fragment was created
   * with.
   */
  private String getTaskId() {
    if (mTaskId != null) {
      return mTaskId;
    }

    return getArguments().getString("taskId", null);
  }

  private void addStepImage(String imagePath) {
    // Uses the result step of the pending event; with no event it passes null, and the overload
    // below then returns without adding anything.
    addStepImage(imagePath, mEvent != null ? mEvent.getResultStep() : null);
  }

  private void addStepImage(String imagePath, Task.ResultStep resultStep) {
    // An image can only be added to a step the user picked earlier, so without a pending step
    // event nothing happens.
    if (mEvent == null) {
      return;
    }

    mShowSaveDraft = true;
    StepImageAddCommand stepImageAddCommand = new StepImageAddCommand(mEvent.getTask(), resultStep, mEvent.getStep(), imagePath);
    if (mEvent instanceof StepImageAddClickedEvent) {
      // The upload-failure test flag carried by the add-click event is passed to the command.
      stepImageAddCommand.setTestFail(((StepImageAddClickedEvent) mEvent).getTestUploadFail());
    }
    Invoker.storeAndExecute(stepImageAddCommand);

    // Only images added through an add-click are geotagged, and only if the
    // "pref_autotag_geolocation" preference is on (default true). The place comes back as
    // GeolocationAutoTagCompleteEvent, and failures are posted as
    // GeolocationDefaultExceptionEvent.
    if (mEvent instanceof StepImageAddClickedEvent) {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
      boolean geotag = sharedPref.getBoolean("pref_autotag_geolocation", true);
      if (geotag) {
        GeolocationDefaultTask task = new GeolocationDefaultTask(getActivity(), imagePath, true);
        AsyncExecutor.builder().failureEventType(GeolocationDefaultTask.GeolocationDefaultExceptionEvent.class).build().execute(
          task
        );
      }
    }
  }

  /**
   * Returns false outside completion mode. For each required project step, it fails if there are
   * no result steps or if any result step is skipped or lacks the content its kind needs. Example:
   * a required text step whose single result step has value "" makes the whole check false;
   * optional steps are never inspected.
   */
  private boolean isRequiredStepsCompleted() {
    if (!isCompletionMode()) {
      return false;
    }

    for (co.eldador.app.fokoud.models.Project.ProjectStep step : getProject().getSteps()) {
      List<Task.ResultStep> resultSteps = getTask().getResultStepsByProjectStepId(step.getId());
      if (step.isRequired()) {
        if (resultSteps.size() == 0) {
          return false;
        }

        for (Task.ResultStep resultStep : resultSteps) {
          if (resultStep.isSkipped()) {
            return false;
          }

          if (step.isImageStep() &&
                  !resultStep.hasFile()) {
            return false;
          }

          if (step.isTextStep() &&
                  (resultStep.getValue() == null || resultStep.getValue().isEmpty())) {
            return false;
          }

          if (step.isSurveyStep() &&
                  (resultStep.getChoices() == null || resultStep.getChoices().isEmpty())) {
            return false;
          }

          if (step.isAttachmentStep() &&
                  (resultStep.getDocumentInfos() == null || resultStep.getDocumentInfos().isEmpty())) {
            return false;
          }
        }
      }
    }

    return true;
  }

  @OnClick(R.id.task_submit_button)
  public void onSubmitClick() {
    // Submitting needs the network, so an offline attempt only shows a message.
    if (!FokoApplication.instance.isConnectedToNetwork()) {
      showToastMessage(getResources().getString(R.string.error_task_submit_offline));
      return;
    }

    if (!allFilesUploaded()) {
      // Pending files are pushed by starting the upload service, and the user is told to try again
      // once they are uploaded.
      UploadService.start();
      showToastMessage(getResources().getString(R.string.error_task_files_not_uploaded));
      return;
    }

    // The button stays disabled until TaskSubmittedEvent closes the screen or
    // TaskSubmitFailedEvent re-enables it in handleTaskFailEvent.
    mSubmitButton.setEnabled(false);
    mSubmitButton.setClickable(false);
    showLoadingIndicator();

    Invoker.storeAndExecute(new TaskSubmitCommand(getContext(), getProject(), getTask()));
  }

  /**
   * Only result steps with a file are checked, so a task without files counts as fully uploaded.
   */
  private boolean allFilesUploaded() {
    for (Task.ResultStep resultStep : getTask().getResultSteps()) {
      if (!resultStep.hasFile()) {
        continue;
      }

      if (!resultStep.isUploaded()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns early when the fragment is no longer attached. Without unsaved changes, or outside
   * completion mode, the activity closes with a RESULT_OK intent. With pending uploads the user
   * must confirm leaving without saving; otherwise the save-draft dialog appears.
   */
  public void onBackPressed() {
    if (getContext() == null) {
      return;
    }

    if (!mShowSaveDraft || !isCompletionMode()) {
      finishWithResults(getProjectId(), getTaskId());
      return;
    }

    if (!allFilesUploaded()) {
      MenuHelper.BuildConfirmationDialog(
              getContext(),
              R.string.project_draft_save_attempt_title,
              R.string.project_draft_save_attempt_description,
              (DialogInterface dialog, int which) -> {
                ProjectFragment.this.getActivity().finish();
              });
    } else {
      showSaveDraftDialog();
    }
  }

  /**
   * Reuses the draft dialog for another draft: mDraftEditTask makes the save and discard buttons
   * act on that task instead of the current one.
   */
  private void showDraftEditDialog(Task task) {
    mDraftEditTask = task;
    mDraftDescription.setText(R.string.draft_discard_edit_description);
    mNameEditText.setText(task.getLabel());
    mDraftDialogLayout.setVisibility(View.VISIBLE);
  }

  private void hideDraftEditDialog() {
    mDraftDialogLayout.setVisibility(View.GONE);
    FokoApplication.instance.showKeyboard(mDraftDialogLayout, false);
  }

  /**
   * mDraftEditTask stays null, so save and discard in this dialog act on the current task; the
   * cancel button is hidden, leaving save or discard.
   */
  public void showSaveDraftDialog() {
    mNameEditText.setText(getTask().getLabel());
    mDraftDescription.setText(R.string.draft_save_progress_description);
    mCancelButton.setVisibility(View.GONE);
    mDraftDialogLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Bound to both the cancel button and its surrounding layout; it clears the edited draft so
   * later dialog actions target the current task again.
   */
  @OnClick({R.id.dialog_project_draft_cancel, R.id.dialog_project_draft_cancel_layout})
  public void onDraftEditCancelClick() {
    mDraftEditTask = null;
    mDraftDialogLayout.setVisibility(View.GONE);
    FokoApplication.instance.showKeyboard(mDraftDialogLayout, false);
  }

  @OnClick(R.id.dialog_project_draft_discard)
  public void onDraftDiscardClick() {
    // With no edited draft the user is leaving the current task unsaved, so the activity is
    // closed; otherwise the chosen draft is deleted and TaskDeletedEvent removes it from the
    // adapter.
    if (mDraftEditTask == null) {
      FokoApplication.instance.showKeyboard(mDraftDialogLayout, false);
      getActivity().finish();
    } else {
      Invoker.storeAndExecute(new TaskDeleteCommand(mProject, mDraftEditTask));
      hideDraftEditDialog();
      mDraftEditTask = null;
    }
  }

  @OnClick(R.id.dialog_project_draft_save)
  public void onDraftEditSaveClick() {
    if (mDraftEditTask == null) {
      // Labels and saves the whole current task with the flag false; the TaskDraftSavedEvent that
      // follows closes the activity with the ids.
      getTask().setLabel(mNameEditText.getText().toString());
      Invoker.storeAndExecute(new TaskDraftSaveCommand(getProject(), getTask(), false));
      mDraftDialogLayout.setVisibility(View.GONE);
      FokoApplication.instance.showKeyboard(mDraftDialogLayout, false);
      mSubmitButton.setEnabled(false);
      mSubmitButton.setClickable(false);
      showLoadingIndicator();
    } else {
      // Renames another draft with the flag true; the saved event for a name-only save just
      // updates that row in the adapter.
      mDraftEditTask.setLabel(mNameEditText.getText().toString());
      Invoker.storeAndExecute(new TaskDraftSaveCommand(mProject, mDraftEditTask, true));
      hideDraftEditDialog();
      mDraftEditTask = null;
    }
  }

  /**
   * Hands projectId, taskId and isSubmitted back to the calling activity with RESULT_OK and closes
   * it.
   */
  private void finishWithResults(String projectId, String taskId, boolean isSubmitted) {
    Intent result = new Intent();

    result.putExtra("projectId", projectId);
    result.putExtra("taskId", taskId);
    result.putExtra("isSubmitted", isSubmitted);

    getActivity().setResult(Activity.RESULT_OK, result);
    getActivity().finish();
  }

  private void finishWithResults(String projectId, String taskId) {
    finishWithResults(projectId, taskId, false);
  }

  /**
   * Handles event triggered when a progress header in the project view is clicked
   *
   * !! ORDER OF ITEMS IS HARDCODED HERE THE CALCULATIONS ARE ROUGH
   * @param event - event with the header type whose assignees are shown
   */
  public void onEventMainThread(ProjectProgressHeaderClickedEvent event) {
    // Collapses the four headers that were not clicked, passing false, then fills the clicked
    // header with its task list fetched with true. Each branch picks the row to scroll to; for
    // NeedsChangesHeader the position stays 0.
    List<Task> assignees = new ArrayList<>();
    int position = 0;
    if (event.getHeaderType() == ProjectItemDataSet.Types.CompletedHeader) {
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NeedsChangesHeader, false, getProject().getAssignedNeedsChangesTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InReviewHeader, false, getProject().getAssignedInReviewTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InProgressHeader, false, getProject().getAssignedInProgressTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NotStartedHeader, false, getProject().getAssignedActiveTasks(false));
      assignees = getProject().getAssignedCompletedTasks(true);
      position = mAdapter.getPositionForType(ProjectItemDataSet.Types.NeedsChangesHeader);
    } else if (event.getHeaderType() == ProjectItemDataSet.Types.NeedsChangesHeader) {
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.CompletedHeader, false, getProject().getAssignedCompletedTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InReviewHeader, false, getProject().getAssignedInReviewTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InProgressHeader, false, getProject().getAssignedInProgressTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NotStartedHeader, false, getProject().getAssignedActiveTasks(false));
      assignees = getProject().getAssignedNeedsChangesTasks(true);
    } else if (event.getHeaderType() == ProjectItemDataSet.Types.InReviewHeader) {
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.CompletedHeader, false, getProject().getAssignedCompletedTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NeedsChangesHeader, false, getProject().getAssignedNeedsChangesTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InProgressHeader, false, getProject().getAssignedInProgressTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NotStartedHeader, false, getProject().getAssignedActiveTasks(false));
      assignees = getProject().getAssignedInReviewTasks(true);
      position = mAdapter.getPositionForType(ProjectItemDataSet.Types.InProgressHeader);
    } else if (event.getHeaderType() == ProjectItemDataSet.Types.InProgressHeader) {
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.CompletedHeader, false, getProject().getAssignedCompletedTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NeedsChangesHeader, false, getProject().getAssignedNeedsChangesTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InReviewHeader, false, getProject().getAssignedInReviewTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NotStartedHeader, false, getProject().getAssignedActiveTasks(false));
      assignees = getProject().getAssignedInProgressTasks(true);
      position = mAdapter.getPositionForType(ProjectItemDataSet.Types.InProgressHeader);
    } else if (event.getHeaderType() == ProjectItemDataSet.Types.NotStartedHeader) {
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.CompletedHeader, false, getProject().getAssignedCompletedTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.NeedsChangesHeader, false, getProject().getAssignedNeedsChangesTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InReviewHeader, false, getProject().getAssignedInReviewTasks(false));
      mAdapter.showAssignees(getProject(), ProjectItemDataSet.Types.InProgressHeader, false, getProject().getAssignedInProgressTasks(false));
      assignees = getProject().getAssignedActiveTasks(true);
      position = mAdapter.getPositionForType(ProjectItemDataSet.Types.NotStartedHeader);
    }
    // The selected header is recorded on the adapter before its assignees are shown.
    mAdapter.setUserSelectedAssigneesHeader(event.getHeaderType());
    mAdapter.showAssignees(getProject(), event.getHeaderType(), event.showChildren(), assignees);

    // Scrolling happens only when the children are being shown and the event asks for it.
    if (event.showChildren() && event.doScroll()) {
      scrollToItem(position);
    }
  }

  public void onEventMainThread(ToggleProjectViewEvent event) {
    // Reselecting the current tab skips rebuilding the view, but the list still scrolls to the tab
    // bar.
    if (!event.isReselect()) {
      if (event.isCompleteView()) {
        initCompleteView();
      } else if (event.isAssigneesView()) {
        mRecyclerView.setBackgroundColor(AndroidUtil.getColor(getContext(), R.color.off_white));
        mSubmitButton.setVisibility(View.GONE);
      } else if (event.isDashboardView()) {
        mRecyclerView.setBackgroundColor(AndroidUtil.getColor(getContext(), R.color.off_white));
        mSubmitButton.setVisibility(View.GONE);
      }

      mAdapter.toggleProjectView(getProject(), getTask(), event.getView());
    }

    scrollToItem(mAdapter.getPositionForType(ProjectItemDataSet.Types.TabBar));
  }

  /**
   * Marks the completion view as shown. New task creation is allowed when the task already has a
   * user id, the project is not multi-complete, it is not assigned to the current user, or it has
   * no in-progress or needs-changes tasks. Example: a multi-complete project assigned to me, a
   * task with null user id and one in-progress task gives false and a white background.
   */
  private void initCompleteView() {
    mCouldCompleteTask = true;
    boolean allowTaskCreate = getTask().getUserId() != null
            || !getProject().isMultiComplete()
            || !getProject().isAssignedToCurrentUser()
            || (getProject().getInProgressTasks().size() <= 0 && getProject().getNeedsChangesTasks().size() <= 0);
    if (!allowTaskCreate) {
      mRecyclerView.setBackgroundColor(AndroidUtil.getColor(getContext(), R.color.white));
      mSubmitButton.setVisibility(View.GONE);
    } else {
      mRecyclerView.setBackgroundColor(AndroidUtil.getColor(getContext(), R.color.ice_blue));
      mSubmitButton.setVisibility((isRequiredStepsCompleted()) ? View.VISIBLE : View.GONE);
    }
    // The submit button's final visibility depends only on whether the required steps are
    // complete.
    mSubmitButton.setVisibility((isRequiredStepsCompleted()) ?
            View.VISIBLE :
            View.GONE);
  }

  private void scrollToItem(int rowNumber) {
    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
    // An offset of 0 puts the chosen row at the top of the list.
    layoutManager.scrollToPositionWithOffset(rowNumber, 0);
  }

  public void onEventMainThread(BulkDownloadEvent event) {
    // Only success is handled: the user is told the requested file is ready, and failures stay
    // silent.
    if (event.getBulkDownloadResponse().isSuccess()) {
      MenuHelper.BuildFileRequestReadyDialog(getActivity());
    }
  }

  public void onEventMainThread(ProjectOccurencesLoadedEvent event) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getResources().getString(R.string.choose_occurrence));
    List<co.eldador.app.fokoud.models.Project> occurrences = event.getProjects();

    CharSequence[] occurrenceItems = new CharSequence[occurrences.size()];
    for (int i = 0; i < occurrences.size(); i++) {
      // Each entry reads as the formatted creation date plus "ended" for a status of "closed" and
      // "active" for anything else.
      String status = occurrences.get(i).getStatus().equals("closed") ?
              getString(R.string.ended) : getString(R.string.active);
      occurrenceItems[i] = DateUtils.formatDatePretty(occurrences.get(i).getCreatedAt()) + " - " + status;
    }

    // Choosing an entry syncs that occurrence's project; failures are posted as
    // ProjectLoadExceptionEvent.
    builder.setItems(occurrenceItems, (dialog, which) -> {
      AsyncExecutor
              .builder()
              .failureEventType(ProjectSyncTask.ProjectLoadExceptionEvent.class)
              .build()
              .execute(new ProjectSyncTask(getContext(), occurrences.get(which).getId()));
    });

    builder.show();
  }

  public void onEventMainThread(ProjectStructuresLoadedEvent event) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(getResources().getString(R.string.choose_structure));
    List<ChildProject> structures = event.getProjects();

    CharSequence[] structureItems = new CharSequence[structures.size()];
    for (int i = 0; i < structures.size(); i++) {
      // Entries show schema names in the same order as the list, so the tapped index also selects
      // the child project to sync.
      structureItems[i] = structures.get(i).getSchemaName();
    }

    builder.setItems(structureItems, (dialog, which) -> {
      AsyncExecutor
              .builder()
              .failureEventType(ProjectSyncTask.ProjectLoadExceptionEvent.class)
              .build()
              .execute(new ProjectSyncTask(getContext(), structures.get(which).getProjectId()));
    });

    builder.show();
  }

  public void onEventMainThread(ProjectReportTask.ProjectReportEvent event) {
    // Shows the file-ready dialog only for a successful report request.
    if (event.getResponse().isSuccess()) {
      MenuHelper.BuildFileRequestReadyDialog(getActivity());
    }
  }

  public void onEventMainThread(ProjectPDFTask.ProjectPDFEvent event) {
    // Shows the file-ready dialog only for a successful PDF request.
    if (event.getResponse().isSuccess()) {
      MenuHelper.BuildFileRequestReadyDialog(getActivity());
    }
  }

  public void onEventMainThread(StepEvent event) {
    // Stored first so results of the activities launched below can find the task, step and result
    // step they belong to.
    mEvent = event;

    if (mEvent instanceof StepImageAddClickedEvent) {
      MenuHelper.BuildPhotoSourcePickerDialog(
              getContext(),
              new MenuHelper.PhotoSourceDialogListener() {
                @Override
                public void onPhotoSourceCameraClick() {
                  // The camera writes to the path kept in the view model, which onActivityResult
                  // reads back.
                  CameraHelper.launchCamera(ProjectFragment.this, mPhotoCaptureViewModel);
                }

                @Override
                public void onPhotoSourceImageBrowserClick() {
                  Invoker.storeAndExecute(new LaunchImageGalleryCommand(ProjectFragment.this, true));
                }
              });
    } else if (mEvent instanceof StepAttachmentAddClickedEvent) {
      // The picked document returns through onActivityResult and DocumentHelper, where mEvent
      // decides its step.
      Invoker.storeAndExecute(new LaunchDocumentBrowserCommand(this, false));
    } else if (event instanceof StepImageLocationClickedEvent) {
      Invoker.storeAndExecute(new LaunchLocationSearchCommand(
              this,
              event.getResultStep().getFilePathOrFileUrl(),
              event.getResultStep().getPlaceId()));
    } else if (event instanceof StepImageEditClickedEvent) {
      PhotoEditor.launch(event.getResultStep().getFilePathOrFileUrl(), ProjectFragment.this);
    } else if (event instanceof StepNoteEditedEvent) {
      mShowSaveDraft = true;
    } else if (event instanceof StepImageRetryClickEvent) {
      // Retrying queues the same local file again for the same result step.
      Invoker.storeAndExecute(new StepImageAddCommand(mEvent.getTask(), mEvent.getResultStep(), mEvent.getStep(), mEvent.getResultStep().getFilePathOrFileUrl()));
    } else if (event instanceof StepTextEditedEvent) {
      // A text edit can complete a required step, so submit visibility is recomputed.
      mSubmitButton.setVisibility(isRequiredStepsCompleted() ? View.VISIBLE : View.GONE);
      mShowSaveDraft = true;
    } else {
      // Any other step event refreshes that step's row, recomputes submit visibility and marks the
      // draft as changed.
      mAdapter.refreshStep(event.getTask(), event.getStep());
      mSubmitButton.setVisibility(isRequiredStepsCompleted() ? View.VISIBLE : View.GONE);
      mShowSaveDraft = true;
    }
  }

  public void onEventMainThread(ProjectDraftCreateClickedEvent event) {
    // Clearing both the cache and mTaskId makes getTask build a new task; its empty user id is
    // non-null, so initCompleteView allows task creation.
    mTask = null;
    mTaskId = null;
    getTask().setUserId("");
    mAdapter.setData(getProject(), getTask());
    initCompleteView();
    scrollToItem(mAdapter.getPositionForType(ProjectItemDataSet.Types.TabBar));
  }

  public void onEventMainThread(ProjectDraftSelectedEvent event) {
    mTask = null;
    // The chosen draft's id now overrides the argument, and clearing mTask makes getTask look it
    // up in the project.
    mTaskId = event.getTask().getId();
    mAdapter.setData(getProject(), getTask());
    initCompleteView();
    scrollToItem(mAdapter.getPositionForType(ProjectItemDataSet.Types.TabBar));
  }

  public void onEventMainThread(ProjectDraftEditClickedEvent event) {
    showDraftEditDialog(event.getTask());
  }

  public void onEventMainThread(TaskDraftSavedEvent event) {
    // A save triggered by ProjectUpdatedEvent resyncs the project instead of closing the screen,
    // and the flag is reset so later saves behave normally.
    if (mProjectUpdatedWhileCompleting) {
      mProjectUpdatedWhileCompleting = false;
      AsyncExecutor
              .builder()
              .failureEventType(ProjectSyncTask.ProjectLoadExceptionEvent.class)
              .build()
              .execute(new ProjectSyncTask(
                      getContext(),
                      getProjectId())
              );
      return;
    }

    if (event.isNameOnly()) {
      mAdapter.updateTask(event.getTask());
      return;
    }

    // A full draft save ends the screen with isSubmitted false.
    finishWithResults(event.getProject().getId(), event.getTask().getId());
  }

  public void onEventMainThread(TaskDraftSaveFailedEvent event) {
    handleTaskFailEvent(event);
  }

  public void onEventMainThread(TaskDeletedEvent event) {
    mAdapter.deleteTask(event.getTask());
  }

  /**
   * Undoes the loading and disabled-button state set by submit or draft save, then shows the
   * server message or a generic fallback.
   */
  private void handleTaskFailEvent(GenericTask.ExceptionEvent event) {
    hideLoadingIndicator();
    mSubmitButton.setEnabled(true);
    mSubmitButton.setClickable(true);

    if (event.hasErrorMessage()) {
      showToastMessage(event.getErrorMessage());
    } else {
      showToastMessage(getResources().getString(R.string.error_task_submit_unknown));
    }
  }

  public void onEventMainThread(TaskSubmittedEvent event) {
    // A successful submit closes the screen with isSubmitted true.
    finishWithResults(event.getProject().getId(), event.getTask().getId(), true);
  }

  public void onEventMainThread(TaskSubmitFailedEvent event) {
    handleTaskFailEvent(event);
  }

  public void onEventMainThread(TaskApprovalEvent event) {
    // An approval changes task states, so the project is reloaded from the content provider.
    updatePosts();
  }

  public void onEventMainThread(TaskApprovalFailedEvent event) {
    showToastMessage(getResources().getString(R.string.error_task_approval));
  }

  public void onEventMainThread(ProjectAssigneesSyncedEvent event) {
    // Copies the synced list for the reported status into the cached project. Only "completed"
    // also refreshes the whole adapter and hides the activity's loading indicator. For "active"
    // and "inProgress" assignedTasks stays empty, so no posts are fetched; unknown statuses change
    // nothing.
    if (mProject.getId().equals(event.getProject().getId())) {
      List<Task> assignedTasks = new ArrayList<>();
      String taskType = event.getStatus();

      switch(taskType) {
        case "active":
          mProject.setAssignedActiveTasks(event.getProject().getAssignedActiveTasks(false));
          break;
        case "inProgress":
          mProject.setAssignedInProgressTasks(event.getProject().getAssignedInProgressTasks(false));
          break;
        case "inReview":
          assignedTasks = event.getProject().getAssignedInReviewTasks(false);
          mProject.setAssignedInReviewTasks(assignedTasks);
          break;
        case "needsChanges":
          assignedTasks = event.getProject().getAssignedNeedsChangesTasks(false);
          mProject.setAssignedNeedsChangesTasks(assignedTasks);
          break;
        case "completed":
          assignedTasks = event.getProject().getAssignedCompletedTasks(false);
          mProject.setAssignedCompletedTasks(assignedTasks);
          mAdapter.notifyDataSetChanged();
          ((ProjectActivity)getActivity()).hideLoadingIndicator();
          break;
      }

      for (int i = 0; i < assignedTasks.size(); i++) {
        final String postId = assignedTasks.get(i).getPostId();
        Post thisPost = Post.getPostWithId(postId, getContext().getContentResolver());
        // Posts missing from the content provider are fetched in the background; failures are
        // posted as GenericTask.ExceptionEvent.
        if (thisPost == null) {
          AsyncExecutor
              .builder()
              .failureEventType(GenericTask.ExceptionEvent.class)
              .build()
              .execute(() -> {
                Post.syncPost(postId, getContext());
              });
        }
      }
    }
  }

  public void onEventMainThread(DocumentHelper.FileProcessingCompleteEvent event) {
    // The loading indicator is hidden for both outcomes.
    hideLoadingIndicator();

    if (!event.isSuccess()) {
      showToastMessage(getContext().getResources().getString(R.string.error_create_local_file_failed));
      return;
    }

    File file = event.getLocalFile();

    // The document keeps the local file id, which later upload events match to swap in the server
    // id and URL.
    Document document = new Document();
    document.setUrl(file.getOriginalUrl());
    document.setFileId(file.getId());
    document.setName(DocumentHelper.getFileName(event.getUri(), getContext()));
    document.setQueuedUploadFile(event.getQueueUploadFile());

    if (mEvent != null) {
      addDocument(document, mEvent.getResultStep(), mEvent.getStep());
    }
  }

  /**
   * Adding a document un-skips the step and creates its list on first use; submit visibility is
   * not recomputed here, so callers that need it do that themselves.
   */
  public void addDocument(Document document, Task.ResultStep resultStep, co.eldador.app.fokoud.models.Project.ProjectStep step){
    if (resultStep.isSkipped()) {
      resultStep.setSkipped(false);
    }

    if (resultStep.getDocumentInfos() == null) {
      resultStep.setDocumentInfos(new ArrayList<>());
    }

    List<Document> documents = resultStep.getDocumentInfos();
    documents.add(document);
    resultStep.setDocumentInfos(documents);

    mAdapter.refreshStep(getTask(), step);
  }

  public void onEventMainThread(DocumentHelper.FileProcessingTooLargeEvent event) {
    showToastMessage(getContext().getResources().getString(R.string.error_upload_too_large));
  }

  /**
   * Finds content by local file id. A matching image result step gets the server id and loses its
   * retry flag; a matching document gets the server id and URL. Documents are searched only when
   * the result step's own file id did not match. Submit visibility is recomputed afterwards, since
   * an upload can finish a required step.
   */
  public void onEventMainThread(FileUploadedEvent event) {
    for (Task.ResultStep resultStep : getTask().getResultSteps()) {
      if (resultStep.getFileId() != null && resultStep.getFileId().equals(event.getQueuedFile().getLocalFileId())) {
        co.eldador.app.fokoud.models.Project.ProjectStep step = getProject().findProjectStepById(resultStep.getStepId());
        resultStep.setFileId(event.getQueuedFile().getServerFileId());
        resultStep.setRetry(false);
        mAdapter.refreshStep(getTask(), step);
      } else if (resultStep.getDocumentInfos() != null) {
        for (Document document : resultStep.getDocumentInfos()) {
          if (document.getFileId() != null && document.getFileId().equals(event.getQueuedFile().getLocalFileId())) {
            co.eldador.app.fokoud.models.Project.ProjectStep step = getProject().findProjectStepById(resultStep.getStepId());
            document.setFileId(event.getQueuedFile().getServerFileId());
            document.setUrl(event.getServerFile().getDocumentInfo().getUrl());
            mAdapter.refreshStep(getTask(), step);
          }
        }
      }
    }

    mSubmitButton.setVisibility(isRequiredStepsCompleted() ? View.VISIBLE : View.GONE);
  }

  public void onEventMainThread(FileUploadFailedEvent event) {
    // Cancelled uploads need no message or retry state.
    if (event.getErrorCode() == FileUploadFailedEvent.ErrorCode.CANCELED) {
      return;
    }

    for (Task.ResultStep resultStep : getTask().getResultSteps()) {
      if (resultStep.getFileId() != null && resultStep.getFileId().equals(event.getQueuedFile().getLocalFileId())) {

        showToastMessage(getResources().getString(R.string.error_project_upload_failed));

        // The local id is kept and retry is flagged, so the row can offer a retry that sends
        // StepImageRetryClickEvent.
        resultStep.setFileId(event.getQueuedFile().getLocalFileId());
        resultStep.setRetry(true);
        mAdapter.refreshStep(getTask(), getProject().findProjectStepById(resultStep.getStepId()));
      }
    }
  }

  public void onEventMainThread(FileUploadProgressEvent event) {
    // Progress is matched by local file id to an image result step or, failing that, to one of its
    // documents.
    for (Task.ResultStep resultStep : getTask().getResultSteps()) {
      if (resultStep.getFileId() != null && resultStep.getFileId().equals(event.getLocalFileId())) {
        resultStep.setFileUploadProgress(event.getProgress());
        mAdapter.refreshStep(getTask(), getProject().findProjectStepById(resultStep.getStepId()));
      } else if (resultStep.getDocumentInfos() != null) {
        for (Document document : resultStep.getDocumentInfos()) {
          if (document.getFileId() != null && document.getFileId().equals(event.getLocalFileId())) {
            co.eldador.app.fokoud.models.Project.ProjectStep step = getProject().findProjectStepById(resultStep.getStepId());
            document.setProgress(event.getProgress());
            mAdapter.refreshStep(getTask(), step);
          }
        }
      }
    }
  }

  public void onEventMainThread(DocumentRemoveClickEvent event) {
    // Matches the document by file id. Emptying the list marks the step skipped, so a required
    // attachment step then counts as incomplete. The break stops iterating the list that was just
    // changed, which would otherwise throw ConcurrentModificationException.
    for (Task.ResultStep resultStep : getTask().getResultSteps()) {
      if (resultStep.getDocumentInfos() != null) {
        for (Document document : resultStep.getDocumentInfos()) {
          if (document.getFileId() != null && document.getFileId().equals(event.getDocument().getFileId())) {
            co.eldador.app.fokoud.models.Project.ProjectStep step = getProject().findProjectStepById(resultStep.getStepId());
            resultStep.getDocumentInfos().remove(document);
            if (resultStep.getDocumentInfos().size() == 0) {
              resultStep.setSkipped(true);
            }
            mAdapter.refreshStep(getTask(), step);
            mSubmitButton.setVisibility(isRequiredStepsCompleted() ? View.VISIBLE : View.GONE);
            break;
          }
        }
      }
    }
  }

  public void onEventMainThread(PostEvent event) {
    if (event instanceof PostUpdatedEvent) {
      // Post updates can arrive before onCreateView has created the adapter.
      if (mAdapter != null) {
        mAdapter.updatePost(event.getPost());
      }
    } else if (event instanceof PostMarkedAsReadEvent) {
    }
  }

  public void onEventMainThread(PostUnpinnedEvent event) {
    // When this project's post is unpinned and the project is closed, the user is told and the
    // screen closes.
    if (event.getPost().getProjectId() != null
            && event.getPost().getProjectId().equals(getProject().getId())
            && getProject().isClosed()) {
      showToastMessage(getResources().getString(R.string.project_closed_message));
      finishWithResults(getProjectId(), getTaskId());
    }
  }

  public void onEventMainThread(ProjectEndedEvent event) {
    hideLoadingIndicator();
    // Ending the project closes the screen with a null task id.
    finishWithResults(getProjectId(), null);
  }

  /**
   * Unlike task failures, the failure message falls back to a project-end text, and no buttons
   * need re-enabling.
   */
  public void onEventMainThread(ProjectEndFailedEvent event) {
    hideLoadingIndicator();

    if (event.hasErrorMessage()) {
      showToastMessage(event.getErrorMessage());
    } else {
      showToastMessage(getResources().getString(R.string.error_project_end_unknown));
    }
  }

  public void onEventMainThread(QueueFileCreatedEvent event) {
    for (Task.ResultStep resultStep : getTask().getResultSteps()) {
      if (resultStep.getFileId() != null && resultStep.getFileId().equals(event.getQueuedFile().getLocalFileId())) {
        // Once the file is queued, the retry flag is cleared so the row stops offering retry.
        resultStep.setFileId(event.getQueuedFile().getLocalFileId());
        resultStep.setRetry(false);
        mAdapter.refreshStep(getTask(), getProject().findProjectStepById(resultStep.getStepId()));
      }
    }
  }

  public void onEventMainThread(GeolocationDefaultTask.GeolocationAutoTagCompleteEvent event) {
    // Ignored until the project has been loaded.
    if (mProject == null) {
      return;
    }

    for (String imageFilePath : event.getPlaces().keySet()) {
      Place place = FokoudModelConverter.toDAOPlace(event.getPlaces().get(imageFilePath));

      Task task = getTask();

      // Each geotagged path is matched to its result step; a path with no step, or a step whose
      // project step is missing, stops processing of the remaining paths.
      Task.ResultStep resultStep = task.getResultStepsByImagePath(imageFilePath);
      if (resultStep == null) {
        return;
      }
      resultStep.setPlaceId(place.getId());

      co.eldador.app.fokoud.models.Project.ProjectStep projectStep = mProject.findProjectStepById(resultStep.getStepId());
      if (projectStep == null) {
        return;
      }

      mAdapter.refreshStep(task, projectStep);
    }
  }

  public void onEventMainThread(ProjectUpdatedEvent event) {
    // Updates for other projects are ignored.
    if (!event.getProject().getId().equals(getProjectId())) {
      return;
    }

    if (isCompletionMode()) {
      // An ended project can no longer be completed, so the screen closes.
      if (!event.getProject().isActive()) {
        showToastMessage(getResources().getString(R.string.project_ended));
        finishWithResults(getProjectId(), getTaskId());
        return;
      }

      // The current work is saved as a draft first; the flag makes the resulting
      // TaskDraftSavedEvent resync the project instead of closing.
      mProjectUpdatedWhileCompleting = true;
      Invoker.storeAndExecute(new TaskDraftSaveCommand(getProject(), getTask(), false));
      return;
    }

    // In view mode the project is simply synced again.
    AsyncExecutor
            .builder()
            .failureEventType(ProjectSyncTask.ProjectLoadExceptionEvent.class)
            .build()
            .execute(new ProjectSyncTask(
                    getContext(),
                    getProjectId())
            );
  }

  public void onEventMainThread(TaskUpdatedEvent event) {
    if (!event.getProject().getId().equals(getProjectId())) {
      return;
    }

    // Completion mode ignores task updates so the task being edited is not replaced.
    if (isCompletionMode()) {
      return;
    }

    AsyncExecutor
            .builder()
            .failureEventType(ProjectSyncTask.ProjectLoadExceptionEvent.class)
            .build()
            .execute(new ProjectSyncTask(
                    getContext(),
                    getProjectId())
            );
  }

  public void onEventMainThread(LaunchAviaryRequestEvent event) {
    // Stored in the fragment arguments so that onActivityResult sends the edited image to a new
    // post for this post id instead of to a step.
    getArguments().putString("aviaryPostId", event.getPost().getId());
    Invoker.storeAndExecute(new LaunchPostAnnotateViewCommand(event.getPost(), this));
  }

}
