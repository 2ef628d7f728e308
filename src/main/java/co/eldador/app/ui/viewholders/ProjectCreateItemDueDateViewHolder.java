/*
 * Shows and edits a project's due date. Tapping the row opens a date picker starting from the
 * current due date in the device time zone, or else from tomorrow at the next full hour. Choosing
 * a date opens a 24-hour time picker, and choosing a time stores the result in UTC on the project
 * and refreshes the label. mCalendar carries the value across these three callbacks, so onClick
 * must run before the picker callbacks. The remove button stores DateUtils.nullDate, which hides
 * the button and blanks the label.
 */
package co.eldador.app.ui.viewholders;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class ProjectCreateItemDueDateViewHolder extends RecyclerViewViewHolder implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    @BindView(R.id.project_create_item_due_date)
    TextView mDueAt;
    @BindView(R.id.project_create_item_due_date_remove)
    ImageView mRemoveDueAt;

    private Project mProject;
    private Calendar mCalendar;

    public ProjectCreateItemDueDateViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);

        mProject = ((ProjectDataModel) item).getProject();
        updateDueAt();
    }

    private void updateDueAt() {
        // A due date for which DateUtils.isNull holds counts as unset, so the label is blank and
        // the remove button hidden.
        if(DateUtils.isNull(mProject.getDueAt())){
            mRemoveDueAt.setVisibility(View.GONE);
            mDueAt.setText("");
        } else {
            mRemoveDueAt.setVisibility(View.VISIBLE);
            mDueAt.setText(DateUtils.formatDatePretty(mProject.getDueAt()));
        }
    }

    @Override
    public void onClick(View v) {

        mCalendar = Calendar.getInstance();
        if (!DateUtils.isNull(mProject.getDueAt())) {
            Date deviceTimeZoneDate = DateUtils.getDateOnDeviceTimeZone(mProject.getDueAt());
            mCalendar.setTime(deviceTimeZoneDate);
        } else {
            // The default is tomorrow rounded up to the next full hour: 14:20 adds 40 minutes to
            // give 15:00, while 14:00 adds a full 60 and also gives 15:00; seconds are left
            // unchanged.
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            mCalendar.add(Calendar.MINUTE, 60 - (mCalendar.get(Calendar.MINUTE) % 60));
        }

        DatePickerDialog dialog = new DatePickerDialog(itemView.getContext(),
                this,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        // Dates before today cannot be picked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }

    @OnClick(R.id.project_create_item_due_date_remove)
    public void onRemoveDueDateClicked(){
        mProject.setDueAt(DateUtils.nullDate());
        updateDueAt();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only year, month and day change here; the hour and minute set in onClick seed the time
        // picker.
        mCalendar.set(year, monthOfYear, dayOfMonth);

        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = mCalendar.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(itemView.getContext(),
                this,
                hour,
                minute,
                true);
        dialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        // The picked time is read as device local time and converted to UTC before it is stored.
        mProject.setDueAt(DateUtils.getDateInUTC(mCalendar.getTime()));
        updateDueAt();
    }

}
