/*
 * Shared base for sign-up screens: it shows error text, reacts to login, magic-link and start
 * events, and can run single sign-on in a web view. Subclasses pass their inflated view to
 * onCreateView(View) to bind the fields. The fragment listens on the default bus only between
 * onResume and onPause. A successful login hands the token and user to the application, and when
 * the start task completes or fails, the dispatch activity opens. In the web view, a redirect
 * carrying a deep link yields a hash that drives a background hash login.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.tasks.FokoAuthException;
import co.eldador.app.tasks.FokoAuthLoginTask;
import co.eldador.app.tasks.FokoAuthMagicLinkTask;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.DispatchActivity;
import co.eldador.app.ui.activities.RegistrationActivity;
import co.eldador.app.ui.viewmodels.RegistrationViewModel;
import co.eldador.app.utilities.Logger;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.jetbrains.annotations.Nullable;

public class BaseSignupFragment extends BaseFragment {

    private static final String TAG = "BaseSignupFragment";

    /**
     * This view is optional and bound only when the layout has the id, so both uses below check
     * for null.
     */
    @Nullable
    @BindView(R.id.sso_webview)
    WebView mSsoWebview;

    @BindView(R.id.registration_error_container)
    View errorContainer;

    @BindView(R.id.emailregistration_txt_error)
    TextView errorTxt;

    /**
     * Set by a subclass that listens for the keyboard; the listener goes with the view.
     */
    protected Unregistrar mKeyboardUnregistrar;

    /**
     * This is not the framework's onCreateView. Subclasses call it with their own inflated root so
     * the fields above get bound.
     */
    public void onCreateView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a second bus alongside the one BaseFragment joins. The SSO login's failure event
        // lands here because its executor names no bus.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mKeyboardUnregistrar != null) {
            mKeyboardUnregistrar.unregister();
            mKeyboardUnregistrar = null;
        }
    }

    protected void clearErrorMessage() {
        errorContainer.setVisibility(View.GONE);
    }

    /**
     * Also stops the spinner and hides the SSO web view when it exists, so the error shows instead
     * of the web page.
     */
    protected void showErrorMessage(String message) {
        errorTxt.setText(message);
        errorContainer.setVisibility(View.VISIBLE);
        hideLoadingIndicator();
        if (mSsoWebview != null) {
            mSsoWebview.setVisibility(View.GONE);
        }
    }

    protected RegistrationActivity getRegistrationActivity() {
        return (RegistrationActivity) getActivity();
    }

    public void onEventMainThread(FokoAuthMagicLinkTask.CompleteEvent event) {
        hideLoadingIndicator();
        if (event.isSuccess()) {
            Logger.i(TAG, "SUCCESS:");
            hideKeyboard();
            getRegistrationActivity().navigateToMagicLinkView();
        } else {
            showErrorMessage(getString(R.string.error_magic_link));
        }
    }

    public void onEventMainThread(FokoAuthLoginTask.CompleteEvent event) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (event.isSuccess()) {
            Logger.i(TAG, "SUCCESS:");
            // Saved registration state is cleared only on success, before control passes to the
            // application's login handling.
            RegistrationViewModel.clearUserState(getActivity());
            hideKeyboard();
            FokoApplication.instance.onLogin(event.getResponse().getToken(), event.getResponse().getUser());
        } else {
            // The failure branch runs on the UI thread, logs the error's status code and code,
            // then hands off to onLoginError.
            activity.runOnUiThread(() -> {
                hideLoadingIndicator();
                Logger.i(TAG, "ERROR:" + event.getErrorResponse().getError().getStatusCode() + " - " + event.getErrorResponse().getError().getCode());
                onLoginError(event);
            });
        }
    }

    /**
     * Empty by default, so a failed login shows nothing beyond the log unless a subclass overrides
     * this.
     */
    protected void onLoginError(FokoAuthLoginTask.CompleteEvent event) {
    }

    public void onEventMainThread(StartTask.StartTaskExceptionEvent event) {
        onHomeRefreshFinish();
    }

    private void onHomeRefreshFinish() {
        DispatchActivity.start(getActivity());
    }

    public void onEventMainThread(StartTask.StartTaskCompleteEvent event) {
        onHomeRefreshFinish();
    }

    public void onEventMainThread(FokoAuthException e) {
        hideLoadingIndicator();
        showErrorMessage("An Error has occured");
    }

    ///////////////////////////////////////////////////////////////
    ///////////////////// WEBVIEW HELPER //////////////////////////
    ///////////////////////////////////////////////////////////////

    // Helper method to set up sso WebView
    public void loadSsoWebView(String url) {
        if (mSsoWebview != null) {
            mSsoWebview.getSettings().setJavaScriptEnabled(true);
            mSsoWebview.setWebViewClient(new SsoWebViewController());
            mSsoWebview.loadUrl(url);
            mSsoWebview.setVisibility(View.VISIBLE);
        }
    }

    // Public class for handling sso WebView behaviour
    public class SsoWebViewController extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load every URL that lacks the marker, so the
            // sign-in pages load as usual.
            if (!url.contains("download-app/link")) {
                return false;
            }

            // From this point on, we can be confident we get the login token, or an error

            // extract hash from returned url
            String data;
            Uri uri = Uri.parse(url);
            data = uri.getQueryParameter("deeplink");

            // the returned url is not the format expected, abort login...
            if (data == null) {
                // A missing deeplink query parameter is reported as an SSO error.
                showErrorMessage(getString(R.string.error_sso));
                return false;
            }

            // Example: a deeplink value of /abc splits into an empty string and abc, so the hash
            // is abc. A value with no slash gives one part and is rejected.
            String[] fragments = data.split("/");
            if (fragments.length < 2) {
                showErrorMessage(getString(R.string.error_sso));
                return false;
            }
            String hash = fragments[1];

            // The hash login runs off the main thread. A failure is posted as a FokoAuthException
            // on the default bus and handled by the onEventMainThread above.
            AsyncExecutor.builder()
                    .failureEventType(FokoAuthException.class)
                    .build()
                    .execute(FokoAuthLoginTask.buildHashLoginTask(getActivity(), hash, true));

            // True stops the web view from loading the redirect itself.
            return true;
        }
    }
}
