/*
 * Binds ProfileEditFragment's four profile text fields by id from source, checking that each one
 * is a TextView. unbind nulls the four fields before the base binding cleans up, and a second
 * unbind throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProfileEditFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ProfileEditFragment target;

  @UiThread
  public ProfileEditFragment_ViewBinding(ProfileEditFragment target, View source) {
    super(target, source);

    this.target = target;

    target.firstnameEditTxt = Utils.findRequiredViewAsType(source, R.id.profile_edit_firstname, "field 'firstnameEditTxt'", TextView.class);
    target.lastnameEditTxt = Utils.findRequiredViewAsType(source, R.id.profile_edit_lastname, "field 'lastnameEditTxt'", TextView.class);
    target.roleEditTxt = Utils.findRequiredViewAsType(source, R.id.profile_edit_role, "field 'roleEditTxt'", TextView.class);
    target.bioEditTxt = Utils.findRequiredViewAsType(source, R.id.profile_edit_bio, "field 'bioEditTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ProfileEditFragment target = this.target;
    // A null target means unbind already ran, so this call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.firstnameEditTxt = null;
    target.lastnameEditTxt = null;
    target.roleEditTxt = null;
    target.bioEditTxt = null;

    super.unbind();
  }
}
