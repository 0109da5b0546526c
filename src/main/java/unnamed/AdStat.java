/*
 * Immutable pair of counts, created only inside the package through the package-private
 * constructor, for example by AdStatsStore.get.
 */
package unnamed;

/**
 * Today's clicks and impressions for one key.
 */
public class AdStat {
    private final int clicks;
    private final int impressions;

    AdStat(int clicks, int impressions) {
        this.clicks = clicks;
        this.impressions = impressions;
    }

    public int getClicks() {
        return clicks;
    }

    public int getImpressions() {
        return impressions;
    }
}
