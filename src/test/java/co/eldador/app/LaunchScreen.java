package co.eldador.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the host's part only: launches an activity (by default the
 * launcher, DispatchActivity), or a VIEW intent with a link, and prints the screen it reaches.
 * Not a test (Surefire's default includes skip it): run it with -Dtest=LaunchScreen#dump.
 * -Dactivity=NAME picks the activity, -Dlink=URL sends a link, -Dscreenshot=FILE.png draws the
 * screen (LaunchScreen#screenshot). The stand-in server (stubs/) starts on a free port of
 * 127.0.0.1 unless -Dendpoint=URL points the app at another; -Dseed=email,password,first,last,team,
 * teamUrl gives it a user and a team, and -Dlogin=true logs that user in through a magic link.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreen {

    private Activity launch() throws Exception {
        String endpoint = System.getProperty("endpoint");
        if (endpoint == null) {
            StandInServer server = new StandInServer(0);
            server.start();
            endpoint = server.getBaseUrl();
            String seed = System.getProperty("seed");
            if (seed != null) {
                String[] s = seed.split(",");
                server.addCommunity(s[4], s[5], server.addUser(s[0], s[1], s[2], s[3]));
                if (Boolean.getBoolean("login") && System.getProperty("link") == null) {
                    System.setProperty("link", "https://app.example/magic/" + server.createMagicHash(s[0]));
                }
            }
            System.out.println("== stand-in server at " + endpoint);
        }
        System.setProperty("eldador.rest.endpoint", endpoint);
        String name = System.getProperty("activity", "co.eldador.app.ui.activities.DispatchActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String link = System.getProperty("link");
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Background work (sign-in, sync) ends in new screens: follow them until none starts for 2 s.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                System.out.println("== started " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                activity = Robolectric.buildActivity(nextCls, next).setup().get();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void dump() throws Exception {
        show(launch());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + " title=\"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshot() throws Exception {
        Activity activity = launch();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("screenshot", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        show(activity);
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id that is not a resource
            }
        }
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() == View.GONE) line.append(" GONE");
        if (view.getVisibility() == View.INVISIBLE) line.append(" INVISIBLE");
        if (view instanceof TextView) line.append(" text=\"").append(((TextView) view).getText()).append('"');
        if (view.isClickable()) line.append(" clickable");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    public static void main(String[] args) {
        String method = args.length > 0 ? args[0] : "dump";
        System.exit(new JUnitCore().run(org.junit.runner.Request.method(LaunchScreen.class, method))
                .wasSuccessful() ? 0 : 1);
    }
}
