/*
 * Shows one project, or a direct-message feed opened from it, in a single content area whose
 * fragment is swapped by setState. Loading needs a projectId extra: onCreate starts a background
 * project sync and a mark-as-read call, shows the loading indicator, and then waits for EventBus
 * events delivered on the main thread. ProjectSyncedEvent caches the project and shows it, and
 * ShowDirectMessageEvent finds or creates a DM channel. The direct-message task's result events
 * then show that feed or an error. Back from a DM returns to the cached project, and back in
 * project view is passed to the fragment.
 */
package co.eldador.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.project.ProjectSyncAssigneesCommand;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ShowDirectMessageEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.tasks.NewDirectMessageTask;
import co.eldador.app.tasks.ProjectSyncTask;
import co.eldador.app.ui.fragments.DirectMessageFeedFragment;
import co.eldador.app.ui.fragments.ProjectFragment;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class ProjectActivity extends FokoActionBarActivity {
  private static final String TAG = "ProjectActivity";

  @BindView(R.id.activity_toolbar) Toolbar mToolbar;

  /**
   * The fragment in activity_content_layout; mState records which kind it is, and both stay null
   * until the first setState.
   */
  private Fragment mFragment;
  private Project mProject;
  private State mState;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    /* Inflate the Base Activity Layout */
    setContentView(R.layout.activity_basic_toolbar_content);
    ButterKnife.bind(this);

    setSupportActionBar(mToolbar);

    if (getIntent().hasExtra("projectId")) {
      final ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_nav_back);
        actionBar.setTitle(getString(R.string.loading__));
      }

      // initialize Sync Project Task and AsyncExecutor
      if (!EventBus.getDefault().isRegistered(ProjectActivity.this)) {
        EventBus.getDefault().register(ProjectActivity.this);
      }
      // Sync failures are posted as ProjectLoadExceptionEvent, which is handled below; registering
      // before execute means the activity is already subscribed when results arrive.
      AsyncExecutor.builder().failureEventType(ProjectSyncTask.ProjectLoadExceptionEvent.class)
          .build()
          .execute(new ProjectSyncTask(this, getIntent().getStringExtra("projectId")));

      // mark the task (or the whole project) as read in the background
      AsyncExecutor.builder().build().execute(() -> {
        ProjectService service = RestAPIFactory.create(ProjectService.class);
        String taskId = getIntent().getStringExtra("taskId");

        if (taskId != null) {
          service.markTaskAsRead(taskId, new ProjectService.MarkAsReadBody());
        } else {
          service.markAsRead(getIntent().getStringExtra("projectId"), new ProjectService.MarkAsReadBody());
        }
      });

      showLoadingIndicator();
    }
  }

  private void finishWithUnknownError() {
    Toast t = Toast.makeText(this, R.string.error_project_unknown, Toast.LENGTH_SHORT);
    t.setGravity(Gravity.CENTER, 0, 0);
    t.show();

    finish();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a successful photo-editor result is forwarded, and only when a fragment is already
    // showing; every other result stops at the superclass.
    if (resultCode == RESULT_OK) {
      if (requestCode == PhotoEditor.REQUEST_CODE_PHOTO_EDITOR) {
        if (mFragment == null) {
          return;
        }

        mFragment.onActivityResult(requestCode, resultCode, data);
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();

    // The isRegistered guard is needed because onCreate may already have registered, and EventBus
    // rejects a second registration of the same subscriber.
    if (!EventBus.getDefault().isRegistered(ProjectActivity.this)) {
      EventBus.getDefault().register(ProjectActivity.this);
    }
  }

  @Override public void onDestroy() {
    if (EventBus.getDefault().isRegistered(ProjectActivity.this)) {
      EventBus.getDefault().unregister(ProjectActivity.this);
    }

    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override public void onBackPressed() {
    // In project view the cast holds, because setState only sets PROJECT_VIEW together with a
    // ProjectFragment. In DM view with a loaded project, back returns to that project instead of
    // leaving.
    if (mState == State.PROJECT_VIEW) {
      ((ProjectFragment) mFragment).onBackPressed();
    } else if (mProject != null) {
      showProject(mProject);
    } else {
      finish();
    }
  }

  private void showProject(Project project) {
    setState(State.PROJECT_VIEW, project.getId(), project.getName());
  }

  private void showDM(Channel channel) {
    setState(State.DM_VIEW, channel.getId(), channel.getName());
  }

  /**
   * The title is set before anything else, so a reused ProjectFragment also gets the new name.
   */
  private void setState(State state, String id, String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle(title);
    }

    if (state == State.PROJECT_VIEW) {
      // An existing ProjectFragment is reset to the new id in place, with no transaction, and
      // mState is left as it is.
      if (mFragment != null && mFragment instanceof ProjectFragment) {
        ((ProjectFragment) mFragment).reset(id);
        return;
      }

      mFragment = ProjectFragment.newInstance(id, getIntent().getStringExtra("taskId"), this.isViewMode());
    } else {
      mFragment = DirectMessageFeedFragment.newInstance(id);
    }

    mState = state;
    // replace removes whatever fragment was there, so switching from a DM back to the project
    // builds a fresh ProjectFragment.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.activity_content_layout, mFragment)
        .commit();
  }

  private boolean isViewMode() {
    return getIntent().getBooleanExtra("projectIsViewMode", false);
  }

  public void onEventMainThread(ShowDirectMessageEvent event) {
    // Example: messaging user u from this screen looks for a channel between u and the current
    // user in the current community. Only if none exists is one created, with the loading
    // indicator shown until CompletedEvent or ExceptionEvent arrives.
    String[] userIds = { event.getUserId(), FokoSession.getInstance().getCurrentUserId() };
    Channel channel = Channel.getDirectMessageWithUserIds(
        FokoSession.getInstance().getCurrentCommunityId(), userIds, getContentResolver());

    if (channel == null) {
      showLoadingIndicator();

      AsyncExecutor.builder().failureEventType(NewDirectMessageTask.ExceptionEvent.class).build()
          .execute(new NewDirectMessageTask(event.getUserId()));
    } else {
      showDM(channel);
    }
  }

  public void onEventMainThread(NewDirectMessageTask.CompletedEvent event) {
    hideLoadingIndicator();
    showDM(event.getDirectMessage());
  }

  public void onEventMainThread(NewDirectMessageTask.ExceptionEvent event) {
    hideLoadingIndicator();

    Toast t = Toast.makeText(this, R.string.error_new_direct_message, Toast.LENGTH_SHORT);
    t.setGravity(Gravity.CENTER, 0, 0);
    t.show();
  }

  public void onEventMainThread(ProjectSyncTask.ProjectSyncedEvent event) {
    // Every registered subscriber receives this event, so events whose context is not this
    // activity are ignored.
    if (event.getContext() != this) {
      return;
    }

    mProject = event.getProject();
    // A sync that yields no project shows an error and closes the activity.
    if (mProject == null) {
      finishWithUnknownError();
      return;
    }

    // In view mode, or when the user cannot complete the task, assignee lists are requested for
    // five statuses before the project is shown. Otherwise the loading indicator is hidden and the
    // project is shown directly.
    boolean canCompleteTask = mProject.canCompleteTask();

    // the user cannot complete the task or it can be viewed only
    if (this.isViewMode() || !canCompleteTask) {
      // let's start downloading the assignees
      Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(mProject, 0, "active"));
      Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(mProject, 0, "inProgress"));
      Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(mProject, 0, "inReview"));
      Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(mProject, 0, "needsChanges"));
      Invoker.storeAndExecute(new ProjectSyncAssigneesCommand(mProject, 0, "completed"));

      showProject(mProject);
      return;
    }

    hideLoadingIndicator();
    showProject(mProject);
  }

  /**
   * Unlike a null project, a load failure leaves the activity open and only shows the toast.
   */
  public void onEventMainThread(ProjectSyncTask.ProjectLoadExceptionEvent event) {
    hideLoadingIndicator();
    Logger.e("ProjectSyncTask.ProjectLoadExceptionEvent", event.getError());

    Toast t = Toast.makeText(this, R.string.error_project_unknown, Toast.LENGTH_SHORT);
    t.setGravity(Gravity.CENTER, 0, 0);
    t.show();
  }

  enum State {
    PROJECT_VIEW,
    DM_VIEW
  }
}
