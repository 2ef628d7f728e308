package co.eldador.app.ui.datamodels;

import android.content.Context;

import co.eldador.app.dao.File;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds a comment thread in this order: a padding divider, the main post's items, an optional
 * load-more item, then the comments. mCommentStartIndex must always point at the first comment
 * item, so it has to move whenever an item is inserted or removed ahead of the comments.
 */
public class CommentFeedItemDataSet extends FeedItemDataSet {
    // index of where the comments start
    private int mCommentStartIndex = -1;

    public int getCommentStartIndex() {
        return mCommentStartIndex;
    }

    /**
     * Rebuilds the list from scratch, so it must run before setComments. Example: the divider plus
     * 6 main-post items sets the start index to 7.
     */
    public void setMainPost(Context context, Post mainPost) {
        resetRecylcerViewItems();

        // add padding
        mRecyclerViewItems.add(new RecyclerViewItem<>(Types.DividerPost));

        // add main post data items
        mRecyclerViewItems.addAll(generatePostFeedItems(context, mainPost, null));

        // comments start after the main post items
        mCommentStartIndex = mRecyclerViewItems.size();
    }

    /**
     * Call this only after setMainPost. When hasPrevious is false, a load-more item goes in at the
     * current start index, ahead of the comments.
     */
    public void setComments(Context context, List<Post> posts, boolean hasPrevious) {
        // add load more view if there's more comments
        if (!hasPrevious) {
            mRecyclerViewItems.add(new LoadMoreDataModel(false, Types.LoadMore));
            // The load-more item now sits at the old start index, so the comments begin one slot
            // later.
            mCommentStartIndex++;
        }

        // add comments
        addAllPosts(context, posts, hasPrevious);
    }

    /**
     * Add older comments
     */
    public int addComments(Context context, List<Post> posts) {
        // Inserts a page of older comments at the comment start index. Returns how many list items
        // were inserted, not how many posts. Example: three posts producing 2, 1 and 3 items
        // returns 6.
        List<RecyclerViewItem<Types>> postFeedItems;
        Post currentPost;
        Post previousPost = null;
        int postCountIndex=0;

        // append older items to comments
        // iterate in reverse so that previousPost is passed for the grouping logic
        for(int i=posts.size()-1; i>=0; i--) {
            currentPost = posts.get(i);
            postFeedItems = generateCommentFeedItems(context, currentPost, previousPost);

            // insert at start of comments
            mRecyclerViewItems.addAll(mCommentStartIndex+postCountIndex,postFeedItems);
            postCountIndex += postFeedItems.size();
            previousPost = currentPost;
        }

        return postCountIndex;
    }


