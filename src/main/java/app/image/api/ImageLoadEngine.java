package app.image.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vivo.appstore.image.framework.ImageOptions;

/**
 * @Description 加载图片引擎api
 */
public interface ImageLoadEngine {
    /**
     * Every ImageLoaderProxy call lands on one of these methods. Implementations decide how
     * seconds is applied.
     */
    void clearCache(Context context, long seconds);
    /**
     * 清理内存磁盘缓存
     *
     * @param context context
     */
    void clearMemoryCache(Context context);

    /**
     * 加载本地资源图片
     *
     * @param context   上下文
     * @param resId     资源Id
     * @param imageUrl  图片URL
     * @param imageView 图片承载控件
     */
    void loadResourceInto(Context context, int resId, String imageUrl, ImageView imageView);

    /**
     * 通过底层图片加载引擎加载图片。
     *
     * @param context 上下文
     * @param view 显示图片的视图
     */
    void loadImage(Context context, ImageView view, @NonNull ImageOptions options);

    /**
     * 加载图片的回调，不支持任何形式的设置，通常用于显示异常图片兜底，比如加载图片失败显示本地兜底图.
     * @param context 上下文
     * @param errorResId 加载失败回调的兜底图的资源Id
     * @param imageUrl 需要加载的图片URL
     * @param callback 加载成功或失败的回调接口
     */
    void loadBitmapCallback(Context context, int errorResId, String imageUrl,
                            LoadCallback<Bitmap> callback);

    /**
     * Asynchronous variant of loadImage, with the same arguments.
     */
    void loadImageAsync(Context context, ImageView view, ImageOptions options);

    /**
     * 通过底层图片加载引擎加载图片。
     *
     * @param context 上下文
     * @param imageUrl 要加载的图片URL
     */
    void loadUrl(Context context, String imageUrl, ImageOptions options);
}
