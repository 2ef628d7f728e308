/*
 * Edits a project's name in a text field and copies each change into the bound project. The
 * watcher is detached while the field is refilled on bind. The overload that takes payloads also
 * focuses the field after its superclass handling.
 */
package co.eldador.app.ui.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import java.util.List;

public class ProjectCreateItemNameEditViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.project_create_item_name_edit)
  EditText mName;

  private Project mProject;

  TextWatcher mTextListener = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      // The whole field content replaces the name on every change, so an empty field sets the name
      // to an empty string, not null.
      mProject.setName(s.toString());
    }
  };

  public ProjectCreateItemNameEditViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    super.updateViewWithData(item);
    // Cancel the listener before modifying the text
    mName.removeTextChangedListener(mTextListener);
    mProject = ((ProjectDataModel) item).getProject();
    // The watcher is detached at this point, so loading the stored name does not write it back
    // into mProject.
    mName.setText(mProject.getName());
    // Place the change listened listener back in place
    mName.addTextChangedListener(mTextListener);
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item, List<Object> payloads) {
    super.updateViewWithData(item, payloads);
    mName.requestFocus();
  }
}