    /**
     * Overrides the FeedItemDataSet generatePostFeedItems(), generating comment related
     * DataModels for comment  posts, and actual post (feed item) DataModels for regular posts.
     */
    @Override
    protected List<RecyclerViewItem<Types>> generatePostFeedItems(
            Context context, Post post, Post previousPost) {

        // Comment posts get the slimmer comment layout. Every other post gets a full card that
        // always ends with a full-width divider.
        if (post.isCommentPost()) {
            return generateCommentFeedItems(context, post, previousPost);

        } else {
            // post item (feed item)
            List<RecyclerViewItem<Types>> postFeedItems = new ArrayList<>();

            // add post info card
            postFeedItems.add(new PostDataModel(post, Types.CommentOwnerInfo));

            // load the media from the local db when a context is available
            List<File> media = null;

            if (context != null) {
                media = post.getMedia(context.getContentResolver());
            }

            // if no context is passed in we will force load the image items
            if (post.isImagePost() && ((media != null && media.size() > 0) || context == null)) {
                postFeedItems.add(new PostDataModel(post, Types.ImageMedia));

            } else if (post.isAlbumPost()) {
                postFeedItems.add(new PostDataModel(post,Types.AlbumMedia));
            }

            // check for task result
            if (post.isTaskPost()) {
                postFeedItems.add(new PostDataModel(post, Types.TaskResult));
            }

            // pad above the body content if this is a text only post
            if (post.isTextPost()) {
                postFeedItems.add(new PostDataModel(post, Types.DividerScreenPadding));
            }

            // add description if not a project or task post
            if (!post.isProjectPost() && !post.isTaskPost()
                    && post.getContent() != null && !post.getContent().isEmpty()) {
                postFeedItems.add(new PostDataModel(post, Types.Description));
            }

            // add location if applicable
            if (post.getPlaceId() != null) {
                if (context == null) {
                    // no context to look up the place
                    // add dummy location holder to the DataSource...
                    postFeedItems.add(new PlaceDataModel(post, null, Types.Location));

                } else {
                    // When a context is available but the place is not in the local store, no
                    // location item is added at all.
                    Place place = Place.getPlaceWithId(post.getPlaceId(),
                            context.getContentResolver());
                    if (place != null) {
                        postFeedItems.add(new PlaceDataModel(post, place, Types.Location));
                    }
                }
            }

            // add attachments if applicable
            if (post.getAttachments() != null) {
                for (Attachment attachment : post.getAttachments()) {
                    // only the suffix anchor attachments are placed
                    if (attachment.isSuffixAnchorType()) {
                        // A suffix attachment is shown only if it has content or a title. Other
                        // anchor types are never placed.
                        if (attachment.getContent() != null || attachment.getTitle() != null) {
                            postFeedItems.add(new AttachmentDataModel(post, attachment, Types.Suffix));
                        }
                    }
                }
            }

            // add documents if applicable
            if (post.getDocuments() != null) {
                for (Document document : post.getDocuments()) {
                    // Each document gets its own padding item in front of it.
                    postFeedItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                    postFeedItems.add(new DocumentDataModel(post, document, Types.Document));
                }
            }

            // card bottom stuff
            if (post.isProjectPost()) {
                postFeedItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                postFeedItems.add(new PostDataModel(post, Types.ProjectCompletedActionBar));
            } else {

                Project project = Project.getProjectWithId(post.getProjectId(),
                        context.getContentResolver());

                Task task = null;
                // The task is looked up only through a known project. With no project, the task
                // stays null.
                if (post.getTaskId() != null && project != null) {
                    task = project.getAssignedTaskWithId(post.getTaskId());
                }

                // The approval bars appear only for a feed-item post in an active project where
                // the user is an approver and the assigned task was found. Otherwise the card gets
                // the regular action bar.
                if (post.isFeedItemPostType() && project != null && project.isActive()
                        && project.isApprover() && task != null) {
                    // add task actions and approval bar for a task we can approve
                    postFeedItems.add(new PostDataModel(project, task, post, Types.ApproveAllStepsBar));
                    postFeedItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                    postFeedItems.add(new PostDataModel(project, task, post, Types.ApprovalBar));
                } else {
                    // Null counts are treated as zero. The stat bar appears only if at least one
                    // count is positive.
                    if ((post.getLikeCount() != null && post.getLikeCount() > 0)
                            || (post.getCommentCount() != null && post.getCommentCount() > 0)
                            || (post.getViewerCount() != null && post.getViewerCount() > 0)) {
                        postFeedItems.add(new PostDataModel(post, Types.StatBar));
                    }

                    postFeedItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                    postFeedItems.add(new PostDataModel(project, task, post, Types.ActionBar));
                }
            }

            // done feed item
            postFeedItems.add(new PostDataModel(post, Types.DividerFullWidth));

            return postFeedItems;
        }
    }

    /**
     * Need special behavior for comments: built in grouping and removal of interstitial elements
     * to avoid burying content in a sea of noise.
     */
    private List<RecyclerViewItem<Types>> generateCommentFeedItems(
            Context context, Post post, Post previousPost) {
        // Comments leave out stat bars, action bars and dividers. Owner info is added only when
        // grouping calls for it.
        List<RecyclerViewItem<Types>> commentFeedItems = new ArrayList<>();

        // local only comments only get an item when their upload failed
        if (post.getIsLocalOnly()) {
            if (post.uploadFailed()) {
                commentFeedItems.add(new PostDataModel(post, Types.UploadFailed));
            }

        } else if (shouldShowOwnerInfo(post, previousPost)) {
            // comment info card
            commentFeedItems.add(new PostDataModel(post, Types.OwnerInfo));
        }

        List<File> media = null;

        if (context != null) {
            media = post.getMedia(context.getContentResolver());
        }

        // comment body
        // only display for non-project posts that have content or likes
        if (!post.isProjectPost() &&
                ((post.getContent() != null && !post.getContent().isEmpty())
                    || (post.getLikeCount() != null && post.getLikeCount() > 0))) {
            commentFeedItems.add(new PostDataModel(post, Types.Description));
        }

        // if there's media embed it
        // if no context is passed in we will force load the image items
        if (post.isImagePost() && ((media != null && media.size() > 0) || context == null)) {
            commentFeedItems.add(new PostDataModel(post, Types.ImageMedia));

        } else if(post.isAlbumPost()) {
            commentFeedItems.add(new PostDataModel(post,Types.AlbumMedia));
        }

        // add documents if applicable
        if (post.getDocuments() != null) {
            for (Document document : post.getDocuments()) {
                commentFeedItems.add(new DocumentDataModel(post, document, Types.Document));
            }
        }

        return commentFeedItems;
    }

