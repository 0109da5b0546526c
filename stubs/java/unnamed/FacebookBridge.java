package unnamed;

/**
 * Stand-in for the app's bridge to the Facebook Audience Network adapter, which is not served
 * here: no bridge is installed (AdBridge stays null).
 */
public abstract class FacebookBridge {
    public static FacebookBridge AdBridge = null;

    public abstract boolean isFacebookAdapter(String adapterClassName);
}
