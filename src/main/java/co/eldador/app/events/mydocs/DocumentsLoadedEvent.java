package co.eldador.app.events.mydocs;

import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Document;

import java.util.List;

/**
 * sent when the documents in a section of a binder have been loaded
 */
public class DocumentsLoadedEvent {

    Binder.Section mSection;
    List<Document> mDocuments;

    /**
     * Keeps the section so listeners can match the documents to the section they were loaded for.
     */
    public DocumentsLoadedEvent(Binder.Section section, List<Document> documents) {
        mSection = section;
        mDocuments = documents;
    }

    public Binder.Section getSection() {
        return mSection;
    }

    public List<Document> getDocuments() {
        return mDocuments;
    }

}
