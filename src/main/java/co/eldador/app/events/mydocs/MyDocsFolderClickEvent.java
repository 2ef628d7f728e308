package co.eldador.app.events.mydocs;

import co.eldador.app.fokoud.models.Folder;

/**
 * sent when a folder is clicked in the UI
 */
public class MyDocsFolderClickEvent {

    private Folder mFolder;

    /**
     * Carries the clicked folder; handling the click is left to listeners.
     */
    public MyDocsFolderClickEvent(Folder folder) {
        mFolder = folder;
    }

    public Folder getFolder() {
        return mFolder;
    }

}
