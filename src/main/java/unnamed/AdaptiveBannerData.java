package unnamed;

/**
 * Sizes an inline adaptive banner: a maximum height or a width, both in dp.
 */
public class AdaptiveBannerData extends NativeAdData {
    private int maxHeight;
    private int width;

    public static boolean isAdaptiveBanner(NativeAdData data) {
        return data instanceof AdaptiveBannerData;
    }

    public boolean hasMaxHeight() {
        return maxHeight > 0;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public boolean hasWidth() {
        return width > 0;
    }

    public int getWidth() {
        return width;
    }
}
