package unnamed;

/** Frames offered by the home config: how many, and the frame and thumbnail URL formats filled with an index. */
public class FrameConfig {

    private final int frameCount;
    private final String frameFormat;
    private final String thumbFormat;

    public FrameConfig(int frameCount, String frameFormat, String thumbFormat) {
        this.frameCount = frameCount;
        this.frameFormat = frameFormat;
        this.thumbFormat = thumbFormat;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public String getFrameFormat() {
        return frameFormat;
    }

    public String getThumbFormat() {
        return thumbFormat;
    }
}
