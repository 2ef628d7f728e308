package co.eldador.app.ui.datamodels;

import co.eldador.app.dao.Post;
import co.eldador.app.fokoud.models.Document;

/**
 * One document attached to a post. Still a PostDataModel, so the row goes with its post when the
 * post is replaced or removed.
 */
public class DocumentDataModel<ItemType> extends PostDataModel<ItemType> {

    private Document mDocument;

    public DocumentDataModel(Post post, Document document, ItemType itemType) {
        super(post, itemType);

        mDocument = document;
    }

    public Document getDocument() {
        return mDocument;
    }
}
