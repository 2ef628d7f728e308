/*
 * Opens DocumentDetailsActivity for the id taken from links of the form documents/{id}. launch and
 * goDirect do the same thing, and the inherited requiresSync returns false, so no sync runs.
 */
package co.eldador.app.deeplink;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;

import co.eldador.app.ui.activities.DocumentDetailsActivity;

public class DocumentLink extends DeepLink {

    private String mDocumentId      = null;


    DocumentLink(String documentId) {
        mDocumentId = documentId;
    }


    @Override
    public void goDirect(Activity activity) {

        Intent intent = new Intent(activity, DocumentDetailsActivity.class);
        intent.putExtra("documentId", mDocumentId);
        activity.startActivity(intent);
    }

    @Override
    public void launch(Activity activity) {
        goDirect(activity);
    }

    @Override
    public String getNotificationId(ContentResolver contentResolver) {
        // For example, document id "d1" gives "document:d1".
        return "document:" + mDocumentId;
    }
}
