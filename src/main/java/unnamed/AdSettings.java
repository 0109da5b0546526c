package unnamed;

/**
 * Settings of the ad layer. Unit ids are empty until configured, so their networks report
 * "not configured".
 */
public class AdSettings {
    public static boolean adsEnabled = true;
    /**
     * Ads stay restricted until this time (ms); 0 or less means no restriction.
     */
    public static long restrictedUntil = 0L;
    public static boolean templatesEnabled = true;
    /**
     * Minimum pause (ms) before an app-open ad shows on return.
     */
    public static long appOpenDelay = 30000L;
    public static boolean appOpenPreloadEnabled = true;
    public static String admUnitId = "";
    public static String pangleUnitId = "";
    public static String appOpenUnitId = "";
    /**
     * Daily limits; 0 or less means no limit.
     */
    public static int clickLimit = 0;
    public static int impressionLimit = 0;
    /**
     * Minimum time (ms) between interstitials.
     */
    public static long interval = 30000L;
    public static boolean tierOneUser = false;
    /**
     * The publisher's apps in the store (the publisher named by the package, com.rendazo).
     */
    public static String moreAppsUrl = "market://search?q=pub:Rendazo";
    /**
     * No privacy page is known: the store listing, which links the app's privacy policy.
     */
    public static String privacyUrl = "https://play.google.com/store/apps/details?id=com.rendazo.videomaker.videoeditor";
    /**
     * Empty: the app's AP_FEEDBACK address applies.
     */
    public static String feedbackEmail = "";

    public static boolean isTierOneUser() {
        return tierOneUser;
    }
}
