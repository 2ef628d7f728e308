/*
 * Connects the views of the fragment's layout to the fields and click handlers of
 * EmailRegistrationFragment, and undoes that in unbind. ButterKnife.bind(this, rootView)
 * constructs it. The superclass constructor binds the inherited fields first; then each view is
 * looked up by id, type-checked and assigned, and the clickable ones get listeners that call the
 * fragment's methods. Every clickable view is also kept in a field here so that unbind can detach
 * its listener.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class EmailRegistrationFragment_ViewBinding extends BaseSignupFragment_ViewBinding {
  /**
   * Set to null in unbind, where a null value marks the binding as already released.
   */
  private EmailRegistrationFragment target;

  private View submitView;

  private View supportView;

  private View supportAltView;

  private View termsConditionsView;

  private View termsConditionsAltView;

  private View backgroundView;

  @UiThread
  public EmailRegistrationFragment_ViewBinding(EmailRegistrationFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout mismatch surfaces at bind time.
    target.emailEdt = Utils.findRequiredViewAsType(source, R.id.emailregistration_edt_email, "field 'emailEdt'", EditText.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.signup_splash, "field 'imgLogo'", ImageView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.fragment_rootview, "field 'rootLayout'", FrameLayout.class);
    // The submit button is one view serving two bindings: it fills submitButton and carries the
    // onSubmitClick listener.
    view = Utils.findRequiredView(source, R.id.emailregistration_btn_submit, "field 'submitButton' and method 'onSubmitClick'");
    target.submitButton = Utils.castView(view, R.id.emailregistration_btn_submit, "field 'submitButton'", Button.class);
    submitView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    target.mLinksMain = Utils.findRequiredViewAsType(source, R.id.links_main, "field 'mLinksMain'", LinearLayout.class);
    target.mLinksAlt = Utils.findRequiredViewAsType(source, R.id.links_alt, "field 'mLinksAlt'", LinearLayout.class);
    target.mEmailContainer = Utils.findRequiredViewAsType(source, R.id.email_container, "field 'mEmailContainer'", RelativeLayout.class);
    // Support and terms each have a main and an alternate view, and both views of a pair call the
    // same fragment method.
    view = Utils.findRequiredView(source, R.id.emailregistration_btn_support, "method 'onSupportClick'");
    supportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.emailregistration_btn_support_alt, "method 'onSupportClick'");
    supportAltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.emailregistration_btn_terms_conditions, "method 'onTermsConditionsClick'");
    termsConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsConditionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.emailregistration_btn_terms_conditions_alt, "method 'onTermsConditionsClick'");
    termsConditionsAltView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsConditionsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_img_bkg, "method 'onBackgroundClick'");
    backgroundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    EmailRegistrationFragment target = this.target;
    // A second unbind throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdt = null;
    target.imgLogo = null;
    target.rootLayout = null;
    target.submitButton = null;
    target.mLinksMain = null;
    target.mLinksAlt = null;
    target.mEmailContainer = null;

    // Listeners are removed through the stored views, because the fragment's fields were set to
    // null above and no longer reach them.
    submitView.setOnClickListener(null);
    submitView = null;
    supportView.setOnClickListener(null);
    supportView = null;
    supportAltView.setOnClickListener(null);
    supportAltView = null;
    termsConditionsView.setOnClickListener(null);
    termsConditionsView = null;
    termsConditionsAltView.setOnClickListener(null);
    termsConditionsAltView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;

    // The superclass releases its own bindings last, the reverse of the constructor's order.
    super.unbind();
  }
}
