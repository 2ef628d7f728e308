package co.eldador.app.ui.viewmodels;

import android.os.Parcelable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the view models: the state of a screen that survives recreation through a Parcel.
 * Listeners are told about property changes on the thread that made them. They are not
 * parcelled, so a restored view model starts without listeners.
 */
public abstract class BaseViewModel implements Parcelable {

    private transient List<ViewModelPropertyChangeListener> mListeners;

    /**
     * Adding the same listener twice keeps one registration.
     */
    public void addListener(ViewModelPropertyChangeListener listener) {
        if (listener == null) {
            return;
        }

        if (!getListeners().contains(listener)) {
            getListeners().add(listener);
        }
    }

    public void removeListener(ViewModelPropertyChangeListener listener) {
        getListeners().remove(listener);
    }

    protected void notifyPropertyChange(String propertyName, Object value) {
        for (ViewModelPropertyChangeListener listener : getListeners()) {
            listener.onPropertyChange(this, propertyName, value);
        }
    }

    /**
     * Created on first use, because a view model built from a Parcel or from JSON skips field
     * initialisers.
     */
    private List<ViewModelPropertyChangeListener> getListeners() {
        if (mListeners == null) {
            mListeners = new CopyOnWriteArrayList<>();
        }
        return mListeners;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
