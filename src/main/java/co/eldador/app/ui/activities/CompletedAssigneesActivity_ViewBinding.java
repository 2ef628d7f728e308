/*
 * Butter Knife binding for CompletedAssigneesActivity: it sets the required toolbar after the
 * parent binding, and clears it on unbind before the parent does.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class CompletedAssigneesActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private CompletedAssigneesActivity target;

    @UiThread
    public CompletedAssigneesActivity_ViewBinding(CompletedAssigneesActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CompletedAssigneesActivity_ViewBinding(CompletedAssigneesActivity target, View source) {
        super(target, source);

        // Stored so unbind can clear the same activity's fields and detect a second call.
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        CompletedAssigneesActivity target = this.target;
        // A second unbind finds target already null and throws rather than clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        super.unbind();
    }
}
