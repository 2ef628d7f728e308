/*
 * ButterKnife view binding for the navigation header view holder: the constructor looks up each
 * required child view in the given row view and writes it into the holder's fields, and unbind()
 * later nulls them all. The two calls must happen in order, and only once each, on a single
 * instance. The badge views bound here are the in-review, needs-changes and active badges, each
 * paired with its count text.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

import org.apmem.tools.layouts.FlowLayout;

public class NavigationItemHeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder until unbind(); a null value marks this binding as already released.
     */
    private NavigationItemHeaderViewHolder target;

    @UiThread
    public NavigationItemHeaderViewHolder_ViewBinding(NavigationItemHeaderViewHolder target, View source) {
        // Kept so that unbind() knows which holder's fields to clear.
        this.target = target;

        // Each lookup must find a view of the stated type under the given id, or the binding fails
        // at construction; the quoted field name only labels that error.
        target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.drawer_item_header_layout, "field 'mHeaderLayout'", RelativeLayout.class);
        target.mTypeImage = Utils.findRequiredViewAsType(source, R.id.navigation_item_header_type_image, "field 'mTypeImage'", ImageView.class);
        target.mHeaderText = Utils.findRequiredViewAsType(source, R.id.navigation_item_header_text, "field 'mHeaderText'", TextView.class);
        target.mAddImage = Utils.findRequiredViewAsType(source, R.id.navigation_item_header_add_image, "field 'mAddImage'", ImageView.class);
        target.mTaskBadges = Utils.findRequiredViewAsType(source, R.id.my_tasks_badges, "field 'mTaskBadges'", FlowLayout.class);
        target.mInReviewBadge = Utils.findRequiredViewAsType(source, R.id.in_review_badge, "field 'mInReviewBadge'", LinearLayout.class);
        target.mNeedsChangesBadge = Utils.findRequiredViewAsType(source, R.id.needs_changes_badge, "field 'mNeedsChangesBadge'", LinearLayout.class);
        target.mActiveBadge = Utils.findRequiredViewAsType(source, R.id.active_badge, "field 'mActiveBadge'", LinearLayout.class);
        target.mInReviewCount = Utils.findRequiredViewAsType(source, R.id.in_review_count, "field 'mInReviewCount'", TextView.class);
        target.mNeedsChangesCount = Utils.findRequiredViewAsType(source, R.id.needs_changes_count, "field 'mNeedsChangesCount'", TextView.class);
        target.mActiveCount = Utils.findRequiredViewAsType(source, R.id.active_count, "field 'mActiveCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NavigationItemHeaderViewHolder target = this.target;
        // A second unbind() is rejected rather than silently ignored, so any double release shows
        // up at once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer points
        // at the holder either.
        this.target = null;

        target.mHeaderLayout = null;
        target.mTypeImage = null;
        target.mHeaderText = null;
        target.mAddImage = null;
        target.mTaskBadges = null;
        target.mInReviewBadge = null;
        target.mNeedsChangesBadge = null;
        target.mActiveBadge = null;
        target.mInReviewCount = null;
        target.mNeedsChangesCount = null;
        target.mActiveCount = null;
    }
}
