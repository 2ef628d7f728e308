/*
 * ButterKnife binding for the people row holder: the constructor fills its five view fields from
 * the row view, and unbind() clears them once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class PeopleUserItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind(); that null is how repeat calls are detected.
     */
    private PeopleUserItemViewHolder target;

    @UiThread
    public PeopleUserItemViewHolder_ViewBinding(PeopleUserItemViewHolder target, View source) {
        this.target = target;

        // Each view must exist with the stated type or construction fails; the avatar must be the
        // custom circle image view.
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.item_user_img, "field 'avatarImg'", CircleImageView.class);
        target.userNameTxt = Utils.findRequiredViewAsType(source, R.id.item_user_txt, "field 'userNameTxt'", TextView.class);
        target.roleTxt = Utils.findRequiredViewAsType(source, R.id.item_user_role, "field 'roleTxt'", TextView.class);
        target.checkedImg = Utils.findRequiredViewAsType(source, R.id.checked, "field 'checkedImg'", ImageView.class);
        target.dateTxt = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTxt'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PeopleUserItemViewHolder target = this.target;
        // Calling unbind() twice throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImg = null;
        target.userNameTxt = null;
        target.roleTxt = null;
        target.checkedImg = null;
        target.dateTxt = null;
    }
}
