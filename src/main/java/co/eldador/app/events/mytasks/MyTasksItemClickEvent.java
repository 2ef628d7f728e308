/*
 * Pairs a task item with a binder section so a listener gets both from one event; the section is
 * passed in separately rather than read from the task item.
 */
package co.eldador.app.events.mytasks;

import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.TaskItem;

/**
 * sent when the users presses on a given task item
 */
public class MyTasksItemClickEvent {

    private TaskItem mTaskItem;
    private Binder.Section mSection;

    public MyTasksItemClickEvent(TaskItem taskItem, Binder.Section section) {
        mTaskItem = taskItem;
        mSection = section;
    }

    public TaskItem getTaskItem() {
        return mTaskItem;
    }

    public Binder.Section getSection() {
        return mSection;
    }

}
