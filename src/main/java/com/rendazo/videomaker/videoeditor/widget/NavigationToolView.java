/*
 * A horizontal bar of editor tools. init inflates the layout, builds the list of ToolItem entries
 * and attaches a ToolAdapter, and it must be called explicitly because no constructor calls it.
 * Each tool's icon resource id doubles as its item view's id. A tap reports code 1 with that id to
 * the OnNavigationItemListener, so callers tell tools apart by drawable id. The adapter tints and
 * marks the tool at selectedTool. Tapping a tool moves that highlight, except for the duration and
 * ad tools, which only notify.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.util.ArrayList;

import unnamed.PremiumStatus;
import unnamed.ClickUtils;
import unnamed.OnNavigationItemListener;

public class NavigationToolView extends LinearLayout {

    private final Context context;
    /**
     * Position of the highlighted tool. It defaults to 0, so the photo tool is highlighted before
     * any tap.
     */
    private int selectedTool;
    private ArrayList<ToolItem> toolItems;
    private OnNavigationItemListener onNavigationItemListener;

    /**
     * Relies on the context stored by the constructor. The ad tool is added only when
     * PremiumStatus reports the user is not premium, so the list has 5 or 6 items.
     */
    public void init() {
        inflate(context, R.layout.navigation_tool_view, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        toolItems = new ArrayList<>();
        toolItems.add(new ToolItem(R.drawable.ic_photo_editor_48dp, context.getString(R.string.navigation_text_photo)));
        toolItems.add(new ToolItem(R.drawable.ic_photo_filter_48dp, context.getString(R.string.navigation_text_filter)));
        toolItems.add(new ToolItem(R.drawable.ic_photo_frame_48dp, context.getString(R.string.navigation_text_theme)));
        toolItems.add(new ToolItem(R.drawable.ic_play_music_48dp, context.getString(R.string.navigation_text_music)));
        toolItems.add(new ToolItem(R.drawable.ic_stop_watch_48dp, context.getString(R.string.navigation_text_duration)));
        if (!PremiumStatus.isPremium(context))
            toolItems.add(new ToolItem(R.drawable.ic_advertising_48dp, context.getString(R.string.navigation_text_ad)));
        recyclerView.setAdapter(new ToolAdapter());
    }

    private static class ToolItem {
        private final int iconRes;
        private final String title;

        ToolItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    private static class ToolViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        ToolViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_thumb);
            title = itemView.findViewById(R.id.title);
        }
    }

    private class ToolAdapter extends RecyclerView.Adapter<ToolViewHolder> {
        /**
         * Both colors are read once, when the adapter is created. colorPrimary tints the selected
         * icon and colorSecond tints the rest.
         */
        private final ColorStateList selectedColor = ContextCompat.getColorStateList(getContext(),
                R.color.colorPrimary);
        private final ColorStateList normalColor = ContextCompat.getColorStateList(getContext(),
                R.color.colorSecond);

        @NonNull
        @Override
        public ToolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ToolViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.navigation_action_item,
                    parent, false));
        }

        private void onToolClick(@NonNull ToolItem tool, @NonNull ToolViewHolder holder, View view) {
            // The duration and ad tools leave the highlight where it was; every other tool moves
            // it to itself.
            boolean updateCurrentTool = tool.iconRes != R.drawable.ic_stop_watch_48dp
                    && tool.iconRes != R.drawable.ic_advertising_48dp;
            if (updateCurrentTool) {
                // The old position is redrawn before selectedTool changes and the new one after,
                // so both tiles update.
                notifyItemChanged(selectedTool);
                selectedTool = holder.getAdapterPosition();
                notifyItemChanged(selectedTool);
            }
            if (onNavigationItemListener != null)
                onNavigationItemListener.onNavigationItemSelected(1, view.getId());
        }

        @Override
        public void onBindViewHolder(@NonNull final ToolViewHolder holder, int position) {
            // Guards against binding after reset has cleared the list.
            if (toolItems == null || position >= toolItems.size()) return;
            final ToolItem tool = toolItems.get(position);
            if (tool == null) return;

            holder.title.setText(tool.title);
            holder.icon.setImageResource(tool.iconRes);
            if (selectedTool == position) {
                ImageViewCompat.setImageTintList(holder.icon, selectedColor);
            } else {
                ImageViewCompat.setImageTintList(holder.icon, normalColor);
            }

            holder.itemView.setSelected(selectedTool == position);
            // Setting the view id to the icon resource is what lets onToolClick report which tool
            // was tapped.
            holder.itemView.setId(tool.iconRes);
            ClickUtils.setOnClickListener(holder.itemView, view -> onToolClick(tool, holder, view));
        }

        @Override
        public int getItemCount() {
            return toolItems == null ? 0 : toolItems.size();
        }
    }

    /**
     * Drops the listener and the tool list. The adapter then reports no items, and init has to run
     * again to rebuild them.
     */
    public void reset() {
        onNavigationItemListener = null;
        if (toolItems != null) {
            toolItems.clear();
            toolItems = null;
        }
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        onNavigationItemListener = listener;
    }

    public NavigationToolView(@NonNull Context context) {
        this(context, null);
    }

    public NavigationToolView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationToolView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only stores the context. The view stays empty until init is called.
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationToolView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

}
