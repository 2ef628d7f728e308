/*
 * Connects PasswordFragment's annotated fields and click handlers to views in its inflated layout,
 * after the base class binds its own. Each lookup is required, so a layout missing one of these
 * ids throws. Clicks go through DebouncingOnClickListener, which drops a click arriving right
 * after another, so a quick double tap on Next calls onNextClick only once. The five clickable
 * views are held in fields so unbind can detach their listeners, and unbind may run only once per
 * binding.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class PasswordFragment_ViewBinding extends BaseSignupFragment_ViewBinding {
  private PasswordFragment target;

  /**
   * Each of these fields holds one clicked view, so its listener can be removed in unbind.
   */
  private View view2131296961;

  private View view2131296964;

  private View view2131296962;

  private View view2131296949;

  private View view2131296400;

  @UiThread
  public PasswordFragment_ViewBinding(final PasswordFragment target, View source) {
    // The base binding runs first, so fields inherited from BaseSignupFragment are already set
    // when these are bound.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.registration_magic_link, "field 'magicLinkButton' and method 'onMagicLinkClick'");
    // The same view serves both as the magicLinkButton field and as the click target, and castView
    // checks that it is a Button.
    target.magicLinkButton = Utils.castView(view, R.id.registration_magic_link, "field 'magicLinkButton'", Button.class);
    view2131296961 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMagicLinkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_sso_link, "field 'ssoLinkButton' and method 'onSSOClick'");
    target.ssoLinkButton = Utils.castView(view, R.id.registration_sso_link, "field 'ssoLinkButton'", Button.class);
    view2131296964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSSOClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_next, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = Utils.castView(view, R.id.registration_next, "field 'nextButton'", Button.class);
    view2131296962 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    // These views are fields only, with no click handlers, so no references are kept for unbind.
    target.passwordText = Utils.findRequiredViewAsType(source, R.id.registration_password, "field 'passwordText'", EditText.class);
    target.mButtonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'mButtonContainer'", LinearLayout.class);
    target.mForgotPasswordText1 = Utils.findRequiredViewAsType(source, R.id.forgot_password_text_1, "field 'mForgotPasswordText1'", TextView.class);
    target.mForgotPasswordText2 = Utils.findRequiredViewAsType(source, R.id.forgot_password_text_2, "field 'mForgotPasswordText2'", TextView.class);
    // mTopSpacer is a plain View, so no cast is needed.
    target.mTopSpacer = Utils.findRequiredView(source, R.id.top_spacer, "field 'mTopSpacer'");
    // The back control and the content area are click targets only and are not stored on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.registration_back, "method 'onBackClick'");
    view2131296949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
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
    PasswordFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops the fragment even though the rest of unbind still works
    // on the local copy.
    this.target = null;

    target.magicLinkButton = null;
    target.ssoLinkButton = null;
    target.nextButton = null;
    target.passwordText = null;
    target.mButtonContainer = null;
    target.mForgotPasswordText1 = null;
    target.mForgotPasswordText2 = null;
    target.mTopSpacer = null;

    // Listeners are removed so the views no longer hold the binding or, through it, the fragment.
    view2131296961.setOnClickListener(null);
    view2131296961 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
    view2131296962.setOnClickListener(null);
    view2131296962 = null;
    view2131296949.setOnClickListener(null);
    view2131296949 = null;
    view2131296400.setOnClickListener(null);
    view2131296400 = null;

    // Base bindings are released last, in reverse of the constructor order.
    super.unbind();
  }
}
