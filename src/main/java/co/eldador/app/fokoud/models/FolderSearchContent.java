package co.eldador.app.fokoud.models;

import java.util.List;

/**
 * One page of search results inside a folder: matching folders and matching documents.
 */
public class FolderSearchContent {

    private List<Folder> folders;
    private List<Document> documents;

    public List<Folder> getFolders() {
        return folders;
    }

    public List<Document> getDocuments() {
        return documents;
    }
}
