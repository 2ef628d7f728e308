/*
 * Connects a ShareEditTextItemViewHolder to its layout. The constructor looks up each required
 * view by id and stores it in the holder's fields. It also installs a debounced click listener on
 * the location container that calls onLocationClicked. unbind reverses this by clearing the fields
 * and removing the listener, and it may succeed only once.
 */
package co.eldador.app.ui.viewholders;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

public class ShareEditTextItemViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private ShareEditTextItemViewHolder target;

    /**
     * Holds the location container so unbind can still detach its listener after the holder's
     * field is cleared.
     */
    private View view2131296728;

    @UiThread
    public ShareEditTextItemViewHolder_ViewBinding(final ShareEditTextItemViewHolder target, View source) {
        this.target = target;

        View view;
        target.editDescription = Utils.findRequiredViewAsType(source, R.id.share_m_edt_description, "field 'editDescription'", AutoCompleteTagMentionTextView.class);
        // The location container is fetched as a plain View first because it serves both as a
        // field and as a click target. castView then checks that it is a RelativeLayout.
        view = Utils.findRequiredView(source, R.id.location_container, "field 'mLocationContainer' and method 'onLocationClicked'");
        target.mLocationContainer = Utils.castView(view, R.id.location_container, "field 'mLocationContainer'", RelativeLayout.class);
        view2131296728 = view;
        // The debouncing listener keeps rapid repeated taps from each reaching onLocationClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClicked();
            }
        });
        target.mDocumentsDivider = Utils.findRequiredView(source, R.id.document_divider, "field 'mDocumentsDivider'");
        target.mDocuments = Utils.findRequiredViewAsType(source, R.id.share_document_list, "field 'mDocuments'", ListView.class);
        target.mLocationText = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'mLocationText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShareEditTextItemViewHolder target = this.target;
        // Calling unbind twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.editDescription = null;
        target.mLocationContainer = null;
        target.mDocumentsDivider = null;
        target.mDocuments = null;
        target.mLocationText = null;

        // Detaching the listener stops the view from keeping a reference to the holder.
        view2131296728.setOnClickListener(null);
        view2131296728 = null;
    }
}
