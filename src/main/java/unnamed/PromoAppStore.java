package unnamed;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the promo list (config 1002): {"apps": [{"appId", "name", "description", "icon", "link"}]}.
 */
public class PromoAppStore {

    /** Never null: a null root or one without entries gives an empty list. */
    public ArrayList<PromoApp> parse(JSONObject root) {
        ArrayList<PromoApp> result = new ArrayList<>();
        JSONArray apps = root == null ? null : root.optJSONArray("apps");
        if (apps == null) {
            return result;
        }
        for (int i = 0; i < apps.length(); i++) {
            JSONObject o = apps.optJSONObject(i);
            if (o == null) {
                continue;
            }
            result.add(new PromoApp(o.optString("appId"), o.optString("name", ""), o.optString("description", ""),
                    o.optString("icon", ""), o.optString("link", "")));
        }
        return result;
    }

    public ArrayList<PromoApp> readCache(Context context, String fileName) {
        return parse(CacheFileUtils.readCachedJson(context, fileName));
    }

    public void writeCache(Context context, JSONObject root, String fileName) {
        CacheFileUtils.writeCacheFile(context, root.toString(), fileName);
    }
}
