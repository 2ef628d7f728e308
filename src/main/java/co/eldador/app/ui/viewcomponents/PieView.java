/*
 * Draws a task-status pie chart over a light gray disc. Slices are held in three parallel lists
 * (color, sweep fraction, start fraction), and addSlice appends to all three, so index i describes
 * one slice. setProjectStatusDetails clears the lists and adds five slices in order: completed,
 * needs changes, in review, in progress, not started. Each slice starts at the running total of
 * the ones before it. onDraw turns the fractions into degrees measured from the top of the circle.
 */
package co.eldador.app.ui.viewcomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

import co.eldador.app.R;
import co.eldador.app.fokoud.models.Project;

import java.util.ArrayList;
import java.util.List;

public class PieView extends ImageView {
    Paint mPaint;

    private List<Float> mStartPercent = new ArrayList<>();
    private List<Float> mSlicePercent = new ArrayList<>();
    private List<Integer> mSliceColor = new ArrayList<>();

    public PieView(Context context) {
        super(context);
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CircleImageView, defStyle, 0);
        a.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Clears all three lists together so their indexes stay aligned. Neither this nor the setters
     * call invalidate, so new slices appear on the next draw pass.
     */
    public void reset () {
        mStartPercent.clear();
        mSlicePercent.clear();
        mSliceColor.clear();
    }

    public void setProjectStatusDetails(Project.ProjectStatusDetails projectStatusDetails) {

        reset();
        // With null details the lists stay empty and only the gray disc is drawn.
        if (projectStatusDetails == null) {
            return;
        }

        // Special case if there are no tasks.  Show that it's full and accent colored.
        if (projectStatusDetails.getTotalTasks() == 0) {
            // A zero total would make every per-state division below divide by zero, so one full
            // accent-colored slice starting at the top is drawn instead.
            addSlice(ContextCompat.getColor(getContext(), R.color.accent), 1.0f, 0.0f);
            return;
        }

        setProjectStatusDetailsCompleted(projectStatusDetails);
        setProjectStatusDetailsNeedsChanges(projectStatusDetails);
        setProjectStatusDetailsInReview(projectStatusDetails);
        setProjectStatusDetailsInProgress(projectStatusDetails);
        setProjectStatusDetailsNotStarted(projectStatusDetails);
    }

    /**
     * The cast to float before dividing avoids integer division, which would give 0 for any
     * partial count. For example, 3 of 8 tasks gives 0.375, a 135 degree wedge.
     */
    public void setProjectStatusDetailsCompleted(Project.ProjectStatusDetails projectStatusDetails) {

        addSlice(ContextCompat.getColor(getContext(), R.color.green),
            ((float)projectStatusDetails.getTotalCompletedTasks()) / projectStatusDetails.getTotalTasks(),
            0.0f);
    }

    public void setProjectStatusDetailsNeedsChanges(Project.ProjectStatusDetails projectStatusDetails) {

        // Starts at the completed fraction so this slice begins where the green one ends.
        addSlice(ContextCompat.getColor(getContext(), R.color.yellow),
            ((float)projectStatusDetails.getTotalNeedsChangesTasks()) / projectStatusDetails.getTotalTasks(),
            ((float)projectStatusDetails.getTotalCompletedTasks()) / projectStatusDetails.getTotalTasks());
    }

    public void setProjectStatusDetailsInReview(Project.ProjectStatusDetails projectStatusDetails) {

        addSlice(ContextCompat.getColor(getContext(), R.color.naranja),
            ((float)projectStatusDetails.getTotalInReviewTasks()) / projectStatusDetails.getTotalTasks(),
            (float)(projectStatusDetails.getTotalCompletedTasks() + projectStatusDetails.getTotalNeedsChangesTasks()) / projectStatusDetails.getTotalTasks());
    }

    public void setProjectStatusDetailsInProgress(Project.ProjectStatusDetails projectStatusDetails) {

        addSlice(ContextCompat.getColor(getContext(), R.color.errorange),
            (float)projectStatusDetails.getTotalInProgressTasks() / projectStatusDetails.getTotalTasks(),
            (float)(projectStatusDetails.getTotalCompletedTasks() + projectStatusDetails.getTotalNeedsChangesTasks() + projectStatusDetails.getTotalInReviewTasks()) / projectStatusDetails.getTotalTasks());
    }

    public void setProjectStatusDetailsNotStarted(Project.ProjectStatusDetails projectStatusDetails) {

        // Sweep uses the not-started assignee count, and the start is set so the slice ends
        // exactly at the full circle. For example, total 10 and 2 not started gives start 0.8 and
        // sweep 0.2.
        addSlice(ContextCompat.getColor(getContext(), R.color.ketchup),
            (float)projectStatusDetails.getTotalNotStartedAssignees() / projectStatusDetails.getTotalTasks(),
            ((float)projectStatusDetails.getTotalTasks() - projectStatusDetails.getTotalNotStartedAssignees()) / projectStatusDetails.getTotalTasks());
    }


    /**
     * Values are fractions of a full turn (0 to 1), not percentages out of 100.
     */
    public void addSlice(int color, float slicePercent, float start) {

        mSliceColor.add(color);
        mSlicePercent.add(slicePercent);
        mStartPercent.add(start);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Draw the background of the circle
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray_lt));
        // The radius is half the smaller side, so a 200 by 100 canvas gets a circle of radius 50
        // centered at (100, 50).
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, Math.min(canvas.getWidth(), canvas.getHeight()) / 2, mPaint);

        // For each slice, draw the piece of the circle.
        for (int i = 0; i < mSliceColor.size(); i++) {

            mPaint.setColor(mSliceColor.get(i));
            // Canvas angles run clockwise from three o'clock, so adding 270 puts fraction 0 at
            // twelve o'clock. For example, start 0.375 gives (270 + 135) % 360 = 45. Passing true
            // for useCenter draws a wedge to the center rather than a bare arc.
            canvas.drawArc(new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight()), (270.0f + mStartPercent.get(i) * 360.0f) % 360.0f, mSlicePercent.get(i) * 360.0f, true, mPaint);
        }

    }





}
