/*
 * Runs content-resolver queries and turns each cursor row into a T through the subclass's
 * extractData, either synchronously or on a bounded thread pool. The async path packs the query
 * arguments into an AsyncTaskFindInfo and runs a GetDataAsyncTask. That task calls the synchronous
 * find, lets the callback's processData reshape the list off the main thread, then delivers the
 * list through getData in onPostExecute. The executor is static, so every provider subclass shares
 * the same pool and queue.
 */
package com.vivo.playengine.engine.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.vivo.playengine.engine.util.base.BBKLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseProvider<T> {

    private static final String TAG = "BaseProvider";
    /**
     * The pool keeps 3 threads and queues up to 10 tasks. It starts extra threads, up to 32 in
     * total, only when the queue is full. For example, with 3 busy threads and 10 waiting tasks,
     * the 14th task starts a fourth thread.
     */
    private static final int CORE_POOL_SIZE = 3;
    private static final int MAXIMUM_POOL_SIZE = 32;
    private static final int KEEP_ALIVE = 1;
    private static final BlockingQueue<Runnable> mPoolWorkQueue
            = new LinkedBlockingQueue<Runnable>(10);

    /**
     * When all 32 threads are busy and 10 tasks are queued, a new submission silently drops the
     * oldest queued task. That task's callback never runs.
     */
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
            TimeUnit.SECONDS, mPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * Returns at once, and results arrive only through listDataCallBack. This path uses the
     * two-argument task constructor, so no SelectionInterface fallback applies.
     */
    protected void find(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder, ListDataCallBack listDataCallBack) {
        AsyncTaskFindInfo asyncTaskFindInfo = new AsyncTaskFindInfo();
        asyncTaskFindInfo.context = context;
        asyncTaskFindInfo.projection = projection;
        asyncTaskFindInfo.selection = selection;
        asyncTaskFindInfo.selectionArgs = selectionArgs;
        asyncTaskFindInfo.sortOrder = sortOrder;
        asyncTaskFindInfo.uri = uri;
        GetDataAsyncTask getCount = new GetDataAsyncTask(asyncTaskFindInfo, listDataCallBack);
        // The info is passed both to the constructor and as the execute argument, but
        // doInBackground reads only the field.
        getCount.executeOnExecutor(THREAD_POOL_EXECUTOR, asyncTaskFindInfo);
    }

    protected List<T> find(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                           String sortOrder) {
        if (context == null) {
            return null;
        }
        List<T> results = null;
        Cursor c = null;
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr == null) {
                return null;
            }
            c = cr.query(uri, projection, selection, selectionArgs,
                    sortOrder);
            // The result stays null when the cursor is null, closed or empty, so a query with no
            // rows yields null rather than an empty list. An empty list comes back only when rows
            // exist but every one extracts to null.
            if (c != null && !c.isClosed() && c.moveToFirst()) {
                results = new ArrayList<T>();
                do {
                    T t = extractData(context, c);
                    // Rows for which extractData returns null are skipped rather than stored.
                    if (t != null) {
                        results.add(t);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            // Any exception from the query or from extractData is logged and yields null, and rows
            // gathered before it are discarded.
            BBKLog.e(TAG, "ex = " + ex);
            return null;
        } finally {
            // The cursor is closed on every path out of the try, including the early returns.
            if (c != null) {
                c.close();
            }
        }
        return results;
    }

    /**
     * Called once per row with the cursor already positioned on that row. Returning null drops the
     * row from the list.
     */
    abstract T extractData(Context context, Cursor c);

    /**
     * The task declares its own T, which hides the provider's T, so its list is typed separately
     * from extractData's result.
     */
    public class GetDataAsyncTask<T> extends AsyncTask<AsyncTaskFindInfo, Void, List<T>> {
        private ListDataCallBack mListDataCallBack;
        private List<T> mDataList;
        private AsyncTaskFindInfo mAsyncTaskFindInfo;
        /**
         * Stays null unless the three-argument constructor is used.
         */
        private SelectionInterface mSelectionInterface = null;

        GetDataAsyncTask(AsyncTaskFindInfo asyncTaskFindInfo, ListDataCallBack listDataCallBack) {
            this.mListDataCallBack = listDataCallBack;
            this.mAsyncTaskFindInfo = asyncTaskFindInfo;
        }

        public GetDataAsyncTask(AsyncTaskFindInfo asyncTaskFindInfo, SelectionInterface SelectionInterface, ListDataCallBack listDataCallBack) {
            this.mListDataCallBack = listDataCallBack;
            this.mAsyncTaskFindInfo = asyncTaskFindInfo;
            this.mSelectionInterface = SelectionInterface;
        }

        @Override
        protected List<T> doInBackground(AsyncTaskFindInfo... asyncTaskFindInfos) {
            // With no find info, the background step does nothing and null is handed to getData.
            if (mAsyncTaskFindInfo != null) {
                // The selection is filled in only when the caller supplied none. initSelection
                // then runs on the worker thread, and its value is written back into the shared
                // info object.
                if (mAsyncTaskFindInfo.selection == null) {
                    if (mSelectionInterface != null) {
                        mAsyncTaskFindInfo.selection = mSelectionInterface.initSelection();
                    }
                }
                // The task's own type parameter shadows the provider's, so the result is taken as a raw list
                mDataList = (List) find(mAsyncTaskFindInfo.context, mAsyncTaskFindInfo.uri,
                        mAsyncTaskFindInfo.projection, mAsyncTaskFindInfo.selection, mAsyncTaskFindInfo.selectionArgs,
                        mAsyncTaskFindInfo.sortOrder);
                // processData runs on the worker thread and may receive null when the query found
                // nothing or failed.
                mDataList = mListDataCallBack.processData(mDataList);
            }
            return mDataList;
        }

        @Override
        protected void onPostExecute(List<T> result) {
            super.onPostExecute(result);
            // Runs on the main thread. It passes the field rather than the result parameter, but
            // both hold the value doInBackground returned.
            mListDataCallBack.getData(mDataList);
        }
    }
}
