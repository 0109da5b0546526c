package unnamed;

import java.util.List;

public class NetworkFilter {
    public static boolean contains(List<AdNetwork> list, AdNetwork network) {
        return list != null && list.contains(network);
    }

    /**
     * A null or empty list allows every network.
     */
    public static boolean allows(List<AdNetwork> list, AdNetwork network) {
        return list == null || list.isEmpty() || list.contains(network);
    }
}
