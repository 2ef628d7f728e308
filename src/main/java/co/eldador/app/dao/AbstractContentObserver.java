package co.eldador.app.dao;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Content observer whose onChange runs on the main thread, so subclasses may touch views. The
 * changed URI is passed on, with its change query parameters, when the platform gives one.
 */
public abstract class AbstractContentObserver extends ContentObserver {

    public AbstractContentObserver() {
        super(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onChange(boolean selfChange) {
        onChange(selfChange, null);
    }

    @Override
    public abstract void onChange(boolean selfChange, Uri uri);
}
