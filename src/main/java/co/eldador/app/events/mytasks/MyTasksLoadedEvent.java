package co.eldador.app.events.mytasks;

import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.TaskItem;

import java.util.List;

/**
 * sent when all the items in a section of mytasks have been loaded
 */
public class MyTasksLoadedEvent {

    Binder.Section mSection;
    List<TaskItem> mTaskItems;

    /**
     * Keeps the section so listeners can match the task items to the section they were loaded for.
     */
    public MyTasksLoadedEvent(Binder.Section section, List<TaskItem> taskItems) {
        mSection = section;
        mTaskItems = taskItems;
    }

    public Binder.Section getSection() {
        return mSection;
    }

    public List<TaskItem> getTaskItems() {
        return mTaskItems;
    }

}
