/*
 * Carries a sort field and a sort direction, both enum types nested in BinderViewModel, as a
 * request to reorder documents and folders; the two values are stored and returned exactly as
 * given.
 */
package co.eldador.app.events.mydocs;

import co.eldador.app.ui.viewmodels.BinderViewModel;

/**
 * sent to change the sorting of documents and folders
 */
public class MyDocsSortEvent {

    private BinderViewModel.SortFields mField;
    private BinderViewModel.SortDirections mDirection;

    public MyDocsSortEvent(BinderViewModel.SortFields field, BinderViewModel.SortDirections direction) {
        mField = field;
        mDirection = direction;
    }

    public BinderViewModel.SortFields getField() {
        return mField;
    }

    public BinderViewModel.SortDirections getDirection() {
        return mDirection;
    }
}
