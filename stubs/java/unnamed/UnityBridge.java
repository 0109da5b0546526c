package unnamed;

/**
 * Stand-in for the app's bridge to the Unity Ads adapter, which is not served here: no bridge is
 * installed (AdBridge stays null).
 */
public abstract class UnityBridge {
    public static UnityBridge AdBridge = null;

    public abstract boolean isUnityAdapter(String adapterClassName);
}
