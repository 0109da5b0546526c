/*
 * Lets tests register image and video rows through the content resolver, which the activities
 * under test then query back. Rows are kept in one list per provider instance, in insertion order,
 * each keyed by column name. Queries filter rows by their data path, sort them by date_added when
 * asked, and copy only the requested columns into a cursor. Delete requests are answered through
 * call with a pending intent, while delete and update change nothing.
 */
package com.rendazo.videomaker.videoeditor.activity;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric: a "media" provider holding the image, video and audio rows a test
 * registers, answering by path prefix or path in the date_added order asked, and the system's delete request.
 */
public class HostMediaStore extends ContentProvider {
    /**
     * Rows in insertion order; a row's position plus one is its _id.
     */
    private final List<ContentValues> rows = new ArrayList<>();

    static void install() {
        // Registers the provider under the media store authority, so resolver calls on media URIs
        // reach it.
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a real PNG at dir/name and registers it with the content resolver. */
    static String addImage(Context context, File dir, String name, long dateAdded) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The red channel follows dateAdded: for example 1001 * 40 % 256 = 104.
        bitmap.eraseColor(Color.rgb((int) (dateAdded * 40 % 256), 120, 200));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // dateAdded is in seconds, while setLastModified takes milliseconds.
        file.setLastModified(dateAdded * 1000L);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The _id column has the same name for images and videos; the first row gets 1, and the
        // caller's values object is changed in place.
        values.put(MediaStore.Video.Media._ID, rows.size() + 1);
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows) {
            String path = row.getAsString(MediaStore.Video.Media.DATA);
            // Without arguments every row matches; a LIKE selection becomes a prefix test with the
            // % signs stripped, so "/x/Camera/%" matches "/x/Camera/cam1.png"; any other selection
            // compares the path exactly.
            if (args == null || (selection.contains("LIKE") ? path.startsWith(args[0].replace("%", "")) : path.equals(args[0]))) {
                found.add(row);
            }
        }
        // Only a sort order starting with date_added is applied, reversed for DESC; any other
        // order leaves rows in insertion order.
        if (sortOrder != null && sortOrder.startsWith(MediaStore.Video.Media.DATE_ADDED)) {
            int sign = sortOrder.endsWith("DESC") ? -1 : 1;
            found.sort((x, y) -> sign * Long.compare(x.getAsLong(MediaStore.Video.Media.DATE_ADDED), y.getAsLong(MediaStore.Video.Media.DATE_ADDED)));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : found) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column that a row lacks comes out as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // The pending intent wraps an intent whose action is the method name, which is enough for
        // a caller to launch it as the system's request.
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, new Intent(method), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Deleting the file is left to the test, and the row stays.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
