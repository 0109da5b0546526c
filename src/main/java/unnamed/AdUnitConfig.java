package unnamed;

public class AdUnitConfig {
    /**
     * The default banner unit; empty until configured.
     */
    public static String BANNER_ADM_ID = "";
}
