/*
 * Three ad formats: native, native banner and banner.
 */
package unnamed;

public enum NativeType {
    TYPE_NATIVE,
    TYPE_NATIVE_BANNER,
    TYPE_BANNER
}
