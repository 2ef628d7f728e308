/*
 * A card row holding only an add-document button; a click posts a DocumentAddClickEvent on the
 * active fragment's bus, and whatever listens there reacts.
 */
package co.eldador.app.ui.viewholders;

import android.view.View;

import butterknife.OnClick;

import co.eldador.app.FokoApplication;
import co.eldador.app.R;
import co.eldador.app.events.ui.DocumentAddClickEvent;

public class ProjectCreateItemAddDocumentViewHolder extends RecyclerViewViewHolder {

    public ProjectCreateItemAddDocumentViewHolder(View itemView) {
        super(itemView);
    }

    @OnClick(R.id.project_item_add_document)
    public void onAddClick(){
        FokoApplication.getActiveFragmentBus().post(new DocumentAddClickEvent());
    }

}
