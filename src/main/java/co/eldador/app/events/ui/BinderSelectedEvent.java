/*
 * Wraps a single Binder, fixed at construction and never reassigned, so it can be handed on as one
 * event object.
 */
package co.eldador.app.events.ui;

import co.eldador.app.fokoud.models.Binder;

public class BinderSelectedEvent {

    private Binder mBinder;

    public BinderSelectedEvent(Binder binder) {
        mBinder = binder;
    }

    public Binder getBinder() {
        return mBinder;
    }
}
