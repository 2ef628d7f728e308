package co.eldador.app.components.imageselector.bean;

import java.util.List;

/**
 * A folder of pictures on the device: its name, its absolute path, the picture shown as its cover
 * and the pictures in it. Two folders are equal when their paths are, which is how the gallery
 * loader groups pictures into folders.
 */
public class Folder {
    public String name;
    public String path;
    public Image cover;
    public List<Image> images;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Folder)) {
            return false;
        }
        Folder other = (Folder) o;
        return path == null ? other.path == null : path.equalsIgnoreCase(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
