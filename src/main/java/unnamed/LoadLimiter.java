package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Backs off reloads after repeated failures of one network and key: the third failure in a row
 * waits 5 s, the fourth 30 s, later ones 60 s. A successful load resets the count.
 */
public class LoadLimiter {
    private static final long[] WAIT_MS = {0L, 0L, 5000L, 30000L, 60000L};

    private final Map<String, long[]> failures = new HashMap<>();

    private static String key(AdNetwork network, String key) {
        return network + ":" + key;
    }

    public synchronized boolean canLoad(AdNetwork network, String key) {
        long[] entry = failures.get(key(network, key));
        if (entry == null) {
            return true;
        }
        int count = (int) entry[0];
        long wait = WAIT_MS[Math.min(count, WAIT_MS.length) - 1];
        return System.currentTimeMillis() - entry[1] >= wait;
    }

    public synchronized void record(AdNetwork network, String key) {
        long[] entry = failures.get(key(network, key));
        if (entry == null) {
            entry = new long[2];
            failures.put(key(network, key), entry);
        }
        entry[0]++;
        entry[1] = System.currentTimeMillis();
    }

    public synchronized void reset(AdNetwork network, String key) {
        failures.remove(key(network, key));
    }
}
