package unnamed;

import android.content.Context;

public class MadSettings {
    public static String getStoreName() {
        return "mad_ads";
    }

    /**
     * The HTTP agent of this device; the house-ad list is fetched and cached under it.
     */
    public static String getUserAgent(Context context) {
        String agent = System.getProperty("http.agent");
        return MadStrings.isEmpty(agent) ? context.getPackageName() : agent;
    }
}
