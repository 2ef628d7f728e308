/*
 * Binds a UserListItemViewHolder's avatar, name and date views to its fields, and attaches a
 * long-click listener on the date text that returns the holder's onDateClick result. The date view
 * is also kept here, so unbind can remove that listener after clearing the holder's fields. unbind
 * may succeed only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class UserListItemViewHolder_ViewBinding implements Unbinder {
    private UserListItemViewHolder target;

    /**
     * Holds the date view so its long-click listener can be removed in unbind.
     */
    private View view2131296712;

    @UiThread
    public UserListItemViewHolder_ViewBinding(final UserListItemViewHolder target, View source) {
        this.target = target;

        target.mLikerAvatar = Utils.findRequiredViewAsType(source, R.id.liker_img_avatar, "field 'mLikerAvatar'", CircleImageView.class);
        target.mUsernameText = Utils.findRequiredViewAsType(source, R.id.liker_username_text, "field 'mUsernameText'", TextView.class);
        // The date view is both a field and a long-click target, so it is fetched once and then
        // type-checked with castView.
        view2131296712 = Utils.findRequiredView(source, R.id.liker_username_date, "field 'mDateText' and method 'onDateClick'");
        target.mDateText = Utils.castView(view2131296712, R.id.liker_username_date, "field 'mDateText'", TextView.class);
        // Not debounced, and it returns the holder's result so the holder decides whether the
        // press is consumed.
        view2131296712.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onDateClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserListItemViewHolder target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLikerAvatar = null;
        target.mUsernameText = null;
        target.mDateText = null;

        // Removing the listener stops the view from keeping a reference to the holder.
        view2131296712.setOnLongClickListener(null);
        view2131296712 = null;
    }
}
