package androidx.appcompat.widget.core;

/** The radii of a view's four corners, in pixels. */
public class CornersF {
    public float topLeft;
    public float topRight;
    public float bottomRight;
    public float bottomLeft;

    public void set(CornersF other) {
        topLeft = other.topLeft;
        topRight = other.topRight;
        bottomRight = other.bottomRight;
        bottomLeft = other.bottomLeft;
    }
}
