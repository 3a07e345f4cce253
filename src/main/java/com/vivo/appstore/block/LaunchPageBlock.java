/*
 * Keeps a launch-page image on disk and serves it as a Bitmap. preloadLaunchPage requests
 * launch-page data off the main thread under the preference key "appstore_launch_page_ex_2.1". A
 * valid response has its image downloaded and saved as a PNG in the launch-page directory, unless
 * that file already exists. A response with no usable entity but a true "result" field wipes the
 * whole directory. getBitmap later parses the string stored under the same key: when the entity is
 * valid, it decodes the saved file and keeps the entity for getEntity, and otherwise it deletes
 * that image.
 */
package com.vivo.appstore.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.model.NetworkRequest;
import com.vivo.appstore.model.cache.CacheConfig;
import com.vivo.appstore.model.cache.CacheValidator;
import com.vivo.appstore.model.cache.PreferenceUtils;
import com.vivo.appstore.model.parser.LaunchPageParser;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.request.NetworkResult;
import com.vivo.appstore.request.RequestConstants;
import com.vivo.appstore.request.builder.RequestBuilder;
import com.vivo.appstore.startup.StartupChecker;
import com.vivo.appstore.thread.ThreadUtils;
import com.vivo.appstore.utils.FileUtils;
import com.vivo.appstore.utils.BitmapUtils;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.JsonUtils;
import com.vivo.appstore.utils.LogUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 1、异步请求数据，异步将图片保存到APK指定目录
 * 2、检查缓存图片的有效性
 * 3、获得缓存图片的Bitmap
 */

public class LaunchPageBlock {
    private static final String TAG = "LaunchPageBlock";
    private static final String IMAGE_DIR = CacheConfig.LAUNCH_PAGE_DIR;
    /**
     * Always the application context; it stays null when the constructor gets null, which makes
     * getBitmap return null.
     */
    private Context context;
    /**
     * Set only by loadCachedBitmap for a valid cached entity; it stays null until getBitmap finds
     * one.
     */
    private LaunchPageParser.LaunchPageEntity entity;

