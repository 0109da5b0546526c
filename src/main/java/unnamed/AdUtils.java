package unnamed;

public class AdUtils {
    /**
     * Data that runs its own lifecycle keeps its container out of the activity's registry, and
     * attaches the loaded view itself.
     */
    public static boolean isSelfManaged(NativeAdData data) {
        return data instanceof AdLifecycle;
    }
}
