/*
 * Butter Knife binding for DispatchActivity: it implements Unbinder directly rather than extending
 * a parent binding, and sets only the required spinner image.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class DispatchActivity_ViewBinding implements Unbinder {
    private DispatchActivity target;

    @UiThread
    public DispatchActivity_ViewBinding(DispatchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DispatchActivity_ViewBinding(DispatchActivity target, View source) {
        // No parent binding runs here, so the spinner is the only field this binding sets.
        this.target = target;

        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner_view, "field 'mSpinner'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DispatchActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw; there is no parent unbind to call.
        this.target = null;

        target.mSpinner = null;
    }
}
