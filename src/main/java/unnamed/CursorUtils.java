/*
 * Every read wraps the cursor call and turns a null cursor, a missing column or a thrown error
 * into a neutral value. Loops can therefore run without checks of their own.
 */
package unnamed;

import android.database.Cursor;

/**
 * Null-safe cursor reads: a null cursor, a missing column or a failed read gives false, -1, null or 0.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    public static boolean moveToFirst(Cursor cursor) {
        try {
            return cursor != null && cursor.moveToFirst();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean moveToNext(Cursor cursor) {
        try {
            return cursor != null && cursor.moveToNext();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static int getColumnIndex(Cursor cursor, String column) {
        try {
            return cursor == null ? -1 : cursor.getColumnIndex(column);
        } catch (Throwable ignored) {
            return -1;
        }
    }

    public static String getString(Cursor cursor, int index) {
        try {
            // A negative index (missing column) gives null without touching the cursor.
            return cursor == null || index < 0 ? null : cursor.getString(index);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static String getString(Cursor cursor, String column) {
        // A missing column becomes index -1 and so yields null.
        return getString(cursor, getColumnIndex(cursor, column));
    }

    public static int getInt(Cursor cursor, String column) {
        int index = getColumnIndex(cursor, column);
        try {
            // Zero is returned both for a missing column and for a stored 0, so callers cannot
            // tell them apart.
            return index < 0 ? 0 : cursor.getInt(index);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    public static long getLong(Cursor cursor, String column) {
        int index = getColumnIndex(cursor, column);
        try {
            return index < 0 ? 0L : cursor.getLong(index);
        } catch (Throwable ignored) {
            return 0L;
        }
    }

    public static void close(Cursor cursor) {
        try {
            // The isClosed check makes a second close a no-op.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable ignored) {
        }
    }
}
