/*
 * Binds an upload card for a post. Depending on whether the post is an album, a single image or
 * text, it shows or hides the thumbnail and the "+N" album counter, and it sets a progress bar
 * from the post's per-file upload progress. updateViewWithData stores the post and calls setupUI.
 * For albums, setupUI starts a background LoadAlbumTask; its result, delivered on the main thread,
 * fills the shared file list and map and sets the retrieved flag. Album progress is averaged over
 * that file list, so it reads zero until the task has finished and the holder is bound again.
 */
package co.eldador.app.ui.viewholders;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.File;
import co.eldador.app.dao.Post;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.FokoImageView;
import co.eldador.app.utilities.Logger;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Classes extending this:
 * @see co.eldador.app.ui.viewholders.PostUploadingViewHolder
 */
public class PostUploadViewHolder extends RecyclerViewViewHolder {

    private final static String TAG = "PostUploadViewHolder";

    protected Post      mPost;
    /**
     * Files of every child post of the current album, filled by LoadAlbumTask; its size is the
     * divisor for album progress.
     */
    protected List<File>        mFileList = new LinkedList<>();
    /**
     * The same files keyed by file id; a repeated id keeps the last file added.
     */
    protected Map<String, File> mFileMaps = new HashMap<>();
    /**
     * True once LoadAlbumTask has finished for the current post; it is reset when a different post
     * is bound, so that album is queried again.
     */
    private   AtomicBoolean     mAlbumRetrieved = new AtomicBoolean(false);

    @BindView(R.id.img_thumbnail)          FokoImageView mImgThumbnail;
    @BindView(R.id.txt_album_number)       TextView     mTxtAlbumNumber;
    @Nullable @BindView(R.id.feed_item_uploading_progress)
                                           ProgressBar  mUploadProgress;

    public PostUploadViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(final RecyclerViewItem item) {
        super.updateViewWithData(item);
        Post newPost = (Post) item.getData();

        // Only a change of post id resets the flag and the bar, so rebinding the same post keeps
        // the loaded album; on the first bind mPost is null and the flag is still at its initial
        // false.
        if(mPost!=null && newPost!=null && !mPost.getId().equals(newPost.getId())){
            // Load new album
            mAlbumRetrieved.set(false);
            if(mUploadProgress!=null){
                mUploadProgress.setProgress(0);
            }
        }

        mPost = newPost;
        setupUI(mPost);
    }


    protected void setupUI(Post newPost){
        if(mTxtAlbumNumber != null) {
            int borderSize = (int) itemView.getContext().getResources().getDimension(R.dimen.upload_card_layout_btn_width);
            int strokeColor = itemView.getResources().getColor(R.color.gray_md);
            int fillColor = itemView.getResources().getColor(R.color.transparent);

            // The counter's background must be a GradientDrawable or this cast throws; its border
            // width, gray stroke and transparent fill are set again on each bind.
            GradientDrawable gd = (GradientDrawable) mTxtAlbumNumber.getBackground();
            gd.setStroke(borderSize, strokeColor);
            gd.setColor(fillColor);
        }

        if(newPost.isAlbumPost()){

            mImgThumbnail.setVisibility(View.VISIBLE);
            // Shows how many items exist beyond the thumbnail, e.g. a container count of 4 gives
            // "+3"; counts of 0 or 1 hide the counter.
            if(mPost.getContainerItemCount() != 1 && mPost.getContainerItemCount() != 0){
                mTxtAlbumNumber.setVisibility(View.VISIBLE);
                mTxtAlbumNumber.setText("+"+(mPost.getContainerItemCount()-1));
            } else {
                mTxtAlbumNumber.setVisibility(View.GONE);
            }

            // Child posts are queried until one load has completed; binds made before it finishes
            // each start their own task.
            if(!mAlbumRetrieved.get()){
                new LoadAlbumTask(itemView.getContext()).execute(newPost);
            }
        } else if(newPost.isImagePost()) {

            mImgThumbnail.setVisibility(View.VISIBLE);
            mTxtAlbumNumber.setVisibility(View.GONE);

            // Image files are queried synchronously on the binding thread; any count other than
            // one is logged and leaves the thumbnail as it was.
            List<File> imageList = Post.getFiles(newPost.getId(), itemView.getContext().getContentResolver());
            if(imageList.size() != 1){
                Logger.e(TAG, new Throwable("Image post should have only 1 image?"));
            } else {
                mImgThumbnail.fitPhoto(imageList.get(0));
            }

        } else if(newPost.isTextPost()){
            mImgThumbnail.setVisibility(View.GONE);
            mTxtAlbumNumber.setVisibility(View.GONE);
        }

        // Update the upload progress; album posts need their files retrieved first
        Map<String,  Integer> progressMap = mPost.getUploadProgress();
        if(progressMap != null){

            int totalProgress = 0;
            // Each file's percentage is divided by the file count with integer division before
            // summing, e.g. 3 files at 100, 50 and 0 give 33 + 16 + 0 = 49.
            if(newPost.isAlbumPost() && mFileList.size() != 0){
                for(String uri : progressMap.keySet()){
                    totalProgress += (progressMap.get(uri) / mFileList.size());
                }
            } else if(newPost.isImagePost()){
                // For image posts the value of the last entry iterated is kept, so a single-entry
                // map gives that entry's percentage.
                for(String uri : progressMap.keySet()){
                    totalProgress = progressMap.get(uri);
                }
            }

            // Cap the displayed progress at 95
            totalProgress = (totalProgress>95 ? 95 : totalProgress);
            if(mUploadProgress!=null){
                mUploadProgress.setProgress(totalProgress);
            }
        }
    }

    private class LoadAlbumTask extends AsyncTask<Post, Integer, List<Post>> {
        private Context context;

        public LoadAlbumTask(Context context){
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Post> postList) {
            super.onPostExecute(postList);

            // The thumbnail is set only if the loaded children still belong to the post now bound,
            // since the holder may have been rebound while the query ran; it uses the first
            // child's first image.
            if(mPost!=null && postList!=null && postList.size()>0 && mPost.getId().equals(postList.get(0).getParentPostId())){
                File imageFile = postList.get(0).getFirstImageFile();
                if(imageFile != null) {
                    mImgThumbnail.fitPhoto(imageFile);
                }
            }

            // The list and map are rebuilt from the returned children; a null or empty result
            // leaves them empty but still marks the album as retrieved.
            mFileList.clear();
            mFileMaps.clear();

            if(mPost!=null && postList!=null && postList.size() != 0){
                for(Post post : postList){
                    List<File> imageList = post.getFiles(context.getContentResolver());
                    mFileList.addAll(imageList);
                }

                for(File fi : mFileList){
                    mFileMaps.put(fi.getId(), fi);
                }
            }

            mAlbumRetrieved.set(true);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled(List<Post> postList) {
            super.onCancelled(postList);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected List<Post> doInBackground(Post... params) {
            // Runs off the main thread and returns the child posts of the album passed to execute.
            final List<Post> childrenPosts = Post.getContainerItemPosts(params[0].getId(), context.getContentResolver());
            return childrenPosts;
        }
    }

}
