/*
 * Shows a paged list of users, each with an optional date, taking the data source from the
 * launching intent's "userListType" extra. onCreateView binds the RecyclerView, reads the intent
 * extras, registers on the default EventBus and starts the first load, and requestNextPage loads
 * again when the base class asks for more. loadPostViewers fetches on an AsyncExecutor background
 * thread and posts a UserListEvent, which the main-thread handler appends to mUsers and passes to
 * the adapter. A failure is posted as UserListExceptionEvent, which shows a toast and finishes the
 * activity. mIsLoading is set before each fetch and cleared only after a full page, so it
 * serializes requests and ends paging.
 */
package co.eldador.app.ui.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.ReadCheckpoint;
import co.eldador.app.fokoud.DocumentService;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.fokoud.models.PostReaction;
import co.eldador.app.fokoud.models.PostViewer;
import co.eldador.app.fokoud.models.Task;
import co.eldador.app.fokoud.models.User;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.adapters.EndlessScrollingAdapter;
import co.eldador.app.ui.adapters.UserListAdapter;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserListFragment extends EndlessScrollingFragment {

    /**
     * Page size sent to every paged service call; a page of exactly this size is what counts as
     * full in onEventMainThread.
     */
    private static int REQUEST_LIMIT = 20;

    /**
     * Pairs a user with the date shown beside it; the date is null for types 3 and 5, and may be
     * null for type 4.
     */
    public class UserListItem {
        private User mUser;
        private Date mDate;

        public UserListItem(User user, Date date) {
            mUser = user;
            mDate = date;
        }

        public User getUser() {
            return mUser;
        }

        public Date getDate() {
            return mDate;
        }
    }

    /**
     * Carries one fetched page from the background thread to the main thread through EventBus.
     */
    public class UserListEvent {
        private List<UserListItem> users;
        public UserListEvent(List<UserListItem> users) {
            this.users = users;
        }

        public List<UserListItem> getUsers() {
            return users;
        }
    }

    /**
     * AsyncExecutor builds this failure event from the thrown exception through its Throwable
     * constructor; the class is static so that it can be built without a fragment instance.
     */
    public static class UserListExceptionEvent extends GenericTask.ExceptionEvent {
        public UserListExceptionEvent(Throwable ex) {
            super(ex);
        }
    }

    UserListAdapter mUserListAdapter;

    private boolean mIsLoading = false;
    /**
     * Holds every page received so far; its size is the offset of the next request, so after two
     * full pages the next call asks for 20 items from offset 40.
     */
    private List<UserListItem> mUsers = new ArrayList<>();
    private boolean mIsItemClickProcessing = false;

    private String mPostId;
    private String mDocumentId;
    private String mUserListId;
    /**
     * 0 post likers, 1 post viewers, 2 document viewers, 3 members of a user list, 4 assignees of
     * project tasks, 5 read-checkpoint users of a post; a missing extra gives 0.
     */
    private int mUserListType;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_basic_recyclerview, container, false);
        ButterKnife.bind(this, rootView);

        mUserListAdapter = new UserListAdapter();
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mUserListAdapter);

        // Only the extras that the chosen type needs are used later; the others stay null.
        mPostId = getActivity().getIntent().getStringExtra("postId");
        mDocumentId = getActivity().getIntent().getStringExtra("documentId");
        mUserListId = getActivity().getIntent().getStringExtra("userListId");
        mUserListType = getActivity().getIntent().getIntExtra("userListType", 0);
        // The first page can answer before onStart registers this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Starts the first page; later pages come through requestNextPage.
        loadPostViewers();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsItemClickProcessing = false;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Scroll direction needs no reaction in this list.
     */
    @Override
    protected void onScrollingDown() {

    }

    @Override
    protected void onScrollingUp() {

    }

    @Override
    protected EndlessScrollingAdapter getAdapter() {
        return mUserListAdapter;
    }

    @Override
    protected void requestNextPage() {
        // Called by the endless-scrolling base class; loadPostViewers returns at once while a
        // request is running or after paging has ended.
        loadPostViewers();
    }

    /**
     * A reload request is ignored here.
     */
    @Override
    protected void reloadFeedRequest(boolean scrollChange) {

    }

    public void onEventMainThread(UserListEvent userListEvent) {
        // A full page (20 of 20) from a paged source may have more behind it, so loading is
        // re-enabled. A short or empty page, say 7 items, leaves mIsLoading true and ends paging.
        // Types 4 and 5 arrive whole in one page, so they never re-enable loading.
        if (userListEvent.getUsers().size() == REQUEST_LIMIT
                && mUserListType != 4 && mUserListType != 5) {
            mIsLoading = false;
        }

        // Appends rather than replaces, so the adapter always gets the whole list gathered so far.
        mUsers.addAll(userListEvent.getUsers());
        mUserListAdapter.setUsers(mUsers);
    }

    /**
     * Runs on the main thread for a failure in any page, not only the first.
     */
    public void onEventMainThread(UserListExceptionEvent userListExceptionEvent) {
        // If getActivity returns null then the fragment is no longer attached to an activity, so there is nothing to do
        if (getActivity() == null) {
            return;
        }

        String errorReason = getActivity().getString(R.string.error_viewers_loading);
        Toast errorToast = Toast.makeText(getActivity(), errorReason, Toast.LENGTH_SHORT);
        errorToast.setGravity(Gravity.CENTER, 0, 0);
        errorToast.show();

        // Closes the screen, since a partial list is not kept after an error.
        getActivity().finish();
    }

    private void loadPostViewers() {
        // A request is already in flight, or the last page was short, so no fetch starts.
        if (mIsLoading == true) {
            return;
        }


        // Set before the background work starts so that a second scroll callback cannot request
        // the same offset twice.
        mIsLoading = true;

        final UserListFragment fragment = this;
        // The lambda runs on a background thread; any exception it throws becomes a
        // UserListExceptionEvent on the bus instead of a UserListEvent.
        AsyncExecutor.builder().failureEventType(UserListExceptionEvent.class).build().execute(() -> {
            PostService postService = RestAPIFactory.create(PostService.class);

            List<UserListItem> userList = new ArrayList<>();

            if (fragment.mUserListType == 0) {
                // A comment post's likers are fetched by parent post id plus the comment id; any
                // other post is fetched by its own id with the literal string "null" as the second
                // argument.
                Post post = Post.getPostWithId(mPostId, getContext().getContentResolver());
                List<PostReaction> likers;
                if (post.isCommentPost()) {
                    likers = postService.getLikers(post.getParentPostId(), mPostId, REQUEST_LIMIT, mUsers.size());
                } else {
                    likers = postService.getLikers(mPostId, "null", REQUEST_LIMIT, mUsers.size());
                }

                for (PostReaction liker : likers) {
                    userList.add(new UserListFragment.UserListItem(liker.getOwner(),
                            liker.getUpdatedAt()));
                }
            } else if (fragment.mUserListType == 1) {
                // Viewers of the post, dated by when each view record was created.
                List<PostViewer> postViewers =
                        postService.getViewers(mPostId, REQUEST_LIMIT, mUsers.size());
                for (PostViewer postViewer : postViewers) {
                    userList.add(new UserListFragment.UserListItem(postViewer.getOwner(),
                            postViewer.getCreatedAt()));
                }
            } else if (fragment.mUserListType == 2) {
                // Same paging as type 1, but against the document service with mDocumentId.
                DocumentService documentService = RestAPIFactory.create(DocumentService.class);
                List<PostViewer> postViewers =
                        documentService.getViewers(mDocumentId, REQUEST_LIMIT, mUsers.size());
                for (PostViewer postViewer : postViewers) {
                    userList.add(new UserListFragment.UserListItem(postViewer.getOwner(),
                            postViewer.getCreatedAt()));
                }
            } else if (fragment.mUserListType == 3) {
                // Users have no date here, so the item date stays null.
                UserService userService = RestAPIFactory.create(UserService.class);
                List<User> users =
                        userService.getUserListUsers(mUserListId, REQUEST_LIMIT, mUsers.size());
                for (User user : users) {
                    userList.add(new UserListFragment.UserListItem(user, null));
                }
            } else if (fragment.mUserListType == 4) {
                // Type 4 reads the whole task list from local project data in one call, so it is
                // not paged.
                String projectId = getActivity().getIntent().getStringExtra("projectId");
                Project project = Project.getProjectWithId(projectId,
                        getContext().getContentResolver());

                if (project != null) {
                    String taskStatus = getActivity().getIntent().getStringExtra("taskStatus");

                    List<Task> tasks = new ArrayList<>();
                    // An unmatched status keeps the empty list, which yields an empty page.
                    switch (taskStatus) {
                        case "notStarted":
                            tasks = project.getAssignedActiveTasks(false);
                            break;
                        case "inProgress":
                            tasks = project.getAssignedInProgressTasks(false);
                            break;
                        case "inReview":
                            tasks = project.getAssignedInReviewTasks(false);
                            break;
                        case "needsChanges":
                            tasks = project.getAssignedNeedsChangesTasks(false);
                            break;
                        case "completed":
                            tasks = project.getAssignedCompletedTasks(false);
                            break;
                        default:
                    }

                    for (Task task : tasks) {
                        Post post = Post.getPostWithId(task.getPostId(),
                                getContext().getContentResolver());
                        // The date is the task start time for "inProgress"; for any other status
                        // it is the creation date of the task's post, or null when that post is
                        // not found locally.
                        userList.add(new UserListFragment.UserListItem(task.getUser(),
                                taskStatus.equals("inProgress") ? task.getStartedAt()
                                    : post != null ? post.getCreatedAt()
                                        : null));
                    }
                }
            } else if (fragment.mUserListType == 5) {
                // Type 5 lists users with a read checkpoint on the post, converting each local
                // user record to the API user model.
                Post post = Post.getPostWithId(mPostId, getContext().getContentResolver());
                for (co.eldador.app.dao.User user :
                        ReadCheckpoint.getReadCheckpointUsersWithPost(post,
                                getContext().getContentResolver())) {
                    userList.add(new UserListFragment.UserListItem(
                            FokoudModelConverter.toFokoudUser(user),
                            null));
                }
            }

            // Posted even when empty; an empty or short page leaves mIsLoading true, so no further
            // page is requested.
            EventBus.getDefault().post(new UserListFragment.UserListEvent(userList));
        });
    }
}
