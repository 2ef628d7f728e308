/*
 * Opens FolderActivity for a folder in a community. The folder model is always fetched from the
 * server during syncData and kept for the intent. launch skips the inherited feed back stack and
 * goes straight to the folder screen. It therefore relies on syncData running before navigation,
 * so that the fetched Folder is in the intent.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import co.eldador.app.events.deeplink.DeepLinkDataSyncCompleteEvent;
import co.eldador.app.fokoud.FolderService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.models.Folder;
import co.eldador.app.ui.activities.FolderActivity;
import co.eldador.app.utilities.Logger;

public class FolderLink extends CommunityLink {

    private final String mFolderId;
    /**
     * Set only by syncData. If navigation happens first, the intent carries a null folder extra
     * while still holding folderId.
     */
    private Folder mFolder;

    FolderLink(String communityId, String folderId) {
        super(communityId);
        mFolderId = folderId;
    }

    @Override
    public void launch(Activity activity) {
        goDirect(activity);
    }

    protected Intent getFolderIntent(Activity activity) {
        Intent intent = new Intent(activity, FolderActivity.class);
        // The folder and its id are sent together, so the receiving screen gets the id even when
        // the model is null.
        intent.putExtra("folder", mFolder);
        intent.putExtra("folderId", mFolderId);
        return intent;
    }

    @Override
    public void goDirect(Activity activity) {

        Logger.i("FolderLink.goDirect");
        activity.startActivity(getFolderIntent(activity));
    }


    @Override
    public String getNotificationId(ContentResolver contentResolver) {
        return "folder:" + mFolderId;
    }

    @Override
    public void syncData(Context context) {

        FolderService service = RestAPIFactory.create(FolderService.class);
        // getFolder returns the model directly, so the completion event below is posted after the
        // fetch has finished.
        mFolder = service.getFolder(mFolderId);

        postEventToEventBus(new DeepLinkDataSyncCompleteEvent(this));
    }

    @Override
    protected boolean requiresSync() {
        // The folder is always fetched from the server.
        return true;
    }
}
