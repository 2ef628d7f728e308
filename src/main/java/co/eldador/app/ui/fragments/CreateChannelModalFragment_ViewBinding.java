/*
 * Connects CreateChannelModalFragment's annotated fields and click handlers to the views of an
 * inflated layout, and undoes that on unbind. The constructor looks up each required view and
 * assigns the five view fields. It also wires the create button to onCreateButtonClick and the
 * cancel text to onCloseClick through debouncing listeners, keeping both clickable views for
 * later. unbind drops the target reference, clears the fields and detaches both listeners; a
 * second call throws IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class CreateChannelModalFragment_ViewBinding implements Unbinder {
    private CreateChannelModalFragment target;

    /**
     * These hold the cancel text and create button views, so unbind can remove their click
     * listeners after the target's fields are cleared.
     */
    private View view2131296371;
    private View view2131296403;

    @UiThread
    public CreateChannelModalFragment_ViewBinding(final CreateChannelModalFragment target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if source lacks the id or the view has a different type, so
        // a layout missing any of these views fails at bind time.
        target.mChannelNameEdit = Utils.findRequiredViewAsType(source, R.id.password_change_password, "field 'mChannelNameEdit'", MaterialEditText.class);
        target.mPrivateSwitchContainer = Utils.findRequiredViewAsType(source, R.id.switch_container, "field 'mPrivateSwitchContainer'", ViewGroup.class);
        target.mPrivateSwitch = Utils.findRequiredViewAsType(source, R.id.private_switch, "field 'mPrivateSwitch'", Switch.class);
        view = Utils.findRequiredView(source, R.id.create_button, "field 'mCreateButton' and method 'onCreateButtonClick'");
        target.mCreateButton = Utils.castView(view, R.id.create_button, "field 'mCreateButton'", Button.class);
        view2131296403 = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not
        // normally call onCreateButtonClick twice and start two tasks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateButtonClick();
            }
        });
        target.mInvitedMembersText = Utils.findRequiredViewAsType(source, R.id.invited_members_text, "field 'mInvitedMembersText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel_text, "method 'onCloseClick'");
        view2131296371 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateChannelModalFragment target = this.target;
        // Because target is cleared just below, unbind works once; a second call reaches this
        // check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mChannelNameEdit = null;
        target.mPrivateSwitchContainer = null;
        target.mPrivateSwitch = null;
        target.mCreateButton = null;
        target.mInvitedMembersText = null;

        view2131296403.setOnClickListener(null);
        view2131296403 = null;
        view2131296371.setOnClickListener(null);
        view2131296371 = null;
    }
}
