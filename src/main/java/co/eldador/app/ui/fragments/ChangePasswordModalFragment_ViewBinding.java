/*
 * Connects a ChangePasswordModalFragment to its inflated layout. The constructor looks up each
 * required view by id, stores it in the fragment's fields, and attaches debouncing click listeners
 * that call onSubmitClick or onCloseClick. The clickable views are also kept in private fields so
 * that unbind can detach their listeners. unbind may run only once; a second call throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class ChangePasswordModalFragment_ViewBinding implements Unbinder {
  private ChangePasswordModalFragment target;

  private View view2131296796;

  private View view2131296794;

  private View view2131296802;

  @UiThread
  public ChangePasswordModalFragment_ViewBinding(final ChangePasswordModalFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so the layout and the fields must stay in step.
    target.mOldPassword = Utils.findRequiredViewAsType(source, R.id.password_change_old_password, "field 'mOldPassword'", MaterialEditText.class);
    target.mNewPassword = Utils.findRequiredViewAsType(source, R.id.password_change_new_password, "field 'mNewPassword'", MaterialEditText.class);
    target.mPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.password_change_confirm, "field 'mPasswordConfirm'", MaterialEditText.class);
    // The done button is both stored in a field and wired to onSubmitClick, so it is looked up
    // once and then cast separately.
    view = Utils.findRequiredView(source, R.id.password_change_done, "field 'mDoneButton' and method 'onSubmitClick'");
    target.mDoneButton = Utils.castView(view, R.id.password_change_done, "field 'mDoneButton'", Button.class);
    view2131296796 = view;
    // DebouncingOnClickListener drops further clicks until the main thread processes its next
    // message, so rapid taps trigger a single submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.password_change_error, "field 'mErrorMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.password_change_cancel, "method 'onCloseClick'");
    view2131296794 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    // A click on the modal's root view also closes it, just like the cancel control.
    view = Utils.findRequiredView(source, R.id.password_reset_modal, "method 'onCloseClick'");
    view2131296802 = view;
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
    ChangePasswordModalFragment target = this.target;
    // Clearing target first makes a repeated call fail here instead of working on fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPassword = null;
    target.mNewPassword = null;
    target.mPasswordConfirm = null;
    target.mDoneButton = null;
    target.mErrorMessage = null;

    // Detaching the listeners means the views no longer reference the fragment through the
    // anonymous classes.
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
    view2131296794.setOnClickListener(null);
    view2131296794 = null;
    view2131296802.setOnClickListener(null);
    view2131296802 = null;
  }
}
