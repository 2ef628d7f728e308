/*
 * Extends the loading-view binding to also fill InviteContactActivity.activity_toolbar from
 * activity_toolbar. Construction binds the base views first; unbind clears the toolbar, then calls
 * super.unbind, which clears the rest and marks the binding released.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class InviteContactActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private InviteContactActivity target;

    @UiThread
    public InviteContactActivity_ViewBinding(InviteContactActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteContactActivity_ViewBinding(InviteContactActivity target, View source) {
        super(target, source);

        this.target = target;

        target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        InviteContactActivity target = this.target;
        // Throws on a second unbind before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_toolbar = null;

        super.unbind();
    }
}
