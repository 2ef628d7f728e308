/*
 * Fills a single TextView with either a project's description or its result context, depending on
 * the item type. Description text gets mention and hashtag links plus the platform's automatic
 * links, with underlines removed afterwards. Hashtag items get only hashtag links from the result
 * hashtags.
 */
package co.eldador.app.ui.viewholders;

import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.ProjectItemDataSet;
import co.eldador.app.ui.datamodels.RecyclerViewItem;
import co.eldador.app.utilities.LinkifyUtils;

public class ProjectItemTextViewHolder extends RecyclerViewViewHolder {
    @BindView(R.id.project_description)
    TextView mDescription;

    public ProjectItemTextViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem dataItem) {
        Project project = ((ProjectDataModel) dataItem).getProject();
        // Item types other than Description and Hashtag leave the TextView unchanged, so a
        // recycled holder keeps its previous text.
        if (dataItem.getType() == ProjectItemDataSet.Types.Description) {
            mDescription.setText(project.getDescription());

            // Mention and hashtag links are applied first; Linkify.ALL then adds web, email, phone
            // and map links on the same text.
            LinkifyUtils.linkifyText(mDescription, project.getDescription(), project.getMentions(), project.getHashtags());

            Linkify.addLinks(mDescription, Linkify.ALL);

            // Runs last so the underline removal also covers the spans that Linkify just added.
            LinkifyUtils.stripUnderlines(mDescription);

        } else if (dataItem.getType() == ProjectItemDataSet.Types.Hashtag) {
            mDescription.setText(project.getResultContext());
            // Mentions are passed as null because this branch links only hashtags.
            LinkifyUtils.linkifyText(mDescription, project.getResultContext(), null, project.getResultHashtags());
        }
    }
}
