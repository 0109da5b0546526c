package unnamed;

import android.content.Context;

/**
 * Where the house ads come from: the "mad" endpoint under the base_url setting, one placement per
 * app package.
 */
public class MadConfig {
    public static String getPlacementId(Context context) {
        return context.getPackageName();
    }

    public static String getEndpoint() {
        return "mad";
    }
}
