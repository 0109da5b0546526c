package androidx.appcompat.app;

import android.content.Context;

import org.json.JSONObject;

/**
 * The app's activity base under the ad layer: hooks the layer overrides and numeric settings read
 * from the config JSON that T0 supplies.
 */
public class i extends AppCompatActivity {

    /**
     * Init step run from onCreate; the ad layer adds its own setup.
     */
    protected void q0(boolean flag) {
    }

    /**
     * An event of this screen, with its id and name.
     */
    protected void y0(int id, String event) {
    }

    /**
     * The config value under key, or def when there is no config or no such value.
     */
    long Q0(String key, int def) {
        JSONObject config = T0(this);
        return config != null ? config.optLong(key, def) : def;
    }

    /**
     * The config JSON; none here, screens supply it.
     */
    public JSONObject T0(Context context) {
        return null;
    }
}
