/*
 * Adapter for the reorder screen that reads straight from the caller's list, so reordering that
 * list and notifying the adapter is how a drag takes effect, and getItems returns that same list.
 * Cells get a fixed width, and the touch listener is attached when each holder is created.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendazo.videomaker.videoeditor.R;

import java.util.List;

/**
 * The sort screen's grid over the caller's list itself, so reordering that list reorders the result.
 * Touches on a cell go to the item touch listener, which starts the drag.
 */
public class PhotoSortAdapter extends GenericAdapter<String> {
    private final int itemWidth;
    private final List<String> items;
    /**
     * Must be set before holders are created; cells made earlier keep no listener.
     */
    private View.OnTouchListener onItemTouchListener;

    public PhotoSortAdapter(Context context, int itemWidth, List<String> items) {
        super(context);
        this.itemWidth = itemWidth;
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void setOnItemTouchListener(View.OnTouchListener listener) {
        this.onItemTouchListener = listener;
    }

    @Override
    public String getItem(int position) {
        // A null list or an out-of-range position gives null, which onBindViewHolder skips.
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photo_sort, parent, false);
        view.getLayoutParams().width = itemWidth;
        if (onItemTouchListener != null) {
            // One listener instance serves every cell and is given the cell view, not a position.
            view.setOnTouchListener(onItemTouchListener);
        }
        return new BaseRecyclerAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String path = getItem(position);
        if (path != null) {
            // Looked up on each bind because the plain holder keeps no child views.
            ImageView photoView = holder.itemView.findViewById(R.id.image_photo);
            Glide.with(getContext()).load(path).apply(ImageLoadOptions.sizedOptions(itemWidth, itemWidth)).into(photoView);
        }
    }
}
