package unnamed;

import android.view.View;

/**
 * A tap on a view inside a list row. The position of the last tap is kept, for answers that come
 * back later (a system dialog's result).
 */
public class OnItemChildClickListener<T> {
    private int position = -1;

    public void onItemChildClick(View v, View childView, T item, int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
