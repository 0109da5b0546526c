package unnamed;

/**
 * One entry of the photo picker: an album (name of the folder, its cover image, the folder) or a
 * photo (file name, path, path).
 */
public class MediaItem {
    private String name;
    private String path;
    private String location;
    private boolean selected;

    public MediaItem() {
    }

    public MediaItem(String name, String path, String location) {
        this(name, path, location, false);
    }

    public MediaItem(String name, String path, String location, boolean selected) {
        this.name = name;
        this.path = path;
        this.location = location;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getLocation() {
        return location;
    }

    public boolean isSelected() {
        return selected;
    }
}
