package unnamed;

/** Filters or effects offered by the home config: how many, and the URL formats filled with an index. */
public class PreviewConfig {

    private final int count;
    private final String titleFormat;
    private final String subtitleFormat;

    public PreviewConfig(int count, String titleFormat, String subtitleFormat) {
        this.count = count;
        this.titleFormat = titleFormat;
        this.subtitleFormat = subtitleFormat;
    }

    public int getCount() {
        return count;
    }

    public String getTitleFormat() {
        return titleFormat;
    }

    public String getSubtitleFormat() {
        return subtitleFormat;
    }
}
