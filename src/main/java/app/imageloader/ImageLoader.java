/*
 * Shows an icon bitmap for a URL in an ImageView. A cached bitmap is composited with the frame
 * drawables on a worker pool and set on the main thread, while a cache miss starts a
 * BitmapLoadTask unless the view is already loading that URL.
 */
package app.imageloader;

import app.task.ThreadPools;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.vivo.appstore.core.R;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.MainHandlerUtils;

public class ImageLoader {

    /**
     * Read once at class load and shared by every view that is waiting on a load.
     */
    private static Bitmap placeholderBitmap = ImageUtil.getDefaultIcon();

    public static void loadImage(final String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }

        final Bitmap cached = BitmapCache.getInstance().get(url);
        if (cached != null) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = ImageUtil.compositeWithDrawables(imageView.getContext(), cached, R.drawable.app_transparent_sideline
                            , R.drawable.app_default_white_bg);
                    MainHandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });
            return;
        }
        if (BitmapLoadTask.shouldLoad(url, imageView)) {
            final BitmapLoadTask task = new BitmapLoadTask(url, imageView);
            // The placeholder drawable must be on the view before execute, because the task checks
            // the view's drawable to decide whether to show its result.
            BitmapLoadTask.TaskBitmapDrawable drawable = new BitmapLoadTask.TaskBitmapDrawable(placeholderBitmap, task);
            imageView.setImageDrawable(drawable);
            task.execute();
        }
    }
}
