/*
 * Connects SupportFragment to its inflated layout. The constructor looks up the version label, the
 * question box and the email box by id, casts them to their expected types and forwards long
 * presses on the label to the fragment's OnLongClick. unbind reverses this by clearing the fields
 * and the listener; it may run only once, and a second call throws IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import co.eldador.app.R;

public class SupportFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SupportFragment target;

  /**
   * Kept so unbind can detach the long-click listener from the same view it was set on.
   */
  private View versionInstalledView;

  @UiThread
  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws when the id is absent from the layout, instead of leaving the field
    // null.
    view = Utils.findRequiredView(source, R.id.version_installed, "field 'versionTextView' and method 'OnLongClick'");
    target.versionTextView = Utils.castView(view, R.id.version_installed, "field 'versionTextView'", TextView.class);
    versionInstalledView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.OnLongClick();
      }
    });
    target.supportQuestionEditText = Utils.findRequiredViewAsType(source, R.id.question, "field 'supportQuestionEditText'", EditText.class);
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.support_email, "field 'emailEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTextView = null;
    target.supportQuestionEditText = null;
    target.emailEditText = null;

    versionInstalledView.setOnLongClickListener(null);
    versionInstalledView = null;

    super.unbind();
  }
}
