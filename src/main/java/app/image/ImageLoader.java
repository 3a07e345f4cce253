/*
 * Lazily created singleton through which the app loads images: most calls go to an
 * ImageLoaderProxy wrapped around one GlideImageLoader, and a few reach that GlideImageLoader or
 * Glide directly. View loads first drop requests whose context unwraps to a finishing or destroyed
 * Activity, then write the current save-mode flag into their ImageOptions. Several methods keep
 * one cached ImageOptions per style and overwrite its urls and callback on each call, so those
 * callers share one mutable object. Listeners sit in a soft-referenced list made by initListeners;
 * before that, registering and notifying do nothing.
 */
package app.image;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torviria.core.utils.VPixelUtils;
import com.vivo.appstore.image.R;
import com.vivo.appstore.image.framework.CommonSaveModeImageView;
import com.vivo.appstore.image.framework.ImageOptions;

import app.glide.GlideImageLoader;
import app.image.api.ImageLoadListener;
import app.image.api.ImageLoaderProxy;
import app.image.api.LoadCallback;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {
    /**
     * Softly reachable, so under memory pressure the collector may drop the list and with it every
     * registered listener.
     */
    private SoftReference<List<ImageLoadListener>> listeners;
    private ImageOptions defaultOptions;
    private ImageOptions defaultIconOptions;
    private ImageOptions whiteIconOptions;
    private ImageOptions bannerOptions;
    private boolean saveMode = false;
    /**
     * Fallback used when ImageConfig has no context at construction time.
     */
    private int iconRadius = 45;
    private GlideImageLoader bitmapManager;
    private ImageLoaderProxy engine;
    private static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Runs once, on the first getInstance. The dimension comes back in pixels and is truncated by
     * the int cast; without a context the radius stays 45 for the life of the instance, because
     * defaultOptions captures it here.
     */
    private ImageLoader() {
        bitmapManager = new GlideImageLoader();
        engine = new ImageLoaderProxy(bitmapManager);

        Context context = ImageConfig.getContext();
        if (context != null) {
            iconRadius = (int) context.getResources().getDimension(R.dimen.common_icon_rounded_radius);
        }
        defaultOptions = new ImageOptions.Builder().placeholder(R.drawable.app_default_icon).radius(iconRadius).build();
    }

    /**
     * Widens the view so the drawable, scaled to fill the view's content height, keeps its aspect
     * ratio; nothing changes until the view has a laid-out height, or when the drawable reports no
     * positive intrinsic height.
     */
    private void fitViewToDrawable(ImageView imageView, Drawable drawable) {
        if (imageView == null || drawable == null) {
            return;
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (height <= 0) {
            return;
        }
        float srcHeight = drawable.getIntrinsicHeight();
        if (srcHeight <= 0) {
            return;
        }
        // Example: height 120 with 10 px top and bottom padding gives 100; a 200x50 drawable gives
        // ratio 2, so the width becomes 400 plus the left and right padding.
        float ratio = height / srcHeight;
        lp.width = Math.round(drawable.getIntrinsicWidth() * ratio) + imageView.getPaddingLeft() + imageView.getPaddingRight();
        imageView.setLayoutParams(lp);
    }

    public interface ImageLoadedCallback {
        void onLoaded(String url, ImageView imageView);
    }

    /**
     * Returns the first Activity, Service or Application met while walking getBaseContext down the
     * wrapper chain; if there is none, the innermost context reached is returned.
     */
    private static Context unwrapActivityContext(Context context) {
        if (context instanceof Activity || context instanceof Service) {
            return context;
        }

        if (context instanceof Application) {
            return context;
        }

        // 逐层解包 ContextWrapper，直到找到 Activity、Service 或 Application
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity || context instanceof Service || context instanceof Application) {
                return context;
            }
        }
        return context;
    }

    private static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }


    /**
     * Fetches url with no view, under the current save mode; the options are built even when the
     * context check then drops the request.
     */
    public void preload(Context context, String url) {
        ImageOptions imageOptions = new ImageOptions.Builder().saveMode(saveMode).build();
        if (isContextInvalid(context)) {
            return;
        }
        engine.loadUrl(context, url, imageOptions);
    }

    public void loadBanner(Context context, ImageView imageView, LoadCallback<Object> callback, String... urls) {
        if (bannerOptions == null) {
            bannerOptions = new ImageOptions.Builder().placeholder(R.drawable.rec_banner_bg).error(R.drawable.rec_banner_bg).banner(true).build();
        }
        bannerOptions.setUrls(urls);
        // A null callback leaves the previous call's callback on the shared bannerOptions, while
        // the urls are replaced every time.
        if (callback != null) {
            bannerOptions.setCallback(callback);
        }
        displayImage(context, 3, imageView, bannerOptions);
    }

    public void loadBanner(Context context, ImageView imageView, String... urls) {
        loadBanner(context, imageView, null, urls);
    }

    /**
     * Ignores a listener already in the list (by equals), and does nothing before initListeners or
     * after the list is reclaimed.
     */
    public synchronized void addListener(ImageLoadListener listener) {
        if (listeners != null) {
            List<ImageLoadListener> ilList = listeners.get();
            if (ilList != null && !ilList.contains(listener)) {
                ilList.add(listener);
            }
        }
    }

    public void cancelRequest(Context context, long tag) {
        engine.clearCache(context, tag);
    }

    /**
     * Null is invalid; only a context that unwraps to an Activity is checked for finishing or
     * destroyed, so Service, Application and other contexts pass.
     */
    public boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        Context activityContext = unwrapActivityContext(context);
        if (activityContext instanceof Activity) {
            return isActivityDestroyed((Activity) activityContext);
        }
        return false;
    }

    public void pauseRequests(Context context) {
        engine.clearMemoryCache(context);
    }

    /**
     * Empties the list and then clears the soft reference itself, so later add, remove and
     * setSaveMode calls find no list until initListeners runs again.
     */
    public synchronized void clearListeners() {
        if (listeners != null) {
            List<ImageLoadListener> list = listeners.get();
            if (list != null) {
                list.clear();
            }
            listeners.clear();
        }
    }

    /**
     * Skips both the proxy and the context check, calling the GlideImageLoader directly.
     */
    public void loadImage(Context context, String url, int guessedDimenSpec,
                          LoadCallback callback) {
        bitmapManager.loadBitmapWithCallback(context, url, guessedDimenSpec, callback);
    }

    /**
     * Asks a platform icon redraw class, found by reflection, to draw the drawable into a bitmap,
     * passing empty strings for its two String arguments; any exception along the way is
     * swallowed.
     */
    public Drawable redrawIcon(Context context, Drawable drawable, boolean createFlag) {
        Bitmap bitmap = null;
        try {
            Class<?> clazz = Class.forName("com.vivo.content.IconRedrawManger");
            Method methodGetInstance = clazz.getMethod("getInstance", Context.class);
            methodGetInstance.setAccessible(true);
            Object instance = methodGetInstance.invoke(null, new Object[] { context });

            Method methodCreateIconBitmap = clazz.getMethod(
                    "createIconBitmap",
                    Context.class,
                    Drawable.class,
                    String.class,
                    String.class,
                    boolean.class
            );
            methodCreateIconBitmap.setAccessible(true);
            Object result = methodCreateIconBitmap.invoke(instance, context, drawable, "", "", createFlag);
            if (result != null) {
                bitmap = (Bitmap) result;
            }
        } catch (Exception e) {
        }
        // A null result or any failure returns the original drawable unchanged; a bitmap is
        // wrapped with the context's resources.
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : drawable;
    }


    /**
     * Replaces any existing list with a new empty one, dropping registered listeners, and sets
     * save mode without notifying anyone.
     */
    public void initListeners(boolean isSaveMode) {
        listeners = new SoftReference<>(new ArrayList<ImageLoadListener>());
        this.saveMode = isSaveMode;
    }

    public synchronized boolean isSaveMode() {
        return saveMode;
    }

    public void loadIcon(Context context, int guessedDimenSpec, String imageUrl,
                         ImageView imageView) {
        if (isContextInvalid(context)) {
            return;
        }
        engine.loadResourceInto(context, guessedDimenSpec, imageUrl, imageView);
    }

    public synchronized void setSaveMode(boolean enabled) {
        boolean oldSaveMode = this.saveMode;
        this.saveMode = enabled;
        if (listeners == null) {
            return;
        }
        List<ImageLoadListener> list = listeners.get();
        // Listeners hear only the change from on to off; turning save mode on, or setting the same
        // value, notifies none, and the calls run while this object's lock is held.
        if (oldSaveMode && !this.saveMode && list != null && list.size() != 0) {
            for (ImageLoadListener listener : list) {
                listener.onSaveModeDisabled();
            }
        }
    }

    public synchronized void removeListener(ImageLoadListener listener) {
        if (listeners != null) {
            List<ImageLoadListener> list = listeners.get();
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /**
     * Does nothing for an invalid context. The load type and current save mode are written into
     * imageOptions itself, so a shared cached options object carries the last caller's values.
     */
    public void displayImage(Context context, int loadType, ImageView imageView,
                             ImageOptions imageOptions) {
        if (!isContextInvalid(context)) {
            if (imageView instanceof CommonSaveModeImageView) {
                imageView.setTag(R.id.SAVE_IMAGE_VIEW_WITH_URL, imageOptions.getUrl());
            }
            if (imageOptions.isRoundCorner()) {
                com.torviria.core.utils.VRoundCornerUtils.setCornerRadius(imageView, VPixelUtils.dp2Px(18.0f));
            }
            imageOptions.setLoadType(loadType);
            imageOptions.setSaveMode(saveMode);
            engine.loadImage(context, imageView, imageOptions);
        }
    }

    /**
     * Reuses the single defaultOptions object, whose placeholder and radius come from the
     * constructor; only its urls change per call.
     */
    public void loadDefaultIcon(Context context, int loadType, ImageView imageView,
                                String... urls) {
        defaultOptions.setUrls(urls);
        displayImage(context, loadType, imageView, defaultOptions);
    }

    /** An app's icon: the animated (gif) url first, the still icon url after it. */
    public void loadGifIcon(Context context, ImageView imageView, String gifUrl, String iconUrl) {
        loadDefaultIcon(context, 1, imageView, gifUrl, iconUrl);
    }

    public void loadDefaultWhiteIconWithListener(Context context, int loadType, ImageView imageView,
                                                 LoadCallback loadCallback, String... urls) {
        if (whiteIconOptions == null) {
            whiteIconOptions = new ImageOptions.Builder()
                    .placeholder(R.drawable.app_default_icon)
                    .error(R.drawable.app_default_icon)
                    .roundCorner(true)
                    .background(R.drawable.app_default_white_bg)
                    .sideline(R.drawable.app_transparent_sideline).build();
        }
        // Unlike loadBanner, the callback is overwritten on every call, so passing null clears the
        // previous one.
        whiteIconOptions.setCallback(loadCallback);
        whiteIconOptions.setUrls(urls);
        whiteIconOptions.setLoadType(loadType);
        displayImage(context, loadType, imageView, whiteIconOptions);
    }

    public void loadDefaultWhiteIcon(Context context, int loadType, ImageView imageView,
                                     String... urls) {
        loadDefaultWhiteIconWithListener(context, loadType, imageView, null, urls);
    }

    /**
     * Goes through the engine with a target width but without the context check that the view
     * loads make.
     */
    public void loadBitmap(Context context, int width, String url, LoadCallback<Bitmap> callback) {
        this.engine.loadBitmapCallback(context, width, url, callback);
    }

    public void loadWithGlide(Context context, String url, ImageView imageView) {
        // 所属 Activity 已销毁时不再加载图片
        if (isContextInvalid(context)) {
            return;
        }

        // Bypasses the engine, the options and save mode.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .into(imageView);
    }

    /**
     * The cached options are built with no builder settings and only their urls change per call;
     * loading goes through loadWithOptions, so no context check applies.
     */
    public void loadWithDefaultOptions(Context context, ImageView imageView, String... urls) {
        if (defaultIconOptions == null) {
            defaultIconOptions = new ImageOptions.Builder().build();
        }
        defaultIconOptions.setUrls(urls);
        loadWithOptions(context, imageView, defaultIconOptions);
    }

    public void loadIconWithCallback(Context context, final String url, int loadType, final ImageView imageView,
                                     int failedRes, int radius, final ImageLoadedCallback callback, final boolean fitView) {
        // Fresh options on each call, so concurrent calls share no state; failedRes serves as both
        // placeholder and error image, and animation is off.
        ImageOptions imageOptions = new ImageOptions.Builder().placeholder(failedRes).error(failedRes).radius(radius).centerCrop(true).build();
        imageOptions.setUrl(url);
        imageOptions.setAnimate(false);
        // Held weakly so the pending callback does not keep the view alive; once it is collected,
        // fitViewToDrawable skips it and callback receives null.
        final WeakReference<ImageView> viewRef = new WeakReference<>(imageView);
        imageOptions.setCallback(new LoadCallback() {
            @Override
            public void onSuccess(Object result, Object param) {
                if ((result instanceof Drawable) && fitView) {
                    fitViewToDrawable(viewRef.get(), (Drawable) result);
                }
                if (callback != null) {
                    callback.onLoaded(url, viewRef.get());
                }
            }

            // Failures are ignored, so callback is called only on success.
            @Override
            public void onFailure(Exception e) {
            }
        });
        displayImage(context, loadType, imageView, imageOptions);
    }

    /**
     * Null options are ignored. Unlike displayImage, there is no context check and no load type is
     * set; the request goes to the engine's asynchronous path.
     */
    public void loadWithOptions(Context context, ImageView imageView, ImageOptions imageOptions) {
        if (imageOptions == null) {
            return;
        }
        imageOptions.setSaveMode(saveMode);
        engine.loadImageAsync(context, imageView, imageOptions);
    }

    /**
     * The picture at url as a Publisher, loaded when subscribed (so on the scheduler the caller
     * subscribes on): the errorRes drawable when the picture cannot be loaded, an error when
     * neither can. tag names the request in the log; placeholderRes is what a view would show
     * meanwhile, which a bare bitmap has no use for.
     */
    public com.vivo.reactivestream.Publisher<Bitmap> loadBitmap(final String url, final String tag,
            int placeholderRes, final int errorRes) {
        return com.vivo.reactivestream.Publisher.create(
                new com.vivo.reactivestream.publisher.PublisherSource<Bitmap>() {
                    @Override
                    public void subscribe(com.vivo.reactivestream.publisher.EventSubscriber<Bitmap> subscriber) {
                        Bitmap bitmap = com.vivo.appstore.utils.BitmapUtils.downloadBitmap(url, null);
                        if (bitmap == null) {
                            bitmap = com.vivo.appstore.utils.BitmapUtils.getBitmapFromResource(errorRes);
                        }
                        // On success onNext is followed by onComplete; the error path emits only
                        // onError.
                        if (bitmap == null) {
                            subscriber.onError(new Throwable("loadBitmap failed, tag " + tag + ": " + url));
                            return;
                        }
                        subscriber.onNext(bitmap);
                        subscriber.onComplete();
                    }
                });
    }
}
