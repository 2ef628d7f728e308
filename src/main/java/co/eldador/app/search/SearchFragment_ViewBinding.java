/*
 * Binds SearchFragment's annotated fields to views in the inflated layout and wires the spinner
 * and two buttons to the fragment's handler methods; unbind undoes both. The constructor runs when
 * ButterKnife.bind is called in onCreateView, and each listener forwards straight to the fragment.
 */
package co.eldador.app.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;
import co.eldador.app.ui.fragments.BaseFragment_ViewBinding;

public class SearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared by unbind, which marks the binding as used up.
   */
  private SearchFragment target;

  /**
   * Kept so that unbind can detach the listeners set on these views.
   */
  private View spinnerTypeView;
  private View filterButtonView;
  private View overflowButtonView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id throws at bind time; the text names the field for the error message.
    target.mSearchResultsRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSearchResultsRecyclerView'", RecyclerView.class);
    target.mResultNumberContainer = Utils.findRequiredViewAsType(source, R.id.result_number_container, "field 'mResultNumberContainer'", RelativeLayout.class);
    target.mSpinnerResultContainer = Utils.findRequiredViewAsType(source, R.id.spinner_result_container, "field 'mSpinnerResultContainer'", LinearLayout.class);
    target.mFilterContainer = Utils.findRequiredViewAsType(source, R.id.filter_container, "field 'mFilterContainer'", LinearLayout.class);
    target.mNoResultTextContainer = Utils.findRequiredViewAsType(source, R.id.no_result_container, "field 'mNoResultTextContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.search_spinner_type, "field 'mSearchType' and method 'onItemSelected'");
    // castView checks that the found view is a Spinner before assigning it.
    target.mSearchType = Utils.castView(view, R.id.search_spinner_type, "field 'mSearchType'", Spinner.class);
    spinnerTypeView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemSelected(p0, p1, p2, p3);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = Utils.findRequiredView(source, R.id.search_filter_button, "field 'mSearchFilterButton' and method 'filterButtonClicked'");
    target.mSearchFilterButton = Utils.castView(view, R.id.search_filter_button, "field 'mSearchFilterButton'", Button.class);
    filterButtonView = view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // calls filterButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterButtonClicked();
      }
    });
    target.mSearchResultNumber = Utils.findRequiredViewAsType(source, R.id.search_result_number, "field 'mSearchResultNumber'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.search_scroll_view, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.search_overflow_button, "field 'mOverflowButton' and method 'onOverflowClick'");
    target.mOverflowButton = Utils.castView(view, R.id.search_overflow_button, "field 'mOverflowButton'", ImageView.class);
    overflowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverflowClick();
      }
    });
    target.mSearchContainer = Utils.findRequiredView(source, R.id.search_view_container, "field 'mSearchContainer'");
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind fails here, because target is cleared before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchResultsRecyclerView = null;
    target.mResultNumberContainer = null;
    target.mSpinnerResultContainer = null;
    target.mFilterContainer = null;
    target.mNoResultTextContainer = null;
    target.mSearchType = null;
    target.mSearchFilterButton = null;
    target.mSearchResultNumber = null;
    target.mScrollView = null;
    target.mOverflowButton = null;
    target.mSearchContainer = null;

    ((AdapterView<?>) spinnerTypeView).setOnItemSelectedListener(null);
    spinnerTypeView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
    overflowButtonView.setOnClickListener(null);
    overflowButtonView = null;

    super.unbind();
  }
}
