/*
 * Lets the user browse device images by folder and pick one or several of them, then hands the
 * chosen paths on. Once storage permission is granted, a background MediaStore scan fills the
 * album list with one entry per folder. Tapping an album lists that folder's images on a
 * background thread and swaps the album list for a three-column photo grid. Photo taps append to
 * selectedPaths, which the horizontal selected strip reads directly, and initialPaths, the list
 * given to PhotoAdapter, is kept in step on add and remove. A confirmed selection goes through
 * showAdThenFinish, and PickAdCallback then either returns the paths to the caller or opens the
 * video maker.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.recycler.AdWrapGridLayoutManager;
import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rendazo.videomaker.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import unnamed.AdRestrictions;
import unnamed.AdSlot;
import unnamed.AlbumAdapter;
import unnamed.AppExecutors;
import unnamed.BaseRecyclerAdapter;
import unnamed.CursorUtils;
import unnamed.FileCloser;
import unnamed.GenericAdapter;
import unnamed.ImageLoadOptions;
import unnamed.MediaItem;
import unnamed.NativeLayoutConfig;
import unnamed.PhotoAdapter;
import unnamed.Preconditions;
import unnamed.ToastUtils;
import unnamed.ViewUtils;

/**
 * Acts as the click listener for both the album and photo adapters and for the pick button, so
 * each handler has to work out which one fired.
 */
