/*
 * Holds three layout resource ids for native banners; each setter returns this so calls chain, and
 * any id never set stays 0.
 */
package unnamed;

/**
 * The layouts a native banner uses, one for each network.
 */
public class NativeLayoutConfig extends NativeAdData {
    private int unifiedLayout;
    private int pangleLayout;
    private int madLayout;

    public NativeLayoutConfig setUnifiedLayout(int layoutId) {
        this.unifiedLayout = layoutId;
        return this;
    }

    public NativeLayoutConfig setPangleLayout(int layoutId) {
        this.pangleLayout = layoutId;
        return this;
    }

    public NativeLayoutConfig setMadLayout(int layoutId) {
        this.madLayout = layoutId;
        return this;
    }
}
