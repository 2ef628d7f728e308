/*
 * Shows one post, either as a comments fragment or as an image fragment, or hands project posts to
 * the project view and closes. When the locally stored post is not yet showable, the post is
 * synced off the main thread. The outcome comes back over EventBus as SyncEvent, which sets up the
 * view or shows the upgrade screen, or as SyncExceptionEvent, which closes the screen. A SyncEvent
 * that arrives while paused is held in mSyncPending and replayed in onResume. Fragments call back
 * through updateFragmentState, setMenu, disableMenu and setTitle.
 */
package co.eldador.app.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.navigation.LaunchProjectViewCommand;
import co.eldador.app.commands.post.PostMarkAsReadCommand;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.events.post.PostDeletedEvent;
import co.eldador.app.events.post.PostEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.helpers.PhotoEditor;
import co.eldador.app.helpers.ShareHelper;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.tasks.ProjectSyncTask;
import co.eldador.app.ui.fragments.PleaseUpgradeFragment;
import co.eldador.app.ui.fragments.PostDetailCommentsFragment;
import co.eldador.app.ui.fragments.PostDetailImageFragment;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class PostDetailActivity extends FokoActionBarActivity {
    private static final String TAG = PostDetailActivity.class.getSimpleName();

    @BindView(R.id.activity_toolbar) Toolbar activityToolbar;
    @BindView(R.id.fragment_container) FrameLayout fragmentContainer;
    /**
     * Set only by the back stack listener and read by onBackPressed. It stays false until the
     * first back stack change, so back finishes the screen until then.
     */
    private boolean mHasBackStack;

    /**
     * Kept because setupPostView may run later, after a sync, and still needs to know whether the
     * fragment manager restored a fragment.
     */
    private Bundle mSavedInstanceState;
    private String postId;
    /**
     * The fragment on screen. Activity results are forwarded to it, and updateToolbarLayout checks
     * its type.
     */
    private Fragment postFragment;
    /**
     * Supplied by a fragment through setMenu, and closed by onMenuOpened while menuDisabled is
     * set.
     */
    private Menu menu;

    /**
     * One-shot flag: disableMenu sets it, and the next onMenuOpened clears it and refuses that
     * opening.
     */
    private boolean menuDisabled = false;

    /**
     * True between onPause and onResume. A SyncEvent arriving then sets mSyncPending instead of
     * touching fragments.
     */
    private boolean mPaused = false;
    private boolean mSyncPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        ButterKnife.bind(this);
        setSupportActionBar(activityToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Get the post identifier from the activity extras.
        postId = getIntent().getExtras().getString("postId");

        // Load post from db.
        Post post = Post.getPostWithId(postId, getContentResolver());

        mSavedInstanceState = savedInstanceState;

        Logger.i(TAG, "onCreate:" + postId);

        // With afterSync false, a task post in an active project that requires approval is always
        // rejected, so such posts are always synced first.
        if (canSetupPostView(post, false)) {
            setupPostView(post);
        } else {
            // A thrown exception is posted as SyncExceptionEvent, which finishes the screen.
            // Success posts SyncEvent, which is handled on the main thread. Either can come
            // before onResume, so this screen registers first.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            AsyncExecutor.builder().failureEventType(SyncExceptionEvent.class).build()
                    .execute(
                            () -> {
                                // syncPost also syncs parent posts of container items before
                                // SyncEvent is posted, so the handler can find the parent locally.
                                syncPost(postId);
                                EventBus.getDefault().post(new SyncEvent());
                            }
                    );
        }

        // After each back stack change the home icon and toolbar placement are recomputed, and
        // mHasBackStack records whether any entry is left.
        getSupportFragmentManager().addOnBackStackChangedListener(
                () -> {
                    updateHomeIndicator();
                    updateToolbarLayout();
                    mHasBackStack = getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0;
                }
        );
    }

    /**
     * Only RESULT_OK results are acted on. The photo editor result goes to postFragment, request
     * 101 refreshes the named post in a comments fragment, and request 800 adds a newly created
     * post to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PhotoEditor.REQUEST_CODE_PHOTO_EDITOR:
                    if (postFragment != null) {
                        postFragment.onActivityResult(requestCode, resultCode, intent);
                    }
                    break;

                case 101:
                    if (intent != null && intent.hasExtra("postId")) {
                        Post post = Post.getPostWithId(intent.getStringExtra("postId"), getContentResolver());

                        if (post != null && postFragment instanceof PostDetailCommentsFragment) {
                            ((PostDetailCommentsFragment) postFragment).refreshPost(post.getId());
                        }
                    }
                    break;

                case 800:
                    final boolean postCreated = intent.getBooleanExtra("postCreated", false);
                    final Post newPost = Post.getPostWithId(intent.getStringExtra("postId"), getContentResolver());

                    if (postCreated && newPost != null && postFragment instanceof PostDetailCommentsFragment) {
                        ((PostDetailCommentsFragment) postFragment).addLocalPost(newPost);
                    }
                    break;

                default:
            }
        }
    }

    /**
     * Shows a back arrow while fragments are stacked and a close icon otherwise. It does nothing
     * when there is no action bar.
     */
    private void updateHomeIndicator() {
        if (getSupportActionBar() == null) {
            return;
        }

        if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_nav_back));
        } else {
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_nav_close));
        }
    }

    /**
     * Called after a sync when the post still cannot be shown. It titles the screen and adds
     * PleaseUpgradeFragment, passing the postId field, or the post's id when that field is null or
     * empty.
     */
    public void sendToUpgradeView(Post post) {
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.update_title));

        Fragment nextFragment = ((postId == null || postId.isEmpty()) ? PleaseUpgradeFragment.newInstance(post.getId()) : PleaseUpgradeFragment.newInstance(postId));

        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, nextFragment).commit();
    }

    /**
     * Chooses the fragment. A commentId extra, or a task post that is not an image post, always
     * gets a new comments fragment. Otherwise a recreated screen reuses the restored fragment, and
     * a fresh one picks comments when openComments is set or the post is not an image. For
     * example, an image post with no extras gets PostDetailImageFragment. Project posts launch the
     * project view and finish, and the chosen fragment is never added. The post is marked read in
     * every branch.
     */
    public void setupPostView(Post post) {
        String commentId = getIntent().getStringExtra("commentId");

        if (commentId != null || (post.isTaskPost() && !post.isImagePost())) {
            postFragment = PostDetailCommentsFragment.newInstance(post.getId(), commentId);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, postFragment).commit();
        } else {
            if (mSavedInstanceState != null) {
                postFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            } else {

                if (openComments() || !post.isImagePost()) {
                    postFragment = PostDetailCommentsFragment.newInstance(post.getId(), shouldPopKeyboard());
                } else {
                    postFragment = PostDetailImageFragment.newInstance(post.getId());
                }

                if (post.isProjectPost()) {
                    Invoker.storeAndExecute(new LaunchProjectViewCommand(this, post.getProjectId(), post.getTaskId()));
                    finish();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_container, postFragment)
                            .commit();
                }
            }
        }

        updateHomeIndicator();
        updateToolbarLayout();

        Invoker.storeAndExecute(new PostMarkAsReadCommand(this, post));
    }

    /**
     * Lets a fragment that replaced the view point postFragment at itself, so result forwarding
     * and the toolbar layout follow it.
     */
    public void updateFragmentState(Fragment fragment) {
        this.postFragment = fragment;
    }

    /**
     * The container sits below the toolbar except when the image fragment shows with an empty back
     * stack. An anchor of 0 clears the BELOW rule, so the container starts at the top of the
     * parent.
     */
    public void updateToolbarLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams();
        boolean isPostImage = ( getSupportFragmentManager().getBackStackEntryCount() == 0 ) && postFragment instanceof PostDetailImageFragment;
        params.addRule(RelativeLayout.BELOW, isPostImage ? 0 : R.id.activity_toolbar);
    }

    /**
     * True only when the extra exists and is true. A missing extra counts as false.
     */
    private boolean openComments() {
        return getIntent().hasExtra("openComments") && getIntent().getBooleanExtra("openComments", false);
    }

    private boolean shouldPopKeyboard() {
        return getIntent().hasExtra("openKeyboard") && getIntent().getBooleanExtra("openKeyboard", false);
    }

    public Toolbar getActivityToolbar() {
        return activityToolbar;
    }

    /**
     * Back pops a stacked fragment when one exists. Otherwise it finishes with postDeleted false
     * and slides the screen out. super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        // Close keyboard before back presses.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null && fragment.getView() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.getView().getWindowToken(), 0);
        }

        if (mHasBackStack) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            finish(false);
            overridePendingTransition(0, R.anim.push_out_bottom);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_post, menu);

        // Returning true makes the menu show. Fragments later adjust items through setMenu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The post is reloaded by postId when share is tapped, and the popup is anchored to
            // the share action's view.
            case R.id.action_share:
                final Post post = Post.getPostWithId(postId, getContentResolver());
                PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.action_share));
                popupMenu.setOnMenuItemClickListener(item1 -> {
                    // Photo sharing uses the post's latest image file and does nothing when there
                    // is none.
                    if (item1.getItemId() == R.id.share_action_photo) {
                        File file = post.getLatestImageFile();
                        if (file != null) {
                            ShareHelper.sharePhoto(this, file, post.getId());
                        }
                    }
                    else if (item1.getItemId() == R.id.share_action_photo_link) {
                        ShareHelper.shareTextPost(this, post.getId());
                    }
                    // Returning false reports the click as unconsumed. Sharing has already started
                    // by then.
                    return false;
                });

                popupMenu.inflate(R.menu.menu_share_post);
                // The link option is hidden for direct-message posts.
                popupMenu.getMenu().findItem(R.id.share_action_photo_link).setVisible(!post.isDMPost());
                popupMenu.show();
                return true;
            case android.R.id.home:
                // Up behaves exactly like the back button, popping a fragment or closing.
                onBackPressed();

                return true;

            default:
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Changes the id used for sharing, deleted-post matching, the SyncEvent reload, the upgrade
     * view and the finish result.
     */
    public void setCurrentPostId(String postId) {
        this.postId = postId;
    }

    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence). Null hides the
     * title rather than setting it.
     */
    public void setTitle(String title) {
        if (title == null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            return;
        }

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Runs on the main thread after a successful sync. It reloads the post and, with afterSync
     * true, either shows it or falls back to the upgrade view. While paused it only marks the
     * event pending.
     */
    public void onEventMainThread(SyncEvent event) {
        if (mPaused) {
            mSyncPending = true;
            return;
        }

        Post post = Post.getPostWithId(postId, getContentResolver());

        if (canSetupPostView(post, true)) {
            setupPostView(post);
        } else {
            sendToUpgradeView(post);
        }
    }

    /**
     * Runs on the AsyncExecutor thread. Only ProjectSyncTask failures are swallowed. Any other
     * exception reaches the executor, which posts SyncExceptionEvent and so closes the screen.
     */
    private void syncPost(String postId) {
        Post.syncPost(postId, this);

        Post post = Post.getPostWithId(postId, getContentResolver());

        // Refresh post task data
        if (post.getTaskId() != null) {
            try {
                new ProjectSyncTask(getBaseContext(), post.getProjectId()).run(); }
            catch (Exception e) { }

            Project project = Project.getProjectWithId(post.getProjectId(), getContentResolver());

            // For approval projects the task is fetched from the server and removed from the
            // project. It is then re-inserted into the list matching its status: in review, needs
            // changes or completed. A task in none of these states stays removed. The project is
            // saved afterwards.
            if (project != null && project.requireApproval()) {

                ProjectService service = RestAPIFactory.create(ProjectService.class);

                Task task = service.getTask(post.getTaskId());
                project.removeTask(task);

                if (task.isInReview()) {
                    List<Task> taskList = project.getAssignedInReviewTasks(false);
                    Project.addOrReplaceTask(taskList, task);
                    project.setAssignedInReviewTasks(taskList);
                } else if (task.needsChanges()) {
                    List<Task> taskList = project.getAssignedNeedsChangesTasks(false);
                    Project.addOrReplaceTask(taskList, task);
                    project.setAssignedNeedsChangesTasks(taskList);
                } else if (task.isCompleted()) {
                    List<Task> taskList = project.getAssignedCompletedTasks(false);
                    Project.addOrReplaceTask(taskList, task);
                    project.setAssignedCompletedTasks(taskList);
                }

                project.update(getContentResolver());
            }
        }


        // Recursion climbs parent links until it reaches a post that is not a container item. Each
        // level does its own sync.
        if (post != null && post.isContainerItemPost()) {
            syncPost(post.getParentPostId());
        }
    }

    /**
     * Rules: a null post fails, and a task post needs its project stored locally. In an active
     * approval project the post fails before any sync, and after sync it fails for an approver not
     * assigned the task. Finally the post must be an image, album, text or project post, and a
     * container item also needs its parent stored. For example, a text post in such a project,
     * checked after sync by a non-approver, passes.
     */
    private boolean canSetupPostView(final Post post, final boolean afterSync) {
        if (post == null) {
            return false;
        }

        Project project;

        if (post.getTaskId() != null) {
            project = Project.getProjectWithId(post.getProjectId(), getContentResolver());
            if (project == null) {
                return false;
            }

            if (project.isActive() && project.requireApproval()) {
                if (!afterSync) {
                    return false;
                }

                if (project.isApprover() && project.getAssignedTaskWithId(post.getTaskId()) == null) {
                    return false;
                }
            }
        }

        boolean unsupported = !post.isImagePost() && !post.isAlbumPost() && !post.isTextPost() && !post.isProjectPost();

        // Make sure the parent post exists for container item posts.
        if (!unsupported && post.isContainerItemPost()) {
            unsupported = (Post.getPostWithId(post.getParentPostId(), getContentResolver()) == null);
        }

        return !unsupported;
    }


    /**
     * Delivered when the sync throws. The screen closes and reports postDeleted as true.
     */
    public void onEventMainThread(SyncExceptionEvent event) {
        finish(true);
    }

    /**
     * Registration may already exist from onCreate, hence the check. mSyncPending is cleared
     * before the replay, and mPaused is already false, so the replayed SyncEvent sets up the view
     * instead of deferring again.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPaused = false;

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (mSyncPending) {
            mSyncPending = false;
            onEventMainThread(new SyncEvent());
        }
    }

    @Override
    public void onPause() {
        // Set before super so a SyncEvent handled from here on is deferred. PostEvent and
        // SyncExceptionEvent are still acted on while paused.
        mPaused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    public void disableMenu() {
        menuDisabled = true;
    }

    /**
     * The share item shows only when a commentId is given and the current channel's settings allow
     * sharing.
     */
    public void setMenu(Menu menu, String commentId) {
        this.menu = menu;

        boolean commentIdProvided = (commentId != null);

        MenuItem menuItem = this.menu.findItem(R.id.action_share);
        if (menuItem != null) {
            menuItem.setVisible(commentIdProvided && FokoSession.getInstance().getCurrentChannel().getSettings().canShare());
        }
    }

    /**
     * Returning false refuses this opening, and the flag is reset so the next opening goes ahead.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menuDisabled) {
            if (this.menu != null) {
                this.menu.close();
            }

            menuDisabled = false;

            return false;
        }
        return true;
    }

    /**
     * Acts only on a PostDeletedEvent whose post id equals postId.
     */
    public void onEventMainThread(PostEvent event) {
        // If the post on this screen is deleted, close.
        if (event.getPost() != null && event.getPost().getId().equals(postId) && (event instanceof PostDeletedEvent)) {
            finish(true);
        }
    }

    /**
     * Always returns RESULT_OK, with postDeleted and the current postId, so the caller can tell a
     * close from a deletion.
     */
    private void finish(boolean postDeleted) {
        Intent intent = new Intent();
        intent.putExtra("postDeleted", postDeleted);
        intent.putExtra("postId", postId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * AsyncExecutor builds this failure event from the thrown exception through this Throwable
     * constructor.
     */
    public static class SyncExceptionEvent extends GenericTask.ExceptionEvent {
        public SyncExceptionEvent(Throwable e) {
            super(e);
        }
    }

    /**
     * Data-free marker posted after a successful sync. The main-thread handler reloads the post
     * from the database.
     */
    public class SyncEvent {
    }
}
