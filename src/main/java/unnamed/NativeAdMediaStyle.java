/*
 * Optional media size for a native ad, read as has/get pair.
 */
package unnamed;

public interface NativeAdMediaStyle {
    boolean hasMediaSize();

    int getMediaSize();
}
