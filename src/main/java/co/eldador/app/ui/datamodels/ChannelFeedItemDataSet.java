/*
 * Turns channel posts into a flat sequence of typed feed rows. generatePostFeedItems chooses each
 * post's rows in a fixed top-to-bottom order: attachments, owner info, media, task result,
 * description, location, suffixes, documents, stats and actions, then a closing divider.
 * Local-only posts and active project posts get shortened layouts. addAllPosts appends the rows
 * for each post and inserts one read line where consecutive posts cross the channel checkpoint,
 * tracked through the inherited mReadLinePresent and mPostCount. markPostsAsReadInRange walks a
 * range of adapter positions and issues a mark-as-read command for each eligible post.
 */
package co.eldador.app.ui.datamodels;

import android.content.Context;

import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.post.PostMarkAsReadCommand;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.Project;
import co.eldador.app.fokoud.models.Attachment;
import co.eldador.app.fokoud.models.Document;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChannelFeedItemDataSet extends FeedItemDataSet
{
    @Override
    protected List<RecyclerViewItem<Types>> generatePostFeedItems(Context context,
                                                                  Post post,
                                                                  Post previousPost)
    {
        List<RecyclerViewItem<Types>> recyclerViewItems = new ArrayList<>();

        // A local-only post gets just an upload-status row and a closing divider.
        if(post.getIsLocalOnly())
        {
            if(post.uploadFailed())
            {
                recyclerViewItems.add(new PostDataModel(post, Types.UploadFailed));
            }
            else
            {
                recyclerViewItems.add(new PostDataModel(post, Types.Uploading));
            }
            recyclerViewItems.add(new PostDataModel(post, Types.DividerPost));
            return recyclerViewItems;
        }

        if(post.isProjectPost())
        {
            Project project = Project.getProjectWithId(post.getProjectId(), context.getContentResolver());
            // An active project post collapses to a single project card; an inactive one falls
            // through to the full layout.
            if(project != null && project.isActive())
            {
                recyclerViewItems.add(new ProjectDataModel(project, Types.Project));
                return recyclerViewItems;
            }
        }

        //split the attachments with content into rib and header attachments
        List<Attachment> ribAttachments = new ArrayList<>();
        List<Attachment> headerAttachments = new ArrayList<>();
        if(post.getAttachments() != null)
        {
            for(Attachment attachment : post.getAttachments())
            {
                // Attachments without content are left out of both lists, and attachments of
                // neither anchor type are skipped.
                if(attachment.getContent() == null)
                {
                    continue;
                }

                if(attachment.isRibAnchorType())
                {
                    ribAttachments.add(attachment);
                }
                else if(attachment.isHeaderAnchorType())
                {
                    headerAttachments.add(attachment);
                }
            }
        }

        if(ribAttachments.size() > 0)
        {
            // All rib attachments share one row.
            recyclerViewItems.add(new AttachmentListDataModel(post, ribAttachments, Types.Rib));
        }

        for(Attachment headerAttachment : headerAttachments)
        {
            // Each header attachment gets its own row, followed by a full-width divider.
            recyclerViewItems.add(new AttachmentDataModel(post, headerAttachment, Types.Header));
            recyclerViewItems.add(new PostDataModel(post, Types.DividerFullWidth));
        }

        if(ribAttachments.size() == 0 && headerAttachments.size() == 0)
        {
            // When there are no rib or header rows, this divider appears only for subscribed or
            // unread posts.
            if(post.isSubscribed() || post.isUnread())
            {
                recyclerViewItems.add(new PostDataModel(post, Types.DividerFullWidth));
            }
        }

        recyclerViewItems.add(new PostDataModel(post, Types.OwnerInfo));

        List<File> medias = null;
        // With no context, medias stays null.
        if(context != null)
        {
            medias = post.getMedia(context.getContentResolver());
        }
        // Without a context, any image post gets the image row because its media cannot be
        // checked; with a context, the post needs at least one media file.
        if(post.isImagePost() && ((medias != null && medias.size() > 0) || context == null))
        {
            recyclerViewItems.add(new PostDataModel(post, Types.ImageMedia));
        }
        else if(post.isAlbumPost() && post.getContainerItemCount() > 0)
        {
            recyclerViewItems.add(new PostDataModel(post, Types.AlbumMedia));
        }

        if(post.isTaskPost())
        {
            recyclerViewItems.add(new PostDataModel(post, Types.TaskResult));
        }

        //For text only posts, we put in an extra decorative padding element before the start
        if(post.isTextPost())
        {
            recyclerViewItems.add(new PostDataModel(post, Types.DividerScreenPadding));
        }

        // Project and task posts never get a description row, and neither does null or empty
        // content.
        if(!post.isProjectPost() && !post.isTaskPost() && post.getContent() != null && !post.getContent().isEmpty())
        {
            recyclerViewItems.add(new PostDataModel(post, Types.Description));
        }

        if(post.getPlaceId() != null)
        {
            // Without a context the place cannot be loaded, so the row carries a null place. With
            // a context, the row is added only when the place is found.
            if(context == null)
            {
                recyclerViewItems.add(new PlaceDataModel(post, null, Types.Location));
            }
            else
            {
                Place place = Place.getPlaceWithId(post.getPlaceId(), context.getContentResolver());
                if(place != null)
                {
                    recyclerViewItems.add(new PlaceDataModel(post, place, Types.Location));
                }
            }
        }

        //add suffix/footer attachments
        if(post.getAttachments() != null)
        {
            int suffixCount = 0;
            for(Attachment attachment : post.getAttachments())
            {
                if(!attachment.isSuffixAnchorType())
                {
                    continue;
                }
                //we must have text or captions
                if(attachment.getContent() == null && attachment.getTitle() == null)
                {
                    continue;
                }
                // Only suffixes with content or a title are counted, and only the first two get
                // rows; four qualifying suffixes still give two rows.
                suffixCount++;
                if(suffixCount <= 2)
                {
                    recyclerViewItems.add(new AttachmentDataModel(post, attachment, Types.Suffix));
                }
            }

            //if we have more than two suffixes, we show the view more item
            if(post.getAllAttachmentWithSuffix().size() > 2)
            {
                // Whether this row appears depends on getAllAttachmentWithSuffix, a count taken
                // apart from suffixCount.
                recyclerViewItems.add(new PostDataModel(post, Types.ViewMore));
            }
        }

        if(post.getDocuments() != null)
        {
            for(Document document : post.getDocuments())
            {
                // A padding row comes before each document row.
                recyclerViewItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                DocumentDataModel documentDataModel = new DocumentDataModel(post, document, Types.Document);
                recyclerViewItems.add(documentDataModel);
            }
        }

        if(post.getIsLocalOnly())
        {
            //we do not add StatBar or ActionBar for locally created posts, only when we have a remote
            //server item
        }
        else
        {
            if(post.isProjectPost())
            {
                //we show a completed project action bar for project posts only
                recyclerViewItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                recyclerViewItems.add(new PostDataModel(post, Types.ProjectCompletedActionBar));
            }
            else
            {
                // A null count is treated the same as zero, so the stat bar needs at least one
                // positive count.
                if((post.getLikeCount() != null && post.getLikeCount() > 0)
                        || (post.getCommentCount() != null && post.getCommentCount() > 0)
                        || (post.getViewerCount() != null && post.getViewerCount() > 0))
                {
                    recyclerViewItems.add(new PostDataModel(post, Types.StatBar));
                }

                recyclerViewItems.add(new PostDataModel(post, Types.DividerScreenPadding));
                recyclerViewItems.add(new PostDataModel(post, Types.ActionBar));
            }
        }

        // Every post that reaches this point ends with a post divider.
        recyclerViewItems.add(new PostDataModel(post, Types.DividerPost));

        return recyclerViewItems;
    }

    @Override
    public void addAllPosts(Context context, List<Post> posts, boolean scrollToTop)
    {
        if(mChannel == null)
        {
            // mChannel must be set before posts are added, because the checkpoint comes from it.
            throw new IllegalStateException("Must have Channel set.");
        }
        Post previousPost = null;
        // A null checkpoint means no read line is added.
        Date checkPoint = mChannel.getCheckpoint();
        for(int i = 0; i < posts.size(); i++)
        {
            Post post = posts.get(i);
            previousPost = getPreviousPost(posts, i);
            mRecyclerViewItems.addAll(generatePostFeedItems(context, post, previousPost));

            // The read line goes after the rows of the first post whose pokedAt is after the
            // checkpoint, provided the post before it is at or before the checkpoint. For example,
            // if the previous post equals the checkpoint and the current one is later, the line
            // follows the current post. Both pokedAt values must be non-null.
            if(!mReadLinePresent && checkPoint != null && previousPost != null)
            {
                if((previousPost.getPokedAt().before(checkPoint) ||
                        previousPost.getPokedAt().equals(checkPoint)) &&
                        post.getPokedAt().after(checkPoint))
                {
                    //pinned posts don't get the read line
                    if(!post.isPinned())
                    {
                        // The flag is set only when a line is actually inserted, so a skipped
                        // pinned post leaves later posts eligible.
                        mReadLinePresent = true;
                        mRecyclerViewItems.add(new ChannelDataModel(mChannel, Types.ReadLine));
                        mRecyclerViewItems.add(new RecyclerViewItem(Types.DividerPost));
                    }
                }
            }

            // mPostCount keeps counting across calls.
            mPostCount++;
        }

        //at the very end we check if the last item is after the checkpoint and we are still
        //awaiting a readline for it. this is possible if the oldest unread item in the channel
        //is a pinned post.
        if(!mReadLinePresent && checkPoint != null && previousPost != null)
        {
            if(previousPost.getPokedAt().after(checkPoint))
            {
                mRecyclerViewItems.add(new ChannelDataModel(mChannel, Types.ReadLine));
            }
        }

        // The footer is added only when exactly one post has been counted, including posts from
        // earlier calls.
        if(mPostCount == 1)
        {
            mRecyclerViewItems.add(new RecyclerViewItem(Types.EmptyFooter));
        }
    }

    @Override
    public void setPosts(Context context, List<Post> posts, boolean scrollToTop)
    {
        super.setPosts(context, posts, scrollToTop);
    }

    public void markPostsAsReadInRange(int topPosition, int bottomPosition, Context ctx)
    {
        // Both positions are inclusive, and a reversed range does nothing.
        if(bottomPosition < topPosition) return;
        //we start at top position and get through to bottomPosition - that is the range we are
        //"viewing" per item viewholder
        while (topPosition <= bottomPosition)
        {
            Post post = getPostFromRecyclerViewItems(topPosition);
            // Positions that map to no post, such as read lines, are skipped.
            if(post == null)
            {
                topPosition++;
                continue;
            }

            // This check and those below skip posts that are not marked: local-only, already
            // viewed, comment, DM, owned and project posts.
            if(post.getIsLocalOnly())
            {
                topPosition++;
                continue;
            }

            if(post.getIsViewed())
            {
                topPosition++;
                continue;
            }

            if(post.isCommentPost())
            {
                topPosition++;
                continue;
            }

            if(post.isDMPost())
            {
                topPosition++;
                continue;
            }

            //owner posts are not marked as read
            if(post.isOwner())
            {
                topPosition++;
                continue;
            }

            if(post.isProjectPost())
            {
                topPosition++;
                continue;
            }

            // Several rows of one post can fall in the range, and each row that reaches here
            // issues a command unless getIsViewed already reports the post as viewed.
            PostMarkAsReadCommand postMarkAsReadCommand = new PostMarkAsReadCommand(ctx, post);
            Invoker.storeAndExecute(postMarkAsReadCommand);
            topPosition++;
        }
    }
}
