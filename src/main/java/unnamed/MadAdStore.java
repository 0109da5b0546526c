package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.mad.model.NativeMAdDetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The last house-ad list fetched, kept as JSON under a key (the user agent).
 */
public class MadAdStore {
    private final SharedPreferences prefs;

    public MadAdStore(Context context, String storeName) {
        this.prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    /**
     * The stored list, or an empty one when nothing (or nothing readable) is stored.
     */
    public List<NativeMAdDetails> getAds(String key) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        try {
            return parse(json);
        } catch (Throwable e) {
            return new ArrayList<>();
        }
    }

    public void saveAds(String key, String json) {
        prefs.edit().putString(key, json).apply();
    }

    /**
     * A JSON array of ads; each object holds the fields of NativeMAdDetails under their names.
     */
    static ArrayList<NativeMAdDetails> parse(String json) throws Exception {
        JSONArray array = new JSONArray(json);
        ArrayList<NativeMAdDetails> ads = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ads.add(new NativeMAdDetails(o.optString("title"), o.optString("icon"), o.optString("sponsored"),
                    o.optString("body"), o.optString("cover"), o.optString("cta"), o.optString("video"),
                    o.optString("url"), o.optString("packageName"), o.optString("smallCover"),
                    o.optBoolean("isAdaptive")));
        }
        return ads;
    }
}
