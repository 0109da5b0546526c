/*
 * Immutable holder for one update notice: the constructor fills every field once and each getter
 * returns its field unchanged.
 */
package unnamed;

/** An app update the home config announces. */
public class UpdateInfo {

    private final String title;
    private final String message;
    private final String url;
    private final int versionCode;
    private final long checkInterval;
    private final boolean forceUpdate;
    private final String packages;

    /**
     * Arguments go in field order; none is checked, so packages, title, message or url may arrive
     * null or empty and are kept as given.
     */
    public UpdateInfo(String title, String message, String url, int versionCode, long checkInterval, boolean forceUpdate, String packages) {
        this.title = title;
        this.message = message;
        this.url = url;
        this.versionCode = versionCode;
        this.checkInterval = checkInterval;
        this.forceUpdate = forceUpdate;
        this.packages = packages;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getCheckInterval() {
        return checkInterval;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /** Comma-separated ids of the apps the forced update applies to. */
    public String getPackages() {
        return packages;
    }
}
