package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter holding its own list of items, with a row click listener.
 */
public abstract class ItemListAdapter<T> extends GenericAdapter<T> {
    public static int counter;
    private final ArrayList<T> items = new ArrayList<>();
    private BaseRecyclerAdapter.OnItemClickListener onItemClickListener;

    public ItemListAdapter(Context context) {
        super(context);
    }

    @Override
    public T getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItems(List<? extends T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /** Adds to the end, telling the list view about the inserted range when notify is true. */
    public void appendItems(List<? extends T> list, boolean notify) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = items.size();
        items.addAll(list);
        if (notify) {
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Sends clicks and long clicks on the holder's view to the listener, with its current position. */
    protected void bindClicks(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(view, position);
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemLongClick(view, position);
            }
            return true;
        });
    }
}
