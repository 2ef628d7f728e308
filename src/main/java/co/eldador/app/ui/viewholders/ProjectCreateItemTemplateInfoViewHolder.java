/*
 * Shows the template row of the project-create screen. On each bind the row checks whether the
 * project already has a template id and shows either an explanatory text with a "use a template"
 * link, or only a "use another" link. Tapping the link posts a ProjectUseTemplateClickEvent with
 * no data, so the subscriber has to know the project itself. The bound project is kept in
 * mProject.
 */
package co.eldador.app.ui.viewholders;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import co.eldador.app.R;
import co.eldador.app.dao.Project;
import co.eldador.app.events.ui.ProjectUseTemplateClickEvent;
import co.eldador.app.ui.datamodels.ProjectDataModel;
import co.eldador.app.ui.datamodels.RecyclerViewItem;

import de.greenrobot.event.EventBus;

public class ProjectCreateItemTemplateInfoViewHolder extends RecyclerViewViewHolder {

    /**
     * Replaced on every bind; only the template check reads it.
     */
    private Project mProject;

    @BindView (R.id.project_create_item_template_info_text) TextView mTemplateInfoText;
    @BindView (R.id.project_create_item_template_use) TextView mTemplateLink;

    public ProjectCreateItemTemplateInfoViewHolder(View item) {
        super(item);
        // mTemplateLink is used right after super, so the base constructor must already have bound
        // the views. OR-ing the flag adds the underline and keeps any paint flags already set.
        mTemplateLink.setPaintFlags(mTemplateLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void updateViewWithData(RecyclerViewItem item) {
        super.updateViewWithData(item);
        // Throws ClassCastException if the bound item is not a ProjectDataModel.
        ProjectDataModel dataModel = (ProjectDataModel) item;
        mProject = dataModel.getProject();

        String templateLinkText;
        int templateInfoVisibility;

        // Both branches set both the link text and the visibility, so a reused row never shows a
        // mix of the two states.
        if (mProject.getTemplateId() == null) {
            // If we don't have any template, we display a link to use a template
            templateLinkText = itemView.getResources().getString(R.string.project_create_template_use);
            templateInfoVisibility = View.VISIBLE;
        } else {
            // Otherwise, a link to use another one
            templateLinkText = itemView.getResources().getString(R.string.project_create_template_use_another);
            templateInfoVisibility = View.GONE;
        }

        mTemplateInfoText.setVisibility(templateInfoVisibility);
        mTemplateLink.setText(templateLinkText);
    }

    @OnClick(R.id.project_create_item_template_use)
    public void onTemplateLinkClick() {
        EventBus.getDefault().post(new ProjectUseTemplateClickEvent());
    }

}
