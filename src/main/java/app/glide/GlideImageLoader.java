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

import com.bumptech.glide.j_2;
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

import e1.h_2;
import e1.i_2;

import f1.k_2;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import o0.q_2;

import v0.y_2;

/**
 * All instances share the static url list and target list.
 */
public class GlideImageLoader implements ImageLoadEngine {
    /**
     * Holds at most 100 urls that loaded successfully, dropping the oldest first.
     * loadWithSizeFallback reads it.
     */
    private static final ConcurrentLinkedDeque<String> recentUrls = new ConcurrentLinkedDeque<>();
    /**
     * Holds targets by caller id so clearCache can cancel them.
     */
    private static final CopyOnWriteArrayList<Pair<Long, TrackedImageViewTarget>> pendingLoads = new CopyOnWriteArrayList<>();
    g1.a_2 requestOptions = new g1.a_2.a_3().b(true).a();

    /**
     * A duplicate url is ignored and keeps its place, so eviction follows first insertion.
     */
    public static void addRecentUrl(String str) {
        ConcurrentLinkedDeque<String> concurrentLinkedDeque = recentUrls;
        if (concurrentLinkedDeque.contains(str)) {
            return;
        }
        if (concurrentLinkedDeque.size() < 100) {
            concurrentLinkedDeque.add(str);
            return;
        }
        concurrentLinkedDeque.removeFirst();
        concurrentLinkedDeque.add(str);
    }

