package co.eldador.app.events.ui;

import co.eldador.app.fokoud.models.Document;

/**
 * Carries the document the user asked to remove.
 */
public class DocumentRemoveClickEvent {

    private Document mDocument;

    public DocumentRemoveClickEvent(Document document) {
        mDocument = document;
    }

    public Document getDocument() {
        return mDocument;
    }
}
