/*
 * Opens ShareActivity to compose a post, preloaded with an optional parent post id, description,
 * mentions, and either an image or a queued document, and expects a result under request code 100.
 * The shorter constructors form a chain that fills unspecified arguments with null or false and
 * ends in the nine-argument constructor, which only stores them. Every field is written as an
 * extra even when it is null, so each extra key is present in the intent.
 */
package co.eldador.app.commands.navigation;

import android.content.Intent;
import android.support.v4.app.Fragment;

import co.eldador.app.commands.Command;
import co.eldador.app.fokoud.models.Mention;
import co.eldador.app.ui.activities.ShareActivity;

import java.util.ArrayList;

public class LaunchPostCreateViewCommand implements Command {
    Fragment mFragment;
    String mParentPostId;
    String mPostDescription;
    ArrayList<Mention> mMentions;
    String mImagePath;
    boolean mFromCamera;
    String mDocumentUri;
    String mDocumentFileId;
    String mDocumentQueueId;

    public LaunchPostCreateViewCommand(Fragment activity) {
        this(activity, null);
    }
    public LaunchPostCreateViewCommand(Fragment activity, String parentPostId) {
        this(activity, parentPostId, null, null, null);
    }
    public LaunchPostCreateViewCommand(Fragment activity, String parentPostId, String postDescription, ArrayList<Mention> postMentions, String imagePath) {
        this(activity, parentPostId, postDescription, postMentions, imagePath, false);
    }
    /**
     * fromCamera is only carried through as an extra; this class does not act on it.
     */
    public LaunchPostCreateViewCommand(Fragment activity, String parentPostId, String postDescription, ArrayList<Mention> postMentions, String imagePath, boolean fromCamera) {
        this(activity, parentPostId, postDescription, postMentions, imagePath, fromCamera, null, null, null);
    }
    /**
     * This constructor passes a null image path and fromCamera false, so through the shorter
     * constructors a post starts from an image or a document, never both.
     */
    public LaunchPostCreateViewCommand(Fragment activity, String parentPostId, String postDescription, ArrayList<Mention> postMentions, String documentUri, String documentFileId, String documentQueueId) {
        this(activity, parentPostId, postDescription, postMentions, null, false, documentUri, documentFileId, documentQueueId);
    }
    public LaunchPostCreateViewCommand(Fragment fragment, String parentPostId, String postDescription, ArrayList<Mention> postMentions, String imagePath, boolean fromCamera, String documentUri, String documentFileId, String documentQueueId) {
        mFragment = fragment;
        mParentPostId = parentPostId;
        mPostDescription = postDescription;
        mMentions = postMentions;
        mImagePath = imagePath;
        mFromCamera = fromCamera;
        mDocumentUri = documentUri;
        mDocumentFileId = documentFileId;
        mDocumentQueueId = documentQueueId;
    }

    @Override
    public void execute() {
        Intent intent = new Intent(mFragment.getContext(), ShareActivity.class);
        intent.putExtra("parentPostId", mParentPostId);
        intent.putExtra("postDescription", mPostDescription);
        // putParcelableArrayListExtra takes a list of Parcelable items, which is why Mention must
        // be Parcelable; a null list is stored as a null extra.
        intent.putParcelableArrayListExtra("postMentions", mMentions);
        intent.putExtra("imagePath", mImagePath);
        intent.putExtra("fromCamera", mFromCamera);
        intent.putExtra("documentUri", mDocumentUri);
        intent.putExtra("documentFileId", mDocumentFileId);
        intent.putExtra("documentQueueId", mDocumentQueueId);
        mFragment.startActivityForResult(intent, 100);
    }
}
