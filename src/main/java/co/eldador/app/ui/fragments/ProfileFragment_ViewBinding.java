/*
 * Connects ProfileFragment's view fields and click handlers to the inflated layout, and undoes
 * that link in unbind. The constructor finds each required view by id, casts it to the field's
 * type and stores it on the fragment. The four buttons also get a DebouncingOnClickListener that
 * calls the matching click method, and each button is kept in a view field so its listener can be
 * removed later. unbind clears the fragment's fields and the listeners, then calls the base class,
 * and it may run only once.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.CircleImageView;

public class ProfileFragment_ViewBinding extends BaseFragment_ViewBinding
{
    /**
     * Set to null by unbind, which marks this binding as cleared.
     */
    private ProfileFragment target;

    /**
     * The four clickable views are kept only so that unbind can detach their listeners.
     */
    private View view2131296840;
    private View view2131296841;
    private View view2131296842;
    private View view2131296434;

    @UiThread
    public ProfileFragment_ViewBinding(final ProfileFragment target, View source)
    {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws when the view is missing or has the wrong type; the
        // description string names the field in that error.
        target.avatarImg = Utils.findRequiredViewAsType(source, R.id.profile_img_avatar, "field 'avatarImg'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.profile_btn_delete_avatar, "field 'delAvatarBtn' and method 'onDeleteAvatarClick'");
        target.delAvatarBtn = Utils.castView(view, R.id.profile_btn_delete_avatar, "field 'delAvatarBtn'", ImageButton.class);
        view2131296841 = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onDeleteAvatarClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_btn_capture_avatar, "field 'captureBtn' and method 'onCaptureAvatarClick'");
        target.captureBtn = Utils.castView(view, R.id.profile_btn_capture_avatar, "field 'captureBtn'", ImageButton.class);
        view2131296840 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onCaptureAvatarClick();
            }
        });
        target.nameTxt = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'nameTxt'", TextView.class);
        target.roleTxt = Utils.findRequiredViewAsType(source, R.id.profile_role, "field 'roleTxt'", TextView.class);
        target.emailTxt = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'emailTxt'", TextView.class);
        target.bioTxt = Utils.findRequiredViewAsType(source, R.id.profile_bio, "field 'bioTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.profile_btn_edit_info, "field 'editInfoBtn' and method 'onEditInfoClick'");
        target.editInfoBtn = Utils.castView(view, R.id.profile_btn_edit_info, "field 'editInfoBtn'", ImageButton.class);
        view2131296842 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onEditInfoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.direct_message, "field 'mDirectMessageBtn' and method 'onDirectMessageClick'");
        target.mDirectMessageBtn = Utils.castView(view, R.id.direct_message, "field 'mDirectMessageBtn'", Button.class);
        view2131296434 = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onDirectMessageClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        ProfileFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarImg = null;
        target.delAvatarBtn = null;
        target.captureBtn = null;
        target.nameTxt = null;
        target.roleTxt = null;
        target.emailTxt = null;
        target.bioTxt = null;
        target.editInfoBtn = null;
        target.mDirectMessageBtn = null;

        // The anonymous listeners hold the fragment as target, so removing them drops the views'
        // references to it.
        view2131296841.setOnClickListener(null);
        view2131296841 = null;
        view2131296840.setOnClickListener(null);
        view2131296840 = null;
        view2131296842.setOnClickListener(null);
        view2131296842 = null;
        view2131296434.setOnClickListener(null);
        view2131296434 = null;

        super.unbind();
    }
}
