/*
 * The list is stored by reference, not copied, so changes the caller makes to it show after a
 * notify call. Each holder gets click and long-click handlers when it is created. The handlers
 * look up the row's position at click time.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** A list of items, each shown in the given item layout; clicks and long clicks on an item go to the listener. */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    protected final Activity activity;
    private final int layoutId;
    private final ArrayList<T> items;
    private OnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Activity activity, @LayoutRes int layoutId, ArrayList<T> items) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Out-of-range positions throw, as ArrayList.get does.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(activity).inflate(layoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            // Reading the position at click time reports where the row is now, not where it was
            // when bound.
            int position = holder.getBindingAdapterPosition();
            // NO_POSITION means the row is being removed or is not yet laid out, so the click is
            // dropped.
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemLongClick(v, position);
            }
            // The long click is always consumed, even without a listener, so it never falls
            // through to a normal click.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Subclasses receive the whole item view and find their own child views in it.
        bind(holder.itemView, getItem(position));
    }

    /** Shows the item in its inflated item view. */
    protected abstract void bind(View view, T item);
}
