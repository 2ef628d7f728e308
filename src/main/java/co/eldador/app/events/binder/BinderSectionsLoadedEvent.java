/*
 * Pairs a binder with a list of its sections so both arrive in one event; the list is stored as
 * the given reference, so getSections returns that same list object.
 */
package co.eldador.app.events.binder;

import co.eldador.app.fokoud.models.Binder;

import java.util.List;

/**
 * sent when a binder's sections are retrieved
 */
public class BinderSectionsLoadedEvent {

    Binder mBinder;
    List<Binder.Section> mSections;

    public BinderSectionsLoadedEvent(Binder binder, List<Binder.Section> sections) {
        mBinder = binder;
        mSections = sections;
    }

    public Binder getBinder() {
        return mBinder;
    }

    public List<Binder.Section> getSections() {
        return mSections;
    }

}
