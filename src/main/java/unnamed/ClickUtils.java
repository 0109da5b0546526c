/*
 * Sets a view's click listener; a null view throws.
 */
package unnamed;

import android.view.View;

public class ClickUtils {

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
