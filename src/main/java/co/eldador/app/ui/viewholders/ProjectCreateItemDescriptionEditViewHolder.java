/*
 * Edits a project's description in place. Each bind detaches the text watcher, installs a focus
 * listener, loads the new project's description into the field and reattaches the watcher. From
 * then on every edit is copied into the project, and every focus change stores the field's
 * hashtags and mentions on it as JSON.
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

import java.util.List;

public class ProjectCreateItemDescriptionEditViewHolder extends RecyclerViewViewHolder {

    @BindView(R.id.project_create_item_description_edit)
    AutoCompleteTagMentionTextView mDescription;

    private Project mProject;

    public ProjectCreateItemDescriptionEditViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(final RecyclerViewItem item) {
        super.updateViewWithData(item);

        // Removing the watcher first stops repeated binds from stacking watchers and keeps the
        // setText below from running it.
        mDescription.removeTextChangedListener(mTextListener);
        mDescription.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reads mProject at the moment focus changes, so it updates whichever project is
                // bound then, on both gaining and losing focus.
                mProject.setHashtagsJSON(FokoudModelConverter.toDAOHashtags(mDescription.getHashtags()));
                mProject.setMentionsJSON(FokoudModelConverter.toDAOMentions(mDescription.getMentions()));
            }
        });

        mProject = ((ProjectDataModel) item).getProject();
        mDescription.setText(mProject.getDescription());
        mDescription.addTextChangedListener(mTextListener);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item, List<Object> payloads) {
        super.updateViewWithData(item, payloads);

        // Binds that carry payloads also put focus in the description field.
        mDescription.requestFocus();
    }

    TextWatcher mTextListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole current text replaces the description on every change, including a change
            // that empties the field.
            mProject.setDescription(s.toString());
        }
    };

}
