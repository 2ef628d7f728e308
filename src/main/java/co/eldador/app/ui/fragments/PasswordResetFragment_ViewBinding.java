/*
 * Binds PasswordResetFragment's two password fields and its Next button, and wires four click
 * targets to onSubmitClick, onBackClick and onBackgroundClick through debouncing listeners. Each
 * lookup is required, so a missing id throws. The clicked views are kept so unbind can detach
 * them; unbind clears the fragment's fields, removes the listeners and then releases the base
 * bindings, and a second call throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class PasswordResetFragment_ViewBinding extends BaseSignupFragment_ViewBinding {
  private PasswordResetFragment target;

  private View view2131296979;

  private View view2131296978;

  private View view2131296613;

  private View view2131296400;

  @UiThread
  public PasswordResetFragment_ViewBinding(final PasswordResetFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The two text fields are bound as fields only and get no listeners here.
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.resetpassword_password, "field 'txtPassword'", EditText.class);
    target.txtPasswordConfirm = Utils.findRequiredViewAsType(source, R.id.resetpassword_password_confirm, "field 'txtPasswordConfirm'", EditText.class);
    view = Utils.findRequiredView(source, R.id.resetpassword_next, "field 'nextButton' and method 'onSubmitClick'");
    target.nextButton = Utils.castView(view, R.id.resetpassword_next, "field 'nextButton'", Button.class);
    view2131296979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.resetpassword_close, "method 'onBackClick'");
    view2131296978 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    // The root view and the content area both call onBackgroundClick. Each needs its own listener
    // and its own field to detach later.
    view = Utils.findRequiredView(source, R.id.fragment_rootview, "method 'onBackgroundClick'");
    view2131296613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.content_area, "method 'onBackgroundClick'");
    view2131296400 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    PasswordResetFragment target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPassword = null;
    target.txtPasswordConfirm = null;
    target.nextButton = null;

    // Listener removal breaks the link from the views back to this binding and its fragment.
    view2131296979.setOnClickListener(null);
    view2131296979 = null;
    view2131296978.setOnClickListener(null);
    view2131296978 = null;
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;

    super.unbind();
  }
}
