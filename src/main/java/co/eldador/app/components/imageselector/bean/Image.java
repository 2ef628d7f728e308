package co.eldador.app.components.imageselector.bean;

/**
 * One picture on the device, known by its file path. An empty path stands for a placeholder tile
 * shown while the app may not read the photos yet. Two images are equal when their paths are.
 */
public class Image {
    public String path;

    public Image(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Image)) {
            return false;
        }
        Image other = (Image) o;
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
