package co.eldador.app;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * The application under Robolectric, which creates a new one for every test in the same class
 * loader: the singletons a new process would not have (session, data manager, the default event
 * bus) are cleared before the app starts.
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
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
