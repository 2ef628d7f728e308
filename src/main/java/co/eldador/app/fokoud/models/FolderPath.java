package co.eldador.app.fokoud.models;

/**
 * One level of the folder path shown above a document: the folder's id and name. Folder reads the
 * fields directly when it writes itself to a Parcel.
 */
public class FolderPath {

    String id;
    String name;

    public String getName() {
        return name;
    }
}
