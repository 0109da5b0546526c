package unnamed;

import android.view.View;

/**
 * Told of each tapped row; keeps the last tapped item as the selection. Overrides call super so
 * the selection is kept.
 */
public class ItemSelectListener<T> {
    private T selectedItem;

    public void onItemClick(View view, T item, int position) {
        this.selectedItem = item;
    }

    public T getSelectedItem() {
        return selectedItem;
    }
}
