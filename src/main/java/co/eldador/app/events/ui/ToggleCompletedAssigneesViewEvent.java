/*
 * Records which of three views is selected and whether it was a reselect. Each is...View helper
 * compares the stored enum by identity, so a null view makes all three false.
 */
package co.eldador.app.events.ui;

public class ToggleCompletedAssigneesViewEvent {

    private View mView;
    private boolean mIsReselect;

    public ToggleCompletedAssigneesViewEvent(View view, boolean isReselect) {
        mView = view;
        mIsReselect = isReselect;
    }

    public View getView() {
        return mView;
    }

    public boolean isAssigneesView() {
        return mView == View.Assignees;
    }

    public boolean isChartView() {
        return mView == View.Chart;
    }

    public boolean isNotesView() {
        return mView == View.Notes;
    }

    public boolean isReselect() {
        return mIsReselect;
    }

    /**
     * Adding a constant needs no change elsewhere here, but it gets no is...View helper of its
     * own.
     */
    public enum View {
        Assignees,
        Chart,
        Notes
    }
}
