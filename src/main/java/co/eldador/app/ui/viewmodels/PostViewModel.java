package co.eldador.app.ui.viewmodels;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import co.eldador.app.dao.EntityWithServerId;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Post;

import com.bumptech.glide.request.target.Target;

/**
 * The post shown on the post detail screen, which changes while the user swipes through an
 * album, whether the photo is shown alone (solo view), and the large image to load. The post is
 * parcelled by its id and read again from the local store.
 */
public class PostViewModel extends BaseViewModel {

    private String mPostId;
    private boolean mIsSoloView = false;
    private String mPostLargeImageUrl;
    private int mPostLargeImageWidth;
    private int mPostLargeImageHeight;

    private transient Post mPost;
    private transient Post mParentPost;

    /**
     * Loads the post at once, so the image is known before the first render.
     */
    public PostViewModel(String postId, Context context) {
        mPostId = postId;
        refreshPost(context);
    }

    public PostViewModel(Parcel in) {
        mPostId = in.readString();
        mIsSoloView = in.readByte() == 1;
        mPostLargeImageUrl = in.readString();
        mPostLargeImageWidth = in.readInt();
        mPostLargeImageHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mPostId);
        out.writeByte((byte) (mIsSoloView ? 1 : 0));
        out.writeString(mPostLargeImageUrl);
        out.writeInt(mPostLargeImageWidth);
        out.writeInt(mPostLargeImageHeight);
    }

    public static final Parcelable.Creator<PostViewModel> CREATOR = new Parcelable.Creator<PostViewModel>() {
        @Override
        public PostViewModel createFromParcel(Parcel in) {
            return new PostViewModel(in);
        }

        @Override
        public PostViewModel[] newArray(int size) {
            return new PostViewModel[size];
        }
    };

    public String getPostId() {
        return mPostId;
    }

    /**
     * The shown post, read from the local store on first use. Null when it is not stored.
     */
    public Post getPost(Context context) {
        if (mPost == null && mPostId != null) {
            mPost = Post.getPostWithId(mPostId, context.getContentResolver());
            updateImage();
        }
        return mPost;
    }

    /**
     * The album or post the shown post belongs to, or null when it has none.
     */
    public Post getParentPost(Context context) {
        Post post = getPost(context);
        if (post == null || post.getParentPostId() == null) {
            return null;
        }

        if (mParentPost == null || !post.getParentPostId().equals(mParentPost.getId())) {
            mParentPost = Post.getPostWithId(post.getParentPostId(), context.getContentResolver());
        }
        return mParentPost;
    }

    /**
     * Shows another post, for example the next photo of the album.
     */
    public void changePost(Post post, Context context) {
        if (post == null) {
            return;
        }

        mPostId = post.getId();
        mPost = post;
        updateImage();
        notifyPropertyChange("post", post);
    }

    /**
     * Reads the post again from the local store. A post no longer stored keeps the copy held.
     */
    public void refreshPost(Context context) {
        if (mPostId == null || context == null) {
            return;
        }

        Post post = Post.getPostWithId(mPostId, context.getContentResolver());
        if (post != null) {
            mPost = post;
            mParentPost = null;
            updateImage();
        }
    }

    public boolean getIsSoloView() {
        return mIsSoloView;
    }

    public void toggleSoloView() {
        mIsSoloView = !mIsSoloView;
        notifyPropertyChange("soloView", mIsSoloView);
    }

    /**
     * The large size of the post's latest image, or its original when there is no large size (a
     * photo not uploaded yet). Null for a post without an image.
     */
    public String getPostLargeImageUrl() {
        return mPostLargeImageUrl;
    }

    /**
     * The width to load the image at; Glide's original size when it is not known.
     */
    public int getPostLargeImageWidth() {
        return mPostLargeImageWidth > 0 ? mPostLargeImageWidth : Target.SIZE_ORIGINAL;
    }

    /**
     * The height to load the image at; Glide's original size when it is not known.
     */
    public int getPostLargeImageHeight() {
        return mPostLargeImageHeight > 0 ? mPostLargeImageHeight : Target.SIZE_ORIGINAL;
    }

    /**
     * True when the URI announces the deletion of the shown post: its id URI with the delete
     * change parameter.
     */
    public boolean postMatchesDeleteUri(Uri uri) {
        if (uri == null || mPostId == null) {
            return false;
        }

        String change = uri.getQueryParameter(EntityWithServerId.URI_CHANGE);
        return EntityWithServerId.URI_CHANGE_DELETE.equals(change)
                && mPostId.equals(EntityWithServerId.getIdFromUri(uri));
    }

    private void updateImage() {
        mPostLargeImageUrl = null;
        mPostLargeImageWidth = 0;
        mPostLargeImageHeight = 0;

        if (mPost == null) {
            return;
        }

        File image = mPost.getLatestImageFile();
        if (image == null) {
            return;
        }

        mPostLargeImageUrl = image.getLargeUrl() != null ? image.getLargeUrl() : image.getOriginalUrl();
        mPostLargeImageWidth = image.getOriginalWidth();
        mPostLargeImageHeight = image.getOriginalHeight();
    }
}
