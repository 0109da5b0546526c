package unnamed;

/**
 * Remote switch that lets the splash show its ad before the usual wait; off unless set.
 */
public class RemoteConfig {
    private static final RemoteConfig instance = new RemoteConfig();

    private volatile boolean enabled;

    public static RemoteConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
