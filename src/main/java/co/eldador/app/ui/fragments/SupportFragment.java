/*
 * Shows a support form where the user types a question and an email address and sends them as a
 * support question, together with a version and device line. Each edit to the question box
 * invalidates the options menu, and rebuilding the menu shows the send action only while the
 * trimmed question is non-empty. Sending checks the email, builds a Question, shows the loading
 * indicator and runs CreateQuestionTask on a one-thread executor. The task's Notifier then hides
 * the indicator and either closes the activity with a thanks Toast or reports the failure. A long
 * press on the version label appends session diagnostics to the question.
 */
package co.eldador.app.ui.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;

import co.eldador.app.FokoSession;
import co.eldador.app.R;
import co.eldador.app.dao.Notifier;
import co.eldador.app.dao.User;
import co.eldador.app.fokoud.models.Question;
import co.eldador.app.tasks.CreateQuestionTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SupportFragment extends BaseFragment implements TextWatcher {

    @BindView(R.id.version_installed)
    TextView versionTextView;

    @BindView(R.id.question)
    EditText supportQuestionEditText;

    @BindView(R.id.support_email)
    EditText emailEditText;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called, and the send action never appears.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support, container, false);
        // Binding must come before the lines below, which all use the bound fields.
        ButterKnife.bind(this, view);
        supportQuestionEditText.addTextChangedListener(this);
        versionTextView.setText(getVersionText());
        // Prefills the email from the session so a signed-in user need not type it; with no
        // session email the field starts empty and must be filled before sending.
        if(FokoSession.getInstance().getCurrentUserEmail()==null){
            emailEditText.setText("");
        } else {
            emailEditText.setText(FokoSession.getInstance().getCurrentUserEmail());
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_support, menu);
        // Visible only when the question has a non-blank character: "  " trims to length 0 and
        // hides the action, while " hi " shows it.
        menu.findItem(R.id.action_send_support).setVisible(supportQuestionEditText.getText().toString().trim().length() != 0);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Builds the line shown on screen and attached to each sent question: the app name resource,
     * then fixed literal values, then the OS release, device manufacturer and model read from
     * Build at run time.
     */
    public String getVersionText() {
        return String.format("%s %s (Build %s %s %s %s Android %s %s %s)", getString(R.string.build_app_name), "4.22.3",
                "14187", "co.eldador.app", "release", "production", Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_send_support) {

            String emailField = emailEditText.getText().toString();
            // The send action can be visible while the email field is empty, so the address is
            // checked here; a blank or whitespace-only entry shows a centered Toast and consumes
            // the click without sending.
            if(emailField == null || emailField.trim().equals("")){
                Toast mailToast = Toast.makeText(getActivity(), "Please enter your email address." , Toast.LENGTH_SHORT);
                mailToast.setGravity(Gravity.CENTER, 0 , 0);
                mailToast.show();
                return true; // no further action
            }

            Question question = new Question();
            question.setMessage(supportQuestionEditText.getText().toString());
            question.setEmail(emailField);
            question.setSubject("Question to support");
            // The same text the user sees on screen is sent, so support receives the device
            // details without having to ask for them.
            question.setVersion(getVersionText());
            showLoadingIndicator();
            // The task runs off the main thread. Its callbacks post back with runOnUiThread
            // because they touch views and Toasts. They use the activity taken here, since
            // getActivity() is null once the user has left the screen.
            Activity activity = getActivity();
            // A fresh single-thread executor is made for each send; calling shutdown right after
            // execute still lets the submitted task run, and then lets the thread end.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new CreateQuestionTask(question, new Notifier() {
                @Override
                public void notifySuccess(Object task) {
                    activity.runOnUiThread(() -> {
                        hideLoadingIndicator();
                        Toast toast = Toast.makeText(activity, "We have received your message and will get back to you shortly.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER,0 , 0);
                        toast.show();
                        // Closing the activity on success leaves the support screen.
                        activity.finish();
                    });
                }

                @Override
                public void notifyError(Object task) {

                    activity.runOnUiThread(() -> {
                        // On error the activity stays open, so the typed question is kept for
                        // another try.
                        hideLoadingIndicator();
                        Toast toast = Toast.makeText(activity, "There was a problem while sending the support message." , Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0 , 0);
                        toast.show();
                    });
                }
            }, activity));
            executorService.shutdown();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @OnLongClick(R.id.version_installed)
    public boolean OnLongClick() {
        // Diagnostics are collected only for an authenticated session; otherwise the builder stays
        // empty and the question only gains a trailing space, so "Hi" becomes "Hi ".
        StringBuilder clipboardText = new StringBuilder();

        if (FokoSession.getInstance().isAuthenticated()) {
            clipboardText.append("Session is Authenticated\n\n");
            clipboardText.append(String.format("UserId: %s\n", FokoSession.getInstance().getCurrentUserId()));
            clipboardText.append(String.format("UserEmail: %s\n", FokoSession.getInstance().getCurrentUserEmail()));
            // Looks up the session's user id through the content resolver to report whether the
            // signed-in user is stored on the device.
            User loggedInUser = User.getUserWithId(FokoSession.getInstance().getCurrentUserId(), getActivity().getContentResolver());
            if(loggedInUser==null){
                clipboardText.append("User is not in local DB.");
            } else {
                clipboardText.append("User is in local DB.");
            }

        }
        // Appends rather than replaces, so the user's own text stays in front of the diagnostics.
        supportQuestionEditText.setText(supportQuestionEditText.getText() + " " + clipboardText.toString());
        return true; // return true if you consumed the case, false if you still need callback

    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides an indicator that a still-running send left visible when the screen goes to the
        // background.
        hideLoadingIndicator();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Makes the host rebuild the menu, so onCreateOptionsMenu checks the question text again
        // after every edit.
        getActivity().supportInvalidateOptionsMenu();
    }
}
