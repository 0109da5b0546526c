/*
 * Lists the device's videos from MediaStore on a background executor and publishes them through
 * LiveData. getVideos creates the LiveData lazily, and loadVideos posts to it, so getVideos must
 * be called first. Rows whose path is blank or whose file is missing are skipped. A missing
 * duration is read from the file and written back to MediaStore. A failure of the whole query
 * posts an empty list.
 */
package com.rendazo.videomaker.videoeditor.viewmodel;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppExecutors;
import unnamed.AppLiveData;
import unnamed.CursorUtils;
import unnamed.FileUtils;
import unnamed.NumberUtils;
import unnamed.SizeFormatter;
import unnamed.VideoItem;

public class MainViewModel extends AndroidViewModel {

  /**
   * Created only by getVideos, and dereferenced on the background thread by loadVideos.
   */
  private AppLiveData<ArrayList<VideoItem>> videosLiveData;

  public MainViewModel(@NonNull Application application) {
    super(application);
  }

  public LiveData<ArrayList<VideoItem>> getVideos() {
    if (videosLiveData == null) {
      videosLiveData = new AppLiveData<>();
    }

    return videosLiveData;
  }

  /**
   * An empty or null pathPrefix lists every video. Otherwise only paths starting with it match,
   * e.g. "/sdcard/Movies" matches "/sdcard/Movies/a.mp4".
   */
  public void loadVideos(String pathPrefix) {
    AppExecutors.background().execute(new Runnable() {

      // Writes the duration and size back to the MediaStore row so the next query has them. Any
      // failure of the update is ignored.
      private void saveMetadata(Uri uri, int duration, long size) {
        try {
          ContentValues contentValues = new ContentValues();
          contentValues.put(MediaStore.Video.Media.DURATION, duration);
          contentValues.put(MediaStore.Video.Media.SIZE, size);
          getApplication().getContentResolver().update(uri, contentValues, null, null);
        } catch (Throwable ignored) {
        }
      }

      // Returns the duration in milliseconds read from the file's metadata, or 0 on any failure.
      // The retriever is released in finally on every path.
      private int extractDuration(@Nullable String path) {
        MediaMetadataRetriever retriever = null;
        try {
          retriever = new MediaMetadataRetriever();
          retriever.setDataSource(path);
          String durationString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
          return NumberUtils.parseInt(durationString, 0);
        } catch (Throwable ignored) {
        } finally {
          if (retriever != null) {
            try {
              retriever.release();
            } catch (Throwable error) {
            }
          }
        }
        return 0;
      }

      @Override
      public void run() {

        Cursor cursor = null;
        String path;
        ArrayList<VideoItem> result = new ArrayList<>();

        try {
          String[] columns = new String[]{MediaStore.Video.VideoColumns._ID, MediaStore.Video.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.SIZE};
          String selection;
          String[] selectionArgs = null;
          // With no prefix, the selection does not filter by path. With a prefix, LIKE matches it
          // as a start, so "/sdcard/Movies" becomes "/sdcard/Movies%". A % or _ inside the prefix
          // acts as a LIKE wildcard.
          if (TextUtils.isEmpty(pathPrefix)) {
            selection = "_data != 0";
          } else {
            selection = "_data LIKE ?";
            selectionArgs = new String[]{pathPrefix + "%"};
          }

          // Newest videos come first, ordered by DATE_ADDED descending.
          cursor = getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC");
          for (boolean ok = CursorUtils.moveToFirst(cursor); ok; ok = CursorUtils.moveToNext(cursor)) {
            // Each row has its own try, so one bad row is skipped without losing the rest.
            try {
              int id = CursorUtils.getInt(cursor, MediaStore.Video.VideoColumns._ID);
              path = CursorUtils.getString(cursor, MediaStore.Video.Media.DATA);

              if (path == null || path.length() <= 0) continue;

              File file = new File(path);
              if (!FileUtils.exists(file)) continue;
              Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
              int duration = CursorUtils.getInt(cursor, MediaStore.Video.Media.DURATION);
              // Takes the larger of the stored size and the real file length. A stored size of 0
              // with a 5 MB file gives 5 MB.
              long size = Math.max(CursorUtils.getLong(cursor, MediaStore.Video.Media.SIZE), file.length());

              // Only rows without a positive duration are probed and saved. A probe result of 0 is
              // also saved.
              if (duration <= 0) {
                duration = extractDuration(path);
                saveMetadata(uri, duration, size);
              }

              VideoItem video = new VideoItem();

              video.setName(CursorUtils.getString(cursor, MediaStore.Images.Media.DISPLAY_NAME));
              video.setFile(file);
              // Builds the info text from the duration and the file length. For example, 125000 ms
              // gives 125 s, shown as "02:05", followed by the formatted size. A zero duration
              // shows "--".
              video.setInfo((duration <= 0 ? "--" : DateUtils.formatElapsedTime(duration / 1000)) + "   " + (SizeFormatter.format(file.length())));

              result.add(video);
            } catch (Throwable ignored) {
            }
          }
          videosLiveData.post(result);
        } catch (Throwable error) {
          // A failure outside the per-row handling publishes an empty list, so observers still get
          // an answer.
          videosLiveData.post(new ArrayList<>());
        } finally {
          // The cursor is closed on every path.
          CursorUtils.close(cursor);
        }

      }
    });
  }
}
