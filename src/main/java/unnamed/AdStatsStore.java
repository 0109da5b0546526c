/*
 * Counts live in the ad_stats SharedPreferences file under keys of the form date:key:kind, where
 * the date is the device's current date as yyyyMMdd. Reads default to 0 for a missing key. Saves
 * overwrite the stored value rather than adding to it, so incrementing is up to the caller.
 * Entries from past days are kept, not removed.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Daily click and impression counts per key (a unit id or a network name). Counts are stored
 * under the day, so a new day starts at zero.
 */
public class AdStatsStore {
    private static final String PREF_NAME = "ad_stats";
    private static final AdStatsStore instance = new AdStatsStore();

    public static AdStatsStore getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String dayKey(String key, String kind) {
        // Key ADM with kind clicks gives the day string followed by :ADM:clicks. Locale.US keeps
        // the digits ASCII, and a new formatter per call avoids sharing SimpleDateFormat across
        // threads.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ":" + key + ":" + kind;
    }

    /**
     * Each count computes the day key on its own.
     */
    public AdStat get(Context context, String key) {
        return new AdStat(getClicks(context, key), getImpressions(context, key));
    }

    public int getClicks(Context context, String key) {
        return prefs(context).getInt(dayKey(key, "clicks"), 0);
    }

    public void saveClicks(Context context, String key, int clicks) {
        // apply writes to disk asynchronously, but the next getClicks sees the new value at once.
        prefs(context).edit().putInt(dayKey(key, "clicks"), clicks).apply();
    }

    public int getImpressions(Context context, String key) {
        return prefs(context).getInt(dayKey(key, "impressions"), 0);
    }

    public void saveImpressions(Context context, String key, int impressions) {
        prefs(context).edit().putInt(dayKey(key, "impressions"), impressions).apply();
    }
}
