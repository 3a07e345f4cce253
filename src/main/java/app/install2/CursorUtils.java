package app.install2;

import android.database.Cursor;

/**
 * Closes cursors without failing.
 */
public final class CursorUtils {
    private CursorUtils() {
    }

    public static void close(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeCursor(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                // already unusable
            }
        }
    }
}
