/*
 * Runs the create or edit flow for a project inside one fragment container. ProjectCreateFragment
 * is the base screen. The assign, channel picker and template list screens and the step option
 * modal are pushed onto a back stack under one name, so back pops them one at a time before asking
 * to leave. getProject lazily builds or loads the single Project shared by these screens, and
 * loadTemplate can replace it. Modal opening arrives as an EventBus event only while the activity
 * is resumed, and closing the modal posts a matching close event.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ProjectStepOptionViewCloseEvent;
import co.eldador.app.events.ui.ProjectStepOptionViewOpenEvent;
import co.eldador.app.fokoud.models.Project.ProjectStep;
import co.eldador.app.ui.fragments.ChannelListFragment;
import co.eldador.app.ui.fragments.ProjectAssignFragment;
import co.eldador.app.ui.fragments.ProjectCreateFragment;
import co.eldador.app.ui.fragments.ProjectStepOptionModalFragment;
import co.eldador.app.ui.fragments.ProjectTemplateListFragment;
import co.eldador.app.utilities.MenuHelper;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProjectCreateActivity extends FokoActionBarActivity {

  @BindView(R.id.activity_toolbar) Toolbar activity_toolbar;
  @BindView(R.id.modal_container) FrameLayout mModalContainer;

  /**
   * Shared back stack name for every sub-screen and for the modal.
   */
  private static final String BACKSTACK_NAME = "projectCreate";
  private Project mProject;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_fragment);
    ButterKnife.bind(ProjectCreateActivity.this);

    setSupportActionBar(activity_toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(true);

    setDefaultTitle();

    Bundle bundle = getIntent().getExtras();

    // Added only on a fresh start, because after recreation the fragment manager restores it. The
    // intent extras, possibly null, pass straight to the fragment.
    if (savedInstanceState == null) {
      ProjectCreateFragment projectCreateFragment = ProjectCreateFragment.newInstance(bundle);

      getSupportFragmentManager().beginTransaction()
          .add(R.id.fragment_container, projectCreateFragment)
          .commit();
    }
  }

  private void setDefaultTitle() {
    // Edit mode picks the edit title; every back-stack pop resets to this title, whichever screen
    // it reveals.
    int titleId = isEditMode() ? R.string.project_edit_title : R.string.project_create_title;

    getSupportActionBar().setTitle(titleId);
  }

  public void showAssignFragment(Channel channel) {
    getSupportActionBar().setTitle(R.string.project_assign_title);

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container,
            ProjectAssignFragment.newInstance(getProject(), channel))
        .addToBackStack(BACKSTACK_NAME)
        .commit();
  }

  public void showChannelPickerFragment() {
    getSupportActionBar().setTitle("Destination Channel");

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container,
            ChannelListFragment.newInstance(ChannelListFragment.State.TaskCreationPicker))
        .addToBackStack(BACKSTACK_NAME)
        .commit();
  }

  public void onChannelSelected(Channel data) {
    showAssignFragment(data);
  }

  @Override protected void onResume() {
    super.onResume();

    // Registered in onResume and unregistered in onPause, so step option open events posted while
    // the activity is not in the foreground are not delivered here.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override protected void onPause() {
    super.onPause();

    EventBus.getDefault().unregister(this);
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
    // Each ProjectStepOptionModalFragment is offered the back press until one returns true; later
    // modals are skipped once the press is consumed.
    List<Fragment> fragments = getSupportFragmentManager().getFragments();
    boolean handleInternally = false;

    if (fragments != null) {
      for (Fragment fragment : fragments) {
        if (fragment instanceof ProjectStepOptionModalFragment) {
          if (handleInternally) {
            continue;
          } else if (!((ProjectStepOptionModalFragment)fragment).onBackPressed()) {
            continue;
          }

          handleInternally = true;
        }
      }
    }

    if (!handleInternally) {
      // With no sub-screen left, back only asks for confirmation, and the activity finishes when
      // the dialog invokes the given listener.
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        // go back to each screen until we get to the beginning
        setDefaultTitle();
        getSupportFragmentManager().popBackStack();
      } else {
        MenuHelper.BuildConfirmationDialog(
            ProjectCreateActivity.this,
            R.string.project_create_leave_confirm_title,
            R.string.project_create_leave_confirm_description,
            (dialog, which) -> ProjectCreateActivity.this.finish());
      }
    }
  }

  public boolean isEditMode() {
    // False when there is no intent, no extras, or no projectEdit flag.
    return (getIntent() != null)
        && (getIntent().getExtras() != null)
        && getIntent().getExtras().getBoolean("projectEdit");
  }

  public Project getProject() {
    // if we don't have a project cached -- let's make one
    if (mProject == null) {
      // Example: with no projectId extra, a new Project with a local id is made. With a projectId
      // that is not found locally, a toast is shown, finish is called and null is returned, so
      // callers must handle null.
      if (getProjectId() == null) {
        mProject = new Project();
        mProject.createLocalId();
      } else {
        mProject = Project.getProjectWithId(getProjectId(), getContentResolver());
        if (mProject == null) {
          Toast t = Toast.makeText(this, getResources().getString(R.string.project_edit_not_found), Toast.LENGTH_SHORT);
          t.setGravity(Gravity.CENTER, 0, 0);
          t.show();
          finish();
        }
      }
    }

    return mProject;
  }

  public String getProjectId() {
    if ((getIntent() != null) && (getIntent().getExtras() != null)) {
      return getIntent().getExtras().getString("projectId");
    } else {
      // not in edit, so return a null reference
      return null;
    }
  }

  public void closeProjectStepOptionModel(ProjectStep projectStep, int projectStepIndex) {
    // Hides the overlay and the modal, pops the modal's back stack entry, and only then posts the
    // close event with the step and its index.
    hideModalContainer();
    getSupportFragmentManager().popBackStack();

    EventBus.getDefault().post(new ProjectStepOptionViewCloseEvent(projectStep, projectStepIndex));
  }

  private void hideModalContainer() {
    mLoadingOverlay.setVisibility(View.GONE);
    mModalContainer.setVisibility(View.GONE);
  }

  public void onEventMainThread(ProjectStepOptionViewOpenEvent event) {
    // Shows the overlay and modal container first, then puts the modal fragment in modal_container
    // with a back stack entry that closeProjectStepOptionModel or back later pops.
    mLoadingOverlay.setVisibility(View.VISIBLE);
    mModalContainer.setVisibility(View.VISIBLE);

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.modal_container,
            ProjectStepOptionModalFragment.newInstance(event.getProjectStep(),
                event.getProjectStepIndex()))
        .addToBackStack(BACKSTACK_NAME)
        .commit();
  }

  public void showTemplateChooserFragment() {
    getSupportActionBar().setTitle(R.string.project_template_title);

    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_container,
            ProjectTemplateListFragment.newInstance())
        .addToBackStack(BACKSTACK_NAME)
        .commit();
  }

  public void loadTemplate(Project project) {
    // Pops the template list; if the manager then reports no fragments, the template is ignored.
    getSupportFragmentManager().popBackStack();

    if ((getSupportFragmentManager().getFragments() == null)
        || (getSupportFragmentManager().getFragments().size() < 1)) {
      return;
    }

    // Build the project from its template
    project.createFromTemplate(this);
    // Caching the project here makes later getProject calls return the template-built project.
    mProject = project;

    // Go back to the Create Screen
    this.onBackPressed();
  }

}
