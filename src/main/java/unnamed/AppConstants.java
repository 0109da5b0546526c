package unnamed;

public class AppConstants {

    /**
     * Folder, under the shared Movies folder, that saved videos go to.
     */
    public static final String VIDEO_DIR = "VideoMaker";
}
