/*
 * Returns a placement's house-ad list, read from a cache keyed by user agent or fetched over HTTP.
 * A fetched body is parsed before it is cached, so a reply that cannot be parsed leaves the old
 * cache in place.
 */
package unnamed;

import android.content.Context;

import androidx.appcompat.mad.model.NativeMAdDetails;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * The house-ad list of a placement: GET {base_url}{endpoint}?placement={id}, a JSON array of ads.
 * A fresh list replaces the cached one; with preferCache the cache is read instead.
 */
public class NativeAdSource implements AdSource<ArrayList<NativeMAdDetails>> {
    private final Context context;
    private final String endpoint;

    public NativeAdSource(Context context, String endpoint) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.endpoint = endpoint;
    }

    /**
     * Null when the fetch or the parse fails.
     */
    @Override
    public ArrayList<NativeMAdDetails> load(String placementId, boolean preferCache) {
        // The user agent is both the request header and the cache key, so a different agent reads
        // a different, possibly empty, cache.
        String userAgent = MadSettings.getUserAgent(context);
        MadAdStore store = new MadAdStore(context, MadSettings.getStoreName());
        if (preferCache) {
            // Never null on this path: the store gives an empty list when nothing readable is
            // cached.
            return new ArrayList<>(store.getAds(userAgent));
        }
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // Plain concatenation, so base_url must supply any separator before the endpoint; only
            // the placement id is URL-encoded.
            String url = context.getString(R.string.base_url) + endpoint + "?placement=" + android.net.Uri.encode(placementId);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 gives null and keeps the cached list.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = conn.getInputStream();
            String json = StreamUtil.readString(in, 8192);
            ArrayList<NativeMAdDetails> ads = MadAdStore.parse(json);
            // Reached only after parsing succeeded, so just valid JSON replaces the cache.
            store.saveAds(userAgent, json);
            return ads;
        } catch (Throwable e) {
            return null;
        } finally {
            // Runs on every path, the early non-200 return included.
            FileCloser.closeInputStream(in);
            ConnectionUtil.disconnect(conn);
        }
    }
}
