/*
 * Binds three child views of an AutocompleteSearchView to its fields by resource id, and clears
 * them again on unbind. The constructor looks each view up inside the given source view. unbind
 * drops the stored target, so it can run only once.
 */
package co.eldador.app.ui.viewcomponents;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

import org.apmem.tools.layouts.FlowLayout;

public class AutocompleteSearchView_ViewBinding implements Unbinder {
  private AutocompleteSearchView target;

  @UiThread
  public AutocompleteSearchView_ViewBinding(AutocompleteSearchView target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source holds no view with that id or the
    // view has another type.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", MaxHeightScrollView.class);
    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.flow_layout, "field 'mFlowLayout'", FlowLayout.class);
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_textview, "field 'mSearchText'", MultiAutoCompleteTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutocompleteSearchView target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.mFlowLayout = null;
    target.mSearchText = null;
  }
}
