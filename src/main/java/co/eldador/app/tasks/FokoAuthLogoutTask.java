/*
 * Calls the logout endpoint with an empty placeholder body and, if that returns without throwing,
 * posts a CompleteEvent; failures propagate to the async executor with no event posted.
 */
package co.eldador.app.tasks;

import co.eldador.app.fokoud.AuthService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.utilities.DummyBody;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

public class FokoAuthLogoutTask implements AsyncExecutor.RunnableEx {
    @Override
    public void run() throws Exception {
        AuthService service = RestAPIFactory.create(AuthService.class);
        service.logout(new DummyBody());
        EventBus.getDefault().post(new CompleteEvent());

    }

    public class CompleteEvent {
        public CompleteEvent() {
        }
    }
}