    public LaunchPageBlock(Context context) {
        if (null == context) {
            return;
        }
        // The application context keeps this block from holding on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 删除不再使用的引导页图片
     *
     * @param entity 缓存数据
     */
    private void deleteCachedImage(final LaunchPageParser.LaunchPageEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.imageUrl)) {
            return;
        }
        // The file is deleted on a worker thread, so loadCachedBitmap returns before the file is
        // gone.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(getImagePath(entity.imageUrl));
            }
        });
    }

    /**
     * 将请求的网络数据存储到指定目录
     */
    private static void saveLaunchImage(final LaunchPageParser.LaunchPageEntity entity) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug(TAG, "entity is right:" + entity);
                String imagePath = getImagePath(entity.imageUrl);
                if (null == imagePath) {
                    LogUtils.warn(TAG, "imagePath is null");
                    return;
                }
                File imageFile = new File(imagePath);
                // An image already saved for this URL is not downloaded again.
                if (imageFile.isFile() && imageFile.exists()) {
                    LogUtils.debug(TAG, "imagePath is exists:" + imagePath);
                    return;
                }
                // 根据url路径获取图片并转换成bitmap
                Bitmap bitmap = BitmapUtils.loadFromUrl(entity.imageUrl, null);
                if (null == bitmap) {
                    LogUtils.warn(TAG, "bitmap is null");
                    return;
                }
                // The result is only logged; on failure, no file exists and loadBitmap later
                // returns null.
                boolean result = BitmapUtils.saveBitmap(imagePath, bitmap, Bitmap.CompressFormat.PNG);
                LogUtils.debug(TAG, "saveImageToPath:" + result + ", imagePath:" + imagePath);
            }
        });
    }

    /**
     * 得到图片的文件路径
     *
     * @param imgUrl 图片Url
     */
    private static String getImagePath(String imgUrl) {
        // Saving, loading and deleting all resolve the file path through this one method.
        String result = BitmapUtils.getCachePath(imgUrl, IMAGE_DIR);
        return result;
    }

    private Bitmap loadBitmap(String imgUrl) {
        String imgPath = getImagePath(imgUrl);
        // With no resolvable path, the result is null.
        if (TextUtils.isEmpty(imgPath)) {
            LogUtils.warn(TAG, "TextUtils.isEmpty(imgPath)");
            return null;
        }
        File file = new File(imgPath);
        if (file.isFile() && file.exists()) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, so a damaged file
            // also gives null.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            return bitmap;
        }
        LogUtils.debug(TAG, "load error.file.isFile():" + file.isFile()
                + ", file.exists():" + file.exists());
        return null;
    }

    /**
     * 缓存的引导页有效时返回其图片Bitmap，无效时删除缓存图片并返回null
     */
    private Bitmap loadCachedBitmap() {
        // 获取存储的数据
        String cacheStr = PreferenceUtils.getString(context,
                "appstore_launch_page_ex_2.1", false);
        LogUtils.debug(TAG, "cacheStr:" + cacheStr);
        // Nothing stored yet means no image.
        if (TextUtils.isEmpty(cacheStr)) {
            return null;
        }

        // 判断缓存的引导页是否有效，有效则返回Bitmap
        LaunchPageParser parser = new LaunchPageParser();
        LaunchPageParser.LaunchPageEntity entity = parser.parse(cacheStr);
        if (entity == null) {
            return null;
        }
        Bitmap bitmap = null;
        if (entity.isValid()) {
            bitmap = loadBitmap(entity.imageUrl);
            // The entity is kept even when the file is missing and the bitmap is null, so
            // getEntity can be non-null while getBitmap returned null.
            this.entity = entity;
            LogUtils.debug(TAG, "check pass, loadBitmap;bitmap: " + bitmap + " entity:" + entity);
        } else {
            LogUtils.debug(TAG, "deleteBitmap, entity:" + entity);
            // 删除缓存图片文件
            deleteCachedImage(entity);
        }
        return bitmap;
    }


    public static void preloadLaunchPage() {
        // Does nothing when StartupChecker does not allow it.
        if (!StartupChecker.isAllowed(AppStoreApplication.getAppContext())) {
            return;
        }
        ThreadUtils.execute(new LaunchPageTask());
    }

    private static class LaunchPageTask implements Runnable {
        @Override
        public void run() {
            // When it runs on the main thread, it re-posts itself so that the request always runs
            // on a worker thread.
            if (DeviceUtils.isMainThread()) {
                ThreadUtils.execute(new LaunchPageTask());
            } else {
                LogUtils.info(TAG, "LaunchPageTask:", this);
                RequestBuilder<LaunchPageParser.LaunchPageEntity> requestBuilder = new RequestBuilder(RequestConstants.LAUNCH_PAGE);
                requestBuilder.setParser(new LaunchPageParser());
                NetworkRequest.request(requestBuilder.build(), "appstore_launch_page_ex_2.1", new CacheValidator() {
                    @Override
                    public boolean check(long cachedTime) {
                        // Returns false for any cached time, so this validator never accepts a
                        // stored entry.
                        return false;
                    }
                }).subscribe(new CommonAndroidSubscriber<NetworkResult<LaunchPageParser.LaunchPageEntity>>() {
                    @Override
                    protected void next(NetworkResult<LaunchPageParser.LaunchPageEntity> result) {
                        handleResponse(result);
                    }

                    // Completion and errors are ignored; a failed request leaves the existing
                    // image and stored data as they were.
                    @Override
                    protected void complete() {
                    }

                    @Override
                    protected void error(Throwable throwable) {
                    }
                });
            }
        }

        /**
         * A raw body with a valid entity saves the image. A body whose entity is invalid is only
         * logged. When the body or the entity is missing, a body whose "result" field is true
         * clears the image directory.
         */
        private void handleResponse(NetworkResult<LaunchPageParser.LaunchPageEntity> result) {
            String jsonResult = null;
            LaunchPageParser.LaunchPageEntity entity = null;
            if (result != null) {
                jsonResult = result.getRawJson();
                entity = result.getData();
            }
            if (!TextUtils.isEmpty(jsonResult) && entity != null) {
                if (entity.isValid()) {
                    saveLaunchImage(entity);
                    return;
                }
                LogUtils.debug(TAG, "entity error:" + entity);
            } else {
                LogUtils.warn(TAG, "data unillegal jsonResult:" + jsonResult
                        + ", entity:" + entity);
                try {
                    if (!TextUtils.isEmpty(jsonResult)
                            && JsonUtils.getBoolean("result", new JSONObject(jsonResult))) {
                        LogUtils.debug(TAG, "RETURN_RESULT is true. clearStartPageCache");
                        clearCache();
                    }
                } catch (Exception e) {
                    LogUtils.printException(TAG, e);
                }
            }
        }

        private void clearCache() {
            // Removes the whole directory, so every cached launch image is lost, not just one.
            File file = new File(IMAGE_DIR);
            FileUtils.deleteDir(file);
        }
    }


    public LaunchPageParser.LaunchPageEntity getEntity() {
        return entity;
    }

    /**
     * Parsing and decoding run on the calling thread; only deletion is posted to a worker.
     */
    public Bitmap getBitmap() {
        if (context == null) {
            return null;
        }
        return loadCachedBitmap();
    }
}
