/*
 * Grid adapter that mixes photo cells and ad cells in one list: getItemViewType picks the type
 * from each item's runtime class, onCreateViewHolder builds either a fixed-width photo cell or a
 * bare full-width frame, and onBindViewHolder either hands the frame to the AdSlot or loads the
 * photo and shows or hides its check mark. The picked-path list belongs to the caller and is read
 * on each bind, so a change to it shows only after the row is bound again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendazo.videomaker.videoeditor.R;

import java.util.List;

/**
 * The picker's photo grid: square cells of itemWidth, marked while their path is in the picked list,
 * and a full cell handed to an AdSlot item for its ad.
 */
public class PhotoAdapter extends ItemListAdapter<MediaItem> {
    private static final int TYPE_PHOTO = 0;
    private static final int TYPE_AD = 1;
    private final int itemWidth;
    /**
     * Caller's list as given; null means no cell shows a check mark.
     */
    private final List<String> pickedPaths;

    public PhotoAdapter(Context context, int itemWidth, List<String> pickedPaths) {
        super(context);
        this.itemWidth = itemWidth;
        this.pickedPaths = pickedPaths;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position) instanceof AdSlot ? TYPE_AD : TYPE_PHOTO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_AD) {
            FrameLayout container = new FrameLayout(getContext());
            // Full width with height from its content, unlike the itemWidth photo cells.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseRecyclerAdapter.Holder(container);
        }
        PhotoHolder holder = new PhotoHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_photo, parent, false));
        // Only the width is forced; the height comes from item_photo.
        holder.itemView.getLayoutParams().width = itemWidth;
        // Only photo holders get bindClicks; ad frames are left without it.
        bindClicks(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem item = getItem(position);
        if (item instanceof AdSlot) {
            ((AdSlot) item).bindAd((ViewGroup) holder.itemView, position);
        } else if (item != null && holder instanceof PhotoHolder) {
            PhotoHolder photoHolder = (PhotoHolder) holder;
            // Looked up by path, so two items with the same path are marked together.
            photoHolder.checkView.setVisibility(pickedPaths != null && pickedPaths.contains(item.getPath()) ? View.VISIBLE : View.GONE);
            // Requests an itemWidth by itemWidth image for each cell.
            Glide.with(getContext()).load(item.getPath()).apply(ImageLoadOptions.sizedOptions(itemWidth, itemWidth)).into(photoHolder.photoView);
        }
    }

    static class PhotoHolder extends BaseRecyclerAdapter.Holder {
        final ImageView photoView;
        final ImageView checkView;

        PhotoHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.image_photo);
            checkView = view.findViewById(R.id.image_check);
        }
    }
}
