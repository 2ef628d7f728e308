/*
 * Builds and shows AlertDialogs for common prompts: yes/no confirmations, a notice that a file
 * request is ready, and pickers for a photo or document source. Choices go back through the
 * caller's click handler or listener, and the dialogs keep no state of their own.
 */
package co.eldador.app.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.fokoud.models.Binder;

import java.util.ArrayList;
import java.util.List;

public class MenuHelper
{
    public static void BuildConfirmationDialog(Context context, int dialogTitle, int dialogMsg, DialogInterface.OnClickListener yesOcl)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(dialogTitle);
        alert.setMessage(dialogMsg);
        alert.setPositiveButton(R.string.yes, yesOcl);
        // No only dismisses the dialog; only the positive button calls back.
        alert.setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        alert.show();
    }

    public static void BuildConfirmationDialog(Context context, String dialogTitle, String dialogMsg, DialogInterface.OnClickListener yesOcl)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(dialogTitle);
        alert.setMessage(dialogMsg);
        alert.setPositiveButton(R.string.yes, yesOcl);
        alert.setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel());
        alert.show();
    }

    public static void BuildFileRequestReadyDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.file_request_ready_message)
                .setPositiveButton(R.string.ok, (dialog, id1) -> {
                    dialog.cancel();
                });

        builder.show();
    }

    public static void BuildPhotoSourcePickerDialog(Context context, PhotoSourceDialogListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Index 0 of the item array means the camera, and any other index means the image browser.
        builder.setTitle(R.string.add_photo).setItems(R.array.pick_media_location_array, (dialog, which) -> {
            if (which == 0)
            {
                listener.onPhotoSourceCameraClick();
            }
            else
            {
                listener.onPhotoSourceImageBrowserClick();
            }
        });

        builder.show();
    }

    /**
     * Receives the photo source the user picks.
     */
    public interface PhotoSourceDialogListener
    {
        void onPhotoSourceCameraClick();

        void onPhotoSourceImageBrowserClick();
    }

    public static void BuildDocumentSourcePickerDialog(Context context, DocumentSourceDialogListener listener)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Item 0 is the document browser, and items from 1 on are the current community's document
        // binders in list order.
        List<CharSequence> displayableItems = new ArrayList<>();
        displayableItems.add(context.getResources().getString(R.string.use_document_browser));
        List<Binder> myDocsBinders = FokoSession.getInstance().getCurrentCommunity().getMyDocsBinders(true);

        for (Binder binder : myDocsBinders)
        {
            displayableItems.add(binder.getName());
        }

        builder.setTitle(R.string.add_document).setItems(displayableItems.toArray(new CharSequence[displayableItems.size()]), (dialog, which) -> {
            if (which == 0)
            {
                listener.onDocumentSourceDocumentBrowserClick();
            }
            else
            {
                // Subtracts one to skip the browser entry at index 0; the binder list is the one
                // captured when the dialog was built.
                listener.onDocumentSourceMyDocsClick(myDocsBinders.get(which - 1).getId());
            }
        });

        builder.show();
    }

    /**
     * Receives the document source the user picks, including the binder's id when a binder is
     * chosen.
     */
    public interface DocumentSourceDialogListener
    {
        void onDocumentSourceDocumentBrowserClick();

        void onDocumentSourceMyDocsClick(String binderId);
    }
}
