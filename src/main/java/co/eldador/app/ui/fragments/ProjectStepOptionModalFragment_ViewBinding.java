/*
 * Connects ProjectStepOptionModalFragment's annotated fields and click methods to the views of an
 * inflated layout. The constructor finds each required view in source and assigns it to the
 * fragment field. For the five type buttons and for close and delete, it also installs a
 * DebouncingOnClickListener that calls the matching handler. The clickable views are kept in the
 * view2131296929-style fields so unbind can later remove their listeners and clear every field.
 * unbind may run only once, after construction.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectStepOptionModalFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind. A null value means the bindings have already been released.
   */
  private ProjectStepOptionModalFragment target;

  private View view2131296929;

  private View view2131296930;

  private View view2131296937;

  private View view2131296940;

  private View view2131296938;

  private View view2131296939;

  private View view2131296941;

  /**
   * The required lookups throw when an id is missing from source or the view has the wrong class.
   * Layout and fragment must therefore agree on every id listed here.
   */
  @UiThread
  public ProjectStepOptionModalFragment_ViewBinding(final ProjectStepOptionModalFragment target,
      View source) {
    this.target = target;

    View view;
    target.mHeaderIcon = Utils.findRequiredViewAsType(source, R.id.project_step_options_header_icon, "field 'mHeaderIcon'", ImageView.class);
    target.mHeader = Utils.findRequiredView(source, R.id.project_step_options_header, "field 'mHeader'");
    target.mHeaderTitle = Utils.findRequiredViewAsType(source, R.id.project_step_options_title, "field 'mHeaderTitle'", TextView.class);
    target.mFooter = Utils.findRequiredView(source, R.id.project_step_options_footer, "field 'mFooter'");
    target.mRequired = Utils.findRequiredViewAsType(source, R.id.project_step_options_required, "field 'mRequired'", CheckBox.class);
    // The photo button is both a field and a click target. It is found once as a View, cast to
    // Button for the field, and kept in view2131296939 for unbinding.
    view = Utils.findRequiredView(source, R.id.project_step_options_type_photo, "field 'mTypePhoto' and method 'onPhotoTypeClick'");
    target.mTypePhoto = Utils.castView(view, R.id.project_step_options_type_photo, "field 'mTypePhoto'", Button.class);
    view2131296939 = view;
    // DebouncingOnClickListener ignores a click that follows another too quickly, so a double tap
    // calls onPhotoTypeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhotoTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_step_options_type_action, "field 'mTypeAction' and method 'onActionTypeClick'");
    target.mTypeAction = Utils.castView(view, R.id.project_step_options_type_action, "field 'mTypeAction'", Button.class);
    view2131296937 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_step_options_type_survey, "field 'mTypeSurvey' and method 'onSurveyTypeClick'");
    target.mTypeSurvey = Utils.castView(view, R.id.project_step_options_type_survey, "field 'mTypeSurvey'", Button.class);
    view2131296940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSurveyTypeClick();
      }
    });
    // mNewTypesLayout has no click handler, so it is bound without a listener and kept in no view
    // field.
    target.mNewTypesLayout = Utils.findRequiredViewAsType(source, R.id.project_step_options_new_types, "field 'mNewTypesLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.project_step_options_type_attach, "field 'mTypeAttach' and method 'onAttachmentTypeClick'");
    target.mTypeAttach = Utils.castView(view, R.id.project_step_options_type_attach, "field 'mTypeAttach'", Button.class);
    view2131296938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttachmentTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_step_options_type_text, "field 'mTypeText' and method 'onTextTypeClick'");
    target.mTypeText = Utils.castView(view, R.id.project_step_options_type_text, "field 'mTypeText'", Button.class);
    view2131296941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextTypeClick();
      }
    });
    // Close and delete have a handler but no field, so they are stored only in view2131296929 and
    // view2131296930.
    view = Utils.findRequiredView(source, R.id.project_step_options_close, "method 'onCloseClick'");
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.project_step_options_delete, "method 'onRemoveClick'");
    view2131296930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectStepOptionModalFragment target = this.target;
    // A second unbind throws instead of silently succeeding, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the old view hierarchy.
    target.mHeaderIcon = null;
    target.mHeader = null;
    target.mHeaderTitle = null;
    target.mFooter = null;
    target.mRequired = null;
    target.mTypePhoto = null;
    target.mTypeAction = null;
    target.mTypeSurvey = null;
    target.mNewTypesLayout = null;
    target.mTypeAttach = null;
    target.mTypeText = null;

    // Each stored view loses its listener, which reaches the fragment through target, and then the
    // field is cleared.
    view2131296939.setOnClickListener(null);
    view2131296939 = null;
    view2131296937.setOnClickListener(null);
    view2131296937 = null;
    view2131296940.setOnClickListener(null);
    view2131296940 = null;
    view2131296938.setOnClickListener(null);
    view2131296938 = null;
    view2131296941.setOnClickListener(null);
    view2131296941 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
    view2131296930.setOnClickListener(null);
    view2131296930 = null;
  }
}
