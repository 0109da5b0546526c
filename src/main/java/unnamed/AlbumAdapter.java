/*
 * Shows each album (MediaItem) as a row with its name and a cover loaded by Glide. Rows are
 * inflated from item_album and get their click handling as they are created.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendazo.videomaker.videoeditor.R;

/**
 * The picker's album list: one row per folder, with its cover photo and name.
 */
public class AlbumAdapter extends ItemListAdapter<MediaItem> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumHolder holder = new AlbumHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false));
        bindClicks(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaItem album = getItem(position);
        // A null item or a holder of another type leaves the row as inflated, without text or
        // cover.
        if (album == null || !(holder instanceof AlbumHolder)) {
            return;
        }
        AlbumHolder albumHolder = (AlbumHolder) holder;
        albumHolder.nameView.setText(album.getName());
        // The cover comes from the album's path with the shared default options, and the load is
        // tied to the adapter's context.
        Glide.with(getContext()).load(album.getPath()).apply(ImageLoadOptions.defaultOptions()).into(albumHolder.coverView);
    }

    static class AlbumHolder extends BaseRecyclerAdapter.Holder {
        final ImageView coverView;
        final TextView nameView;

        AlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.image_album);
            nameView = view.findViewById(R.id.text_album_name);
        }
    }
}
