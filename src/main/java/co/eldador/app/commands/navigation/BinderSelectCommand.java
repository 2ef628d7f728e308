/*
 * Broadcasts the wrapped binder as a BinderSelectedEvent on the default EventBus, so every
 * subscriber to that event reacts to the selection without this command knowing who listens.
 */
package co.eldador.app.commands.navigation;

import co.eldador.app.commands.Command;
import co.eldador.app.events.ui.BinderSelectedEvent;
import co.eldador.app.fokoud.models.Binder;

import de.greenrobot.event.EventBus;

public class BinderSelectCommand implements Command {
    private Binder mBinder;

    public BinderSelectCommand(Binder binder) {
        mBinder = binder;
    }

    @Override
    public void execute() {
        EventBus.getDefault().post(new BinderSelectedEvent(mBinder));
    }
}
