/*
 * Butter Knife binding for BinderActivity: it lets the parent binding fill its fields, then sets
 * the required toolbar. unbind clears the toolbar and throws if it is called a second time.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class BinderActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private BinderActivity target;

    @UiThread
    public BinderActivity_ViewBinding(BinderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BinderActivity_ViewBinding(BinderActivity target, View source) {
        // The parent binding runs first so inherited view fields are set before this class's own.
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        BinderActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        // The parent unbinds last, after this class's own fields are cleared.
        super.unbind();
    }
}
