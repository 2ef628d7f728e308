/*
 * Binds the sign-up error views and the optional web view on top of the base bindings. The error
 * container and text are required, while a missing web view just leaves the field null. Unbind
 * clears this class's fields first and then the base fields through super.unbind. Each binding
 * keeps its own target, so a second unbind throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class BaseSignupFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseSignupFragment target;

  @UiThread
  public BaseSignupFragment_ViewBinding(BaseSignupFragment target, View source) {
    super(target, source);

    this.target = target;

    target.errorContainer = Utils.findRequiredView(source, R.id.registration_error_container, "field 'errorContainer'");
    target.errorTxt = Utils.findRequiredViewAsType(source, R.id.emailregistration_txt_error, "field 'errorTxt'", TextView.class);
    target.mSsoWebview = Utils.findOptionalViewAsType(source, R.id.sso_webview, "field 'mSsoWebview'", WebView.class);
  }

  @Override
  public void unbind() {
    BaseSignupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorContainer = null;
    target.errorTxt = null;
    target.mSsoWebview = null;

    super.unbind();
  }
}
