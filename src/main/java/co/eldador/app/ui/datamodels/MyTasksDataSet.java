/*
 * Builds task rows for one binder from a view model's per-section task map. Sections come from the
 * inherited binder data, after referenced-binder rows. A section missing from the map gets
 * placeholders, and an Empty row appears only when every section is present and all are empty.
 */
package co.eldador.app.ui.datamodels;

import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.TaskItem;
import co.eldador.app.ui.viewmodels.MyTasksViewModel;

import java.util.HashMap;
import java.util.List;

public class MyTasksDataSet extends BinderDataSet<MyTasksDataSet.Types> {

    public MyTasksDataSet(String binderId) {
        mBinderId = binderId;
    }

    /**
     * With no binder, the list is left cleared and nothing else is added.
     */
    public void addItems(MyTasksViewModel viewModel) {
        Binder binder = getBinder();
        HashMap<Binder.Section, List<TaskItem>> taskItems = viewModel.getTaskItems();

        mRecyclerViewItems.clear();

        if (binder == null) return;

        addReferencedBinders();

        boolean hasNoTasks = true;
        for (Binder.Section section : getSections()) {
            // Archived-task binders always show section headers; other binders show one only when
            // that section has at least one task.
            if (binder.getType().equals("myArchivedTasks") || (taskItems.get(section) != null && taskItems.get(section).size() > 0)) {
                mRecyclerViewItems.add(new RecyclerViewItem(new SectionModel(binder, section), BinderDataSet.Types.Header));
            }

            if (binder.getType().equals("myArchivedTasks")) {
                // The archive filter row is added once per section, after that section's header.
                mRecyclerViewItems.add(new RecyclerViewItem<Types>(viewModel.getFilterStatuses(), Types.ArchiveFilter));
            }

            if (showLegend(section)) {
                mRecyclerViewItems.add(new RecyclerViewItem<Types>(new SectionModel(binder, section), Types.Legend));
            }

            // A section with a non-null but empty list gets neither task rows nor placeholders;
            // only a missing key triggers placeholders.
            if (taskItems.get(section) != null) {
                for (TaskItem taskItem : taskItems.get(section)) {
                    mRecyclerViewItems.add(new RecyclerViewItem<Types>(new TaskItemModel(section, taskItem), Types.TaskItem));

                    hasNoTasks = false;
                }
            } else {
                addSectionPlaceholders(section);
            }
        }

        // This compares key count with section count. For example, three sections, three keys and
        // all lists empty give one Empty row. With two keys, there is no Empty row.
        if (taskItems.keySet().size() == getSections().size() && hasNoTasks) {
            mRecyclerViewItems.add(new RecyclerViewItem(BinderDataSet.Types.Empty));
        }
    }

    /**
     * Sums in-review, needs-changes and not-completed counts, so 0 + 1 + 0 shows the legend. A
     * null meta or badges object gives false.
     */
    public boolean showLegend(Binder.Section section) {
        Binder.Meta meta = section.getMeta();
        if (meta == null) return false;

        Binder.Meta.Badges badges = meta.getBadges();
        if (badges == null) return false;

        int count = badges.getTotalInReviewTasks() + badges.getTotalNeedsChangesTasks() + badges.getTotalNotCompletedTasks();
        return count > 0;
    }

    public enum Types {
        ReferencedBinder,
        ArchiveFilter,
        Legend,
        TaskItem,
    }

    public class TaskItemModel {

        private Binder.Section mSection;
        private TaskItem mTaskItem;

        public TaskItemModel(Binder.Section section, TaskItem taskItem) {
            mSection = section;
            mTaskItem = taskItem;
        }

        public Binder.Section getmSection() { return mSection; }
        public TaskItem getTaskItem() { return mTaskItem; }
    }
}
