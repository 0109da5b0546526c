/*
 * Turns the JSON root into one HomeConfig per object entry, and loads that root from, or saves it
 * to, a cache file through CacheFileUtils. Loading goes through parse, so a cached root gets the
 * same null handling as a fresh one.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the home config (config 1001): {"configs": [{"update": {...}, "reportData": "...",
 * "content": {"filter": {...}, "effect": {...}, "frame": {...}}}]}.
 */
public class HomeConfigParser {

    /** Never null: a null root or one without entries gives an empty list. */
    public ArrayList<HomeConfig> parse(JSONObject root) {
        ArrayList<HomeConfig> result = new ArrayList<>();
        // A null root and a root without a "configs" array both return the empty list.
        JSONArray configs = root == null ? null : root.optJSONArray("configs");
        if (configs == null) {
            return result;
        }
        for (int i = 0; i < configs.length(); i++) {
            // Entries that are not objects are skipped, so [{}, 5, {...}] gives two configs; an
            // empty {} still gives one HomeConfig, with every part null and reportData "".
            JSONObject item = configs.optJSONObject(i);
            if (item == null) {
                continue;
            }
            JSONObject content = item.optJSONObject("content");
            // The opt lookups never throw on missing keys, so one incomplete entry cannot stop the
            // rest from being parsed.
            result.add(new HomeConfig(parseUpdate(item.optJSONObject("update")), item.optString("reportData", ""), content,
                    parsePreview(content == null ? null : content.optJSONObject("filter")),
                    parsePreview(content == null ? null : content.optJSONObject("effect")),
                    parseFrame(content == null ? null : content.optJSONObject("frame"))));
        }
        return result;
    }

    public ArrayList<HomeConfig> loadFromFile(Context context, String fileName) {
        return parse(CacheFileUtils.readCachedJson(context, fileName));
    }

    public void saveToFile(Context context, JSONObject root, String fileName) {
        // The root must not be null, because toString is called on it directly.
        CacheFileUtils.writeCacheFile(context, root.toString(), fileName);
    }

    private static UpdateInfo parseUpdate(JSONObject o) {
        if (o == null) {
            return null;
        }
        // Missing numbers read as 0, a missing forceUpdate reads as false and missing strings read
        // as "", so a sparse "update" object still gives an UpdateInfo.
        return new UpdateInfo(o.optString("title", ""), o.optString("message", ""), o.optString("url", ""), o.optInt("versionCode"),
                o.optLong("checkInterval"), o.optBoolean("forceUpdate"), o.optString("packages", ""));
    }

    private static PreviewConfig parsePreview(JSONObject o) {
        // A missing count reads as 0.
        return o == null ? null : new PreviewConfig(o.optInt("count"), o.optString("titleFormat", ""), o.optString("subtitleFormat", ""));
    }

    private static FrameConfig parseFrame(JSONObject o) {
        return o == null ? null : new FrameConfig(o.optInt("frameCount"), o.optString("frameFormat", ""), o.optString("thumbFormat", ""));
    }
}
