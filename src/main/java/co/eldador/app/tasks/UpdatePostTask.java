package co.eldador.app.tasks;

import co.eldador.app.FokoApplication;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.FileService;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.ui.viewmodels.PostDescription;
import co.eldador.app.ui.viewmodels.ShareViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import retrofit.mime.TypedFile;

/**
 * UpdatePostTask, updates the edited post and related items
 */
public class UpdatePostTask extends Task {

    private Post mPost;
    /**
     * null leaves the main image unchanged, and an empty string removes it. Any other value is a
     * local file to upload in go().
     */
    private String mImagePath;
    private List<Post> mDeletedPosts = new ArrayList<Post>();
    private List<Post> mNewPosts = new ArrayList<Post>();
    private List<Post> mUpdatedPosts = new ArrayList<Post>();
    /**
     * Maps container items whose image was replaced to the new local image path.
     */
    private HashMap<Post, String> mUpdatedImagePosts = new HashMap<Post, String>();

    /**
     * When set, go() creates this item before any delete or patch request.
     */
    private Post mImagetoContainerItemPost;

    /**
     * All diffing and local database reads happen here. go() only sends the collected requests. A
     * path pair listed in addNewViaUrl does not create a new item.
     */
    public UpdatePostTask(ShareViewModel shareViewModel, List<String> addNewViaUrl, Notifier notifier) {
        super(notifier, FokoApplication.getContext());

        /*
         *
         *   POST
         *
         */

        mPost = shareViewModel.getPost(FokoApplication.getContext());
        mPost.setContent(shareViewModel.getMainDescription().getPostText());
        mPost.setDocumentsJSON(FokoudModelConverter.toDAODocuments(shareViewModel.getDocuments()));
        mPost.setMentionsJSON(FokoudModelConverter.toDAOMentions(shareViewModel.getMainDescription().getPostMentions()));
        mPost.setPlaceId(shareViewModel.getPostPlaceId(false));

        // check for changes to the main post image
        if (shareViewModel.isImagePost()) {

            // when it is not an album post
            if (!mPost.isAlbumPost()) {

                // take the first image path which is the image on the main post
                this.mImagePath = shareViewModel.getItemDescriptions().get(0).getImagePath();

                // no upload needed when the main post image is unchanged
                if ((mPost.getFirstImageFile() != null) && (mPost.getFirstImageFile().getOriginalUrl().equals(this.mImagePath))) {
                    // The stored original URL matches the path, so the image is unchanged and go()
                    // sends no file change for the main post.
                    this.mImagePath = null;
                }
            }
        } else {

            // this means post image is deleted permanently
            this.mImagePath = "";
        }

        // browse post and its image items to find out any changes to update or create
        List<Post> imageItemPosts = Post.getContainerItemPosts(mPost.getId(), FokoApplication.getCR());
        // Items are matched by their image's original URL. Items that are not image posts, or have
        // no file, are left untouched and are never deleted.
        for (Post imageItem : imageItemPosts) {

            // is there any change to track
            if ((imageItem.isImagePost()) && (imageItem.getFirstImageFile() != null)) {

                // check corresponding image path exist in previous image paths
                int typeIndex = Arrays.asList(shareViewModel.getPreviousImagePaths()).indexOf(imageItem.getFirstImageFile().getOriginalUrl());

                // search in previous images to find out any updates on previous
                if (typeIndex >= 0) {
                    // An item found among the previous paths is recorded with the path now at that
                    // index. Its text, place and position are not compared.
                    mUpdatedImagePosts.put(imageItem, shareViewModel.getItemDescriptions().get(typeIndex).getImagePath());
                }

                // otherwise look the image up among the current image paths
                else {

                    // browse the current image paths to find this image item
                    int currentTypeIndex = Arrays.asList(shareViewModel.getImagePaths()).indexOf(imageItem.getFirstImageFile().getOriginalUrl());

                    // the image item is no longer part of the post
                    if (currentTypeIndex == -1) {

                        // mark image item for delete
                        mDeletedPosts.add(imageItem);

                    }

                    // the image item is kept, check its details for changes
                    else {

                        // take its corresponding view model
                        PostDescription itemDescription = shareViewModel.getItemDescriptions().get(currentTypeIndex);

                        // We need some checks to understand if any change exist
                        boolean needUpdate = false;

                        // check diff for Description text
                        if (!((imageItem.getContent() == null) ? "" : imageItem.getContent()).equals(itemDescription.getPostText())) {
                            // A null stored content counts as empty text, so null against "" is no
                            // change.
                            imageItem.setContent(itemDescription.getPostText());
                            needUpdate = true;
                        }

                        // check diff for Place
                        if (!((imageItem.getPlaceId() == null) ? "" : imageItem.getPlaceId()).equals((itemDescription.getPlace() == null) ? "" : itemDescription.getPlace().getId())) {
                            // Both sides compare as "" when there is no place, but a missing place
                            // is stored as null.
                            imageItem.setPlaceId((itemDescription.getPlace() == null) ? null : itemDescription.getPlace().getId());
                            needUpdate = true;
                        }

                        // check diff for index in container(hypergallery)
                        if (currentTypeIndex != imageItem.getPostMeta().getContainerIndex()) {
                            // The new position is the index in the current paths. For example, an
                            // item moved from slot 2 to the front stores 0.
                            imageItem.setContainerItemIndex(currentTypeIndex);
                            needUpdate = true;
                        }

                        // needed push that updated post for patch request
                        if (needUpdate) {
                            // Only changed items are patched, so unchanged items send no request.
                            mUpdatedPosts.add(imageItem);
                        }
                    }
                }

            }
        }

        // see if there is any new ones need to add to this container
        if (shareViewModel.isAlbumPost()) {

            // search for previous added ones
            for (int ix = 0; ix < shareViewModel.getImagePaths().length; ix++) {
                // The previous and current paths are read at the same index, so the previous array
                // needs at least as many entries as the current one.
                String currentPath = shareViewModel.getImagePaths()[ix];
                String previousPath = shareViewModel.getPreviousImagePaths()[ix];

                if ((!addNewViaUrl.contains(currentPath) &&
                        (!addNewViaUrl.contains(previousPath)))) {

                    // A new item takes index ix, its position in the current paths.
                    mNewPosts.add(
                            Post.createContainerItem(
                                    FokoApplication.getContext(),
                                    mPost.getId(),
                                    mPost.getCommunityId(),
                                    shareViewModel.getItemDescriptions().get(ix),
                                    mPost.getId(),
                                    mPost.getPostChannelId(),
                                    ix
                            )
                    );
                } else {

                    if (mPost.isImagePost()) {
                        // Each matching index overwrites this, so only the last one is kept.
                        mImagetoContainerItemPost = Post.createContainerItem(
                                FokoApplication.getContext(),
                                mPost.getId(),
                                mPost.getCommunityId(),
                                shareViewModel.getItemDescriptions().get(ix),
                                mPost.getId(),
                                mPost.getPostChannelId(),
                                ix, false

                        );
                    }

                }

            }
        }

        // define type of the Post
        if (shareViewModel.isAlbumPost()) {

            // set type as hypergallery
            mPost.setType("container");

        } else if (shareViewModel.isImagePost() && !mPost.isAlbumPost()) {

            // set type as an une-item image post
            mPost.setType("image");

        } else if (shareViewModel.isTextPost()) {

            // in case, an image post was updated to a simple text one
            mPost.setType("text");
        }

        // queue the added post for uploading and continue
        for (Post newPost : mNewPosts) {
            // New items are queued here in the constructor, so they are queued even if go() never
            // runs or fails.
            newPost.queueForUploadingAndRun(false);
        }
    }

