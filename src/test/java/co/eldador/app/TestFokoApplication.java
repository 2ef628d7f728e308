package co.eldador.app;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The application under Robolectric, which creates a new one for every test in the same class
 * loader: the singletons a new process would not have (session, data manager, the default event
 * bus, FileProvider's paths, which name the previous test's data directory) are cleared before the
 * app starts.
 */
public class TestFokoApplication extends FokoApplication {

    @Override
    public void onCreate() {
        FokoDataManager.destroyInstance();
        FokoSession.destroyInstance();
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
