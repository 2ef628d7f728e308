/*
 * Records which of three project views is selected and whether it was a reselect. Each is...View
 * helper compares the stored enum by identity, so a null view makes all three false.
 */
package co.eldador.app.events.ui;

public class ToggleProjectViewEvent {

    private View mView;
    private boolean mIsReselect;

    public ToggleProjectViewEvent(View view, boolean isReselect) {
        mView = view;
        mIsReselect = isReselect;
    }

    public View getView() {
        return mView;
    }

    public boolean isCompleteView() {
        return mView == View.Complete;
    }

    public boolean isAssigneesView() {
        return mView == View.Assignees;
    }

    public boolean isDashboardView() {
        return mView == View.Dashboard;
    }

    public boolean isReselect() {
        return mIsReselect;
    }

    /**
     * Each constant has exactly one matching is...View helper above.
     */
    public enum View {
        Complete,
        Assignees,
        Dashboard
    }
}
