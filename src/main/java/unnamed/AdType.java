/*
 * The three ad formats a caller can ask for.
 */
package unnamed;

public enum AdType {
    BANNER,
    NATIVE_LARGE,
    NATIVE_BANNER
}
