package unnamed;

/**
 * Whether the blocked ad-fraud app is on the device. Nothing here detects it, so it reports
 * absent unless set.
 */
public class BlockedAppCheck {
    public static final BlockedAppCheck detector = new BlockedAppCheck();

    private volatile boolean installed;

    public boolean isInstalled() {
        return installed;
    }
}
