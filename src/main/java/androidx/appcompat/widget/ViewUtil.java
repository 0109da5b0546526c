/*
 * Package-private holder of one static boolean, false until something sets it.
 */
package androidx.appcompat.widget;

class ViewUtil {
    static boolean controlFlag;
}
