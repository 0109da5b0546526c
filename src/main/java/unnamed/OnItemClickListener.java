package unnamed;

import android.view.View;

/**
 * A tap on a list row, with the row's item and position.
 */
public class OnItemClickListener<T> {
    public void onItemClick(View v, T item, int position) {
    }
}
