package co.eldador.app;

/**
 * The application under Robolectric, which creates a new one for every test in the same class
 * loader: the singletons a new process would not have are cleared before the app starts.
 */
public class TestFokoApplication extends FokoApplication {

    @Override
    public void onCreate() {
        FokoDataManager.destroyInstance();
        FokoSession.destroyInstance();
        super.onCreate();
    }
}
