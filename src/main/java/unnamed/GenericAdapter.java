package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter over items of one type, bound to a context.
 */
public abstract class GenericAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;

    public GenericAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** The item at position, or null when there is none. */
    public abstract T getItem(int position);
}
