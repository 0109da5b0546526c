package unnamed;

import android.content.Context;

/**
 * URLs of the app's backend, built from the base_url setting: config id 1001 is the home config,
 * 1002 the promo apps. The base URL is read once; refresh reads it again.
 */
public class ConfigUrlHelper {

    private static String baseUrl;

    public static synchronized String getBaseUrl(Context context) {
        if (baseUrl == null) {
            baseUrl = context.getString(R.string.base_url);
        }
        return baseUrl;
    }

    public static String getUrl(Context context, int configId) {
        return getBaseUrl(context) + "config/" + configId + ".json";
    }

    public static synchronized void refresh(Context context) {
        baseUrl = context.getString(R.string.base_url);
    }
}
