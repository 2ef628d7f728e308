/*
 * Fills and clears the two loading-indicator fields of FokoActionBarActivity for ButterKnife. The
 * constructors look both views up under a root view, and unbind sets them back to null. Subclass
 * bindings call this constructor first and this unbind last.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class FokoActionBarActivity_ViewBinding implements Unbinder {
    private FokoActionBarActivity target;

    @UiThread
    public FokoActionBarActivity_ViewBinding(FokoActionBarActivity target) {
        // Uses the window's decor view as root, so the activity's content view must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FokoActionBarActivity_ViewBinding(FokoActionBarActivity target, View source) {
        this.target = target;

        // A missing id makes the lookup throw with the quoted field name rather than leave the
        // field null.
        target.mLoadingOverlay = Utils.findRequiredView(source, R.id.loading_overlay, "field 'mLoadingOverlay'");
        target.mLoadingSpinner = Utils.findRequiredViewAsType(source, R.id.loading_spinner_view, "field 'mLoadingSpinner'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FokoActionBarActivity target = this.target;
        // The nulled target marks the bindings as released, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLoadingOverlay = null;
        target.mLoadingSpinner = null;
    }
}
