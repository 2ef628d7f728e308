/*
 * Shows one occurrence of a project as a tappable row labelled with its formatted start date.
 * Binding stores the project. A tap on the whole row starts a background job that asks the project
 * service for that project's occurrences. The job posts them on the default EventBus as a
 * ProjectOccurencesLoadedEvent, so the result reaches subscribers rather than this holder.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.project.ProjectOccurencesLoadedEvent;
import co.eldador.app.fokoud.ProjectService;
import co.eldador.app.fokoud.RestAPIFactory;
import co.eldador.app.tasks.GenericTask;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.DateUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.util.List;

public class ProjectItemOccurencePickerViewHolder extends RecyclerViewViewHolder implements View.OnClickListener {

    @BindView(R.id.project_occurence_date) TextView mOccurenceDate;
    private Project mProject;

    public ProjectItemOccurencePickerViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The job runs off the UI thread and reads mProject when it executes, so the row must be
        // bound first; an exception thrown by the call is posted as a GenericTask.ExceptionEvent.
        AsyncExecutor.builder().failureEventType(GenericTask.ExceptionEvent.class).build().execute(() -> {
            ProjectService service = RestAPIFactory.create(ProjectService.class);
            List<co.eldador.app.fokoud.models.Project> occurrences = service.getOccurrences(mProject.getId());
            EventBus.getDefault().post(new ProjectOccurencesLoadedEvent(occurrences));
        });
    }

    @Override
    public void updateViewWithData(RecyclerViewItem data) {
        ProjectDataModel occurence = (ProjectDataModel)data;
        mProject = occurence.getProject();
        mOccurenceDate.setText(DateUtils.formatDatePretty(mProject.getStartAt()));
    }
}