    /**
     * Simple grouping logic for comments
     */
    private boolean shouldShowOwnerInfo(Post post, Post previousPost) {
        // Rules for showing owner info. Always show it when there is no previous post or the
        // previous post is not a comment. Hide it when either owner id is null. Show it for a
        // different owner. For the same owner, show it only if more than 15 minutes passed.
        // Example: with the previous comment at minute 0, a comment at minute 15 is grouped, and
        // one at minute 15 plus 1 ms shows the card. A comment dated earlier than the previous one
        // is always grouped.
        if (previousPost != null && previousPost.isCommentPost()) {
            String previousOwnerNodeId = previousPost.getOwnerId();
            String ownerNodeId = post.getOwnerId();

            if (previousOwnerNodeId == null || ownerNodeId == null) {
                // missing owner ids: don't show the info card
                return false;
            } else {
                // don't show if by the same author
                // within 15 minutes
                if (!previousOwnerNodeId.equals(ownerNodeId)) {
                    // different author
                    return true;
                } else {
                    // same owner -- so check the timestamp
                    // for this specific comment
                    Date prevTimestamp = previousPost.getReadyAtOrCreatedAt();
                    Date timestamp = post.getReadyAtOrCreatedAt();

                    // If either timestamp is missing, the same-owner comment is treated as
                    // ungrouped.
                    if (prevTimestamp != null && timestamp != null) {
                        DateTime prevTimestampDt = new DateTime(prevTimestamp.getTime());
                        DateTime timestampDt = new DateTime(timestamp.getTime());

                        // if > 15 minutes show the comment card
                        return prevTimestampDt.plusMinutes(15).isBefore(timestampDt);

                    } else {
                        // no valid timestamps: show the info card
                        return true;
                    }
                }
            }
        } else {
            // if there's no previous comment or the previous post is a regular post
            // we should always show the card
            return true;
        }
    }

    /**
     * Appends the posts in list order and counts each post in mPostCount. The first post is
     * grouped against the last item already in the list.
     */
    @Override
    public void addAllPosts(Context context, List<Post> posts, boolean isFirstPageLoad) {
        Post post;
        Post previousPost;

        for (int i=0; i < posts.size(); i++) {
            post = posts.get(i);

            // pass the previous post for comment grouping purposes
            previousPost = getPreviousPost(posts, i);

            mRecyclerViewItems.addAll(
                    generatePostFeedItems(context, post, previousPost));

            mPostCount++;
        }
    }

    /**
     * Helper method to lookup previous post item in a list with a specific
     * order, adjusting for list source and supporting empty list and null
     * values
     */
    @Override
    protected Post getPreviousPost(List<Post> posts, int index) {
        // At index 0 the lookup falls back to the last existing list item, so a new page groups
        // with what is already shown. The upper bound keeps index - 1 within posts.
        if (index == 0 && mRecyclerViewItems.size() > 0) {
            // get from end of existing items
            return getPostFromRecyclerViewItems(mRecyclerViewItems.size()-1);
        } else if (index > 0 && index <= posts.size()) {
            // get from previous in list
            return posts.get(index - 1);
        } else {
            // return null for no previous post
            return null;
        }
    }

    @Override
    protected Post getPreviousPost(int index) {
        // The index is a list-item position. The post is taken from the item just before it.
        if (index > 0 && index <= mRecyclerViewItems.size()) {
            return getPostFromRecyclerViewItems(index - 1);
        } else {
            // return null for no previous post
            return null;
        }
    }

    /**
     * Load more
     */

    public boolean isLoadMoreVisible() {
        int loadMoreIndex = getLoadMorePosition();
        return loadMoreIndex >= 0;
    }

    /**
     * Returns the removed position, or a negative value if there was no load-more item.
     */
    public int removeLoadMore() {
        int position = getLoadMorePosition();

        if (position >= 0) {
            remove(position);

            // adjust comments start index!
            mCommentStartIndex -= 1;
        }

        // negative if there's no load more item
        return position;
    }


    public int getLoadMorePosition() {
        return getPositionForType(Types.LoadMore);
    }

    /**
     * Call this only while a load-more item is present. A negative position makes List.set throw.
     */
    public void updateLoadMoreIsLoading(boolean isLoading) {
        mRecyclerViewItems.set(getLoadMorePosition(),
                new LoadMoreDataModel(isLoading, Types.LoadMore));
    }

    /**
     * Appends a single new comment at the end. Grouping uses the previous post only when the last
     * item is a PostDataModel; otherwise owner info is shown.
     */
    public void addComment(Context context, Post post) {
        Post previousPost = null;

        if (mPostCount > 0 && mRecyclerViewItems.size()>0) {
            // grab previous comment
            if (mRecyclerViewItems.get(mRecyclerViewItems.size()
                    -1) instanceof PostDataModel) {
                PostDataModel postDataModel = (PostDataModel)
                        mRecyclerViewItems.get(mRecyclerViewItems.size() - 1);
                previousPost = postDataModel.getPost();
            }
        }

        List<RecyclerViewItem<Types>> postFeedItems = generatePostFeedItems(context, post, previousPost);
        mRecyclerViewItems.addAll(postFeedItems);

        mPostCount++;
    }

}
