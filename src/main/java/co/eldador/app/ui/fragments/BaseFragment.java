/*
 * Base for fragments that share a loading overlay, a spinner and an app-wide event bus. The two
 * views are bound by id, and this must happen before the overlay or spinner helpers run. The
 * fragment joins the bus in onResume and leaves it in onPause, so it only gets bus events while
 * resumed. Showing and hiding the spinner goes through a shared handler that receives both views.
 */
package co.eldador.app.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.ui.viewcomponents.LoadingSpinnerHandler;

public abstract class BaseFragment extends Fragment {

    @BindView(R.id.loading_overlay)
    View mDarkFeedOverlay;

    @BindView(R.id.loading_spinner_view)
    ImageView loadingSpinner;

    protected static final String VIEW_MODEL = "viewModel";

    @Override
    public void onResume() {
        super.onResume();
        // Registering only when the fragment is absent keeps a repeated onResume from registering
        // it twice.
        if (!FokoApplication.getActiveFragmentBus().isRegistered(this)) {
            FokoApplication.getActiveFragmentBus().register(this);
        }
    }

    @Override
    public void onPause() {
        FokoApplication.getActiveFragmentBus().unregister(this);
        super.onPause();
    }

    ///////////////////////////////////////////////////////////////
    /////////////////////// UI UTILS //////////////////////////////
    ///////////////////////////////////////////////////////////////

    public void hideKeyboard(){
        // Either being null returns early, because the window token comes from the view and the
        // input service from the activity.
        if(getView() == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void showDarkOverlay() {
        mDarkFeedOverlay.setVisibility(View.VISIBLE);
    }

    public void hideDarkOverlay() {
        // Unlike showDarkOverlay, this accepts an unbound overlay, so it can be called after the
        // views are cleared.
        if(mDarkFeedOverlay != null)
            mDarkFeedOverlay.setVisibility(View.GONE);
    }

    public void hideLoadingIndicator() {
        LoadingSpinnerHandler.getInstance().hideLoadingIndicator(loadingSpinner, mDarkFeedOverlay);
    }

    public void showLoadingIndicator() {
        LoadingSpinnerHandler.getInstance().showLoadingIndicator(loadingSpinner, mDarkFeedOverlay);
    }

    protected void showToastMessage(String message) {
        final Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void onEventMainThread(Class event) {

    }
}
