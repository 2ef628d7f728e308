/*
 * Builds and edits the rows for a feed of posts shown in a RecyclerView. Each post expands into
 * several typed rows, which subclasses produce through addAllPosts and generatePostFeedItems.
 * setPosts rebuilds the list from scratch behind a leading post divider. insertPost, replacePost
 * and removeAllPostFeedItemsForPost edit the list in place, finding rows by scanning for
 * PostDataModel or ProjectDataModel entries. mPostCount is kept in step with those edits, and a
 * single unread banner spacer can be pinned at the top.
 */
package co.eldador.app.ui.datamodels;

import android.content.Context;

import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;

import java.util.List;

public abstract class FeedItemDataSet extends RecyclerViewItemDataSet<FeedItemDataSet.Types> {

    protected Channel mChannel;
    /**
     * Incremented once per insertPost call and decremented once per successful remove call;
     * remove(int) leaves it unchanged.
     */
    protected int mPostCount = 0;
    /**
     * Reset to false together with the list; this class never reads it.
     */
    protected boolean mReadLinePresent = false;

    public void setChannel(Channel channel) {
        mChannel = channel;
    }
    public int getPostCount() {
        return mPostCount;
    }

    public void setPosts(Context context, List<Post> posts) { setPosts(context, posts, false); }
    /**
     * Clearing first means the DividerPost row always sits at index 0, ahead of every row that
     * addAllPosts appends.
     */
    public void setPosts(Context context, List<Post> posts, boolean userInSearch) {
        resetRecylcerViewItems();

        mRecyclerViewItems.add(new RecyclerViewItem<>(Types.DividerPost));
        addAllPosts(context, posts, userInSearch);
    }

    protected void resetRecylcerViewItems() {
        mRecyclerViewItems.clear();
        mPostCount = 0;
        mReadLinePresent = false;
    }

    /**
     * Returns null for any row that is not a PostDataModel, such as dividers and project cards.
     */
    protected Post getPostFromRecyclerViewItems(int lastPosition) {
        RecyclerViewItem<Types> item = mRecyclerViewItems.get(lastPosition);
        if(item instanceof PostDataModel) {
            return ((PostDataModel) item).getPost();
        }

        return null;
    }

    public abstract void addAllPosts(Context context, List<Post> posts, boolean userInSearch);

    /**
     * Returns the index actually used, so the caller can point the adapter at the inserted rows.
     */
    public int insertPost(Context context, Post post) {
        int index = getIndexForNewPostInsert();
        // If there is no post and no project card, the result is -1 and is clamped to 0.
        if(index < 0) index = 0;	// Post not found, or no posts available. Insert post at top of list

        insertPost(context, post, index);

        return index;
    }

    protected void insertPost(Context context, Post post, int index) {
        // An index equal to size() is allowed and appends at the end. Out-of-range values,
        // including the -1 that replacePost gets for an unknown id, insert nothing and leave
        // mPostCount unchanged.
        if(index >= 0 && index <= mRecyclerViewItems.size()) {
            // The row currently at index becomes the row just after the new ones, so its post is
            // handed to the generator as the neighbouring post.
            List<RecyclerViewItem<Types>> items = generatePostFeedItems(context, post, getPreviousPost(index));
            mRecyclerViewItems.addAll(index, items);
            mPostCount++;
        }
    }

    /**
     * The index is read before removal, so it points at the old post's first row. Removing only
     * that post's rows, all of which sit at or after that point, leaves the index valid for the
     * replacement.
     */
    public void replacePost(Context context, String oldPostId, Post newPost) {
        int index = getIndexOfPost(oldPostId);

        removeAllPostFeedItemsForPost(oldPostId);
        insertPost(context, newPost, index);
    }

