/*
 * Wires a SharePhotoItemViewHolder to its layout. The constructor finds the required views and
 * assigns the holder's fields. It then attaches debounced click listeners to the location-remove
 * button, the edit and delete buttons and the location container, plus a long-click listener on
 * the container. Every view that gets a listener is also kept here, so unbind can detach the
 * listeners after the holder's fields are cleared. unbind clears everything and throws if called a
 * second time.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;
import co.eldador.app.ui.viewcomponents.FokoImage;

public class SharePhotoItemViewHolder_ViewBinding implements Unbinder {
    private SharePhotoItemViewHolder target;

    /**
     * Each of these four fields holds one view that received a listener, kept only so unbind can
     * detach it.
     */
    private View view2131296736;
    private View view2131296805;
    private View view2131296804;
    private View view2131296728;

    @UiThread
    public SharePhotoItemViewHolder_ViewBinding(final SharePhotoItemViewHolder target, View source) {
        this.target = target;

        View view;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.photo_area, "field 'imageView'", FokoImage.class);
        target.editDescription = Utils.findRequiredViewAsType(source, R.id.edit_description, "field 'editDescription'", AutoCompleteTagMentionTextView.class);
        target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
        // The remove button is both a holder field and a click target, so it is fetched once and
        // then type-checked with castView.
        view = Utils.findRequiredView(source, R.id.location_remove, "field 'mLocationRemove' and method 'onLocationRemoveClick'");
        target.mLocationRemove = Utils.castView(view, R.id.location_remove, "field 'mLocationRemove'", ImageButton.class);
        view2131296736 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationRemoveClick();
            }
        });
        // The edit and delete buttons have no holder fields and are looked up only for their
        // clicks. They must still exist in the layout, or the lookup throws.
        view = Utils.findRequiredView(source, R.id.photo_btn_edit, "method 'onPhotoEditClick'");
        view2131296805 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.photo_btn_delete, "method 'onPhotoDeleteClick'");
        view2131296804 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoDeleteClick();
            }
        });
        // The location container gets both a click listener and a long-click listener.
        view = Utils.findRequiredView(source, R.id.location_container, "method 'onLocationClick' and method 'onLocationLongClick'");
        view2131296728 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick();
            }
        });
        // The long click is not debounced, and it returns the holder's result so the holder
        // decides whether the press is consumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLocationLongClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SharePhotoItemViewHolder target = this.target;
        // A second unbind throws instead of touching the already-cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.editDescription = null;
        target.mLocationText = null;
        target.mLocationRemove = null;

        // Listeners are detached from each stored view before its reference is dropped.
        view2131296736.setOnClickListener(null);
        view2131296736 = null;
        view2131296805.setOnClickListener(null);
        view2131296805 = null;
        view2131296804.setOnClickListener(null);
        view2131296804 = null;
        view2131296728.setOnClickListener(null);
        // The container needs both its click and long-click listeners cleared.
        view2131296728.setOnLongClickListener(null);
        view2131296728 = null;
    }
}
