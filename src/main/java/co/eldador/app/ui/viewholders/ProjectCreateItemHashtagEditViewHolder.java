/*
 * Shows and edits a project's result-context text in an autocomplete field with mentions turned
 * off. updateViewWithData points the holder at the item's project and fills the field. After that,
 * each edit writes the full text, and the hashtags the field extracts from it, back into that same
 * project.
 */
package co.eldador.app.ui.viewholders;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.FokoudModelConverter;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.ui.viewcomponents.AutoCompleteTagMentionTextView;

public class ProjectCreateItemHashtagEditViewHolder extends RecyclerViewViewHolder {

  @BindView(R.id.project_create_item_hashtag_edit)
  AutoCompleteTagMentionTextView mHashtag;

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
      // Each change rewrites both values from the whole current text, so the stored hashtag JSON
      // follows the text instead of accumulating.
      mProject.setResultContext(s.toString());
      mProject.setResultHashtagsJSON(FokoudModelConverter.toDAOHashtags(mHashtag.getHashtags()));
    }
  };

  public ProjectCreateItemHashtagEditViewHolder(View itemView) {
    super(itemView);
    // This depends on mHashtag already being set when super returns; otherwise this call would hit
    // a null field.
    mHashtag.disableMentions();
  }

  @Override
  public void updateViewWithData(RecyclerViewItem item) {
    super.updateViewWithData(item);
    // Cancel the listener before modifying the text
    mHashtag.removeTextChangedListener(mTextListener);
    // If the listener were still attached, setText below would fire afterTextChanged and write the
    // text straight back into this project, recomputing its hashtags without any user edit.
    mProject = ((ProjectDataModel) item).getProject();
    mHashtag.setText(mProject.getResultContext());
    // Place the change listened listener back in place
    mHashtag.addTextChangedListener(mTextListener);
  }

}
