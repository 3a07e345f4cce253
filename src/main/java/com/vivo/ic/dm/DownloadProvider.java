package com.vivo.ic.dm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the download engine's tables ({@link Downloads.Column#CONTENT_URI} and
 * {@link Downloads.BundleColumn#CONTENT_URI}, with /id for one row) to the app's own code.
 * A new download row, or a change of a row's "control", starts the download service, which runs
 * the pending rows.
 */
public class DownloadProvider extends ContentProvider {
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOADS_ID = 2;
    private static final int BUNDLES = 3;
    private static final int BUNDLES_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(Downloads.AUTHORITY, Downloads.TABLE_DOWNLOADS, DOWNLOADS);
        MATCHER.addURI(Downloads.AUTHORITY, Downloads.TABLE_DOWNLOADS + "/#", DOWNLOADS_ID);
        MATCHER.addURI(Downloads.AUTHORITY, Downloads.TABLE_BUNDLE_DOWNLOADS, BUNDLES);
        MATCHER.addURI(Downloads.AUTHORITY, Downloads.TABLE_BUNDLE_DOWNLOADS + "/#", BUNDLES_ID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase db() {
        return DownloadProviderHelper.getInstance(getContext()).getWritableDatabase();
    }

    private static String table(int match) {
        switch (match) {
            case DOWNLOADS:
            case DOWNLOADS_ID:
                return Downloads.TABLE_DOWNLOADS;
            case BUNDLES:
            case BUNDLES_ID:
                return Downloads.TABLE_BUNDLE_DOWNLOADS;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
    }

    /** Adds "_id = ?" for a /id URI; the id goes in as a parameter. */
    private static String[] where(Uri uri, int match, String selection, String[] args, StringBuilder out) {
        if (match == DOWNLOADS_ID || match == BUNDLES_ID) {
            out.append("_id = ?");
            if (!TextUtils.isEmpty(selection)) {
                out.append(" AND (").append(selection).append(')');
            }
            int n = args == null ? 0 : args.length;
            String[] all = new String[n + 1];
            all[0] = String.valueOf(ContentUris.parseId(uri));
            if (n > 0) {
                System.arraycopy(args, 0, all, 1, n);
            }
            return all;
        }
        if (selection != null) {
            out.append(selection);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        StringBuilder sel = new StringBuilder();
        String[] args = where(uri, match, selection, selectionArgs, sel);
        Cursor cursor = db().query(table(match), projection, sel.length() == 0 ? null : sel.toString(),
                args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        String item = match == DOWNLOADS_ID || match == BUNDLES_ID ? "item" : "dir";
        return "vnd.android.cursor." + item + "/" + table(match);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        if (match == DOWNLOADS) {
            long now = System.currentTimeMillis();
            if (!v.containsKey("create_time")) {
                v.put("create_time", now);
            }
            v.put("lastmod", now);
        }
        long id = db().insert(table(match), null, v);
        if (id < 0) {
            return null;
        }
        Uri ret = ContentUris.withAppendedId(match == DOWNLOADS ? Downloads.Column.CONTENT_URI
                : Downloads.BundleColumn.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(ret, null);
        if (match == DOWNLOADS) {
            DownloadManager.getInstance().startDownloadService(getContext(), DownloadManager.REASON_DB_INSERT);
        }
        return ret;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        StringBuilder sel = new StringBuilder();
        String[] args = where(uri, match, selection, selectionArgs, sel);
        int count = db().delete(table(match), sel.length() == 0 ? null : sel.toString(), args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        StringBuilder sel = new StringBuilder();
        String[] args = where(uri, match, selection, selectionArgs, sel);
        if (values == null || values.size() == 0) {
            return 0;
        }
        int count = db().update(table(match), values, sel.length() == 0 ? null : sel.toString(), args);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
            // A start, pause or resume sets "control": the service then runs what is pending and
            // the running task sees the change.
            if ((match == DOWNLOADS || match == DOWNLOADS_ID) && values.containsKey("control")) {
                DownloadManager.getInstance().startDownloadService(getContext(), DownloadManager.REASON_DB_UPDATE);
            }
        }
        return count;
    }
}
