/*
 * Shows promoted apps in a RecyclerView, either as a horizontal strip capped at ten items or as a
 * vertical list. loadData runs on the background thread of the base class and reads a cached
 * promo.json or fetches fresh JSON. It rewrites the cache only after a fetch that parses to a
 * non-empty list. showData builds the list on the UI thread. A tap passes the item to
 * SuperActivity.openLinkOrMarket, and the adapter's open callback calls openLink.
 */
package com.rendazo.videomaker.videoeditor.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;
import com.rendazo.videomaker.videoeditor.activity.SuperActivity;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.BaseRecyclerAdapter;
import unnamed.CacheFileUtils;
import unnamed.ConfigPrefs;
import unnamed.ConfigUrlHelper;
import unnamed.PromoApp;
import unnamed.PromoAppAdapter;
import unnamed.PromoAppStore;

public class PromoAppTabView extends AbstractTabView<PromoApp> implements BaseRecyclerAdapter.OnItemClickListener {
  private final boolean horizontal;
  private final PromoAppStore promoCache;
  /**
   * Assigned only in showData, so onItemClick ignores taps until a load has succeeded.
   */
  private PromoAppAdapter adapter;

  public PromoAppTabView(Activity activity, boolean horizontal) {
    super(activity);
    this.horizontal = horizontal;
    promoCache = new PromoAppStore();
    // Loading starts from the constructor, so horizontal and promoCache must be assigned before
    // this call because loadData reads them.
    getData();
  }

  @Override
  public void onItemClick(View view, int position) {
    if (adapter != null) {
      PromoApp info = adapter.getItem(position);
      ((SuperActivity) activity).openLinkOrMarket(info, false);
    }
  }

  @Override
  public void onItemLongClick(View view, int position) {
    // Nothing to do
  }

  @Override
  protected ArrayList<PromoApp> loadData() {
    ArrayList<PromoApp> result;
    // Nếu file promo.json chưa từng tồn tại hoặc đã quá hạn
    long lastModified = CacheFileUtils.getCacheLastModified(activity, "promo.json");
    long maxAge = ConfigPrefs.getCheckInterval(activity, 0L);
    // The cache counts as stale when it was never written or its age has reached the check
    // interval. For example, a file written 1000 ms ago with a 3600000 ms interval is still fresh
    // and is read from disk.
    if (lastModified <= 0L || (System.currentTimeMillis() - lastModified >= maxAge)) {
      // Tải dữ liệu promo.json từ server
      JSONObject object = CacheFileUtils.fetchJson(ConfigUrlHelper.getUrl(activity, 1002));
      // Phân tích mảng quảng cáo trả về
      result = promoCache.parse(object);
      // An empty parse of a fetch falls back to the cache, so a failed download still shows the
      // last saved list.
      if (result.isEmpty()) {
        // Lấy dữ liệu quảng cáo từ cache
        result = promoCache.readCache(activity, "promo.json");
      } else if (object != null) {
        // Cập nhật cache
        promoCache.writeCache(activity, object, "promo.json");
      }
    } else {
      // Lấy dữ liệu quảng cáo từ cache
      result = promoCache.readCache(activity, "promo.json");
      // A fresh cache that yields nothing triggers one fetch, and the result is saved only when it
      // parsed to items.
      if (result.isEmpty()) {
        // Tải dữ liệu promo.json từ server
        JSONObject object = CacheFileUtils.fetchJson(ConfigUrlHelper.getUrl(activity, 1002));
        // Phân tích mảng quảng cáo trả về
        result = promoCache.parse(object);
        if (!result.isEmpty() && object != null) {
          promoCache.writeCache(activity, object, "promo.json");
        }
      }
    }
    // The horizontal strip keeps only the first ten items. For example, 25 parsed apps become a
    // 10-item list.
    if (horizontal && !result.isEmpty()) {
      int length = Math.min(result.size(), 10);
      ArrayList<PromoApp> list = new ArrayList<>();
      for (int i = 0; i < length; i++) {
        list.add(result.get(i));
      }
      result.clear();
      return list;
    }
    return result;
  }

  @Override
  protected void showData(ArrayList<PromoApp> result) {
    super.showData(result);

    try {
      RecyclerView recyclerView = new RecyclerView(activity);

      RecyclerView.LayoutManager layoutManager;
      if (horizontal) {
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
      } else {
        layoutManager = new LinearLayoutManager(activity);
      }
      recyclerView.setLayoutManager(layoutManager);
      recyclerView.setHasFixedSize(true);

      // The item layout follows the orientation, and the list is handed to the adapter.
      adapter = new PromoAppAdapter(activity, horizontal ? R.layout.layout_promo_h_item : R.layout.layout_promo_v_item, result) {
        @Override
        public void onItemOpen(View currentView, PromoApp info) {
          ((SuperActivity) PromoAppTabView.this.activity).openLink(info);
        }
      };
      adapter.setOnItemClickListener(this);

      recyclerView.setAdapter(adapter);
      setGravity(Gravity.TOP);
      addView(recyclerView);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
