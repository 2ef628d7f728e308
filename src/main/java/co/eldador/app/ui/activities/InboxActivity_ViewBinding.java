/*
 * Extends the loading-view binding to also fill InboxActivity.activity_toolbar from
 * activity_toolbar. Construction binds the base views first; unbind clears the toolbar and then
 * delegates to super.unbind.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class InboxActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private InboxActivity target;

    @UiThread
    public InboxActivity_ViewBinding(InboxActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InboxActivity_ViewBinding(InboxActivity target, View source) {
        super(target, source);

        this.target = target;

        // The lookup checks that the view is a Toolbar and throws, naming the field, if the id is
        // missing or of another type.
        target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        InboxActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activity_toolbar = null;

        // Called last so the base class clears its fields and marks the binding released.
        super.unbind();
    }
}
