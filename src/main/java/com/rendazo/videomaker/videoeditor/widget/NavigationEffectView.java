/*
 * A panel with a horizontal strip of effect thumbnails driven by the home config.
 * ensureContentAdded adds one EffectTabView, which loads the config on a background thread and
 * stores its effect section in effectInfo. It then shows a RecyclerView whose first item is a
 * fixed "none" image, while each later item loads the string that formatSubtitle builds for its
 * index. A tap moves the selection highlight and reports code 6 with the position to the listener.
 * An Activity must come from the context or from setActivity before ensureContentAdded is called.
 */
package com.rendazo.videomaker.videoeditor.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.activity.ActivityMainMenu;
import com.rendazo.videomaker.videoeditor.tabview.AbstractTabView;

import java.util.ArrayList;

import unnamed.HomeConfig;
import unnamed.ImageLoadOptions;
import unnamed.OnNavigationItemListener;
import unnamed.PreviewConfig;

public class NavigationEffectView extends LinearLayout {

  private OnNavigationItemListener listener;
  private LinearLayout contentView;
  /**
   * Set by loadData on the background thread and then read by the adapter and the format methods
   * on the UI thread.
   */
  private PreviewConfig effectInfo;
  private Activity activity;
  private RecyclerView recyclerView;
  private ThumbAdapter adapter;
  /**
   * -1 means nothing is selected yet. The value is changed only by taps.
   */
  private int selectedIndex = -1;

  public NavigationEffectView(Context context) {
    this(context, null);
  }

  public NavigationEffectView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NavigationEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public NavigationEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  private void init(Context context) {
    if (context instanceof Activity) {
      activity = (Activity) context;
    }
    View.inflate(context, R.layout.navigation_filter_view, this);
    contentView = findViewById(R.id.content_view);
  }

  /**
   * Index 0 is the "none" item and gives null, and before the config loads the result is "".
   * Otherwise the index is put into the pattern, so "Effect %s" with 3 gives "Effect 3".
   */
  public String formatTitle(int index) {
    if (index == 0) {
      return null;
    }
    if (effectInfo == null) {
      return "";
    }
    return String.format(effectInfo.getTitleFormat(), String.valueOf(index));
  }

  public String formatSubtitle(int index) {
    if (index == 0) {
      return null;
    }
    if (effectInfo == null) {
      return "";
    }
    return String.format(effectInfo.getSubtitleFormat(), String.valueOf(index));
  }

  /**
   * Drops the listener, the content container and the list references. effectInfo is kept.
   */
  public void release() {
    listener = null;
    contentView = null;
    adapter = null;
    recyclerView = null;
  }

  /**
   * Repeated calls add the tab only once, because it is added only while the container has no
   * children.
   */
  public void ensureContentAdded() {
    if (activity == null) {
      throw new NullPointerException("mActivity is null. Call method setActivity() before use this method");
    }
    if (contentView.getChildCount() == 0) {
      contentView.addView(new EffectTabView(activity));
    }
  }

  /**
   * Assigns only when no Activity is set yet, so one taken from the constructor's context is kept.
   */
  public void setActivity(Activity activity) {
    if (this.activity == null) {
      this.activity = activity;
    }
  }

  public void setOnNavigationItemListener(OnNavigationItemListener listener) {
    this.listener = listener;
  }

  private static class ThumbHolder extends RecyclerView.ViewHolder {
    private ImageView thumb;

    ThumbHolder(@NonNull View itemView) {
      super(itemView);
      thumb = itemView.findViewById(R.id.image_thumb);
    }
  }

  private class ThumbAdapter extends RecyclerView.Adapter<ThumbHolder> {
    @NonNull
    @Override
    public ThumbHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = LayoutInflater.from(getContext());
      View view = layoutInflater.inflate(R.layout.navigation_layout_item, parent, false);
      return new ThumbHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbHolder holder, int position) {
      // Position 0 loads a drawable resource, and later positions load the formatted subtitle
      // string through Glide.
      Object thumb = position == 0 ? R.drawable.ic_none_photo : formatSubtitle(position);
      if (thumb != null) {
        com.bumptech.glide.Glide.with(getContext().getApplicationContext())
                .asBitmap()
                .load(thumb)
                .transition(ImageLoadOptions.bitmapTransition())
                .into(holder.thumb);
      }

      holder.itemView.setSelected(selectedIndex == position);
      holder.itemView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Both the old and the new rows are refreshed so the highlight moves. The adapter
          // position is read at tap time because the holder may have been rebound.
          notifyItemChanged(selectedIndex);
          selectedIndex = holder.getAdapterPosition();
          notifyItemChanged(selectedIndex);
          if (listener != null) {
            listener.onNavigationItemSelected(6, holder.getAdapterPosition());
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      // Adds one slot for the "none" item, so a count of 12 shows 13 thumbnails. The count is 0
      // until effectInfo loads.
      return effectInfo == null ? 0 : effectInfo.getCount() + 1;
    }
  }

  private class EffectTabView extends AbstractTabView<Object> {

    EffectTabView(Activity activity) {
      super(activity);
      getData();
    }

    @Override
    protected ArrayList<Object> loadData() {
      // Runs on the background thread. A missing config or section, a count of zero or less, or a
      // blank format returns null, which leads the base class to show retry.
      HomeConfig config = ActivityMainMenu.loadHomeConfig(activity);
      if (config == null) return null;

      if (config.getEffectConfig() == null) return null;

      // Stored before validation, so an invalid section is still kept in effectInfo.
      effectInfo = config.getEffectConfig();

      if (effectInfo.getCount() <= 0 || TextUtils.isEmpty(effectInfo.getTitleFormat()) || TextUtils.isEmpty(effectInfo.getSubtitleFormat()))
        return null;

      // A single placeholder only lets the base class see a non-empty result. The adapter takes
      // the real items from effectInfo.
      ArrayList<Object> result = new ArrayList<>();
      result.add(new Object());
      return result;
    }

    @Override
    protected void showData(ArrayList<Object> result) {
      super.showData(result);
      // Fills the outer class's recyclerView and adapter fields, so release can drop them later.
      recyclerView = new RecyclerView(activity);
      recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
      recyclerView.setHasFixedSize(true);

      adapter = new ThumbAdapter();


      recyclerView.setAdapter(adapter);
      setGravity(Gravity.TOP);
      addView(recyclerView);
    }
  }
}
