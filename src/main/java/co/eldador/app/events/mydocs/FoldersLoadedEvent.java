package co.eldador.app.events.mydocs;

import co.eldador.app.fokoud.models.Binder;
import co.eldador.app.fokoud.models.Folder;

import java.util.List;

/**
 * sent when the folders in a section of a binder have been loaded
 */
public class FoldersLoadedEvent {

    Binder.Section mSection;
    List<Folder> mFolders;

    /**
     * Keeps the section so listeners can match the folders to the section they were loaded for.
     */
    public FoldersLoadedEvent(Binder.Section section, List<Folder> folders) {
        mSection = section;
        mFolders = folders;
    }

    public Binder.Section getSection() {
        return mSection;
    }

    public List<Folder> getFolders() {
        return mFolders;
    }

}
