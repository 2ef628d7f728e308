package co.eldador.app;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.reflect.Field;
import java.util.Map;

import co.eldador.app.geofence.GeofenceManager;

import de.greenrobot.event.EventBus;

/**
 * The application under Robolectric, which creates a new one for every test in the same class
 * loader: the singletons a new process would not have (session, data manager, the default event
 * bus, FileProvider's paths, which name the previous test's data directory, the local broadcast
 * manager, the geofence manager, the lifecycle callbacks) are cleared before the app starts.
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
            Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
            local.setAccessible(true);
            local.set(null, null);
            Field geofence = GeofenceManager.class.getDeclaredField("instance");
            geofence.setAccessible(true);
            geofence.set(null, null);
            Field lifecycle = LifecycleCallbacks.class.getDeclaredField("instance");
            lifecycle.setAccessible(true);
            lifecycle.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
