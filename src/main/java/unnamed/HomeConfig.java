/*
 * A value object built by HomeConfigParser from one entry of the configs array. All fields are
 * final, and each getter returns what the constructor received.
 */
package unnamed;

import org.json.JSONObject;

/** One entry of the home config: update info, report data, and the content (filter, effect and frame configs). */
public class HomeConfig {

    /**
     * Null when the entry has no "update" object.
     */
    private final UpdateInfo updateInfo;
    /**
     * An empty string when the entry has no "reportData".
     */
    private final String reportData;
    /**
     * The raw "content" object, kept alongside the three configs parsed from it; when it is null,
     * all three configs are null too.
     */
    private final JSONObject content;
    /**
     * Each of the three configs is null when its key is missing from the content object.
     */
    private final PreviewConfig filterConfig;
    private final PreviewConfig effectConfig;
    private final FrameConfig frameConfig;

    public HomeConfig(UpdateInfo updateInfo, String reportData, JSONObject content, PreviewConfig filterConfig, PreviewConfig effectConfig, FrameConfig frameConfig) {
        this.updateInfo = updateInfo;
        this.reportData = reportData;
        this.content = content;
        this.filterConfig = filterConfig;
        this.effectConfig = effectConfig;
        this.frameConfig = frameConfig;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getReportData() {
        return reportData;
    }

    public JSONObject getContent() {
        return content;
    }

    public PreviewConfig getFilterConfig() {
        return filterConfig;
    }

    public PreviewConfig getEffectConfig() {
        return effectConfig;
    }

    public FrameConfig getFrameConfig() {
        return frameConfig;
    }
}
