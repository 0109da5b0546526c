/*
 * Grid layout manager that gives every position holding an AdSlot item the full row, while other
 * items take one span each.
 */
package androidx.appcompat.recycler;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import unnamed.AdSlot;
import unnamed.ItemListAdapter;

public class AdWrapGridLayoutManager extends WrapGridLayoutManager {

    public AdWrapGridLayoutManager(Context context, int spanCount, final ItemListAdapter<?> adapter) {
        super(context, spanCount);
        // With one span every item already fills its row, so the lookup is only installed for two
        // or more spans.
        if (spanCount > 1) {
            // Ad items take the whole row
            setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans, an AdSlot at position 4 gets size 3 and fills its own
                    // row; a null adapter makes every item size 1.
                    return adapter != null && adapter.getItem(position) instanceof AdSlot ? getSpanCount() : 1;
                }
            });
        }
    }
}
