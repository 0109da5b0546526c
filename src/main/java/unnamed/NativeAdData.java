package unnamed;

/**
 * Options of one banner or native request. The base only carries an optional unit id that
 * replaces the default one.
 */
public class NativeAdData {
    private String unitId;

    public boolean hasUnitId() {
        return unitId != null && !unitId.isEmpty();
    }

    public String getUnitId() {
        return unitId;
    }
}
