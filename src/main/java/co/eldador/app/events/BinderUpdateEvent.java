package co.eldador.app.events;

import co.eldador.app.fokoud.models.Binder;

/**
 * Sent when a binder changed on the server and its sections were stored again.
 */
public class BinderUpdateEvent {

    private Binder mBinder;

    public BinderUpdateEvent(Binder binder) {
        mBinder = binder;
    }

    public Binder getBinder() {
        return mBinder;
    }
}
