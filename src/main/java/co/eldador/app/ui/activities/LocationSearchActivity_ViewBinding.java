/*
 * Binds LocationSearchActivity's title view and wires the cancel and save buttons to onCancelClick
 * and onSaveClick. The base loading views are bound first. Both button views are kept in fields so
 * unbind can detach their listeners before calling super.unbind.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class LocationSearchActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private LocationSearchActivity target;

    /**
     * The cancel button from location_cancel, kept so unbind can remove its listener.
     */
    private View view2131296725;
    /**
     * The save button from location_save, kept for the same reason.
     */
    private View view2131296737;

    @UiThread
    public LocationSearchActivity_ViewBinding(LocationSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LocationSearchActivity_ViewBinding(LocationSearchActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mActivityTitle = Utils.findRequiredViewAsType(source, R.id.location_activity_title, "field 'mActivityTitle'", TextView.class);

        view = Utils.findRequiredView(source, R.id.location_cancel, "method 'onCancelClick'");
        view2131296725 = view;
        // DebouncingOnClickListener collapses rapid repeated taps, so a double tap runs
        // onCancelClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCancelClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.location_save, "method 'onSaveClick'");
        view2131296737 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSaveClick();
            }
        });
    }

    @Override
    public void unbind() {
        LocationSearchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActivityTitle = null;

        // The anonymous listeners capture the target activity, so removing them stops the views
        // from referring to it after unbind.
        view2131296725.setOnClickListener(null);
        view2131296725 = null;
        view2131296737.setOnClickListener(null);
        view2131296737 = null;

        super.unbind();
    }
}
