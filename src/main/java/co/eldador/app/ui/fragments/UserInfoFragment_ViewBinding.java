/*
 * Connects UserInfoFragment to its inflated layout, after the base signup binding has run first.
 * The constructor looks up each bound view by id, casts it to its declared type and assigns it to
 * the fragment's field. The Next button, back button, terms text and content area get click
 * listeners that call onNextClick, onBackClick, onTermsClicked and onBackgroundClick. unbind
 * clears every field, removes the four listeners and then runs the base unbind; it may run only
 * once, and a second call throws IllegalStateException.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class UserInfoFragment_ViewBinding extends BaseSignupFragment_ViewBinding {
  /**
   * Non-null from construction until the first unbind; unbind uses the null value to detect a
   * repeated call.
   */
  private UserInfoFragment target;

  /**
   * The four views that received listeners, kept so unbind can remove the listeners from exactly
   * those views.
   */
  private View registrationNextView;
  private View registrationBackView;
  private View registrationTermsView;
  private View contentAreaView;

  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view is not of the expected class, so a
    // layout mismatch shows up as an error at bind time.
    target.fNameEdt = Utils.findRequiredViewAsType(source, R.id.registration_userinfo_first_name, "field 'fNameEdt'", MaterialEditText.class);
    target.lNameEdt = Utils.findRequiredViewAsType(source, R.id.registration_userinfo_last_name, "field 'lNameEdt'", MaterialEditText.class);
    target.mCompanyName = Utils.findRequiredViewAsType(source, R.id.registration_userinfo_company_name, "field 'mCompanyName'", MaterialEditText.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.registration_userinfo_phone_number, "field 'mPhoneNumber'", MaterialEditText.class);
    target.userEmailText = Utils.findRequiredViewAsType(source, R.id.registration_userinfo_headline_email, "field 'userEmailText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.registration_next, "field 'nextButton' and method 'onNextClick'");
    target.nextButton = Utils.castView(view, R.id.registration_next, "field 'nextButton'", Button.class);
    registrationNextView = view;
    // ButterKnife's debouncing listener drops a second click that follows in quick succession, so
    // a double tap on Next does not call onNextClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_back, "field 'mBackButton' and method 'onBackClick'");
    target.mBackButton = Utils.castView(view, R.id.registration_back, "field 'mBackButton'", ImageView.class);
    registrationBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.registration_userinfo_terms, "field 'mTermsAndConditions' and method 'onTermsClicked'");
    target.mTermsAndConditions = Utils.castView(view, R.id.registration_userinfo_terms, "field 'mTermsAndConditions'", TextView.class);
    registrationTermsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsClicked();
      }
    });
    target.mHeadlineContainer = Utils.findRequiredViewAsType(source, R.id.headline_container, "field 'mHeadlineContainer'", LinearLayout.class);
    target.mTextContainer = Utils.findRequiredViewAsType(source, R.id.text_container, "field 'mTextContainer'", LinearLayout.class);
    target.mRegistrationInput = Utils.findRequiredViewAsType(source, R.id.registration_input, "field 'mRegistrationInput'", LinearLayout.class);
    target.mRegistrationThanks = Utils.findRequiredViewAsType(source, R.id.registration_thanks, "field 'mRegistrationThanks'", LinearLayout.class);
    target.mRegistrationLearnMore = Utils.findRequiredViewAsType(source, R.id.registration_learn_more, "field 'mRegistrationLearnMore'", TextView.class);
    // The content area has no field, only a click handler, so it is found with findRequiredView
    // and never cast.
    view = Utils.findRequiredView(source, R.id.content_area, "method 'onBackgroundClick'");
    contentAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackgroundClick();
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fNameEdt = null;
    target.lNameEdt = null;
    target.mCompanyName = null;
    target.mPhoneNumber = null;
    target.userEmailText = null;
    target.nextButton = null;
    target.mBackButton = null;
    target.mTermsAndConditions = null;
    target.mHeadlineContainer = null;
    target.mTextContainer = null;
    target.mRegistrationInput = null;
    target.mRegistrationThanks = null;
    target.mRegistrationLearnMore = null;

    // Listeners are removed so the views no longer reference the fragment through these handlers.
    registrationNextView.setOnClickListener(null);
    registrationNextView = null;
    registrationBackView.setOnClickListener(null);
    registrationBackView = null;
    registrationTermsView.setOnClickListener(null);
    registrationTermsView = null;
    contentAreaView.setOnClickListener(null);
    contentAreaView = null;

    // The base unbind runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
