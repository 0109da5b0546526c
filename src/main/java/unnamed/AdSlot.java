package unnamed;

import android.view.ViewGroup;

/**
 * A list item that shows an ad instead of content: the adapter hands it the cell to fill.
 */
public interface AdSlot {
    void bindAd(ViewGroup parent, int position);
}
