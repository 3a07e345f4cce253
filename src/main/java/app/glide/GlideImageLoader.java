/*
 * Turns option objects into Glide requests and runs them, into image views, bitmap callbacks or
 * the disk cache alone. loadImage layers transformations, placeholders, size, disk cache mode and
 * cache flags onto one options object, chains the urls so each failure falls through to the next,
 * and passes the head to loadWithSizeFallback. Two static collections are shared by every
 * instance: url strings that ImageLoadListener adds on success and the fallback reads, and targets
 * registered by tag id that clearCache later clears. ImageLoadListener reports timings and
 * failures to ImageLoadMonitor and forwards results to the caller's callback.
 */
package app.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.image.glide.transformation.BlurTransformation;
import com.vivo.appstore.image.glide.transformation.MaskColorTransformation;
import com.vivo.appstore.image.glide.transformation.MaskTransformation;
import com.vivo.appstore.image.glide.transformation.RoundedCornersTransformation;
import com.vivo.ic.webview.LogUtils;

import app.image.ImageLoadMonitor;
import app.image.TrackedBitmapTarget;
import app.image.TrackedImageViewTarget;
import app.image.api.ImageLoadEngine;
import app.image.api.LoadCallback;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;


public class GlideImageLoader implements ImageLoadEngine {
    /**
     * Holds at most 100 urls, oldest removed first; filled on each successful load whose model is
     * a String.
     */
    private static final ConcurrentLinkedDeque<String> recentUrls = new ConcurrentLinkedDeque<>();
    /**
     * At most one entry per tag id: addPendingLoad ignores a repeated id and clearCache removes
     * what it clears. Copy-on-write, so iterating while another thread adds never throws
     * ConcurrentModificationException.
     */
    private static final CopyOnWriteArrayList<Pair<Long, TrackedImageViewTarget>> pendingLoads = new CopyOnWriteArrayList<>();
    /**
     * Cross-fade factory used for animated url requests and for every resource-id load.
     */
    DrawableCrossFadeFactory requestOptions = new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

    /**
     * A url already held is ignored; with 100 held, the oldest is dropped before the new one goes
     * to the tail, so the count never passes 100.
     */
    public static void addRecentUrl(String url) {
        ConcurrentLinkedDeque<String> concurrentLinkedDeque = recentUrls;
        if (concurrentLinkedDeque.contains(url)) {
            return;
        }
        if (concurrentLinkedDeque.size() < 100) {
            concurrentLinkedDeque.add(url);
            return;
        }
        concurrentLinkedDeque.removeFirst();
        concurrentLinkedDeque.add(url);
    }

    /**
     * A second call with an id already present keeps the first target and drops the new one.
     * Exceptions are logged, not thrown.
     */
    private void addPendingLoad(long id, TrackedImageViewTarget trackedImageViewTarget) {
        try {
            if (!pendingLoads.isEmpty()) {
                Iterator<Pair<Long, TrackedImageViewTarget>> it = pendingLoads.iterator();
                while (it.hasNext()) {
                    if (it.next().first.longValue() == id) {
                        return;
                    }
                }
            }
            pendingLoads.add(new Pair<>(Long.valueOf(id), trackedImageViewTarget));
        } catch (Throwable th) {
            LogUtils.e("GlideLoader", th.getLocalizedMessage());
        }
    }

    /**
     * Only for metricType 1 and a non-empty url that contains "_142" and is not in recentUrls is
     * the url rewritten: the url with "_142" replaced by "_180" is tried from cache only, and on
     * failure the original url loads with network allowed. For example, "img_142.png" first tries
     * "img_180.png" from cache; a miss runs the clone on "img_142.png", whose success adds it to
     * recentUrls so later calls load it directly. Every other case loads the request as given.
     */
    private void loadWithSizeFallback(RequestBuilder request, int metricType, String url, Target target) {
        String largerUrl = null;
        if (metricType == 1 && !TextUtils.isEmpty(url) && url.contains("_142") && !recentUrls.contains(url)) {
            largerUrl = url.replace("_142", "_180");
        }
        if (!TextUtils.isEmpty(largerUrl)) {
            // Cloned before request is changed below, so the fallback is untouched by the
            // cache-only flag and the rewritten url.
            RequestBuilder fallbackRequest = request.clone();
            request.onlyRetrieveFromCache(true);
            request.load(largerUrl);
            fallbackRequest.onlyRetrieveFromCache(false);
            fallbackRequest.load(url);
            request.error(fallbackRequest);
            request.into(target);
            return;
        }
        request.into(target);
    }

