/*
 * Holds the state of a post being composed or edited for sharing: a main description, an ordered
 * list of per-image descriptions keyed by image path, attached documents, and ids for community,
 * owner, parent, channel and place. An instance is built from a "~~~"-joined path string, restored
 * from a Parcel, or filled from a stored Post through setPost, which also puts it in edit mode.
 * Every add, remove, replace and lookup on image items matches by exact path string. Upload events
 * and the content resolver turn a document's local file id into the server id.
 */
package co.eldador.app.ui.viewmodels;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Place;
import co.eldador.app.dao.Post;
import co.eldador.app.dao.QueueUploadFile;
import co.eldador.app.events.file.FileUploadFailedEvent;
import co.eldador.app.events.file.FileUploadedEvent;
import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Mention;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShareViewModel extends BaseViewModel {

    public static final String SINGLE_IMAGE_POST = "Share Photo";
    public static final String MULTI_IMAGE_POST = "Share Album";
    public static final String TEXT_POST = "Share Text Post";
    public static final String BROADCAST_POST = "Share Live Broadcast";
    public static final String PROJECT_POST = "Project";

    /**
     * Joined paths are split on this string, e.g. "a.jpg~~~b.jpg" gives ["a.jpg", "b.jpg"];
     * String.split reads it as a regex, and "~" has no special meaning there.
     */
    private static final String IMAGE_PATHS_SEPERATOR = "~~~";

    private Post mPost;
    private String mPostId;
    private String mPlaceId;
    private List<PostDescription> mImageDescriptions;
    protected PostDescription mMainDescription;
    private List<Document> mDocuments;

    private String selectedCommunityId;
    private String url;
    private String defaultTagpageId;
    private String ownerPostId;
    private String parentPostId;
    private String channelId;
    /**
     * -1 means no item is selected for editing.
     */
    private int currentEditIndex;

    /**
     * mPlaceId, channelId and mDocuments start null here; getDocuments or setPost fills the
     * documents.
     */
    public ShareViewModel(String communityId, String defaultTagpageId, String url, String ownerId, String parentId, String imagePaths) {
        this.selectedCommunityId = communityId;
        this.defaultTagpageId = defaultTagpageId;
        this.url = url;
        this.ownerPostId = ownerId;
        this.parentPostId = parentId;
        this.currentEditIndex = -1;
        mMainDescription = new PostDescription();
        initImageDescriptions(imagePaths);
    }

    /**
     * Going through setItemDescription means a path repeated in the string, such as "a~~~a",
     * yields a single entry.
     */
    private void initImageDescriptions(String imagePaths) {
        mImageDescriptions = new ArrayList<>();
        if (imagePaths == null) return;
        if (imagePaths.contains(IMAGE_PATHS_SEPERATOR)) {
            String[] parts = imagePaths.split(IMAGE_PATHS_SEPERATOR);
            for (int i = 0; i < parts.length; i++) {
                setItemDescription(parts[i], new PostDescription());
            }
        } else {
            setItemDescription(imagePaths, new PostDescription());
        }
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a change on either side
     * must be mirrored. mPlaceId, channelId and mPost are not parcelled, so they are null after a
     * restore; getPost reloads the post from mPostId.
     */
    public ShareViewModel(Parcel in) {
        mPostId = in.readString();
        mMainDescription = new PostDescription(in);
        selectedCommunityId = in.readString();
        defaultTagpageId = in.readString();
        url = in.readString();
        ownerPostId = in.readString();
        parentPostId = in.readString();
        currentEditIndex = in.readInt();
        mImageDescriptions = in.createTypedArrayList(PostDescription.CREATOR);
        mDocuments = in.createTypedArrayList(Document.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPostId);
        // The main description is written inline with no null marker, so it must be non-null here;
        // both constructors set it.
        mMainDescription.writeToParcel(out, flags);
        out.writeString(selectedCommunityId);
        out.writeString(defaultTagpageId);
        out.writeString(url);
        out.writeString(ownerPostId);
        out.writeString(parentPostId);
        out.writeInt(currentEditIndex);
        // writeTypedList records a null list, and createTypedArrayList turns it back into null, so
        // a null documents list survives the round trip.
        out.writeTypedList(mImageDescriptions);
        out.writeTypedList(mDocuments);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<ShareViewModel> CREATOR = new Parcelable.Creator<ShareViewModel>() {
        @Override
        public ShareViewModel createFromParcel(Parcel in) {
            return new ShareViewModel(in);
        }

        @Override
        public ShareViewModel[] newArray(int size) {
            return new ShareViewModel[size];
        }
    };

    /**
     * Paths come out in list order, so index i matches getItemDescriptions().get(i).
     */
    public String[] getImagePaths() {
        List<String> paths = new ArrayList<>();
        for (PostDescription descr: mImageDescriptions) paths.add(descr.getImagePath());
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Same indexing as getImagePaths, one previous path per item.
     */
    public String[] getPreviousImagePaths() {
        List<String> paths = new ArrayList<>();
        for (PostDescription descr: mImageDescriptions) paths.add(descr.getPreviousImagePath());
        return paths.toArray(new String[paths.size()]);
    }

    public String getCommunityId() {
        return selectedCommunityId;
    }



    /**
     * On a path match only the post text is copied into the existing entry, and the passed
     * object's other fields are dropped. With no match, the passed instance itself is stamped with
     * the path and stored.
     */
    public void setItemDescription(String imagePath, PostDescription description) {
        boolean updated = false;
        for (int i=0; i < mImageDescriptions.size(); i++) {
            PostDescription descr = mImageDescriptions.get(i);
            if (descr.getImagePath().equals(imagePath)) {
                descr.setPostText(description.getPostText());
                updated = true;
                break;
            }
        }
        if (!updated) {
            description.setImagePath(imagePath);
            mImageDescriptions.add(description);
        }
    }

    public List<PostDescription> getItemDescriptions() {
        return mImageDescriptions;
    }

    public boolean isImagePost() {
        // The type follows from the item count alone: 0 or a null list means a text post, 1 an
        // image post, more than 1 an album.
        return getItemDescriptions() != null && getItemDescriptions().size() == 1;
    }

    public boolean isAlbumPost() {
        return getItemDescriptions() != null && getItemDescriptions().size() > 1;
    }

    public boolean isTextPost() {
        return getItemDescriptions() == null || getItemDescriptions().size() == 0;
    }

    /**
     * The three checks cover every list size, so the first that holds decides the type string.
     */
    public String getPostType() {
        if (isImagePost()) return SINGLE_IMAGE_POST;
        if (isAlbumPost()) return MULTI_IMAGE_POST;
        if (isTextPost()) return TEXT_POST;
        return null;
    }

    public void setCommunityId(String commId) {
        selectedCommunityId = commId;
    }

    public String getOwnerPostId() {
        return ownerPostId;
    }

    public String getParentPostId() {
        return parentPostId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String id) {
        channelId = id;
    }

    public void setPostPlaceId(String id) {
        mPlaceId = id;
    }

    /**
     * Only the explicitly set post place is looked up, and item places are ignored.
     */
    public Place getPostPlace(Context c) {
        if (mPlaceId != null) return Place.getPlaceWithId(mPlaceId, c.getContentResolver());
        return null;
    }

    /**
     * An explicit post place wins. Otherwise, unless skipItemPlaces is set, the first item in list
     * order that has a place supplies its id.
     */
    public String getPostPlaceId(boolean skipItemPlaces) {
        if (mPlaceId != null) return mPlaceId;
        if (!skipItemPlaces && mImageDescriptions != null && mImageDescriptions.size() > 0) {
            String placeId;
            for (PostDescription postDescription : mImageDescriptions) {
                if (postDescription.getPlace() != null) {
                    placeId = postDescription.getPlace().getId();
                    return placeId;
                }
            }
        }
        return null;
    }

    public PostDescription getMainDescription() {
        return mMainDescription;
    }

    /**
     * Rebuilds the list in the order of the given paths, reusing existing descriptions (with their
     * text and place) and creating empty ones for new paths. Items whose paths are absent are
     * dropped. For example, existing [a, b] with input [b, c] gives [b (kept), c (new)].
     */
    public void replacePostDescriptions(List<String> imagePaths) {
        List<PostDescription> newDescriptions = new ArrayList<>();
        for (String imagePath: imagePaths) {
            PostDescription postDescription = getPostDescriptionFromPath(imagePath);
            if (postDescription == null) {
                postDescription = new PostDescription();
                postDescription.setImagePath(imagePath);
                newDescriptions.add(postDescription);
            } else {
                newDescriptions.add(postDescription);
            }
        }

        mImageDescriptions = newDescriptions;
    }

    private PostDescription getPostDescriptionFromPath(String imagePath) {
        for (PostDescription postDescription: mImageDescriptions) {
            if (postDescription.getImagePath().equals(imagePath)) {
                return postDescription;
            }
        }
        return null;
    }

    /**
     * Text and mentions are overwritten. The image path follows the first item, and with no items
     * the main description keeps whatever image path it had.
     */
    public void setMainDescription(String text, List<Mention> mentions) {
        if (mMainDescription == null) {
            mMainDescription = new PostDescription();
        }
        mMainDescription.setPostText(text);
        mMainDescription.setMentions(mentions);
        // if there are images, associate the first one with the main description
        if (mImageDescriptions != null && mImageDescriptions.size() > 0) {
            mMainDescription.setImagePath(mImageDescriptions.get(0).getImagePath());
        }
    }

    public void setMainDescriptionImage(String imagePath) {
        mMainDescription.setImagePath(imagePath);
    }

    public void setCurrentEditIndex(int index) {
        currentEditIndex = index;
    }

    public int getCurrentEditIndex() {
        return currentEditIndex;
    }

    /**
     * The returned array holds every split part, including paths that were already present and
     * were only moved to the end.
     */
    public String[] addImageItems(String imagePaths) {
        if (imagePaths == null) return null;
        String[] parts = imagePaths.split(IMAGE_PATHS_SEPERATOR);
        for (int i=0; i < parts.length; i++) {
            addImageItem(parts[i]);
        }
        return parts;
    }

    /**
     * @return true if the item was added to the list, after the call, false otherwise
     */
    public boolean addImageItem(String imagePath, String placeId, String text) {
        int index = 0;
        for (PostDescription postDescription: mImageDescriptions) {
            if (postDescription.getImagePath().equals(imagePath)) {
                // move the item to the end of the list
                PostDescription pd = mImageDescriptions.remove(index);
                mImageDescriptions.add(pd);
                return false;
            }
            index++;
        }
        PostDescription item = new PostDescription();
        item.setImagePath(imagePath);
        if (placeId != null) {
            item.setPlace(Place.getPlaceWithId(placeId, FokoApplication.getCR()));
        }
        if (text != null) {
            item.setPostText(text);
        }
        mImageDescriptions.add(item);
        return true;
    }

    /**
     * @return true if the item was added to the list, false otherwise
     */
    public boolean addImageItem(String imagePath) {
        return addImageItem(imagePath, null, null);
    }

    /**
     * Only the first matching item is removed, and the loop stops right after the list is changed.
     */
    public void removeImageItem(String imagePath) {
        PostDescription item;
        for (Iterator<PostDescription> it = mImageDescriptions.iterator(); it.hasNext(); ) {
            item = it.next();
            if (item.getImagePath().equals(imagePath)) {
                mImageDescriptions.remove(item);
                return;
            }
        }
    }

    /**
     * An out-of-range index or a null list leaves everything unchanged.
     */
    public void replaceImageItem(int index, String imagePath) {
        if (mImageDescriptions == null || index < 0 || index >= mImageDescriptions.size()) return;
        PostDescription item = mImageDescriptions.get(index);
        item.updateImagePath(imagePath);
    }

    public void replaceImagePlace(int index, Place place) {
        if (mImageDescriptions == null || index < 0 || index >= mImageDescriptions.size()) return;
        PostDescription item = mImageDescriptions.get(index);
        item.setPlace(place);
    }

    public void replaceImagePlace(String imagePath, Place place) {
        PostDescription postDescription = getPostDescriptionFromPath(imagePath);
        if (postDescription != null) {
            postDescription.setPlace(place);
        }
    }

    /**
     * Indexes outside 0..size-1 are ignored. Otherwise text and mentions are overwritten together,
     * so passing null clears them.
     */
    public void updateItemDescription(int index, String postText, List<Mention> mentions) {
        if (getItemDescriptions() == null || index >= getItemDescriptions().size() || index < 0) return;
        PostDescription item = getItemDescriptions().get(index);
        item.setPostText(postText);
        item.setMentions(mentions);
    }

    /**
     * A null post clears only mPostId, which leaves edit mode and keeps the other fields. For a
     * real post, the main description is set before any image items are added, so it takes the
     * first item's path only if items already existed.
     */
    public void setPost(Post post) {
        mPost = post;
        if (mPost == null) {
            mPostId = null;
            return;
        }
        mPostId = post.getId();
        mPlaceId = post.getPlaceId();
        setMainDescription(post.getContent(), FokoudModelConverter.toFokoudMentions(post.getMentionsJSON()));
        mDocuments = post.getDocuments();

        List<Post> postList;
        // An image post contributes its latest image's original URL with the post's place. An
        // album loads its child posts and adds each image child with that child's own place and
        // text. addImageItem moves a repeated path to the end instead of duplicating it.
        if (post.isImagePost()) {
            if (mPost.getLatestImageFile() != null) {
                String path = mPost.getLatestImageFile().getOriginalUrl();
                addImageItem(path, mPost.getPlaceId(), null);
            }
        } else if (post.isAlbumPost()) {
            postList = Post.getContainerItemPosts(mPost.getId(), FokoApplication.getCR());
            for (Post p: postList) {
                if (p.isImagePost() && p.getLatestImageFile() != null) {
                    String path = p.getLatestImageFile().getOriginalUrl();
                    addImageItem(path, p.getPlaceId(), p.getContent());
                }
            }
        }
    }

    /**
     * Reloads the post lazily by id, which covers instances restored from a Parcel where mPost is
     * null.
     */
    public Post getPost(Context c) {
        if (mPost == null && mPostId != null) mPost = Post.getPostWithId(mPostId, c.getContentResolver());
        return mPost;
    }

    /**
     * The index must be valid for the item list, or get throws. The item's path is compared with
     * each child post's first image URL, and null is returned when no child matches.
     */
    public Post getContainerItem(int index) {
        PostDescription p = getItemDescriptions().get(index);
        String imagePath = p.getImagePath();
        List<Post> postList = Post.getContainerItemPosts(mPostId, FokoApplication.getCR());
        for (Post post: postList) {
            if (post.getFirstImageFile() != null &&
                    post.getFirstImageFile().getOriginalUrl().equals(imagePath)) {
                return post;
            }
        }
        return null;
    }

    /**
     * Edit mode holds exactly while a post id is set, by setPost or from the Parcel.
     */
    public boolean isEditMode() {
        return mPostId != null;
    }

    /**************Documents methos******************/

    public List<Document> getDocuments() {
        // Creating the list lazily here means documents added through the returned list stay in
        // this model.
        if (mDocuments == null) mDocuments = new ArrayList<>();
        return mDocuments;
    }

    /**
     * While an upload is pending, a document's fileId holds the local queued id. Every document
     * carrying that id is switched to the server id, and documents with no id are skipped.
     */
    public void updateDocument(FileUploadedEvent event) {
        if (mDocuments == null) return;
        for (Document doc: mDocuments) {
            if (doc.getFileId() == null) continue;
            if (doc.getFileId().equals(event.getQueuedFile().getLocalFileId())) {
                doc.setFileId(event.getQueuedFile().getServerFileId());
            }
        }
    }

    /**
     * Removes the first document equal to doc.
     */
    public void removeDocument(Document doc) {
        mDocuments.remove(doc);
    }

    /**
     * Picks up server ids from queued upload records through the resolver, covering uploads that
     * finished without an event reaching updateDocument.
     */
    public void refreshDocuments(ContentResolver cr) {
        QueueUploadFile qf;
        for (Document doc: mDocuments) {
            qf = doc.getQueuedUploadFile(cr);
            if (qf != null && qf.getServerFileId() != null) {
                doc.setFileId(qf.getServerFileId());
            }
        }
    }

    /**
     * Unlike updateDocument, only the first document with the matching local id gets the error
     * code.
     */
    public void setDocumentError(FileUploadFailedEvent event) {
        if (mDocuments == null) return;
        for (Document doc: mDocuments) {
            if (doc.getFileId() == null) continue;
            if (doc.getFileId().equals(event.getQueuedFile().getLocalFileId())) {
                doc.setErrorCode(event.getErrorCode());
                return;
            }
        }
    }

    /**************End Documents methos******************/


    public void swapItems(int x, int y) {
        // x and y are 1-based positions, so swapItems(1, 2) swaps the first two items, and
        // out-of-range positions make Collections.swap throw.
        Collections.swap(mImageDescriptions, x - 1, y - 1);
    }

}
