package app.image.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vivo.appstore.image.framework.ImageOptions;

/**
 * Forwards every call unchanged to the engine given at construction. The engine cannot be replaced
 * afterwards.
 */
public class ImageLoaderProxy {
    private ImageLoadEngine loader;

    public ImageLoaderProxy(@NonNull ImageLoadEngine engine) {
        this.loader = engine;
    }

    /**
     * The seconds value is passed through unchanged. Its meaning is left to the engine.
     */
    public void clearCache(Context context, long seconds) {
        loader.clearCache(context, seconds);
    }

    /**
     * 清理内存磁盘缓存
     *
     * @param context context
     */
    public void clearMemoryCache(@NonNull Context context) {
        loader.clearMemoryCache(context);
    }

    /**
     * 加载本地资源图片
     *
     * @param context    上下文
     * @param errorResId 资源Id
     * @param imageUrl   图片URL
     * @param imageView  图片承载控件
     */
    public void loadResourceInto(@NonNull Context context, int errorResId, @NonNull String imageUrl,
            ImageView imageView) {
        loader.loadResourceInto(context, errorResId, imageUrl, imageView);
    }

    /**
     * 通过底层图片加载引擎加载图片。
     *
     * @param context 上下文
     * @param view 显示图片的视图
     */
    public void loadImage(@NonNull Context context, ImageView view, @NonNull ImageOptions options) {
        // Which image is loaded and how it is shown comes entirely from options.
        loader.loadImage(context, view, options);
    }

    /**
     * 加载图片的回调，不支持任何形式的设置，通常用于显示异常图片兜底，比如加载图片失败显示本地兜底图.
     * @param context 上下文
     * @param errorResId 加载失败回调的兜底图的资源Id
     * @param imageUrl 需要加载的图片URL
     * @param callback 加载成功或失败的回调接口
     */
    public void loadBitmapCallback(@NonNull Context context, int errorResId, @NonNull String imageUrl,
                                   LoadCallback<Bitmap> callback) {
        loader.loadBitmapCallback(context, errorResId, imageUrl, callback);
    }

    public void loadImageAsync(Context context, ImageView view, ImageOptions options) {
        loader.loadImageAsync(context, view, options);
    }

    /**
     * 通过底层图片加载引擎加载图片。
     *
     * @param context 上下文
     * @param imageUrl 要加载的图片URL
     */
    public void loadUrl(@NonNull Context context, @NonNull String imageUrl,
                                   ImageOptions options) {
        loader.loadUrl(context, imageUrl, options);
    }
}