    @Override
    public Object go() {

        // This is converted first, so the file changes below affect only this request model, not
        // mPost.
        co.eldador.app.fokoud.models.Post fokoudPost = FokoudModelConverter.toFokoudPost(mPost);

        if (mImagePath != null) {

            // an empty path removes the image, otherwise the new image is uploaded
            if (mImagePath.isEmpty()) {
                // Removal is sent as an empty file id list.
                fokoudPost.setFileIds(new ArrayList<String>());
            } else {
                // The upload blocks, and its file goes into the main post update sent last. A
                // RetrofitError here stops go() before any other request.
                fokoudPost.setFile(RestAPIFactory.create(FileService.class).uploadImage(FileService.UploadType.MULTIPART.getValue(), FileService.Usage.POST.getValue(),
                        new TypedFile("image/jpeg", new File(mImagePath))));
            }

        }

        PostService postService = RestAPIFactory.create(PostService.class);

        if (mImagetoContainerItemPost != null) {

            // This runs before deletes and patches, so a failure here stops the rest of the
            // update.
            new CreatePostTask(null, this.context, mImagetoContainerItemPost, mPost.getFiles(FokoApplication.getCR())).go();

        }

        // let postService know the posts that should be deleted
        for (Post post : mDeletedPosts) {

            // delete the removed image item on the server
            post.deleteOnServer(this.context);
        }

        // notify posts that has been updated without any file update
        for (Post post : mUpdatedPosts) {

            co.eldador.app.fokoud.models.Post patchPost = FokoudModelConverter.toFokoudPost(post);
            postService.update(post.getId(), patchPost);
        }

        // update posts having different image in the middle of hypergallery
        for (int i = 0; i < mUpdatedImagePosts.size(); i++) {

            // Index i of the key array is paired with index i of the value array.
            Post fokoPost = (Post) mUpdatedImagePosts.keySet().toArray()[i];
            String imagePath = (String) mUpdatedImagePosts.values().toArray()[i];

            // upload the new image file
            co.eldador.app.fokoud.models.File fokoudFile = RestAPIFactory.create(FileService.class).uploadImage(FileService.UploadType.MULTIPART.getValue(), FileService.Usage.POST.getValue(),
                    new TypedFile("image/jpeg", new File(imagePath)));

            // update corresponding post
            co.eldador.app.fokoud.models.Post fokoudPostModel = FokoudModelConverter.toFokoudPost(fokoPost);
            fokoudPostModel.setFile(fokoudFile);
            // Each replaced image is uploaded and patched in turn. A failure leaves earlier items
            // already updated.
            postService.update(fokoudPostModel.getId(), fokoudPostModel);
        }

        // send a request if any update on the main post
        postService.update(mPost.getId(), fokoudPost);

        // sync the updated post back from the server
        Post.syncPost(mPost.getId(), this.context);

        // The result is non-null, so checkedRun reports success with the local model built in the
        // constructor.
        return (Object) mPost;
    }

}
