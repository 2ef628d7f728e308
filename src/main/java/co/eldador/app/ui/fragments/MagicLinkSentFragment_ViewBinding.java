/*
 * Butter Knife binding for MagicLinkSentFragment: after the base binding runs, it fills txtEmail
 * and wires the back and try-again views to debounced listeners. unbind clears the field and the
 * listeners before calling the base unbind, and a second call throws.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class MagicLinkSentFragment_ViewBinding extends BaseSignupFragment_ViewBinding {
  private MagicLinkSentFragment target;

  private View view2131296949;

  private View view2131296966;

  @UiThread
  public MagicLinkSentFragment_ViewBinding(final MagicLinkSentFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the email view is missing or is not a TextView.
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.signin_email_textview, "field 'txtEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.registration_back, "method 'onBackClick'");
    view2131296949 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_tryagain, "method 'onTryAgainClick'");
    view2131296966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryAgainClick();
      }
    });
  }

  @Override
  public void unbind() {
    MagicLinkSentFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;

    // Detaches both listeners so the views stop referencing the fragment.
    view2131296949.setOnClickListener(null);
    view2131296949 = null;
    view2131296966.setOnClickListener(null);
    view2131296966 = null;

    super.unbind();
  }
}
