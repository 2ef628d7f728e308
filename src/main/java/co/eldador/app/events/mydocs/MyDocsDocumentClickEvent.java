package co.eldador.app.events.mydocs;

import co.eldador.app.fokoud.models.Document;

/**
 * sent when a document is clicked in the UI
 */
public class MyDocsDocumentClickEvent {

    private Document mDocument;

    /**
     * Carries the clicked document; handling the click is left to listeners.
     */
    public MyDocsDocumentClickEvent(Document document) {
        mDocument = document;
    }

    public Document getDocument() {
        return mDocument;
    }

}
