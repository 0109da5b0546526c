package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppUtil {
    public static String getPlayStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Opens the URL in whatever handles it (store or browser); nothing happens when none does.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }

    public static long getStoredValue(Context context, String key, long defaultValue) {
        return context.getSharedPreferences("app_values", Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    /**
     * Today's impressions and clicks for the key.
     */
    public static long[] getCounts(Context context, String key) {
        AdStat stat = AdStatsStore.getInstance().get(context, key);
        return new long[]{stat.getImpressions(), stat.getClicks()};
    }
}