    /**
     * Clears the first target registered under the id, which cancels its Glide request and frees
     * its resources, then forgets it; an id that was never registered, such as from loadImage with
     * tag id 0, does nothing.
     */
    @Override // app.image.api.ImageLoadEngine
    public void clearCache(Context context, long id) {
        try {
            if (!pendingLoads.isEmpty()) {
                Iterator<Pair<Long, TrackedImageViewTarget>> it = pendingLoads.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Pair<Long, TrackedImageViewTarget> next = it.next();
                    if (next.first.longValue() == id) {
                        Glide.with(context).clear((Target) next.second);
                        pendingLoads.remove(next);
                        break;
                    }
                }
            }
        } catch (Throwable th) {
            LogUtils.e("GlideLoader", th.getLocalizedMessage());
        }
    }

    /**
     * Glide clears memory only on the main thread, so calls from other threads or with a null
     * context return without clearing.
     */
    @Override // app.image.api.ImageLoadEngine
    public void clearMemoryCache(Context context) {
        try {
            if (context != null && Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            LogUtils.e("GlideLoader", "clear cache error" + e);
        }
    }

    /**
     * Preloads with no target, keeping the decoded resource on disk; in save mode only a cached
     * copy can satisfy it, so nothing is fetched.
     */
    @Override // app.image.api.ImageLoadEngine
    public void loadUrl(Context context, String imageUrl, ImageOptions imageOptions) {
        BaseRequestOptions<RequestOptions> imageRequestOptions = new RequestOptions();
        imageRequestOptions = imageRequestOptions.onlyRetrieveFromCache(imageOptions.isSaveMode());
        Glide.with(context).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(imageRequestOptions).preload();
    }

    /**
     * Returns at once for a null context. With no non-empty url it loads the resource id straight
     * into the view, and with neither it does nothing.
     */
    @Override // app.image.api.ImageLoadEngine
    @SuppressLint({"CheckResult"})
    public void loadImage(Context context, ImageView imageView, @NonNull ImageOptions imageOptions) {
        ImageLoadListener imageLoadListener;
        RequestBuilder request;
        if (context == null) {
            return;
        }
        BaseRequestOptions<RequestOptions> imageRequestOptions = new RequestOptions();
        // A nonzero radius wins over the mask flag; rounded corners run after FitCenter or
        // CenterCrop when that scale type is set, else alone.
        if (imageOptions.getRadius() != 0) {
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(imageOptions.getRadius(), 0, imageOptions.isCornerTopLeft(), imageOptions.isCornerTopRight(), imageOptions.isCornerBottom());
            ImageOptions.ImageScaleType scaleType = imageOptions.getScaleType();
            if (ImageOptions.ImageScaleType.FITCENTER == scaleType) {
                imageRequestOptions = imageRequestOptions.transform(new FitCenter(), roundedCornersTransformation);
            } else if (ImageOptions.ImageScaleType.CENTERCROP == imageOptions.getScaleType()) {
                imageRequestOptions = imageRequestOptions.transform(new CenterCrop(), roundedCornersTransformation);
            } else {
                imageRequestOptions = imageRequestOptions.transform(roundedCornersTransformation);
            }
        } else if (imageOptions.isMask()) {
            imageRequestOptions = imageRequestOptions.transform(new CenterCrop(), new MaskTransformation(imageOptions.getMaskRes()), new MaskColorTransformation(imageOptions.getMaskRes(), imageOptions.getMaskColor()));
        } else {
            imageRequestOptions = imageRequestOptions.dontTransform();
        }
        if (imageOptions.getBlurRadius() != 0) {
            imageRequestOptions = imageRequestOptions.transform(new BlurTransformation(imageOptions.getBlurRadius()));
        }
        // An id of 0 means none: here no error drawable, and below a placeholder id of 0 lets the
        // placeholder drawable be used; an id wins when both are set.
        if (imageOptions.getError() != 0) {
            imageRequestOptions = imageRequestOptions.error(imageOptions.getError());
        }
        if (imageOptions.getPlaceholder() != 0) {
            imageRequestOptions = imageRequestOptions.placeholder(imageOptions.getPlaceholder());
        } else if (imageOptions.getPlaceholderDrawable() != null) {
            imageRequestOptions = imageRequestOptions.placeholder(imageOptions.getPlaceholderDrawable());
        }
        if (imageOptions.getImageSize() != null) {
            imageRequestOptions = imageRequestOptions.override(imageOptions.getImageSize().getWidth(), imageOptions.getImageSize().getHeight());
        }
        // DEFAULT, or any value not matched below, keeps Glide's own strategy; SOURCE maps to
        // DATA, the fetched bytes, and RESULT to RESOURCE, the decoded and transformed result.
        if (ImageOptions.DiskCacheStrategy.DEFAULT != imageOptions.getDiskCacheStrategy()) {
            if (ImageOptions.DiskCacheStrategy.NONE == imageOptions.getDiskCacheStrategy()) {
                imageRequestOptions = imageRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            } else if (ImageOptions.DiskCacheStrategy.All == imageOptions.getDiskCacheStrategy()) {
                imageRequestOptions = imageRequestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
            } else if (ImageOptions.DiskCacheStrategy.SOURCE == imageOptions.getDiskCacheStrategy()) {
                imageRequestOptions = imageRequestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
            } else if (ImageOptions.DiskCacheStrategy.RESULT == imageOptions.getDiskCacheStrategy()) {
                imageRequestOptions = imageRequestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            }
        }
        // Load type 0 with no callback gets no listener, so nothing is timed, reported or added to
        // recentUrls.
        if (imageOptions.getLoadType() == 0 && imageOptions.getCallback() == null) {
            imageLoadListener = null;
        } else {
            imageLoadListener = new ImageLoadListener(imageOptions.getCallback(), imageOptions.getLoadType());
        }
        // Save mode makes every request in the chain fail rather than fetch when nothing is
        // cached.
        imageRequestOptions = imageRequestOptions.onlyRetrieveFromCache(imageOptions.isSaveMode());
        imageRequestOptions = imageRequestOptions.skipMemoryCache(imageOptions.isSkipMemoryCache());
        request = null;
        // singleUrl stays set only when exactly one non-empty url exists, so the size fallback can apply
        // only then. For example, [a, b] loads a with b as fallback, and singleUrl ends null.
        String singleUrl = null;
        String[] urls = imageOptions.getUrls();
        if (urls != null && urls.length > 0) {
            // Built from the last url backwards; each earlier url becomes the request and the one built so far its error fallback
            for (int length = urls.length - 1; length >= 0; length--) {
                String candidate = urls[length];
                // Empty entries are skipped, so [a, "", b] builds b first, then a with b as its
                // error fallback.
                if (!TextUtils.isEmpty(candidate)) {
                    if (request == null) {
                        singleUrl = candidate;
                        request = buildRequest(context, candidate).apply(imageRequestOptions).listener(imageLoadListener);
                    } else {
                        singleUrl = null;
                        request = buildRequest(context, candidate).load(candidate).apply(imageRequestOptions).listener(imageLoadListener).error(request);
                    }
                    if (imageOptions.isAnimate()) {
                        request = request.transition(DrawableTransitionOptions.with(this.requestOptions));
                    }
                }
            }
        }
        if (request != null) {
            TrackedImageViewTarget trackedImageViewTarget = new TrackedImageViewTarget(imageView, imageLoadListener);
            // Only a positive tag id makes the target clearable through clearCache.
            if (imageOptions.getTagId() > 0) {
                addPendingLoad(imageOptions.getTagId(), trackedImageViewTarget);
            }
            // Load type serves as metricType, so the size fallback applies only for load type 1
            // with exactly one url.
            loadWithSizeFallback(request, imageOptions.getLoadType(), singleUrl, trackedImageViewTarget);
        } else if (imageOptions.getResourceId() != 0) {
            // This path always cross-fades regardless of isAnimate and loads into the view
            // directly, untracked and without the size fallback.
            Glide.with(context).load(imageOptions.getResourceId()).apply(imageRequestOptions).listener(imageLoadListener).transition(DrawableTransitionOptions.with(this.requestOptions)).into(imageView);
        }
    }

    /**
     * Uses only the first url, and only when non-empty; transformations, size, listener and other
     * urls in imageOptions are not applied.
     */
    @Override // app.image.api.ImageLoadEngine
    public void loadImageAsync(Context context, ImageView imageView, ImageOptions imageOptions) {
        if (context == null || imageOptions == null) {
            return;
        }
        BaseRequestOptions<RequestOptions> imageRequestOptions = new RequestOptions();
        imageRequestOptions = imageRequestOptions.onlyRetrieveFromCache(imageOptions.isSaveMode());
        if (imageOptions.getError() != 0) {
            imageRequestOptions = imageRequestOptions.error(imageOptions.getError());
        }
        if (imageOptions.getPlaceholder() != 0) {
            imageRequestOptions = imageRequestOptions.placeholder(imageOptions.getPlaceholder());
        } else if (imageOptions.getPlaceholderDrawable() != null) {
            imageRequestOptions = imageRequestOptions.placeholder(imageOptions.getPlaceholderDrawable());
        }
        String[] urls = imageOptions.getUrls();
        if (urls != null && urls.length > 0) {
            String firstUrl = urls[0];
            if (!TextUtils.isEmpty(firstUrl)) {
                Glide.with(context).load(firstUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(imageRequestOptions).into(imageView);
            }
        }
    }

    /**
     * A listener with no callback is attached only for a nonzero metricType, so metricType 0
     * reports nothing and adds nothing to recentUrls.
     */
    @Override // app.image.api.ImageLoadEngine
    public void loadResourceInto(Context context, int metricType, String imageUrl, ImageView imageView) {
        RequestBuilder buildRequest = buildRequest(context, imageUrl);
        if (metricType != 0) {
            buildRequest.listener(new ImageLoadListener(null, metricType));
        }
        loadWithSizeFallback(buildRequest, metricType, imageUrl, new TrackedImageViewTarget(imageView));
    }

    /**
     * One listener is both the request listener and passed to the bitmap target. It is made even
     * for metricType 0, where it still reports failures and forwards results but times nothing.
     */
    @Override // app.image.api.ImageLoadEngine
    @SuppressLint({"CheckResult"})
    public void loadBitmapCallback(Context context, int metricType, String imageUrl, LoadCallback<Bitmap> loadCallback) {
        if (loadCallback == null || context == null) {
            return;
        }
        ImageLoadListener imageLoadListener = new ImageLoadListener(loadCallback, metricType);
        Glide.with(context).asBitmap().load(imageUrl).listener(imageLoadListener).into(new TrackedBitmapTarget<Bitmap>(imageLoadListener));
    }

    /**
     * Fetches the file into the disk cache with no target; the listener is left out only when
     * metricType is 0 and there is no callback.
     */
    public void loadBitmapWithCallback(Context context, String imageUrl, int metricType, LoadCallback loadCallback) {
        if (context == null) {
            return;
        }
        ImageLoadListener imageLoadListener = (metricType == 0 && loadCallback == null) ? null : new ImageLoadListener(loadCallback, metricType);
        Glide.with(context).downloadOnly().diskCacheStrategy(DiskCacheStrategy.RESOURCE).load(imageUrl).listener(imageLoadListener).preload();
    }

    /**
     * imageUrl must not be null. The .gif check is case-sensitive, so .GIF takes the other path.
     */
    public RequestBuilder buildRequest(Context context, String imageUrl) {
        if (imageUrl.endsWith(".gif")) {
            return Glide.with(context).asGif().load(imageUrl);
        }
        return Glide.with(context).load(imageUrl);
    }

    /**
     * loadImage attaches one listener to every request in a url chain, and startTime is set at
     * construction, so a timing spans from creation, not from the request that succeeded, unless
     * resetStartTime is called.
     */
    public static class ImageLoadListener implements RequestListener {
        private LoadCallback callback;
        private int metricType;
        /**
         * Stays 0 until a network load succeeds with a nonzero metricType.
         */
        private long finishTime = 0;
        private long startTime = SystemClock.elapsedRealtime();

        public ImageLoadListener(LoadCallback loadCallback, int metricType) {
            this.callback = loadCallback;
            this.metricType = metricType;
        }

        public long getFinishTime() {
            return this.finishTime;
        }

        /**
         * Every failure is reported with success false and zero duration whatever the metricType,
         * with the model only when it is a String. Returning false lets Glide still notify the
         * target.
         */
        @Override // RequestListener
        public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target target, boolean isFirstResource) {
            ImageLoadMonitor.INSTANCE.recordLoad(this.metricType, false, 0L, model instanceof String ? (String) model : null);
            LoadCallback loadCallback = this.callback;
            if (loadCallback != null) {
                loadCallback.onFailure(exception);
                return false;
            }
            return false;
        }

        public void resetStartTime() {
            this.startTime = SystemClock.elapsedRealtime();
        }

        /**
         * Only a network load with nonzero metricType is timed: created at 1000 ms and ready at
         * 1350 ms reports 350 ms. Cache hits still reach the callback and, for a String model,
         * recentUrls. Returning false lets Glide still set the resource on the target.
         */
        @Override // RequestListener
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            if (dataSource == DataSource.REMOTE && this.metricType != 0) {
                this.finishTime = SystemClock.elapsedRealtime();
                ImageLoadMonitor.INSTANCE.recordLoad(this.metricType, true, this.finishTime - this.startTime, model instanceof String ? (String) model : null);
            }
            LoadCallback loadCallback = this.callback;
            if (loadCallback != null) {
                loadCallback.onSuccess(resource, model);
            }
            if (model instanceof String) {
                addRecentUrl(model.toString());
                return false;
            }
            return false;
        }
    }
}
