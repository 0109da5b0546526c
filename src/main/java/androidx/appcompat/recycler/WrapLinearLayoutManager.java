/*
 * LinearLayoutManager whose child layout catches any Throwable thrown during a layout pass instead
 * of letting it propagate out of the RecyclerView's layout.
 */
package androidx.appcompat.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A failed pass is abandoned silently, so the children keep whatever state the partial
        // layout left until a later layout succeeds.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable ignored) {
        }
    }
}