    /**
     * If the id is already present, the new target is not stored. Errors are logged and dropped.
     */
    private void addPendingLoad(long id, TrackedImageViewTarget trackedImageViewTarget) {
        try {
            if (!pendingLoads.isEmpty()) {
                Iterator<Pair<Long, TrackedImageViewTarget>> it = pendingLoads.iterator();
                while (it.hasNext()) {
                    if (((Long) it.next().first).longValue() == id) {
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
     * This applies only for metric type 1 and a url containing _142 that has not yet loaded
     * successfully. For example, a_142.png is tried as a_180.png first, with a_142.png as the
     * fallback.
     */
    private void loadWithSizeFallback(j_2 request, int i, String str, k_2 target) {
        String largerUrl = null;
        if (i == 1 && !TextUtils.isEmpty(str) && str.contains("_142") && !recentUrls.contains(str)) {
            largerUrl = str.replace("_142", "_180");
        }
        if (!TextUtils.isEmpty(largerUrl)) {
            // The clone is taken before request changes, so the copy starts from the original
            // settings and then gets its own url.
            j_2 fallbackRequest = request.clone();
            request.R(true);
            request.H0(largerUrl);
            fallbackRequest.R(false);
            fallbackRequest.H0(str);
            request.v0(fallbackRequest);
            request.y0(target);
            return;
        }
        request.y0(target);
    }

    /**
     * Cancels and forgets only the first target with this id. Unknown ids do nothing.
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
                    if (((Long) next.first).longValue() == id) {
                        com.bumptech.glide.c_2.t(context).n((k_2) next.second);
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
     * Runs only on the main thread. Calls from other threads have no effect and raise no error.
     */
    @Override // app.image.api.ImageLoadEngine
    public void clearMemoryCache(Context context) {
        try {
            if (context != null && Looper.myLooper() == Looper.getMainLooper()) {
                com.bumptech.glide.c_2.c(context).b();
            }
        } catch (Exception e) {
            LogUtils.e("GlideLoader", "clear cache error" + e);
        }
    }

    @Override // app.image.api.ImageLoadEngine
    public void loadUrl(Context context, String str, ImageOptions imageOptions) {
        e1.a_2<i_2> imageRequestOptions = new i_2();
        imageRequestOptions.R(imageOptions.v());
        ((j_2) com.bumptech.glide.c_2.t(context).u(str).g(o0.j_2.c)).a(imageRequestOptions).K0();
    }

    /**
     * Rounded corners take precedence over the mask. With neither set, l() is applied.
     */
    @Override // app.image.api.ImageLoadEngine
    @SuppressLint({"CheckResult"})
    public void loadImage(Context context, ImageView imageView, @NonNull ImageOptions imageOptions) {
        ImageLoadListener imageLoadListener;
        j_2 request;
        if (context == null) {
            return;
        }
        e1.a_2<i_2> imageRequestOptions = new i_2();
        if (imageOptions.h() != 0) {
            RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(imageOptions.h(), 0, imageOptions.r(), imageOptions.p(), imageOptions.o());
            ImageOptions.ImageScaleType scaleType = imageOptions.j();
            ImageOptions.ImageScaleType imageScaleType = ImageOptions.ImageScaleType.FITCENTER;
            if (imageScaleType == scaleType) {
                imageRequestOptions.n0(new y_2(), roundedCornersTransformation);
            } else if (ImageOptions.ImageScaleType.CENTERCROP == imageOptions.j()) {
                imageRequestOptions.n0(new v0.k_2(), roundedCornersTransformation);
            } else {
                imageRequestOptions.k0(roundedCornersTransformation);
            }
        } else if (imageOptions.s()) {
            imageRequestOptions.n0(new v0.k_2(), new MaskTransformation(imageOptions.a()), new MaskColorTransformation(imageOptions.a(), imageOptions.e()));
        } else {
            imageRequestOptions.l();
        }
        if (imageOptions.b() != 0) {
            imageRequestOptions.k0(new BlurTransformation(imageOptions.b()));
        }
        if (imageOptions.d() != 0) {
            imageRequestOptions.i(imageOptions.d());
        }
        // A placeholder resource id wins over the placeholder drawable.
        if (imageOptions.g() != 0) {
            imageRequestOptions.Y(imageOptions.g());
        } else if (imageOptions.f() != null) {
            imageRequestOptions.Z(imageOptions.f());
        }
        if (imageOptions.n() != null) {
            imageRequestOptions.X(imageOptions.n().b(), imageOptions.n().a());
        }
        // DEFAULT leaves the disk cache setting untouched.
        if (ImageOptions.DiskCacheStrategy.DEFAULT != imageOptions.c()) {
            if (ImageOptions.DiskCacheStrategy.NONE == imageOptions.c()) {
                imageRequestOptions.g(o0.j_2.b);
            } else if (ImageOptions.DiskCacheStrategy.All == imageOptions.c()) {
                imageRequestOptions.g(o0.j_2.a);
            } else if (ImageOptions.DiskCacheStrategy.SOURCE == imageOptions.c()) {
                imageRequestOptions.g(o0.j_2.d);
            } else if (ImageOptions.DiskCacheStrategy.RESULT == imageOptions.c()) {
                imageRequestOptions.g(o0.j_2.c);
            }
        }
        // There is no listener, and so no metrics or callback, only when the metric type is 0 and
        // no callback is set.
        if (imageOptions.k() == 0 && imageOptions.i() == null) {
            imageLoadListener = null;
        } else {
            imageLoadListener = new ImageLoadListener(imageOptions.i(), imageOptions.k());
        }
        imageRequestOptions.R(imageOptions.v());
        imageRequestOptions.i0(imageOptions.w());
        request = null;
        // str stays set only when exactly one non-empty url exists, so the size fallback can apply
        // only then. For example, [a, b] loads a with b as fallback, and str ends null.
        String str = null;
        String[] urls = imageOptions.q();
        if (urls != null && urls.length > 0) {
            // Built from the last url backwards; each earlier url becomes the request and the one built so far its error fallback
            for (int length = urls.length - 1; length >= 0; length--) {
                String candidate = urls[length];
                if (!TextUtils.isEmpty(candidate)) {
                    if (request == null) {
                        str = candidate;
                        request = buildRequest(context, candidate).a(imageRequestOptions).D0(imageLoadListener);
                    } else {
                        // Once urls are chained, there is no single url left for the size
                        // fallback.
                        str = null;
                        request = buildRequest(context, candidate).H0(candidate).a(imageRequestOptions).D0(imageLoadListener).v0(request);
                    }
                    if (imageOptions.t()) {
                        request = request.O0(x0.j_2.g(this.requestOptions));
                    }
                }
            }
        }
        // With no usable url, the resource m() is loaded if it is nonzero. Otherwise the view is
        // left unchanged.
        if (request != null) {
            TrackedImageViewTarget trackedImageViewTarget = new TrackedImageViewTarget(imageView, imageLoadListener);
            // Only positive ids are registered for clearCache.
            if (imageOptions.l() > 0) {
                addPendingLoad(imageOptions.l(), trackedImageViewTarget);
            }
            loadWithSizeFallback(request, imageOptions.k(), str, trackedImageViewTarget);
        } else if (imageOptions.m() != 0) {
            com.bumptech.glide.c_2.t(context).t(imageOptions.m()).a(imageRequestOptions).D0(imageLoadListener).O0(x0.j_2.g(this.requestOptions)).B0(imageView);
        }
    }

    /**
     * Uses only the first url, with no fallback chain and no transformations. An empty first url
     * loads nothing.
     */
    @Override // app.image.api.ImageLoadEngine
    public void loadImageAsync(Context context, ImageView imageView, ImageOptions imageOptions) {
        if (context == null || imageOptions == null) {
            return;
        }
        e1.a_2<i_2> imageRequestOptions = new i_2();
        imageRequestOptions.R(imageOptions.v());
        if (imageOptions.d() != 0) {
            imageRequestOptions.i(imageOptions.d());
        }
        if (imageOptions.g() != 0) {
            imageRequestOptions.Y(imageOptions.g());
        } else if (imageOptions.f() != null) {
            imageRequestOptions.Z(imageOptions.f());
        }
        String[] urls = imageOptions.q();
        if (urls != null && urls.length > 0) {
            String str = urls[0];
            if (!TextUtils.isEmpty(str)) {
                ((j_2) com.bumptech.glide.c_2.t(context).u(str).g(o0.j_2.c)).a(imageRequestOptions).B0(imageView);
            }
        }
    }

    /**
     * A listener is attached only for a nonzero metric type.
     */
    @Override // app.image.api.ImageLoadEngine
    public void loadResourceInto(Context context, int i, String str, ImageView imageView) {
        j_2 buildRequest = buildRequest(context, str);
        if (i != 0) {
            buildRequest.D0(new ImageLoadListener(null, i));
        }
        loadWithSizeFallback(buildRequest, i, str, new TrackedImageViewTarget(imageView));
    }

    /**
     * Does nothing without a callback or a context.
     */
    @Override // app.image.api.ImageLoadEngine
    @SuppressLint({"CheckResult"})
    public void loadBitmapCallback(Context context, int i, String str, LoadCallback<Bitmap> loadCallback) {
        if (loadCallback == null || context == null) {
            return;
        }
        ImageLoadListener imageLoadListener = new ImageLoadListener(loadCallback, i);
        com.bumptech.glide.c_2.t(context).d().H0(str).D0(imageLoadListener).y0(new TrackedBitmapTarget<>(imageLoadListener));
    }

    public void loadBitmapWithCallback(Context context, String str, int i, LoadCallback loadCallback) {
        if (context == null) {
            return;
        }
        ImageLoadListener imageLoadListener = (i == 0 && loadCallback == null) ? null : new ImageLoadListener(loadCallback, i);
        ((j_2) com.bumptech.glide.c_2.t(context).o().g(o0.j_2.c)).H0(str).D0(imageLoadListener).K0();
    }

    /**
     * str must not be null. The .gif check is case-sensitive, so .GIF takes the other path.
     */
    public j_2 buildRequest(Context context, String str) {
        if (str.endsWith(".gif")) {
            return com.bumptech.glide.c_2.t(context).l().H0(str);
        }
        return com.bumptech.glide.c_2.t(context).u(str);
    }

    /**
     * Reports each load to ImageLoadMonitor and to the optional callback. Timing starts at
     * construction unless resetStartTime is called.
     */
    public static class ImageLoadListener implements h_2 {
        private LoadCallback callback;
        private int metricType;
        private long finishTime = 0;
        private long startTime = SystemClock.elapsedRealtime();

        public ImageLoadListener(LoadCallback loadCallback, int i) {
            this.callback = loadCallback;
            this.metricType = i;
        }

        public long getFinishTime() {
            return this.finishTime;
        }

        /**
         * Failures are recorded even for metric type 0. This method always returns false.
         */
        @Override // e1.h_2
        public boolean b(@Nullable q_2 exception, Object model, k_2 target, boolean z) {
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
         * Timing is recorded only for remote loads with a nonzero metric type. Other loads leave
         * finishTime at 0.
         */
        @Override // e1.h_2
        public boolean d(Object resource, Object model, k_2 target, m0.a_2 dataSource, boolean z) {
            if (dataSource == m0.a_2.REMOTE && this.metricType != 0) {
                this.finishTime = SystemClock.elapsedRealtime();
                ImageLoadMonitor.INSTANCE.recordLoad(this.metricType, true, this.finishTime - this.startTime, model instanceof String ? (String) model : null);
            }
            LoadCallback loadCallback = this.callback;
            if (loadCallback != null) {
                loadCallback.onSuccess(resource, model);
            }
            // Recording the url makes loadWithSizeFallback skip its _142 swap for that url later.
            if (model instanceof String) {
                addRecentUrl(model.toString());
                return false;
            }
            return false;
        }
    }
}
