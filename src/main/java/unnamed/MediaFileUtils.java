package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The media store's side of a video file.
 */
public class MediaFileUtils {
    /**
     * The media store uri of the video at that path, or null when the file is not indexed.
     */
    public static Uri getContentUri(Context context, File file) {
        Uri base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = context.getContentResolver().query(base, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(base, cursor.getLong(0));
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Deletes the media store row, and with it the file. True when a row was deleted.
     */
    public static boolean deleteByUri(Context context, Uri uri) {
        try {
            return context.getContentResolver().delete(uri, null, null) > 0;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
