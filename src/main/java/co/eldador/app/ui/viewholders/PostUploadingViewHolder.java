/*
 * Extends the upload card with an animated "uploading" label and a long-press that asks to cancel
 * the upload. The first bind loads the label text, creates a Handler on the binding thread and
 * posts a Runnable that redraws the label and reposts itself every 250 ms. mIsRunning keeps a
 * second copy from being posted. Detaching the item from the window removes the pending Runnable,
 * and reattaching restarts it if the holder has been bound before.
 */
package co.eldador.app.ui.viewholders;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnLongClick;

import co.eldador.app.R;
import co.eldador.app.commands.Invoker;
import co.eldador.app.commands.post.PostShowCancelDialogCommand;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PostUploadingViewHolder extends PostUploadViewHolder {

    @BindView(R.id.feed_item_uploading_text)
    TextView mTextUploading;

    private static final String[] mLoadingDots = new String[]{
            ".",
            "..",
            "...",
            " ..",
            "  ."
    };
    /**
     * Last valid index (4); after showing this frame the Runnable wraps mDotCount back to 0.
     */
    private static final int mLoadingDotsLength = mLoadingDots.length - 1;
    private String mUploading;
    private int mDotCount;
    private Handler mHandler;
    UpdateLoadingTextTask mUpdateLoadingTextTask = new UpdateLoadingTextTask();

    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    public PostUploadingViewHolder(View itemView) {
        super(itemView);
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mUploading != null && mHandler != null && !mIsRunning.get()) {
                    mHandler.post(mUpdateLoadingTextTask);
                    mIsRunning.set(true);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(mUpdateLoadingTextTask);
                }
                mIsRunning.set(false);
            }
        });
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item, List<Object> payloads) {
        super.updateViewWithData(item, payloads);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        // A rebind while the animation runs keeps the existing Handler, label text and dot
        // position.
        if (!mIsRunning.get()) {
            mUploading = itemView.getResources().getString(R.string.uploading);
            mDotCount = 0;
            mHandler = new Handler();
            mHandler.post(mUpdateLoadingTextTask);

            mIsRunning.set(true);
        }
    }

    @OnLongClick(R.id.layout_uploading)
    public boolean onLongClick() {
        // Sends the currently bound post to the cancel-dialog command; returning true consumes the
        // long-press.
        Invoker.storeAndExecute(new PostShowCancelDialogCommand(mPost));
        return true;
    }

    private class UpdateLoadingTextTask implements Runnable {
        @Override
        public void run() {
            // Once the text view has been unbound this returns without reposting, which ends the
            // loop.
            if (mTextUploading != null) {
                mTextUploading.setText(mUploading + mLoadingDots[mDotCount]);

                // The test compares the value before the increment, so indexes run 0, 1, 2, 3, 4
                // and then 0; at 4 the test passes and the counter resets instead of reaching 5.
                if (mDotCount++ >= mLoadingDotsLength) {
                    mDotCount = 0;
                }
                mHandler.postDelayed(mUpdateLoadingTextTask, 250);
            }
        }
    }
}
