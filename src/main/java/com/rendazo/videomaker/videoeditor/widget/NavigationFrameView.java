/*
 * A navigation strip of frame thumbnails for the video editor. Once an Activity is known,
 * addTabIfNeeded puts a single FrameTabView into the vertical container. The tab reads the home
 * configuration, keeps its frame settings in frameConfig and, when they are usable, attaches a
 * horizontal RecyclerView backed by FrameAdapter. The adapter draws a leading "none" tile and then
 * one thumbnail per frame, each image source built from the thumb format and the tile's index.
 * Tapping a tile moves the highlight stored in selectedIndex and reports the position with the
 * code 3 to the OnNavigationItemListener. The tab writes frameConfig, and the adapter and the two
 * format helpers read it.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.activity.ActivityMainMenu;
import com.rendazo.videomaker.videoeditor.tabview.AbstractTabView;

import java.util.ArrayList;

import unnamed.FrameConfig;
import unnamed.HomeConfig;
import unnamed.ImageLoadOptions;
import unnamed.OnNavigationItemListener;

public class NavigationFrameView extends LinearLayout {

    /**
     * -1 means no tile is highlighted. The "none" tile sits at 0 and frame thumbnails start at 1.
     */
    private int selectedIndex = -1;
    private OnNavigationItemListener onNavigationItemListener;
    private Activity activity;
    private RecyclerView recyclerView;
    private FrameAdapter frameAdapter;
    private LinearLayout container;
    private FrameConfig frameConfig;

    /**
     * Index 0 is the "none" tile, so it has no title and gets null. Without a loaded config the
     * result is an empty string. Otherwise the index is passed as a string into the frame format,
     * so index 3 yields that format with "3" substituted.
     */
    public String formatTitle(int index) {
        if (index == 0) return null;
        if (frameConfig == null) return "";
        return String.format(frameConfig.getFrameFormat(), String.valueOf(index));
    }

    /**
     * Follows the same rules as formatTitle but uses the thumb format. FrameAdapter loads the
     * result as the image source for every tile after the first.
     */
    public String formatSubtitle(int index) {
        if (index == 0) return null;
        if (frameConfig == null) return "";
        return String.format(frameConfig.getThumbFormat(), String.valueOf(index));
    }

    /**
     * A context that is an Activity is kept here, so setActivity is only needed when the view was
     * created with some other context.
     */
    private void init(@NonNull Context context) {
        if (context instanceof Activity) activity = (Activity) context;
        container = new LinearLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Drops the listener and the view and adapter references. container becomes null as well, so
     * addTabIfNeeded must not be called afterwards.
     */
    public void reset() {
        onNavigationItemListener = null;
        container = null;
        frameAdapter = null;
        recyclerView = null;
    }

    /**
     * Requires an Activity, taken either from the constructor's context or from setActivity. The
     * tab is added only while the container is empty, so repeated calls still leave exactly one
     * tab.
     */
    public void addTabIfNeeded() {
        if (activity == null)
            throw new NullPointerException("mActivity is null. Call method setActivity() before use this method");

        if (container.getChildCount() == 0) container.addView(new FrameTabView(activity));
    }

    public void setActivity(Activity act) {
        // Keeps the first Activity it receives and ignores later calls.
        if (activity == null) activity = act;
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        onNavigationItemListener = listener;
    }

    public NavigationFrameView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationFrameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationFrameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private static class FrameThumbHolder extends RecyclerView.ViewHolder {
        private ImageView thumb;

        FrameThumbHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.image_thumb);
        }
    }

    private class FrameAdapter extends RecyclerView.Adapter<FrameThumbHolder> {

        @NonNull
        @Override
        public FrameThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FrameThumbHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_layout_item,
                    parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final FrameThumbHolder holder, int position) {
            // Position 0 loads a drawable resource id and every other position loads the string
            // from formatSubtitle; Glide accepts either as the model.
            Object path = position == 0 ? R.drawable.ic_none_photo : formatSubtitle(position);
            if (path != null) {
                Glide.with(getContext().getApplicationContext())
                        .asBitmap()
                        .load(path)
                        .transition(ImageLoadOptions.frameTransition())
                        .into(holder.thumb);
            }
            // The selected state decides the tile's highlight, so only the tile at selectedIndex
            // appears chosen.
            holder.itemView.setSelected(selectedIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old index is redrawn before selectedIndex changes and the new one after,
                    // so both positions are handed over.
                    notifyItemChanged(selectedIndex);
                    // getAdapterPosition gives the holder's current position, which can differ
                    // from the position it was bound with.
                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(selectedIndex);
                    if (onNavigationItemListener != null)
                        onNavigationItemListener.onNavigationItemSelected(3, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The extra slot is the leading "none" tile. A frame count of 5 gives 6 items, with
            // positions 1 to 5 mapping to thumbnails 1 to 5. Before the tab has loaded,
            // frameConfig is null and the list is empty.
            return frameConfig == null ? 0 : frameConfig.getFrameCount() + 1;
        }
    }

    private class FrameTabView extends AbstractTabView<Object> {

        FrameTabView(Activity activity) {
            super(activity);
            // getData is invoked at construction, so the configuration is read as soon as the tab
            // is created.
            getData();
        }

        @Override
        protected ArrayList<Object> loadData() {
            HomeConfig homeConfig = ActivityMainMenu.loadHomeConfig(activity);
            // Returning null gives the base class no data; this happens when there is no config or
            // it has no content.
            if (homeConfig == null || homeConfig.getContent() == null) return null;
            frameConfig = homeConfig.getFrameConfig();
            // A non-positive frame count or an empty frame or thumb format also yields null, even
            // though frameConfig has already been assigned by this point.
            if (frameConfig.getFrameCount() <= 0 ||
                    TextUtils.isEmpty(frameConfig.getFrameFormat()) ||
                    TextUtils.isEmpty(frameConfig.getThumbFormat())) return null;
            // The list holds one placeholder object. The tiles come from frameConfig, so the list
            // only signals that there is data.
            ArrayList<Object> data = new ArrayList<>();
            data.add(new Object());
            return data;
        }

        @Override
        protected void showData(ArrayList<Object> data) {
            super.showData(data);
            // Builds a fresh RecyclerView and FrameAdapter on every call. The adapter reads the
            // frameConfig that loadData assigned.
            recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity,
                    RecyclerView.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            frameAdapter = new FrameAdapter();
            recyclerView.setAdapter(frameAdapter);
            setGravity(Gravity.TOP);
            addView(recyclerView);
        }
    }

}
