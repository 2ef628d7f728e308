/*
 * Binds CreateCommunityFragment's view fields and click handlers to an inflated layout, on top of
 * the bindings made by BaseSignupFragment_ViewBinding, and releases them on unbind. The
 * constructor first runs the base binding, then finds each required view. It assigns nextButton,
 * the headline container and text, and the two text fields. It wires Next, Back and the content
 * area to onNextClick, onBackClick and onBackgroundClick through debouncing listeners. unbind
 * clears this class's fields and listeners before calling the base unbind, and throws
 * IllegalStateException if called a second time.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

import com.rengwuxian.materialedittext.MaterialEditText;

public class CreateCommunityFragment_ViewBinding extends BaseSignupFragment_ViewBinding {
    private CreateCommunityFragment target;

    /**
     * The three clickable views are kept so that unbind can detach their listeners after the
     * target reference is dropped.
     */
    private View view2131296962;
    private View view2131296949;
    private View view2131296400;

    @UiThread
    public CreateCommunityFragment_ViewBinding(final CreateCommunityFragment target, View source) {
        // The base binding runs before this class's own lookups, and its unbind runs after this
        // class's cleanup.
        super(target, source);

        this.target = target;

        View view;
        // The Next button is both a field and a click target, so it is found once and then cast; a
        // missing or wrongly typed view throws at bind time.
        view = Utils.findRequiredView(source, R.id.registration_next, "field 'nextButton' and method 'onNextClick'");
        target.nextButton = Utils.castView(view, R.id.registration_next, "field 'nextButton'", Button.class);
        view2131296962 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
        target.mHeadlineContainer = Utils.findRequiredViewAsType(source, R.id.registration_createcommunity_headline_container, "field 'mHeadlineContainer'", LinearLayout.class);
        target.mUserFirstName = Utils.findRequiredViewAsType(source, R.id.registration_createcommunity_headline, "field 'mUserFirstName'", TextView.class);
        target.txtTeamName = Utils.findRequiredViewAsType(source, R.id.registration_createcommunity_name, "field 'txtTeamName'", MaterialEditText.class);
        target.txtTeamURL = Utils.findRequiredViewAsType(source, R.id.registration_createcommunity_url, "field 'txtTeamURL'", MaterialEditText.class);
        view = Utils.findRequiredView(source, R.id.registration_back, "method 'onBackClick'");
        view2131296949 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick();
            }
        });
        // A click on the background area calls onBackgroundClick, which hides the keyboard.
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
        CreateCommunityFragment target = this.target;
        // Because target is cleared just below, a second unbind call reaches this check and throws
        // before the base unbind runs.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nextButton = null;
        target.mHeadlineContainer = null;
        target.mUserFirstName = null;
        target.txtTeamName = null;
        target.txtTeamURL = null;

        view2131296962.setOnClickListener(null);
        view2131296962 = null;
        view2131296949.setOnClickListener(null);
        view2131296949 = null;
        view2131296400.setOnClickListener(null);
        view2131296400 = null;

        // The base unbind runs last, once this class has cleared its own fields and listeners.
        super.unbind();
    }
}
