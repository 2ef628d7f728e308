package co.eldador.app.events.mydocs;

import co.eldador.app.fokoud.models.Document;
import co.eldador.app.fokoud.models.Folder;

import java.util.List;

/**
 * sent when the folders and documents in a folder have been loaded
 */
public class FolderContentLoadedEvent {

    List<Folder> mFolders;
    List<Document> mDocuments;

    /**
     * Folders and documents arrive together as two lists held by reference; unlike the section
     * events, no section is attached.
     */
    public FolderContentLoadedEvent(List<Folder> folders, List<Document> documents) {
        mFolders = folders;
        mDocuments = documents;
    }

    public List<Folder> getFolders() {
        return mFolders;
    }

    public List<Document> getDocuments() {
        return mDocuments;
    }
}
