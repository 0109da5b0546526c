package unnamed;

import java.io.File;

/**
 * A saved video in the My videos list: its file, display name and a line with duration and size.
 */
public class VideoItem {
    private String name;
    private File file;
    private String info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
