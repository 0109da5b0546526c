/*
 * Hooks an ad object receives for pause, resume, destroy, and state save and restore.
 */
package unnamed;

import android.os.Bundle;

public interface AdLifecycle {
    void pause();

    void resume();

    void destroy();

    void restoreState(Bundle bundle);

    void onSaveInstanceState(Bundle bundle);
}
