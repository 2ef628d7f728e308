package co.eldador.app.events.mytasks;

/**
 * sent when the users clicks to filter My Tasks
 */
public class MyTasksFilterClickEvent {

    private String mStatus;

    /**
     * The status is kept as the raw string; nothing here checks it.
     */
    public MyTasksFilterClickEvent(String status) {
        mStatus = status;
    }

    public String getStatus() {
        return mStatus;
    }
}
