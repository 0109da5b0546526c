/*
 * Single-method interface, so a lambda can serve as the click callback.
 */
package unnamed;

public interface AdClickCallback {
    void onAdClicked();
}
