package co.eldador.app.ui.datamodels;

import android.content.ContentResolver;
import android.content.Context;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.ReadCheckpoint;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Rows of a direct message thread. The list is shown in a reversed layout, newest post first at
 * the bottom, so the rows of one post are stored from the bottom up: location, documents, media,
 * text, owner and date. The owner shows when the sender changes or 15 minutes passed, the date
 * when the day changes. Each reader's avatar sits under the newest post that reader has seen.
 */
public class DMFeedItemDataSet extends FeedItemDataSet {

    private static final int GROUPING_MINUTES = 15;

    @Override
    protected List<RecyclerViewItem<Types>> generatePostFeedItems(Context context, Post post, Post previousPost) {
        List<RecyclerViewItem<Types>> items = new ArrayList<>();

        // A message whose upload failed gets the failure row in place of its content.
        if (post.getIsLocalOnly() && post.uploadFailed()) {
            items.add(new PostDataModel<>(post, Types.UploadFailedDm));
            addOwnerAndDate(items, post, previousPost);
            return items;
        }

        if (post.getPlaceId() != null) {
            Place place = context == null ? null : Place.getPlaceWithId(post.getPlaceId(), context.getContentResolver());
            if (context == null || place != null) {
                items.add(new PlaceDataModel<>(post, place, Types.Location));
            }
        }

        if (post.getDocuments() != null) {
            List<Document> documents = post.getDocuments();
            // Stored bottom up, so the first document ends up on top.
            for (int i = documents.size() - 1; i >= 0; i--) {
                items.add(new DocumentDataModel<>(post, documents.get(i), Types.Document));
            }
        }

        if (post.isImagePost()) {
            items.add(new PostDataModel<>(post, Types.ImageMedia));
        } else if (post.isAlbumPost()) {
            items.add(new PostDataModel<>(post, Types.AlbumMedia));
        }

        if (post.getContent() != null && !post.getContent().isEmpty()) {
            PostDataModel<Types> description = new PostDataModel<>(post, Types.Description);
            description.setSentIndicatorVisible(isCurrentUser(post.getOwnerId()));
            items.add(description);
        }

        addOwnerAndDate(items, post, previousPost);

        return items;
    }

    private void addOwnerAndDate(List<RecyclerViewItem<Types>> items, Post post, Post previousPost) {
        if (shouldShowOwnerInfo(post, previousPost)) {
            items.add(new PostDataModel<>(post, Types.OwnerInfo));
        }

        if (shouldShowDate(post, previousPost)) {
            items.add(new PostDataModel<>(post, Types.DateDivider));
        }
    }

    /**
     * Appends a page of older messages, newest first, then places the read receipts again.
     */
    @Override
    public void addAllPosts(Context context, List<Post> posts, boolean userInSearch) {
        for (int i = 0; i < posts.size(); i++) {
            Post post = posts.get(i);
            mRecyclerViewItems.addAll(generatePostFeedItems(context, post, getPreviousPost(posts, i)));
            mPostCount++;
        }

        updateReadReceipts();
    }

    /**
     * The receipts are taken out first, so the new message groups with the one below it.
     */
    @Override
    public int insertPost(Context context, Post post) {
        removeAllItemsByType(Types.ReadReceipts);
        int index = super.insertPost(context, post);
        updateReadReceipts();
        return index;
    }

    @Override
    public void replacePost(Context context, String oldPostId, Post newPost) {
        removeAllItemsByType(Types.ReadReceipts);
        super.replacePost(context, oldPostId, newPost);
        updateReadReceipts();
    }

    /**
     * Also drops the receipts row under the removed message. Its readers come back under another
     * message at the next updateReadReceipts.
     */
    @Override
    public void removeAllPostFeedItemsForPost(String id) {
        super.removeAllPostFeedItemsForPost(id);

        for (int i = mRecyclerViewItems.size() - 1; i >= 0; i--) {
            RecyclerViewItem<Types> item = mRecyclerViewItems.get(i);
            if (item instanceof ReadReceiptDataModel && id != null && id.equals(((ReadReceiptDataModel) item).getPostId())) {
                mRecyclerViewItems.remove(i);
            }
        }
    }

