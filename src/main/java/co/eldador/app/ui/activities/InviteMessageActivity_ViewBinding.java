/*
 * Extends the loading-view binding to also fill the toolbar field of InviteMessageActivity from
 * activity_toolbar. The base views are bound first. unbind clears the toolbar, then hands over to
 * super.unbind, which clears the loading views.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class InviteMessageActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private InviteMessageActivity target;

    @UiThread
    public InviteMessageActivity_ViewBinding(InviteMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InviteMessageActivity_ViewBinding(InviteMessageActivity target, View source) {
        super(target, source);

        this.target = target;

        // Throws, naming the field, if the layout lacks the id or the view is not a Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        InviteMessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;

        super.unbind();
    }
}
