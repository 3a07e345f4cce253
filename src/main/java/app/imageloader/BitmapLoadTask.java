/*
 * Loads an icon bitmap for an ImageView on an AsyncTask, caches it, and shows it only if the view
 * still belongs to this task. ImageLoader puts a TaskBitmapDrawable, holding the placeholder and a
 * weak link to the task, into the view, so the view's current drawable identifies its pending
 * load. shouldLoad uses that link to skip a duplicate URL or cancel a stale load. The finished
 * bitmap is composited with two drawables on the default pool and then set on the main thread.
 */
package app.imageloader;

import app.task.ThreadPools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.MainHandlerUtils;

import java.lang.ref.WeakReference;

class BitmapLoadTask extends AsyncTask<Long, Void, Bitmap> {

    /**
     * The application context keeps no reference to an activity, and the view is held weakly so a
     * discarded view can be collected.
     */
    private Context appContext;
    private String url;
    private WeakReference<ImageView> imageViewRef;

    BitmapLoadTask(String url, ImageView imageView) {
        this.appContext = imageView.getContext().getApplicationContext();
        this.url = url;
        this.imageViewRef = new WeakReference<ImageView>(imageView);
    }

    /**
     * If a view is already loading URL A and is asked for A again, this returns false; asked for
     * B, the A task is cancelled and true is returned. A view with no pending task returns true.
     */
    static boolean shouldLoad(String url, ImageView imageView) {
        BitmapLoadTask task = getLoadTask(imageView);
        if (task != null) {
            if (url != null && url.equals(task.url)) {
                return false;
            } else {
                task.cancel(true);
            }
        }
        return true;
    }

    private static BitmapLoadTask getLoadTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof TaskBitmapDrawable) {
                TaskBitmapDrawable taskBitmapDrawable = (TaskBitmapDrawable) drawable;
                return taskBitmapDrawable.getTask();
            }
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(Long... params) {
        Bitmap bitmap = ImageUtil.getPackageIcon(appContext, url);
        // The bitmap is cached before it is returned, so later loadImage calls for the same URL
        // take the cache path.
        BitmapCache.getInstance().put(url, bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        if (imageViewRef == null)
            return;
        final ImageView imageView = imageViewRef.get();
        // This check fails once the view's drawable has been replaced by a newer request or a
        // finished image, or once the view is collected, so a stale result is never shown.
        if (this == getLoadTask(imageView)) {
            final Bitmap result = bitmap;
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageUtil.compositeWithDrawables(appContext, result, R.drawable.app_transparent_sideline
                            , R.drawable.app_default_white_bg);
                    MainHandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
        }
    }

    static class TaskBitmapDrawable extends BitmapDrawable {
        private WeakReference<BitmapLoadTask> taskRef;

        TaskBitmapDrawable(Bitmap bitmap, BitmapLoadTask task) {
            super(null, bitmap);
            this.taskRef = new WeakReference<>(task);
        }

        BitmapLoadTask getTask() {
            return taskRef.get();
        }
    }
}
