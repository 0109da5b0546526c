/*
 * Lists the device's MP3 files from the audio media store, previews the tapped one, and returns
 * the chosen path. startLoading hands loadAudioFiles to AppExecutors. That method queries the DATA
 * column in ascending order, keeps .mp3 files that exist, and posts the list to showFiles through
 * runOnUi. A tap marks the row and plays it with audioPlayer, and Done returns the selected file's
 * path under "KEY_FILE_PATH". audioPlayer is paused in onPause and released in onDestroy.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.mad.widget.FrameAdLayout;
import androidx.appcompat.recycler.WrapLinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rendazo.videomaker.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.AdNetwork;
import unnamed.AppExecutors;
import unnamed.AudioPreviewPlayer;
import unnamed.CursorUtils;
import unnamed.DisplayCallback;
import unnamed.FileListAdapter;
import unnamed.FileUtils;
import unnamed.ItemSelectListener;

public class ChooseFileActivity extends SuperActivity {
    private final AudioPreviewPlayer audioPlayer = new AudioPreviewPlayer();
    private FileListAdapter fileAdapter;


    private boolean isMp3(final String fileName) {
        // The check ignores case and uses Locale.ROOT, so "SONG.MP3" also passes on any device
        // locale.
        return fileName.toLowerCase(Locale.ROOT).endsWith(".mp3");
    }

    /**
     * Replaces the whole list; it does nothing if the adapter has not been created yet.
     */
    private void showFiles(final ArrayList<File> files) {
        if (fileAdapter != null) {
            fileAdapter.clearItems();
            fileAdapter.addItems(files);
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void loadAudioFiles() {
        final ArrayList<File> mp3Files = new ArrayList<>();
        // Any exception during the query or the scan is swallowed. A null path, for example,
        // throws in new File and ends the scan, but the files found so far are still posted.
        try {
            final String projection = MediaStore.Audio.Media.DATA;
            final Cursor cursor = getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{ projection },
                    null,
                    null,
                    projection + " ASC"
            );
            if (cursor != null && CursorUtils.moveToFirst(cursor)) {
                final int columnDataIndex = CursorUtils.getColumnIndex(cursor, projection);
                if (columnDataIndex != -1) {
                    do {
                        final String path = cursor.getString(columnDataIndex);
                        final File file = new File(path);
                        if (FileUtils.exists(file) && this.isMp3(file.getName())) {
                            mp3Files.add(file);
                        }
                    } while (CursorUtils.moveToNext(cursor));
                }
            }
            CursorUtils.close(cursor);
        } catch (Throwable ex) {
        }
        // Always posted, even when empty, so the adapter is cleared and refilled with whatever was
        // found.
        this.runOnUi(() -> showFiles(mp3Files));
    }

    private final View.OnClickListener navigationClickListener = this::onNavigationClick;

    private void onNavigationClick(final View view) {
        onBackPressed();
    }

    @Override
    protected void startLoading() {
        // Called once from onCreate after the adapter exists, so showFiles has a target when the
        // results arrive.
        AppExecutors.getInstance().execute(this::loadAudioFiles);
    }

    private final ItemSelectListener<File> fileSelector = new ItemSelectListener<File>() {
        @Override
        public void onItemClick(final View view, final File data, final int position) {
            // The selection is later read back from fileSelector when Done is tapped.
            super.onItemClick(view, data, position);
            // A file deleted since the scan is neither selected nor played.
            if (FileUtils.exists(data)) {
                fileAdapter.setSelectedPosition(position);
                audioPlayer.play(data.getPath());
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When an ad is shown, RESULT_OK with no data is set and the screen finishes only after
        // the ad closes; otherwise normal back handling runs.
        if(canShowAd(150, 5)) {
            showAdWithFan(new DisplayCallback() {
                @Override
                public void onAdClosed(AdNetwork network) {
                    setResult(RESULT_OK);
                    ChooseFileActivity.this.finish();
                }
            }, -10000);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }

        toolbar.setNavigationOnClickListener(navigationClickListener);

        showBannerDefault((FrameAdLayout) findViewById(R.id.parent_ad_view));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapLinearLayoutManager(this));
        fileAdapter = new FileListAdapter(this) {
            @Override
            public boolean isSelectable() {
                return true;
            }
        };
        recyclerView.setAdapter(fileAdapter);
        fileAdapter.setOnItemSelectListener(fileSelector);

        startLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        audioPlayer.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow goes through onBackPressed so that the ad check also applies to it.
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.menu_action_done) {
            File file = fileSelector.getSelectedItem();
            // Done does nothing until an existing file has been selected.
            if (FileUtils.exists(file)) {
                Intent intent = new Intent();
                intent.putExtra("KEY_FILE_PATH", file.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        audioPlayer.pause();
    }
}
