/*
 * Butter Knife binding for DirectMessageFeedActivity: after the parent binding runs, it sets the
 * activity_toolbar field from the required view R.id.activity_toolbar. unbind clears that field
 * and then calls the parent's unbind.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class DirectMessageFeedActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private DirectMessageFeedActivity target;

    @UiThread
    public DirectMessageFeedActivity_ViewBinding(DirectMessageFeedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DirectMessageFeedActivity_ViewBinding(DirectMessageFeedActivity target, View source) {
        super(target, source);

        this.target = target;

        // The field keeps the view id's own name; an absent view or one of another type fails at
        // bind time.
        target.activity_toolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'activity_toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        DirectMessageFeedActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first makes any later unbind call throw.
        this.target = null;

        target.activity_toolbar = null;

        super.unbind();
    }
}
