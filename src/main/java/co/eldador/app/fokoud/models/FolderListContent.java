package co.eldador.app.fokoud.models;

import java.util.List;

/**
 * One page of a folder's content: its subfolders and its documents.
 */
public class FolderListContent {

    private List<Folder> folders;
    private List<Document> documents;

    public List<Folder> getFolders() {
        return folders;
    }

    public List<Document> getDocuments() {
        return documents;
    }
}
