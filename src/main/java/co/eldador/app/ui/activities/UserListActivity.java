/*
 * Shows a list of users under a toolbar title chosen from intent extras. userListType, which
 * defaults to 0, selects likes, viewers, document viewers, group viewers, a mention text or a task
 * status. The post named by postId is loaded first: types 0, 1, 2 and 5 need it, while types 3 and
 * 4 are reached only when no post was found. The list itself is shown by UserListFragment, which
 * is added once on a fresh start.
 */
package co.eldador.app.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.R;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.dao.ReadCheckpoint;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.ui.fragments.UserListFragment;

public class UserListActivity extends FokoActionBarActivity {

    public static final String TAG = "UserListActivity";

    /**
     * A new instance is created on every onCreate but is only added to the container on a fresh
     * start.
     */
    private UserListFragment fragment;

    @BindView(R.id.activity_toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_basic);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        int userListType = getIntent().getIntExtra("userListType", 0);
        String postId = getIntent().getStringExtra("postId");
        // The post is looked up before branching on the type. Any non-null post sends every type
        // into the first branch, so a mention list or a task-status list sets its title only when
        // postId finds no post.
        Post post = Post.getPostWithId(postId, getContentResolver());

        if (post != null) {
            // 0: likes, 1: viewers, 2: document viewers, 5: group viewers
            if (userListType == 0) {
                // getQuantityString uses the like count twice: first to choose the plural form,
                // then as the first format argument, followed by the owner's first name. For
                // example, with 1 like the singular form is chosen and filled with 1 and that
                // name.
                getSupportActionBar().setTitle(getResources()
                                                    .getQuantityString(
                                                            post.isImagePost() ? R.plurals.likes_image : R.plurals.likes_post,
                                                            post.getLikeCount(),
                                                            post.getLikeCount(),
                                                            post.getOwner().getFirstName()));
            } else if (userListType == 1) {
                // The image wording applies only to an image post that is also a container item;
                // every other post uses the post wording.
                getSupportActionBar().setTitle(getResources()
                                                    .getQuantityString(
                                                            post.isImagePost() && post.isContainerItemPost() ? R.plurals.viewers_image : R.plurals.viewers_post,
                                                            post.getViewerCount(),
                                                            post.getViewerCount(),
                                                            post.getOwner().getFirstName()));
            } else if (userListType == 2) {
                String documentId = getIntent().getStringExtra("documentId");
                Document document = null;

                // For a project post the document is read from its project, so it is fetched
                // through Project. If the project or the document is missing, document stays null
                // and no title is set.
                if (post.isProjectPost()) {
                    Project project = Project.getProjectWithId(post.getProjectId(), getContentResolver());
                    if (project != null) {
                        document = project.getDocument(documentId);
                    }
                } else {
                    document = post.getDocument(documentId);
                }

                if (document != null) {
                    getSupportActionBar().setTitle(getResources()
                                                        .getQuantityString(
                                                                R.plurals.viewers_document,
                                                                document.getViewerCount(),
                                                                document.getViewerCount(),
                                                                document.getName()));
                }
            } else if (userListType == 5) {

                // Group viewers are counted from the post's read checkpoint users rather than from
                // a stored counter. For example, three such users give 3 both for the plural
                // choice and for the number shown.
                List<?> readCheckpoints = ReadCheckpoint.getReadCheckpointUsersWithPost(post, getContentResolver());
                int groupViewerCount = readCheckpoints.size();

                getSupportActionBar().setTitle(getResources()
                                                    .getQuantityString(
                                                            post.isImagePost() && post.isContainerItemPost() ? R.plurals.viewers_image : R.plurals.viewers_post,
                                                            groupViewerCount,
                                                            groupViewerCount,
                                                            post.getOwner().getFirstName()));
            }
        // 3: mention sheet
        } else if (userListType == 3) {
            String mentionText = getIntent().getStringExtra("mentionText");
            // A mention list uses the passed text unchanged as its title.
            getSupportActionBar().setTitle(mentionText);

        // 4: users by task status
        } else if (userListType == 4) {
            String taskStatus = getIntent().getStringExtra("taskStatus");

            // A missing status, or one that matches no case, leaves the title unset.
            if (taskStatus != null) {
                switch (taskStatus) {
                    case "needsChanges":
                        getSupportActionBar().setTitle(getString(R.string.needs_changes));
                        break;
                    case "inReview":
                        getSupportActionBar().setTitle(getString(R.string.in_review));
                        break;
                    case "completed":
                        getSupportActionBar().setTitle(getString(R.string.completed));
                        break;
                    case "inProgress":
                        getSupportActionBar().setTitle(getString(R.string.in_progress));
                        break;
                    case "notStarted":
                        getSupportActionBar().setTitle(getString(R.string.not_started));
                        break;
                }
            }
        }

        fragment = new UserListFragment();

        if (savedInstanceState == null) {
            // Only a fresh start adds the fragment; after recreation the fragment manager restores
            // the earlier one, so adding it again would duplicate it.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment, "")
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow finishes the activity instead of navigating to a parent screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
