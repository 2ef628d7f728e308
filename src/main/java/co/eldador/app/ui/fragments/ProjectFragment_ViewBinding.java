/*
 * Connects ProjectFragment's fields and click handlers to views in its layout. It assigns the
 * recycler view, submit button, draft dialog layout, draft description, name field and cancel
 * button, and attaches debouncing click listeners to five views. Both the draft dialog layout and
 * its cancel button call onDraftEditCancelClick, so the two trigger the same handler. unbind nulls
 * every assigned field, detaches all five listeners, and throws if it runs a second time.
 */
package co.eldador.app.ui.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.eldador.app.R;

public class ProjectFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ProjectFragment target;

  /**
   * Each of these fields keeps one clicked view so that unbind can remove its listener.
   */
  private View view2131297118;

  private View view2131296430;

  private View view2131296426;

  private View view2131296429;

  private View view2131296433;

  @UiThread
  public ProjectFragment_ViewBinding(final ProjectFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.project_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.task_submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
    target.mSubmitButton = Utils.castView(view, R.id.task_submit_button, "field 'mSubmitButton'", Button.class);
    view2131297118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
    // The draft dialog layout is both a field on the fragment and a click target that calls the
    // cancel handler.
    view = Utils.findRequiredView(source, R.id.dialog_project_draft_layout, "field 'mDraftDialogLayout' and method 'onDraftEditCancelClick'");
    target.mDraftDialogLayout = Utils.castView(view, R.id.dialog_project_draft_layout, "field 'mDraftDialogLayout'", FrameLayout.class);
    view2131296430 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftEditCancelClick();
      }
    });
    // The description and name field get no listeners; findRequiredViewAsType still fails if
    // either is missing or has the wrong type.
    target.mDraftDescription = Utils.findRequiredViewAsType(source, R.id.dialog_project_draft_description, "field 'mDraftDescription'", TextView.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.dialog_project_draft_name_edit, "field 'mNameEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.dialog_project_draft_cancel, "field 'mCancelButton' and method 'onDraftEditCancelClick'");
    target.mCancelButton = Utils.castView(view, R.id.dialog_project_draft_cancel, "field 'mCancelButton'", Button.class);
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftEditCancelClick();
      }
    });
    // Discard and save are looked up only to attach listeners, so they have no field on the
    // fragment; a missing view still fails the lookup.
    view = Utils.findRequiredView(source, R.id.dialog_project_draft_discard, "method 'onDraftDiscardClick'");
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftDiscardClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_project_draft_save, "method 'onDraftEditSaveClick'");
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraftEditSaveClick();
      }
    });
  }

  @Override
  public void unbind() {
    ProjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before the listeners so that the fragment keeps no view references
    // after unbinding.
    target.mRecyclerView = null;
    target.mSubmitButton = null;
    target.mDraftDialogLayout = null;
    target.mDraftDescription = null;
    target.mNameEditText = null;
    target.mCancelButton = null;

    // Each stored view has its listener set to null before the reference is dropped; after that
    // the superclass releases its own bindings.
    view2131297118.setOnClickListener(null);
    view2131297118 = null;
    view2131296430.setOnClickListener(null);
    view2131296430 = null;
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;

    super.unbind();
  }
}
