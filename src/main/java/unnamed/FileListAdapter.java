/*
 * Shows each file's name in one row, sends taps to an ItemSelectListener with the tapped file and
 * its position, and tracks one selected index that rebinding turns into the row's selected state.
 * Items come from ItemListAdapter's list, and clearItems resets the selection along with them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;

/**
 * A list of files by name. A tapped row goes to the select listener; when the list is selectable
 * the row at the selected position shows as selected.
 */
public class FileListAdapter extends ItemListAdapter<File> {
    private ItemSelectListener<File> onItemSelectListener;
    /**
     * Starts at NO_POSITION (-1), which matches no row, so nothing is highlighted until a position
     * is set.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;

    public FileListAdapter(Context context) {
        super(context);
    }

    /**
     * Binding ANDs this with the position test, so while it returns false no row is drawn as
     * selected, whatever selectedPosition holds.
     */
    public boolean isSelectable() {
        return false;
    }

    public void setOnItemSelectListener(ItemSelectListener<File> listener) {
        this.onItemSelectListener = listener;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // The old row is refreshed only when it was a real index, so moving from -1 to 5 rebinds
        // row 5 alone, while moving from 2 to 5 rebinds rows 2 and 5.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(position);
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Resetting here keeps an old index from highlighting whichever new file lands at the same
        // position.
        selectedPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = new BaseRecyclerAdapter.Holder(
                LayoutInflater.from(getContext()).inflate(R.layout.item_record_file, parent, false));
        holder.itemView.setOnClickListener(view -> {
            // The position is read at tap time, not bind time, so a row that has moved since
            // binding reports its current index; NO_POSITION during a pending layout change is
            // ignored.
            int position = holder.getAdapterPosition();
            if (onItemSelectListener != null && position != RecyclerView.NO_POSITION) {
                onItemSelectListener.onItemClick(view, getItem(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        File file = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(file == null ? "" : file.getName());
        holder.itemView.setSelected(isSelectable() && position == selectedPosition);
    }
}
