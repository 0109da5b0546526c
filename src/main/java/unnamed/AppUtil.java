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
     * The app's store page as the backend (base_url setting) serves it; a house ad is kept only while it answers.
     */
    public static String getStorePageUrl(Context context, String packageName) {
        return context.getString(R.string.base_url) + "store/apps/details?id=" + packageName;
    }

    /**
     * Opens the URL in whatever handles it (store or browser); nothing happens when none does.
     * From a context that is not an activity it starts a new task.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(viewIntent(context, url));
        } catch (Throwable ignored) {
        }
    }

    /** Opens the app's page in the store app, or on the store's web site when no store app is there. */
    public static void openMarket(Context context, String packageName) {
        try {
            context.startActivity(viewIntent(context, "market://details?id=" + packageName));
        } catch (Throwable e) {
            openUrl(context, getPlayStoreUrl(packageName));
        }
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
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
