/*
 * Butter Knife binding for ChannelListActivity: after the parent binding runs, it looks up the
 * toolbar, the modal container, the view pager and the tab layout. Each view is required, so a
 * missing id or a wrong view type fails when binding.
 */
package co.eldador.app.ui.activities;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ChannelListActivity_ViewBinding extends FokoActionBarActivity_ViewBinding {
    private ChannelListActivity target;

    @UiThread
    public ChannelListActivity_ViewBinding(ChannelListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChannelListActivity_ViewBinding(ChannelListActivity target, View source) {
        // Inherited fields are bound first, which keeps the base class's overlay available to this
        // activity.
        super(target, source);

        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.activity_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mModalContainer = Utils.findRequiredViewAsType(source, R.id.modal_container, "field 'mModalContainer'", FrameLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        ChannelListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of clearing the views twice.
        this.target = null;

        target.mToolbar = null;
        target.mModalContainer = null;
        target.mViewPager = null;
        target.mTabLayout = null;

        // The parent unbinds last, after this class's own fields are cleared.
        super.unbind();
    }
}
