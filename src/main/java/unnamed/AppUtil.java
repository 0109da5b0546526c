package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class AppUtil {

    public static String getPlayStoreUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * The app's store page as the backend (base_url setting) serves it; a house ad is kept only while it answers.
     */
    public static String getStorePageUrl(Context context, String packageName) {
        return context.getString(R.string.base_url) + "store/apps/details?id=" + packageName;
    }

    /**
     * Opens the url in a viewer. It is started as a new task, so an application context works as
     * well. An empty url, or no app to open it, does nothing.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable ignored) {
        }
    }

    /** Opens the app's page in the store app, or on the store's web site when no store app is there. */
    public static void openMarket(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable e) {
            openUrl(context, getPlayStoreUrl(packageName));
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
