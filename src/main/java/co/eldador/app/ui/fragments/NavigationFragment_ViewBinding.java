/*
 * Attaches the navigation_list RecyclerView to NavigationFragment.mNavigationListView when
 * constructed and clears it on unbind. unbind may run only once; a second call throws
 * IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class NavigationFragment_ViewBinding implements Unbinder {
  private NavigationFragment target;

  @UiThread
  public NavigationFragment_ViewBinding(NavigationFragment target, View source) {
    this.target = target;

    // Throws if the layout has no navigation_list view of a compatible type.
    target.mNavigationListView = Utils.findRequiredViewAsType(source, R.id.navigation_list, "field 'mNavigationListView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavigationListView = null;
  }
}
