package unnamed;

/**
 * A banner that may open collapsible, anchored at the top or the bottom.
 */
public class CollapsibleAdData extends NativeAdData {
    public enum Position {
        TOP,
        BOTTOM
    }

    private Position position;
    private boolean collapsible;
    private Boolean requestIdEnabled;

    /**
     * Only data marked collapsible asks for a collapsible banner.
     */
    public static boolean isCollapsible(NativeAdData data) {
        return data instanceof CollapsibleAdData && ((CollapsibleAdData) data).collapsible;
    }

    public boolean hasPosition() {
        return position != null;
    }

    public Position getPosition() {
        return position;
    }

    public CollapsibleAdData setPosition(Position position) {
        this.position = position;
        return this;
    }

    public CollapsibleAdData setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        return this;
    }

    public boolean hasRequestIdOption() {
        return requestIdEnabled != null;
    }

    public boolean isRequestIdEnabled() {
        return requestIdEnabled != null && requestIdEnabled;
    }
}
