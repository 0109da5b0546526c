package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order in which networks are tried: one list for interstitials, one for banners and natives.
 */
public class AdConfig {
    private static final List<AdNetwork> DEFAULT_ORDER = Arrays.asList(AdNetwork.ADM, AdNetwork.PANGLE, AdNetwork.MAD);
    private static final AdConfig instance = new AdConfig();

    private final List<AdNetwork> interstitialNetworks = new ArrayList<>();
    private final List<AdNetwork> viewNetworks = new ArrayList<>();

    /**
     * The remote settings kept on the device (see RemoteConfigUtils), e.g. "timeout_<Activity>"
     * for AdActivity; empty when none were received.
     */
    public static JSONObject load(Context context) {
        return new JSONObject(context.getSharedPreferences(RemoteConfigUtils.PREFS, Context.MODE_PRIVATE).getAll());
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Fills both lists with the default order, once.
     */
    public synchronized void init() {
        if (interstitialNetworks.isEmpty()) {
            interstitialNetworks.addAll(DEFAULT_ORDER);
        }
        if (viewNetworks.isEmpty()) {
            viewNetworks.addAll(DEFAULT_ORDER);
        }
    }

    /**
     * A non-empty list replaces the interstitial order; otherwise the default applies.
     */
    public synchronized void init(Context context, List<AdNetwork> networks) {
        init();
        if (networks != null && !networks.isEmpty()) {
            interstitialNetworks.clear();
            interstitialNetworks.addAll(networks);
        }
    }

    public synchronized int getCount(boolean interstitial) {
        init();
        return list(interstitial).size();
    }

    /**
     * Null outside the list.
     */
    public synchronized AdNetwork getNetwork(int index, boolean interstitial) {
        init();
        List<AdNetwork> list = list(interstitial);
        return index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public synchronized String describe(boolean interstitial) {
        init();
        return list(interstitial).toString();
    }

    private List<AdNetwork> list(boolean interstitial) {
        return interstitial ? interstitialNetworks : viewNetworks;
    }
}
