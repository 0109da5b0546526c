/*
 * Binds VideoItem rows into the saved videos list on top of ItemAdapter, which holds the item list
 * and routes row taps to onItemClick. setItems swaps the whole list and tells RecyclerView either
 * with one full redraw or with remove-all then insert-all ranges, as fullRefresh chooses. Row taps
 * and the share and delete buttons reach two listeners the screen sets beforehand.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.util.List;

/**
 * The saved videos: name, duration and size, with share and delete buttons.
 */
public class VideoAdapter extends ItemAdapter<VideoItem> {
    /**
     * Null until set; taps are then dropped.
     */
    private OnItemClickListener<VideoItem> onItemClickListener;
    private OnItemChildClickListener<VideoItem> onItemChildClickListener;
    /**
     * False by default, so setItems sends range notifications unless setFullRefresh(true) was
     * called.
     */
    private boolean fullRefresh;

    public VideoAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener<VideoItem> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<VideoItem> listener) {
        this.onItemChildClickListener = listener;
    }

    /**
     * True: the next setItems redraws the whole list; false: it tells the list the removed and
     * inserted ranges.
     */
    public void setFullRefresh(boolean fullRefresh) {
        this.fullRefresh = fullRefresh;
    }

    public void setItems(List<VideoItem> items, boolean notify) {
        // Taken before the clear so the removed range covers the rows the list showed: 3 old and 5
        // new items give remove(0, 3), then insert(0, 5).
        int oldCount = getItemCount();
        getItems().clear();
        if (items != null) {
            getItems().addAll(items);
        }
        // With notify false the data changes but RecyclerView is not told; the caller then has to
        // notify it.
        if (!notify) {
            return;
        }
        if (fullRefresh) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeRemoved(0, oldCount);
            notifyItemRangeInserted(0, getItemCount());
        }
    }

    public int getCount() {
        return getItemCount();
    }

    @Override
    public Holders.ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        final Holders.ItemHolder holder = new Holders.ItemHolder(
                LayoutInflater.from(getContext()).inflate(R.layout.item_my_video, parent, false));
        // One listener serves both buttons; the tapped view v is passed on so the listener can
        // tell share from delete.
        View.OnClickListener childClick = v -> {
            // Read at tap time, not at creation, because the holder is reused for other rows;
            // NO_POSITION means the row has no current place in the list, and the tap is dropped.
            int position = holder.getAdapterPosition();
            if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemChildClickListener.onItemChildClick(holder.itemView, v, getItem(position), position);
            }
        };
        holder.itemView.findViewById(R.id.buttonShare).setOnClickListener(childClick);
        holder.itemView.findViewById(R.id.buttonDelete).setOnClickListener(childClick);
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        VideoItem item = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.textName)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(R.id.textInfo)).setText(item.getInfo());
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View itemView, int position) {
        // Row taps with no listener set are ignored.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(itemView, getItem(position), position);
        }
    }
}
