/*
 * Extends the loading-view binding to also fill FolderActivity.mToolbar from activity_toolbar. The
 * super constructor binds the loading views first. unbind clears the toolbar and then calls
 * super.unbind, which clears the rest.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class FolderActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private FolderActivity target;

    @UiThread
    public FolderActivity_ViewBinding(FolderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FolderActivity_ViewBinding(FolderActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        FolderActivity target = this.target;
        // A second unbind throws here, before the toolbar or the base fields are touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;

        super.unbind();
    }
}