    /**
     * Walks the messages from the newest. A reader goes under the first message found that the
     * reader has seen; the current user and the message's own sender are left out. Local-only
     * messages have not been seen by anyone.
     */
    @Override
    public void updateReadReceipts() {
        removeAllItemsByType(Types.ReadReceipts);

        ContentResolver contentResolver = FokoApplication.getCR();
        if (contentResolver == null) {
            return;
        }

        int memberCount = getOtherMemberCount();
        Set<String> placedUserIds = new HashSet<>();
        List<String> seenPostIds = new ArrayList<>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (memberCount >= 0 && placedUserIds.size() >= memberCount) {
                break;
            }

            RecyclerViewItem<Types> item = mRecyclerViewItems.get(i);
            if (!(item instanceof PostDataModel)) {
                continue;
            }

            Post post = ((PostDataModel) item).getPost();
            if (post == null || post.getId() == null || seenPostIds.contains(post.getId())) {
                continue;
            }
            seenPostIds.add(post.getId());

            if (post.getIsLocalOnly()) {
                continue;
            }

            List<co.eldador.app.fokoud.models.User> readers = new ArrayList<>();
            for (User reader : ReadCheckpoint.getReadCheckpointUsersWithPost(post, contentResolver)) {
                String userId = reader.getId();
                if (userId == null || isCurrentUser(userId) || userId.equals(post.getOwnerId()) || placedUserIds.contains(userId)) {
                    continue;
                }

                placedUserIds.add(userId);
                readers.add(FokoudModelConverter.toFokoudUser(reader));
            }

            if (!readers.isEmpty()) {
                // Before the message's first row, which is its lowest row on screen.
                mRecyclerViewItems.add(i, new ReadReceiptDataModel<>(post.getId(), readers, Types.ReadReceipts));
                i++;
            }
        }
    }

    /**
     * The number of members besides the current user, or -1 when the channel is unknown.
     */
    private int getOtherMemberCount() {
        if (mChannel == null || mChannel.getDmMemberIds() == null) {
            return -1;
        }

        int count = 0;
        for (String memberId : FokoudModelConverter.toFokoudList(mChannel.getDmMemberIds())) {
            if (!isCurrentUser(memberId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The owner shows above the first message, and above a message from another sender or sent
     * more than 15 minutes after the one before it.
     */
    private boolean shouldShowOwnerInfo(Post post, Post previousPost) {
        if (previousPost == null || shouldShowDate(post, previousPost)) {
            return true;
        }

        if (post.getOwnerId() == null || !post.getOwnerId().equals(previousPost.getOwnerId())) {
            return true;
        }

        Date previousDate = previousPost.getReadyAtOrCreatedAt();
        Date date = post.getReadyAtOrCreatedAt();
        if (previousDate == null || date == null) {
            return true;
        }

        return new DateTime(previousDate.getTime()).plusMinutes(GROUPING_MINUTES).isBefore(new DateTime(date.getTime()));
    }

    /**
     * The date shows above the first message and above the first message of each day, in the
     * device's time zone.
     */
    private boolean shouldShowDate(Post post, Post previousPost) {
        if (previousPost == null) {
            return true;
        }

        Date previousDate = previousPost.getReadyAtOrCreatedAt();
        Date date = post.getReadyAtOrCreatedAt();
        if (previousDate == null || date == null) {
            return false;
        }

        return DateUtils.getDateDifference(DateUtils.getDateTimeOnDeviceTimeZone(previousDate),
                DateUtils.getDateTimeOnDeviceTimeZone(date)) != 0;
    }

    private boolean isCurrentUser(String userId) {
        return userId != null && userId.equals(FokoSession.getInstance().getCurrentUserId());
    }
}
