package co.eldador.app.ui.viewmodels;

/**
 * Told when a property of a view model changes, with the property's name and its new value.
 */
public interface ViewModelPropertyChangeListener {
    void onPropertyChange(BaseViewModel viewModel, String propertyName, Object value);
}
