/*
 * Lets the user pick documents, either through the system document picker with multiple selection
 * (request code 301) or from a My Docs binder through FolderActivity (request code 302). When My
 * Docs is allowed and has binders, a source-picker dialog chooses the path; otherwise the system
 * picker path runs directly. That path first makes sure storage write permission is held on
 * Android 6.0 and later, asking for it at runtime and trying again once it is granted.
 */
package co.eldador.app.commands.navigation;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;

import co.eldador.app.FokoSession;
import co.eldador.app.commands.Command;
import co.eldador.app.ui.activities.FolderActivity;
import co.eldador.app.utilities.Logger;
import co.eldador.app.utilities.MenuHelper;

import com.github.dubu.runtimepermissionshelper.rxver.RxPermissions;

import rx.Subscriber;

public class LaunchDocumentBrowserCommand implements Command {
    private final Fragment mFragment;
    private final boolean mShowMyDocsMenuItem;

    public LaunchDocumentBrowserCommand(Fragment fragment) {
        this(fragment, true);
    }

    public LaunchDocumentBrowserCommand(Fragment fragment, boolean showMyDocsMenuItem) {
        mFragment = fragment;
        mShowMyDocsMenuItem = showMyDocsMenuItem;
    }

    @Override
    public void execute() {
        // All three conditions must hold to show the dialog: the caller asked for the My Docs
        // option, the current channel allows sharing My Docs, and the current community has at
        // least one such binder.
        if(mShowMyDocsMenuItem
                && FokoSession.getInstance().getCurrentChannel().getSettings().canShareMyDocs()
                && FokoSession.getInstance().getCurrentCommunity().getMyDocsBinders(true).size() > 0) {
            MenuHelper.BuildDocumentSourcePickerDialog(mFragment.getContext(), new MenuHelper.DocumentSourceDialogListener() {
                @Override
                public void onDocumentSourceDocumentBrowserClick() {
                    checkPermssionsOrLaunch();
                }

                @Override
                public void onDocumentSourceMyDocsClick(String binderId) {
                    Intent intent = new Intent(mFragment.getActivity(), FolderActivity.class);
                    intent.putExtra("binderId", binderId);
                    // FolderActivity is opened in picker mode for the chosen binder, and its
                    // result arrives under request code 302 instead of 301.
                    intent.putExtra("isDocumentPickerMode", true);
                    mFragment.startActivityForResult(intent, 302);
                }
            });
        }
        else {
            checkPermssionsOrLaunch();
        }
    }

    private void checkPermssionsOrLaunch() {
        if(hasPermissions(mFragment)) {
            launchDocumentBrowser();
        }
        else {
            LaunchDocumentBrowserCommand cmd = this;
            // After a grant this method runs again and rechecks the permission before launching. A
            // denial, or an error from the request, ends the flow with no message to the user.
            requestPermissions(mFragment, () -> cmd.checkPermssionsOrLaunch());
        }
    }

    private void launchDocumentBrowser() {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type is accepted, and CATEGORY_OPENABLE limits the results to documents
            // that can be opened as streams.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            mFragment.startActivityForResult(intent, 301);
        } catch (ActivityNotFoundException e) {
            Logger.e("No activity found to open documents", e);
        }
    }

    private boolean hasPermissions(Fragment fragment) {
        int currentApiVersion = Build.VERSION.SDK_INT;

        // Before API 23 permissions are granted at install time, so no runtime check is needed.
        if (currentApiVersion < Build.VERSION_CODES.M) {
            return true;
        }

        return fragment.getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ? false : true;
    }

    private void requestPermissions(Fragment fragment, Runnable permissionGrantedCallback) {
        RxPermissions.getInstance(fragment.getActivity())
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            permissionGrantedCallback.run();
                        }
                    }
                });
    }
}
