package unnamed;

import android.view.View;

public class ViewClickBinder {

    /** Sets the click listener on the view; a view the layout lacks (null) is skipped. */
    public static void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
