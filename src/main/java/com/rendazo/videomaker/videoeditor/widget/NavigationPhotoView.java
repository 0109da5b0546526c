/*
 * A horizontal strip of photo thumbnails followed by a trailing "add photo" tile, built in init
 * from one RecyclerView and a PhotoAdapter. The caller supplies the path list through setPhotos or
 * replacePhotos. The adapter renders one tile per path plus the add tile and loads each image with
 * Glide at the size given to setScreenSize. A tap on a tile goes through select, which moves the
 * highlight held in selectedIndex and scrolls to it. select then reports code 2 to the
 * OnNavigationItemListener, with the index, or with -1 when the tapped tile is not a photo.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendazo.videomaker.videoeditor.R;

import java.util.ArrayList;

import unnamed.ClickUtils;
import unnamed.ImageLoadOptions;
import unnamed.OnNavigationItemListener;

public class NavigationPhotoView extends LinearLayout {

    private RecyclerView recyclerView;
    private OnNavigationItemListener onNavigationItemListener;
    private OnImageEditorListener onImageEditorListener;
    private PhotoAdapter photoAdapter;
    /**
     * Starts at 0, so the first photo is highlighted by default. Only select and reset change it.
     */
    private int selectedIndex;
    private ArrayList<String> photoPaths;
    /**
     * The target size handed to Glide for every tile. It stays 320 by 320 until setScreenSize is
     * called.
     */
    private int screenWidth = 320;
    private int screenHeight = 320;

    /**
     * True only for an index inside the current path list. The add tile's position equals the list
     * size, so it never passes.
     */
    private boolean isValidIndex(int index) {
        return photoPaths != null && index > -1 && index < photoPaths.size();
    }

    private void init(@NonNull Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        addView(recyclerView);
        photoAdapter = new PhotoAdapter();
        recyclerView.setAdapter(photoAdapter);
    }

    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView thumb;
        private final ImageView editIcon;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.image_thumb);
            editIcon = itemView.findViewById(R.id.image_edit);
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout_item,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
            Object path;
            // The only position past the last path is the final add tile, which shows the add
            // drawable instead. The edit icon is hidden in both branches.
            if (photoPaths != null && position < photoPaths.size()) {
                path = photoPaths.get(position);
                holder.editIcon.setVisibility(View.GONE);
            } else {
                path = R.drawable.ic_add_photo;
                holder.editIcon.setVisibility(View.GONE);
            }

            Glide.with(getContext().getApplicationContext())
                    .asDrawable()
                    .load(path)
                    .apply(ImageLoadOptions.sizedOptions(screenWidth, screenHeight))
                    .transition(ImageLoadOptions.photoTransition())
                    .into(holder.thumb);

            holder.itemView.setSelected(selectedIndex == position);
            // The holder's position is read when the click happens, not the position it was bound
            // with.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
            // The captured path is a String only for photo tiles; onEditClick ignores the add
            // tile's resource id.
            ClickUtils.setOnClickListener(holder.editIcon, view -> onEditClick(path, holder, view));
        }

        private void onItemClick(@NonNull PhotoViewHolder holder, View view) {
            select(holder.getAdapterPosition(), true);
        }

        private void onEditClick(Object path, @NonNull PhotoViewHolder holder, View view) {
            if (onImageEditorListener != null && path instanceof String)
                onImageEditorListener.onEditImage((String) path, holder.getAdapterPosition());
        }

        @Override
        public int getItemCount() {
            // There are no tiles at all, not even the add tile, until a path list is set. With 3
            // paths there are 4 tiles.
            return photoPaths == null ? 0 : photoPaths.size() + 1;
        }
    }

    public String getPhotoPath(int index) {
        return isValidIndex(index) ? photoPaths.get(index) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void select(int index) {
        select(index, false);
    }

    /**
     * For an invalid index the selection and scroll position stay as they are, but the listener is
     * still called when notify is true. With 3 photos, tapping the add tile at position 3 fails
     * isValidIndex and reports (2, -1).
     */
    public void select(int index, boolean notify) {
        boolean valid = isValidIndex(index);
        if (photoAdapter != null && valid) {
            // The old index is redrawn before the change and the new one after.
            photoAdapter.notifyItemChanged(selectedIndex);
            selectedIndex = index;
            photoAdapter.notifyItemChanged(selectedIndex);
            recyclerView.scrollToPosition(selectedIndex);
        }

        if (onNavigationItemListener != null && notify) {
            onNavigationItemListener.onNavigationItemSelected(2, valid ? selectedIndex : -1);
        }
    }

    /**
     * Clears the list in place. Because setPhotos stores the caller's list itself rather than a
     * copy, the caller's list is emptied too. The add tile remains.
     */
    public void reset() {
        onNavigationItemListener = null;
        onImageEditorListener = null;
        if (photoPaths != null) photoPaths.clear();
        selectedIndex = 0;
        photoAdapter.notifyDataSetChanged();
    }

    public void setPhotos(ArrayList<String> paths) {
        // Null or empty input leaves the current list untouched. The given reference is stored as
        // is, and selectedIndex is not changed.
        if (paths == null || paths.isEmpty()) return;
        photoPaths = paths;
        photoAdapter.notifyDataSetChanged();
    }

    public void replacePhotos(ArrayList<String> paths) {
        // Behaves exactly like setPhotos.
        if (paths == null || paths.isEmpty()) return;
        photoPaths = paths;
        photoAdapter.notifyDataSetChanged();
    }

    public void setOnImageEditorListener(OnImageEditorListener listener) {
        onImageEditorListener = listener;
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        onNavigationItemListener = listener;
    }

    /**
     * Only tiles bound after this call use the new size; nothing is redrawn here.
     */
    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public NavigationPhotoView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationPhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationPhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public interface OnImageEditorListener {

        void onEditImage(String path, int position);

    }

}
