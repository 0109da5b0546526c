package unnamed;

/**
 * The ad networks the layer knows. NONE stands for "no network tried", DEFAULT for the shared
 * fallback key.
 */
public enum AdNetwork {
    ADM("AdMob"),
    PANGLE("Pangle"),
    MAD("MAd"),
    FAN("Facebook"),
    UNITY("Unity"),
    NONE("None"),
    DEFAULT("Default");

    private final String label;

    AdNetwork(String label) {
        this.label = label;
    }

    public String getName() {
        return name();
    }

    public String label() {
        return label;
    }

    /**
     * A real network: not null, NONE or DEFAULT.
     */
    public static boolean isValid(AdNetwork network) {
        return network != null && network != NONE && network != DEFAULT;
    }
}
