package com.vivo.appstore.utils;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Closes streams and cursors, ignoring null and close failures.
 */
public class IoUtils {
    private static final String TAG = "IoUtils";

    protected IoUtils() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void close(Cursor cursor) {
        closeCursor(cursor);
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception e) {
                    AppLog.logError(TAG, "close failed: " + e);
                }
            }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        closeCursor(cursor);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            try {
                cursor.close();
            } catch (Exception e) {
                AppLog.logError(TAG, "close cursor failed: " + e);
            }
        }
    }

    public static void closeAll(Closeable... closeables) {
        closeQuietly(closeables);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStreams(Closeable... closeables) {
        closeQuietly(closeables);
    }
}
