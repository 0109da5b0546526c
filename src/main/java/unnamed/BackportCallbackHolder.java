/*
 * Wraps one unused-app-restrictions backport callback, kept privately from the constructor.
 */
package unnamed;

import androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback;

public class BackportCallbackHolder {
    private IUnusedAppRestrictionsBackportCallback callback;

    public BackportCallbackHolder(IUnusedAppRestrictionsBackportCallback callback) {
        this.callback = callback;
    }
}
