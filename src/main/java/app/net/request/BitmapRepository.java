/*
 * Loads a masked, bordered notification bitmap for a URL from three sources: a file cache, the
 * network through Glide, and a bitmap built from local resources. Each source is a Publisher that
 * emits at most one ResultBitmap and ends with onComplete on every path. The network source writes
 * the bitmap it loads to the same cache path the cache source reads, so later calls for that URL
 * can be served from the file. The three are chained by Publisher.concatFirst in the order cache,
 * network, local.
 */
package app.net.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.image.glide.transformation.BorderTransformation;
import com.vivo.appstore.image.glide.transformation.MaskTransformation;
import com.vivo.appstore.model.ResultBitmap;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.reactivestream.Publisher;
import com.vivo.reactivestream.publisher.EventSubscriber;
import com.vivo.reactivestream.publisher.PublisherSource;

import app.imageloader.CacheDirs;

import java.io.File;

/**
 * @Description 仓库类
 */
public class BitmapRepository {
    private static final String TAG = BitmapRepository.class.getSimpleName();

    /**
     * Returns the one shared instance held by the SingletonHolder below.
     */
    public static BitmapRepository getInstance() {
        return sInstance.getInstance();
    }

    private BitmapRepository() {
    }

    private static SingletonHolder<BitmapRepository> sInstance = new SingletonHolder<BitmapRepository>() {
        @Override
        protected BitmapRepository newInstance() {
            return new BitmapRepository();
        }
    };

    public Publisher<ResultBitmap> loadBitmap(final String url, final int width,
                                              final int height, final int maskRid) {
        Publisher<ResultBitmap> localPublisher = Publisher.create(new PublisherSource<ResultBitmap>() {
            @Override
            public void subscribe(EventSubscriber<ResultBitmap> s) {
                // Builds its bitmap from resources and the requested width, so it needs no network
                // or cache; its result is flagged false, unlike the other two sources.
                Bitmap bitmap = ImageUtil.maskWithFrame(AppStoreApplication.getStaticContext(),
                        ImageUtil.getBitmapFromResource(width), R.drawable.ic_notification_frame_large, 0);
                if (bitmap != null) {
                    s.onNext(new ResultBitmap(bitmap, false));
                }
                s.onComplete();
            }
        });

        Publisher<ResultBitmap> networkPublisher = Publisher.create(new PublisherSource<ResultBitmap>() {
            @Override
            public void subscribe(EventSubscriber<ResultBitmap> s) {
                // An invalid URL completes with no item, leaving the result to the next source.
                if (!ApiUrls.isValidUrl(url)) {
                    s.onComplete();
                    return;
                }

                // Center crop runs first, then the mask and border use the mask resource and the
                // requested height.
                RequestOptions requestOptions = new RequestOptions()
                        .transform(new CenterCrop(),
                                new MaskTransformation(maskRid),
                                new BorderTransformation(maskRid, height));
                Bitmap bitmap = null;
                // With data saving on, Glide keeps nothing on disk; otherwise it caches the
                // transformed resource.
                boolean dataSaving = GeneralUtils.isDataSavingEnabled(AppStoreApplication.getAppContext());
                try {
                    // submit().get() blocks this thread until Glide finishes; any failure is
                    // logged and leaves bitmap null.
                    bitmap = Glide.with(AppStoreApplication.getAppContext())
                            .asBitmap()
                            .diskCacheStrategy(dataSaving ? DiskCacheStrategy.NONE : DiskCacheStrategy.RESOURCE)
                            .apply(requestOptions)
                            .load(url)
                            .submit()
                            .get();
                } catch (Exception e) {
                    AppLog.logErrorException(TAG, "glide loadImage", e);
                }

                if (bitmap != null) {
                    s.onNext(new ResultBitmap(bitmap, true));
                }

                // 保存到本地
                if (bitmap != null) {
                    // Uses the same key as the cache source so the saved PNG is found on the next
                    // load.
                    String cachePath = ImageUtil.buildCacheKey(url, CacheDirs.notifyDir);

                    if (cachePath != null) {
                        // Whether the save succeeds or fails, the source completes normally; the
                        // result is only logged.
                        boolean saveSuccess = ImageUtil.saveBitmap(cachePath, bitmap, Bitmap.CompressFormat.PNG);
                        AppLog.logDebugWithTag(TAG, "saveImageToPath:" + saveSuccess + ", imagePath:" + cachePath);
                        s.onComplete();
                        return;
                    }
                }
                AppLog.logError(TAG, "bitmap or imagePath is null");
                s.onComplete();
            }
        });

        Publisher<ResultBitmap> cachePublisher = Publisher.create(new PublisherSource<ResultBitmap>() {
            @Override
            public void subscribe(EventSubscriber<ResultBitmap> s) {
                // An empty path means no cache file can exist for this URL, so the source
                // completes with nothing.
                String imagePath = ImageUtil.buildCacheKey(url, CacheDirs.notifyDir);

                if (TextUtils.isEmpty(imagePath)) {
                    AppLog.logError(TAG, "local cache image filepath is null or empty !");
                    s.onComplete();
                    return;
                }

                File file = new File(imagePath);
                if (file.isFile() && file.exists()) {
                    // A file that exists but cannot be decoded yields null and emits nothing.
                    Bitmap cached = BitmapFactory.decodeFile(imagePath);
                    if (cached != null) {
                        s.onNext(new ResultBitmap(cached, true));
                    }
                    s.onComplete();
                } else {
                    AppLog.logDebugWithTag(TAG, "load error.file.isFile():" + file.isFile() + ", file.exists():" + file.exists());
                    s.onComplete();
                }
            }
        });

        return Publisher.concatFirst(cachePublisher, networkPublisher, localPublisher);
    }
}
