/*
 * Owns one list of items that subclasses display, and routes each new holder's taps to
 * onItemClick. Subclasses supply onCreateItemHolder and onBindItem, which onCreateViewHolder and
 * onBindViewHolder call.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own items. Subclasses create and bind holders; a tap on an item reaches
 * onItemClick with its position.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<T> items = new ArrayList<>();

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the live list, so changes made through it send no change notice to the view.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Out-of-range positions give null instead of throwing: with 3 items, position 3 gives null.
     */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Sends no change notice, so the view shows the item only after the caller notifies it.
     */
    public void addItem(T item) {
        items.add(item);
    }

    public void appendItem(T item, boolean notify) {
        items.add(item);
        if (notify) {
            // After the add, the new item is the last one: a list that grows to 4 reports an
            // insert at 3.
            notifyItemInserted(items.size() - 1);
        }
    }

    public void removeItem(int position, boolean notify) {
        // A position outside the list is ignored, with no removal and no notice.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            if (notify) {
                notifyItemRemoved(position);
            }
        }
    }

    public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
    }

    public abstract Holders.ItemHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final Holders.ItemHolder holder = onCreateItemHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it matches the item even after inserts or
            // removals since binding; NO_POSITION while a layout change is pending is skipped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onItemClick(holder, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Subclasses get only the position and look the item up with getItem.
        onBindItem(holder, position);
    }
}
