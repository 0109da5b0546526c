/*
 * Lets the user reorder the selected photo paths in a three-column grid by dragging, then returns
 * the list. onCreate reads the paths from "KEY_FILE_PATH" and hands them to PhotoSortAdapter.
 * photoTouchListener starts a drag through itemTouchHelper on touch-down, and dragCallback.onMove
 * shifts entries in the adapter's items. The Done menu item returns selectedPaths under
 * "KEY_DATA_RESULT" with RESULT_OK.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.PhotoSortAdapter;
import unnamed.ToastUtils;
import unnamed.TouchUtils;

public class ActivitySortPhoto extends SuperActivity {
    /**
     * Sent back as the result and cleared in onDestroy unless the screen is being recreated.
     */
    private ArrayList<String> selectedPaths;
    private RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;

    private PhotoSortAdapter photoAdapter;

    private void onNavigationClick(final View view) {
        this.onBackPressed();
    }

    private final View.OnClickListener navigationClickListener = this::onNavigationClick;

    /**
     * Set on every grid item by the adapter. On touch-down inside a bound holder it starts a drag
     * and returns false, leaving the event unconsumed. Every other event, including a touch-down
     * with no holder, returns true and is consumed.
     */
    private final View.OnTouchListener photoTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            if (TouchUtils.getAction(event) == MotionEvent.ACTION_DOWN) {
                final RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
                if (holder != null) {
                    itemTouchHelper.startDrag(holder);
                    return false;
                }
            }
            return true;
        }
    };

    /**
     * Dragging is allowed in all four directions. Swipe directions are 0, which is why onSwiped has an
     * empty body.
     */
    private final ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {

        @Override
        public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder dest) {
            try {
                // Moves between holders of different view types are refused.
                if (source.getItemViewType() != dest.getItemViewType()) return false;
                final int viewHolderFrom = source.getAdapterPosition();
                final int viewHolderTo = dest.getAdapterPosition();
                if (viewHolderFrom < viewHolderTo) {
                    for (int i = viewHolderFrom; i < viewHolderTo; i++) {
                        Collections.swap(photoAdapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = viewHolderFrom; i > viewHolderTo; i--) {
                        Collections.swap(photoAdapter.getItems(), i, i - 1);
                    }
                }
                photoAdapter.notifyItemMoved(viewHolderFrom, viewHolderTo);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // Returns true even when the swap throws, so ItemTouchHelper treats the move as done.
            return true;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press drag is off, so a drag starts only from photoTouchListener's touch-down.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent or no paths, the screen closes with RESULT_OK but no result data, so the
        // caller gets OK without "KEY_DATA_RESULT".
        if (intent == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        selectedPaths = intent.getStringArrayListExtra("KEY_FILE_PATH");
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        setContentView(R.layout.activity_sort_photo);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title shows how many photos were passed in; reordering never changes that count.
            actionBar.setTitle(getString(R.string.label_photo_selected, String.valueOf(selectedPaths.size())));
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(navigationClickListener);
        recyclerView = findViewById(R.id.recycler_view_selected);

        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // getItemWidth(3) sizes each cell to match the three-span GridLayoutManager set below.
        photoAdapter = new PhotoSortAdapter(this, this.getItemWidth(3), selectedPaths);
        photoAdapter.setOnItemTouchListener(photoTouchListener);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(photoAdapter);
        ToastUtils.show(this, R.string.toast_drag_photo);

        this.showBannerDefault((FrameAdLayout) this.findViewById(R.id.parent_ad_view));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The list is the launch intent's own: a recreated screen reads it again.
        if (selectedPaths != null && !isChangingConfigurations()) {
            selectedPaths.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the Done item returns data; the back arrow goes through onBackPressed and sets no
        // result here.
        if (item.getItemId() == R.id.menu_action_done) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("KEY_DATA_RESULT", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