public class ActivityPickImage
extends ActivityPermission
implements BaseRecyclerAdapter.OnItemClickListener,
View.OnClickListener {
    /**
     * True when the caller wants the paths returned as a result. PickAdCallback reads this field
     * and selectedPaths, so neither is private.
     */
    boolean pickMode;
    /**
     * Paths chosen so far, in selection order. SelectedImageAdapter has no list of its own and
     * reads this one, so every change here must be followed by a notify call on selectedAdapter.
     */
    ArrayList<String> selectedPaths = new ArrayList();
    private final View.OnClickListener navigationClickListener = view -> this.onNavigationClick(view);
    private final AdBannerItem headerAd = new AdBannerItem();
    /**
     * The same instance is inserted at grid position 3 each time a long enough folder is loaded.
     */
    private final AdBannerItem inlineAd = new AdBannerItem();
    private ActionBar actionBar;
    /**
     * Selection cap taken from KEY_MAX_IMAGE, or 100 when that extra is absent. A value of 1
     * switches photo taps to an immediate single pick.
     */
    private int maxCount;
    private TextView hintText;
    private TextView badgeText;
    private FloatingActionButton floatingButton;
    private RecyclerView albumRecycler;
    private RecyclerView photoRecycler;
    private RecyclerView selectedRecycler;
    private SelectedImageAdapter selectedAdapter;
    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * List handed to PhotoAdapter at construction. Paths are added here on selection and removed
     * in removeAt, so it tracks the selection alongside selectedPaths.
     */
    private ArrayList<String> initialPaths;

    /**
     * Matches exact lower- or upper-case extensions only, so "a.jpg" and "a.JPG" pass but "a.Jpg"
     * fails. Only the name's suffix is checked, not the file contents.
     */
    public static boolean isImageFile(String name) {
        return name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg") || name.endsWith(".JPG")
                || name.endsWith(".jpeg") || name.endsWith(".JPEG") || name.endsWith(".gif") || name.endsWith(".GIF");
    }

    /**
     * Queries MediaStore off the main thread for every image path, newest added first, and reduces
     * the result to one MediaItem per parent folder. Each folder's cover is the first qualifying
     * image met in that order, which is its most recently added one.
     */
    private void loadAlbums() {
        AppExecutors.getInstance().execute(new Runnable(){
            private boolean scanned = false;

            @Override
            public void run() {
                try {
                    Cursor cursor = ActivityPickImage.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, "date_added DESC");
                    boolean hasNext = CursorUtils.moveToFirst(cursor);
                    if (hasNext) {
                        ArrayList temp = new ArrayList();
                        int dataIndex = CursorUtils.getColumnIndex(cursor, "_data");
                        if (dataIndex != -1) {
                            // parent folders already listed, one album per folder
                            ArrayList<String> scannedList = new ArrayList<String>();
                            while (hasNext) {
                                try {
                                    String path = CursorUtils.getString(cursor, dataIndex);
                                    if (!TextUtils.isEmpty(path)) {
                                        try {
                                            File file = new File(path);
                                            // A folder is added once, and only through a readable,
                                            // non-empty image file. Its parent path goes into
                                            // scannedList so later images from the same folder are
                                            // skipped.
                                            if (file.exists() && !this.containsPath(file.getParent(), scannedList) && this.isValidImage(file)) {
                                                scannedList.add(file.getParent());
                                                temp.add(new MediaItem(file.getParentFile().getName(), path, file.getParent()));
                                            }
                                        }
                                        catch (Throwable ignored) {
                                        }
                                    }
                                    hasNext = CursorUtils.moveToNext(cursor);
                                    // Albums reach the adapter in batches of 20 so the list fills
                                    // while the scan continues. A copy is posted because temp is
                                    // cleared and reused right away. With 45 folders the UI gets
                                    // 20, then 20, then the last 5 from the final post.
                                    if (temp.size() >= 20) {
                                        ArrayList batch = new ArrayList(temp);
                                        temp.clear();
                                        ActivityPickImage.this.postOnUiSafely(() -> this.updateAlbums(batch));
                                    }
                                }
                                catch (Throwable ignored) {}
                            }
                        }
                        // Posts whatever is left below the batch size, which may be an empty list.
                        ActivityPickImage.this.postOnUiSafely(() -> this.appendAlbums(temp));
                    }
                    FileCloser.closeQuietly(cursor);
                }
                catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            // Rejects unreadable or zero-length files as well as names that fail isImageFile.
            private boolean isValidImage(File file) {
                return file != null && file.canRead() && file.length() > 0L && ActivityPickImage.isImageFile(file.getName());
            }

            private boolean containsPath(String string, ArrayList<String> arrayList) {
                return !arrayList.isEmpty() && arrayList.contains(string);
            }

            private void updateAlbums(ArrayList arrayList) {
                ActivityPickImage.this.albumAdapter.appendItems(arrayList, true);
            }

            private void appendAlbums(ArrayList arrayList) {
                ActivityPickImage.this.albumAdapter.appendItems(arrayList, true);
            }
        });
    }

    /**
     * Lists the image files in folderPath on a background thread and marks each one already in
     * selectedPaths as selected. It then sorts them by newest modification first, posts them to
     * the grid and shows the grid instead of the album list.
     */
    private void loadPhotos(final String folderPath) {
        AppExecutors.getInstance().execute(new Runnable(){
            final ArrayList<MediaItem> results = new ArrayList();

            @Override
            public void run() {
                File directory;
                File[] files;
                try {
                    directory = new File(folderPath);
                    // listFiles does not recurse, so only images directly inside the folder
                    // appear. A null result, as for an unreadable folder, leaves results empty.
                    if (directory.isDirectory() && (files = directory.listFiles((file, name) -> this.isImageName(file, name))) != null) {
                        for (File file : files) {
                            String path = file.getAbsolutePath();
                            // The fourth argument records whether the path was already chosen at
                            // the moment the folder was loaded.
                            results.add(new MediaItem(file.getName(), path, path, ActivityPickImage.this.selectedPaths.contains(path)));
                        }
                        if (!results.isEmpty()) {
                            ActivityPickImage.sortByDate(results);
                            // The inline ad goes after the third photo when there are at least
                            // three. For example, 5 photos give photo, photo, photo, ad, photo,
                            // photo.
                            if (results.size() >= 3 && !AdRestrictions.isAdFree(ActivityPickImage.this)) {
                                results.add(3, ActivityPickImage.this.inlineAd);
                            }
                        }
                    }
                }
                catch (Throwable throwable) {
                }
                // When results is empty, the adapter keeps its previous items, but the two setVisibilitySafely
                // calls below still run.
                ActivityPickImage.this.postOnUiSafely(() -> {
                    try {
                        // The grid's items are replaced wholesale and redrawn with a full data-set
                        // change rather than item-by-item updates.
                        if (!results.isEmpty() && ActivityPickImage.this.photoAdapter != null) {
                            ActivityPickImage.this.photoAdapter.clearItems();
                            ActivityPickImage.this.photoAdapter.addItems(results);
                            ActivityPickImage.this.photoAdapter.notifyDataSetChanged();
                        }
                    }
                    catch (Throwable throwable) {
                    }
                    ActivityPickImage.this.setVisibilitySafely(ActivityPickImage.this.albumRecycler, View.GONE);
                    ActivityPickImage.this.setVisibilitySafely(ActivityPickImage.this.photoRecycler, View.VISIBLE);
                });
            }

            private boolean isImageName(File file, String name) {
                return ActivityPickImage.isImageFile(name);
            }
        });
    }

    private void onNavigationClick(View view) {
        this.onBackPressed();
    }

    /**
     * Orders by lastModified descending: d2.compareTo(d1) puts an item modified at 2000 ahead of
     * one modified at 1000. A file that no longer exists reports 0 and sorts last.
     */
    private static int compareByDate(MediaItem obj1, MediaItem obj2) {
        File f1 = new File(obj1.getLocation());
        File f2 = new File(obj2.getLocation());
        Long d1 = f1.lastModified();
        Long d2 = f2.lastModified();
        return d2.compareTo(d1);
    }

    /**
     * The paths are delivered from PickAdCallback.onAdClosed once the interstitial closes, not
     * here.
     */
    private void showAdThenFinish() {
        this.showInterstitialWithListener(new PickAdCallback(this));
    }

    /**
     * Sorts the list in place. Exceptions thrown by the comparator are swallowed.
     */
    public static void sortByDate(ArrayList<MediaItem> list) {
        try {
            Collections.sort(list, (first, second) -> compareByDate(first, second));
        }
        catch (Throwable throwable) {
        }
    }

    /**
     * loadAlbums is started only from here, so nothing is scanned until permission is granted, and
     * a denial leaves the album list empty.
     */
    @Override
    protected void onPermissionResult(boolean allowed) {
        if (!allowed) {
            return;
        }
        this.loadAlbums();
    }

    /**
     * Both adapters share this listener, so the branch depends on isViewVisible(albumRecycler) rather than on
     * the clicked view.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (this.isViewVisible(this.albumRecycler)) {
            // Opening an album retitles the bar and loads its folder. The album list stays visible
            // until loadPhotos posts its result.
            MediaItem album = this.albumAdapter.getItem(position);
            if (album == null || album.getLocation() == null) {
                return;
            }
            if (this.actionBar != null) {
                this.actionBar.setTitle(album.getName());
            }
            this.loadPhotos(album.getLocation());
        } else if (this.maxCount == 1) {
            MediaItem selectedItem = this.photoAdapter.getItem(position);
            if (selectedItem != null) {
                this.selectedPaths.clear();
                this.selectedPaths.add(selectedItem.getPath());
                this.showAdThenFinish();
            }
        } else {
            MediaItem selectedItem = this.photoAdapter.getItem(position);
            if (selectedItem != null) {
                // Below the cap, the path is appended to both lists and the strip scrolls to the
                // new last entry. For example, with maxCount 5 and 2 already chosen, the third tap
                // inserts at strip position 2 and the badge reads 3/5.
                if (this.selectedPaths.size() < this.maxCount) {
                    this.selectedPaths.add(selectedItem.getPath());
                    this.initialPaths.add(selectedItem.getPath());
                    this.photoAdapter.notifyItemChanged(position);
                    this.setVisibilitySafely(this.hintText, View.GONE);
                    this.selectedAdapter.notifyItemInserted(this.selectedPaths.size() - 1);
                    this.selectedRecycler.scrollToPosition(this.selectedPaths.size() - 1);
                    this.badgeText.setText(new StringBuilder().append(this.selectedPaths.size()).append("/").append(this.maxCount));
                } else {
                    // At the cap nothing changes, and a toast reports the limit.
                    ToastUtils.show(this, this.getString(R.string.toast_max_photo, this.maxCount));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is the request code onClick uses to open ActivitySortPhoto.
        if (resultCode == RESULT_OK && requestCode == 2002) {
            ArrayList<String> paths = null;
            if (data != null) {
                paths = data.getStringArrayListExtra("KEY_DATA_RESULT");
            }
            // The returned order is adopted only when it holds as many paths as the current
            // selection, otherwise the current list is kept. Either way the flow moves on to the
            // ad and finish.
            if (paths != null && paths.size() == this.selectedPaths.size()) {
                this.selectedPaths.clear();
                // This swaps the list object, and selectedAdapter and PickAdCallback both read the
                // field on each call, so they see the new list.
                this.selectedPaths = paths;
            }
            this.showAdThenFinish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the photo grid returns to the album list and restores the default title
        // instead of closing the activity.
        if (this.isViewVisible(this.photoRecycler)) {
            this.setVisibilitySafely(this.albumRecycler, View.VISIBLE);
            this.setVisibilitySafely(this.photoRecycler, View.GONE);
            if (this.actionBar != null) {
                this.actionBar.setTitle(R.string.navigation_text_pick_image);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.action_pick) {
            // An empty selection is refused with the same minimum-photo message used as the hint
            // text.
            if (this.selectedPaths.size() == 0) {
                ToastUtils.show(this, this.getString(R.string.toast_min_photo, this.maxCount));
            } else if (this.pickMode) {
                this.showAdThenFinish();
            } else {
                // Outside pick mode the selection goes to the sort screen first, and its result
                // comes back in onActivityResult with code 2002.
                Intent intent = new Intent(this, ActivitySortPhoto.class);
                intent.putStringArrayListExtra("KEY_FILE_PATH", this.selectedPaths);
                this.startActivityForResult(intent, 2002);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pick_image);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.actionBar = this.getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setHomeButtonEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setTitle(R.string.navigation_text_pick_image);
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(this.navigationClickListener);
        this.floatingButton = (FloatingActionButton)this.findViewById(R.id.floating_button_pick);
        this.albumRecycler = (RecyclerView)this.findViewById(R.id.recycler_view_album);
        this.photoRecycler = (RecyclerView)this.findViewById(R.id.recycler_view_photo);
        this.albumAdapter = new AlbumAdapter(this);
        this.albumAdapter.setOnItemClickListener(this);
        this.albumRecycler.setHasFixedSize(true);
        this.albumRecycler.setLayoutManager(new LinearLayoutManager(this));
        this.albumRecycler.setAdapter(this.albumAdapter);
        this.selectedRecycler = (RecyclerView)this.findViewById(R.id.recycler_view_selected);
        this.selectedRecycler.setHasFixedSize(true);
        this.selectedRecycler.setLayoutManager(new WrapLinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        this.selectedAdapter = new SelectedImageAdapter(this);
        this.selectedRecycler.setAdapter(this.selectedAdapter);
        Intent intent = this.getIntent();
        // Intent extras set the mode: KEY_PICK (default false), KEY_MAX_IMAGE (default 100) and
        // KEY_FILE_PATH, the paths the grid starts with. A missing list becomes an empty one, so
        // later add and remove calls need no null check.
        this.pickMode = intent != null && intent.getBooleanExtra("KEY_PICK", false);
        this.maxCount = intent != null ? intent.getIntExtra("KEY_MAX_IMAGE", 100) : 100;
        this.initialPaths = intent != null ? intent.getStringArrayListExtra("KEY_FILE_PATH") : null;
        if (this.initialPaths == null) {
            this.initialPaths = new ArrayList();
        }
        final View rightView = this.findViewById(R.id.right_view);
        // right_view is hidden in single-pick mode, where a tap finishes at once.
        this.setVisibilitySafely(rightView, maxCount == 1 ? View.GONE : View.VISIBLE);
        // Cell width is computed for three columns to match the grid span set just below.
        this.photoAdapter = new PhotoAdapter(this, this.getItemWidth(3), this.initialPaths);
        this.photoAdapter.setOnItemClickListener(this);
        this.photoRecycler.setHasFixedSize(true);
        this.photoRecycler.setLayoutManager(new AdWrapGridLayoutManager(this, 3, this.photoAdapter));
        this.photoRecycler.setAdapter(this.photoAdapter);
        this.hintText = (TextView)this.findViewById(R.id.txt_select_hint);
        this.badgeText = (TextView)this.findViewById(R.id.badge);
        ViewUtils.setClickListener(this.findViewById(R.id.action_pick), this);
        // Startup state shows the album list and hides the grid. onBackPressed and onItemClick
        // choose their branch by checking which of the two is visible.
        this.setVisibilitySafely(this.albumRecycler, View.VISIBLE);
        this.setVisibilitySafely(this.photoRecycler, View.GONE);
        this.hintText.setText(this.getString(R.string.toast_min_photo, this.maxCount));
        this.badgeText.setText("0/" + this.maxCount);
        // Permission is checked only after the adapters exist, because a granted result in
        // onPermissionResult starts loadAlbums, which writes into albumAdapter.
        this.checkStoragePermission();
    }

    @Override
    protected void onDestroy() {
        this.selectedPaths.clear();
        this.initialPaths.clear();
        super.onDestroy();
    }

    /**
     * A MediaItem placeholder that takes a full grid row and hosts a native ad.
     */
    private class AdBannerItem
    extends MediaItem
    implements AdSlot {
        @Override
        public void bindAd(ViewGroup parent, int position) {
            // Inflates only into an empty parent, so rebinding a holder that already shows the ad
            // does nothing. Errors while building the ad are swallowed.
            if (parent != null && parent.getChildCount() == 0) {
                try {
                    View adView = View.inflate(ActivityPickImage.this, R.layout.custom_layout_adv_native_banner_view, null);
                    FrameAdLayout adContainer = (FrameAdLayout)adView.findViewById(R.id.parent_ad_view);
                    // A separate layout is given for each ad source. showNativeBannerWithAd fills
                    // adContainer before the inflated view is attached to parent.
                    NativeLayoutConfig nativeOptions = new NativeLayoutConfig().setMadLayout(R.layout.custom_ap_ad_mad_native_banner).setUnifiedLayout(R.layout.custom_ap_ad_unified_medium).setPangleLayout(R.layout.custom_ap_ad_pangle_native_banner);
                    ActivityPickImage.this.showNativeBannerWithAd(adContainer, nativeOptions);
                    parent.removeAllViews();
                    parent.addView(adView);
                }
                catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Holds the thumbnail and the remove button of one entry in the selected strip.
     */
    static class SelectedImageHolder
    extends BaseRecyclerAdapter.Holder {
        private final ImageView thumbView;
        private final ImageView closeView;

        SelectedImageHolder(View view) {
            super(view);
            this.thumbView = (ImageView)view.findViewById(R.id.image_thumb);
            this.closeView = (ImageView)view.findViewById(R.id.image_close);
        }
    }

    /**
     * Strip of chosen images backed by the outer selectedPaths, so its count and positions mirror
     * that list.
     */
    class SelectedImageAdapter
    extends GenericAdapter<String> {
        SelectedImageAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String path = this.getItem(position);
            if (path != null && holder instanceof SelectedImageHolder) {
                // Loads a thumbnail at one tenth of the size first, then the full bitmap. The
                // close listener is rebound on every bind and resolves its position only when
                // clicked.
                Glide.with(getContext()).asBitmap().thumbnail(0.1f).load(path).apply(ImageLoadOptions.defaultOptions()).transition(ImageLoadOptions.bitmapTransition()).into(((SelectedImageHolder)holder).thumbView);
                ((SelectedImageHolder)holder).closeView.setOnClickListener(view -> this.onRemoveClick(holder, view));
            }
        }

        @Override
        public BaseRecyclerAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedImageHolder(LayoutInflater.from(this.getContext()).inflate(R.layout.image_selected_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return selectedPaths.size();
        }

        @Override
        public String getItem(int position) {
            // Returns null for out-of-range positions, including the -1 that a detached holder
            // reports.
            if (selectedPaths == null || position <= -1 || position >= selectedPaths.size()) {
                return null;
            }
            return selectedPaths.get(position);
        }

        /**
         * Removes one selected path and brings every dependent view back in step: the strip, the
         * hint, the badge, initialPaths, the matching grid cell and the floating button's image
         * level. Returns the removed path, or null for a bad position or any exception.
         */
        public String removeAt(int position) {
            try {
                if (selectedPaths == null || position <= -1 || position >= selectedPaths.size()) {
                    return null;
                }
                String path = selectedPaths.get(position);
                selectedPaths.remove(position);
                selectedPaths.trimToSize();
                this.notifyItemRemoved(position);
                if (hintText != null) {
                    // The hint shows again only once the selection is empty.
                    hintText.setVisibility(selectedPaths.isEmpty() ? View.VISIBLE : View.GONE);
                }
                if (badgeText != null) {
                    badgeText.setText(new StringBuilder().append(selectedPaths.size()).append("/").append(maxCount));
                }
                // Without a photo adapter, initialPaths and the grid are left as they are.
                if (photoAdapter == null) return path;
                // Only the first matching entry of initialPaths is removed.
                Iterator iterator = initialPaths.iterator();
                while (iterator.hasNext()) {
                    String initialPath = (String)iterator.next();
                    if (initialPath == null || !Preconditions.isEqual(initialPath, path)) continue;
                    iterator.remove();
                    break;
                }
                int count = photoAdapter.getItemCount();
                int i = 0;
                // Linear scan of the grid for the removed path, and only the first match is
                // refreshed.
                while (i < count) {
                    MediaItem galleryItem = photoAdapter.getItem(i);
                    if (galleryItem != null && Preconditions.isEqual(galleryItem.getPath(), path)) {
                        photoAdapter.notifyItemChanged(i);
                        // Sets image level 1 when more than one path remains, else 0. For example,
                        // removing one of three leaves 2, giving level 1. This runs only when the
                        // path was found in the grid.
                        floatingButton.setImageLevel(selectedPaths.size() > 1 ? 1 : 0);
                        break;
                    }
                    ++i;
                }
                return path;
            }
            catch (Throwable throwable) {
                return null;
            }
        }

        private void onRemoveClick(RecyclerView.ViewHolder holder, View view) {
            // The position is read at click time, so the right entry is removed even after earlier
            // removals have shifted the strip.
            this.removeAt(holder.getAdapterPosition());
        }
    }
}
