package app.install2;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Closes cursors, streams and sessions without failing.
 */
public class CursorUtils {
    protected CursorUtils() {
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

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // already unusable
            }
        }
    }
}
