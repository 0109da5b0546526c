package androidx.appcompat.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * The app's activity base under the ad layer: hooks the layer overrides and numeric settings read
 * from the config JSON that getAdConfig supplies.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Init step run from onCreate; the ad layer adds its own setup.
     */
    protected void initAdLayer(boolean flag) {
    }

    /**
     * An event of this screen, with its id and name.
     */
    protected void logScreenEvent(int id, String event) {
    }

    /**
     * The config value under key, or def when there is no config or no such value.
     */
    long getAdConfigLong(String key, int def) {
        JSONObject config = getAdConfig(this);
        return config != null ? config.optLong(key, def) : def;
    }

    /**
     * The config JSON; none here, screens supply it.
     */
    public JSONObject getAdConfig(Context context) {
        return null;
    }
}
