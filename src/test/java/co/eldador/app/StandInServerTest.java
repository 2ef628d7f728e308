package co.eldador.app;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.Callable;

import co.eldador.app.dao.Channel;
import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.ChannelService;
import co.eldador.app.fokoud.PostService;
import co.eldador.app.fokoud.RestAPIFactory;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app against the stand-in server: starts it on a free port of
 * 127.0.0.1, points the app's REST endpoint at it, and clears the app's singletons after each test,
 * as a new process would.
 */
public abstract class StandInServerTest {

    protected StandInServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new StandInServer(0);
        mServer.start();
        System.setProperty("eldador.rest.endpoint", mServer.getBaseUrl());
        // Classes stay loaded from test to test: the REST clients they keep must use this server.
        Channel.rest = RestAPIFactory.create(ChannelService.class);
        Post.rest = RestAPIFactory.create(PostService.class);
        // A user signs in on a screen in front: the app is in the foreground already, so a
        // test's sign-in is not followed by a foreground sync.
        LifecycleCallbacks.getInstance().onActivityResumed(null);
    }

    @After
    public void stopServer() {
        if (FokoDataManager.getInstance() != null) {
            FokoDataManager.getInstance().onLogout();
        }
        FokoDataManager.destroyInstance();
        FokoSession.destroyInstance();
        mServer.stop();
        System.clearProperty("eldador.rest.endpoint");
    }

    /**
     * Idles the main looper until the condition holds, for work that AsyncExecutor threads do.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        RuntimeException last = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            } catch (RuntimeException e) {
                // the screen the condition reads is not there yet
                last = e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time", last);
    }
}
