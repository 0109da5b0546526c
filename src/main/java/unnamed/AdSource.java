package unnamed;

/**
 * A source of ads for a placement, from its cache or fresh.
 */
public interface AdSource<T> {
    T load(String placementId, boolean preferCache);
}
