package co.eldador.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import co.eldador.app.FokoApplication;
import co.eldador.app.FokoSession;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.fokoud.UserService;
import co.eldador.app.tasks.StartTask;
import co.eldador.app.ui.activities.ProjectActivity;

import de.greenrobot.event.EventBus;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the task screens' tests: signing Ann or Bob in (seedTeam's team), opening the
 * task screen as the app does, and finding views. The screen is tall so that every row of a list
 * is laid out.
 */
@Config(qualifiers = "w360dp-h4000dp")
public abstract class ProjectScreens extends SignedInScreenTest {

    /** Signs the user in as HashLoginFragment does once the server gave a token, and waits for the start sync. */
    protected void login(String userId, String email) throws Exception {
        StartSync startSync = new StartSync();
        EventBus.getDefault().register(startSync);
        String token = mServer.issueToken(userId);
        FokoSession.getInstance().onLogin(token, userId, email);
        FokoApplication.instance.onLogin(token, RestAPIFactory.create(UserService.class).getUser(userId));
        waitFor(() -> startSync.mDone);
        EventBus.getDefault().unregister(startSync);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Waits for the start sync that follows a login. */
    public static class StartSync {
        volatile boolean mDone;

        public void onEvent(StartTask.StartTaskCompleteEvent event) {
            mDone = true;
        }
    }

    protected static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup();
    }

    /** ProjectActivity with the extras LaunchProjectViewCommand sends, once its project is shown. */
    protected static ActivityController<ProjectActivity> openProject(String projectId, String taskId) throws Exception {
        ActivityController<ProjectActivity> c = launch(ProjectActivity.class, new Intent()
                .putExtra("projectId", projectId).putExtra("taskId", taskId).putExtra("projectIsViewMode", false));
        waitFor(() -> !c.get().getSupportFragmentManager().getFragments().isEmpty());
        return c;
    }

    protected static View root(ActivityController<? extends Activity> c) {
        return c.get().getWindow().getDecorView();
    }

    /** The first view with the id (and the text, when given). */
    protected static View find(View v, int id, String text) {
        if (v.getId() == id && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static List<TextView> findAll(View v, int id, List<TextView> out) {
        if (v.getId() == id) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }

    protected static List<TextView> findAll(View v, int id) {
        return findAll(v, id, new ArrayList<>());
    }

    /** Taps the view and lets the app react (ButterKnife takes the next tap only after that). */
    protected static void tap(View v) throws Exception {
        v.performClick();
        waitFor(() -> true);
    }

    protected static void type(View v, String text) throws Exception {
        ((TextView) v).setText(text);
        waitFor(() -> true);
    }

    protected static TabLayout tabs(View v) {
        if (v instanceof TabLayout) {
            return (TabLayout) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TabLayout found = tabs(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A file in the app's cache, as a picker would hand it over: a small JPEG or a document. */
    protected static File file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg")) {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write("%PDF-1.4".getBytes());
            }
        }
        return f;
    }
}
