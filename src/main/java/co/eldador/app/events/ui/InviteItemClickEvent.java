/*
 * Carries one int view type, set once in the constructor; its range is never checked.
 */
package co.eldador.app.events.ui;

public class InviteItemClickEvent {

    private int mViewType;

    public InviteItemClickEvent(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }
}
