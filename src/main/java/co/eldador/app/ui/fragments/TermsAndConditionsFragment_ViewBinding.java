/*
 * Binds TermsAndConditionsFragment's terms field to the WebView holding the terms text, after the
 * base binding has run. unbind clears the field once and then runs the base unbind; a second call
 * throws IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class TermsAndConditionsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private TermsAndConditionsFragment target;

  @UiThread
  public TermsAndConditionsFragment_ViewBinding(TermsAndConditionsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.terms = Utils.findRequiredViewAsType(source, R.id.terms_conditions_text, "field 'terms'", WebView.class);
  }

  @Override
  public void unbind() {
    TermsAndConditionsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.terms = null;

    super.unbind();
  }
}