    /**
     * Returns the first row whose post id matches, or -1. The id comparison calls equals on the
     * post's id, so every post row must have a non-null id.
     */
    private int getIndexOfPost(String id) {
        if(mRecyclerViewItems != null && mRecyclerViewItems.size() > 0) {
            for(int i=0; i< mRecyclerViewItems.size(); i++) {
                if(mRecyclerViewItems.get(i) instanceof PostDataModel) {
                    PostDataModel item = (PostDataModel) mRecyclerViewItems.get(i);
                    if(item.getPost().getId().equals(id)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * New posts go above the first existing post row. Otherwise they go just below the last
     * project card. For example, with [DividerPost, Project, Project] there is no post, the last
     * project is at 2, and the result is 3.
     */
    private int getIndexForNewPostInsert() {
        if(mRecyclerViewItems != null && mRecyclerViewItems.size() > 0) {
            // First look for a post
            for(int i=0; i< mRecyclerViewItems.size(); i++) {
                if(mRecyclerViewItems.get(i) instanceof PostDataModel) {
                    return i;
                }
            }

            // Otherwise look for a project to add post below
            for(int i=mRecyclerViewItems.size()-1; i>=0; i--) {
                if(mRecyclerViewItems.get(i) instanceof ProjectDataModel) {
                    return i +1;
                }
            }
        }

        return -1;
    }

    public void removeAllPostFeedItemsForPost(String id) {
        boolean removed = false;

        // Walking backwards keeps the unvisited indices stable while rows are removed.
        for(int i=mRecyclerViewItems.size()-1; i>=0; i--) {
            if(mRecyclerViewItems.get(i) instanceof PostDataModel) {
                PostDataModel item = (PostDataModel) mRecyclerViewItems.get(i);
                if(item.getPost().getId().equals(id)) {
                    mRecyclerViewItems.remove(i);
                    removed = true;
                }
            }
        }

        // The count drops by one per call, however many rows the post had.
        if(removed) {
            mPostCount--;
        }
    }

    public void updateProjectCard(Project project) {
        if (mRecyclerViewItems != null && mRecyclerViewItems.size() > 0) {
            for (int i = 0; i < mRecyclerViewItems.size(); i++) {
                if (mRecyclerViewItems.get(i) instanceof ProjectDataModel) {
                    ProjectDataModel item = (ProjectDataModel) mRecyclerViewItems.get(i);
                    // Every project card with a matching id gets the new Project; if none matches,
                    // nothing changes.
                    if (item.getProject().getId().equals(project.getId())) {
                        item.setProject(project);
                    }
                }
            }
        }
    }

    public void removeProjectCard(Project project) {
        boolean removed = false;

        for(int i=mRecyclerViewItems.size()-1; i>=0; i--) {
            if(mRecyclerViewItems.get(i) instanceof ProjectDataModel) {
                ProjectDataModel item = (ProjectDataModel) mRecyclerViewItems.get(i);
                if(item.getProject().getId().equals(project.getId())) {
                    mRecyclerViewItems.remove(i);
                    removed = true;
                }
            }
        }

        if(removed) {
            mPostCount--;
        }
    }

    public boolean hasPost(String id) { return getIndexOfPost(id) >= 0; }

    public void remove(int position) {
        mRecyclerViewItems.remove(position);
    }

    protected abstract List<RecyclerViewItem<Types>> generatePostFeedItems(Context context, Post post, Post previousPost);

    /**
     * Gives the post at newPostIndex, or null when the index is at or past the end or the row
     * there is not a post.
     */
    protected Post getPreviousPost(int newPostIndex) {
        Post previousPost = null;

        if(newPostIndex >= 0 && newPostIndex < mRecyclerViewItems.size()) {
            previousPost = getPostFromRecyclerViewItems(newPostIndex);
        }

        return previousPost;
    }

    /**
     * Takes the element after index in the given list, so a list of size 3 gives posts[2] for
     * index 1 and null for index 2.
     */
    protected Post getPreviousPost(List<Post> posts, int index) {
        Post previousPost = null;

        if(posts.size() > index+1) {
            previousPost = posts.get(index + 1);
        }

        return previousPost;
    }

    public void updateReadReceipts() {
    }

    public void addUnreadBannerSpacer() {
        // Removing first ensures there is at most one spacer, always at position 0.
        removeUnreadBannerSpacer();
        mRecyclerViewItems.add(0, new RecyclerViewItem<Types>(null, Types.UnreadBannerSpacer));
    }

    public void removeUnreadBannerSpacer() {
        removeAllItemsByType(Types.UnreadBannerSpacer);
    }

    /**
     * View types for feed rows; the generic parameter of the inherited item list.
     */
    public enum Types {
        Rib,
        Header,
        OwnerInfo,
        CommentOwnerInfo,
        ImageMedia,
        AlbumMedia,
        Description,
        TaskResult,
        Suffix,
        Document,
        ApproveAllStepsBar,
        ApprovalBar,
        StatBar,
        ActionBar,
        Location,
        Project,
        ProjectCompletedActionBar,
        ReadLine,
        UnreadBannerSpacer,
        DividerFullWidth,
        DividerScreenPadding,
        DividerPost,
        ViewMore,
        LoadMore,
        DateDivider,
        Uploading,
        UploadFailed,
        UploadFailedDm,
        ReadReceipts,
        EmptyFooter,
    }
}
