/*
 * Keeps a splash-screen image ready at launch. A background preload reads the cached splash JSON,
 * parses it, and then either decodes its banner bitmap from the disk cache or deletes that file
 * when the entry is not valid. A delayed network task refreshes the same cache key and downloads
 * new banner images into the start-page directory. The singleton's splashEntity and the static
 * hadValidSplashImage flag are written under lock on a pool thread, and hasValidSplashImage and
 * getCacheSplashImage read them, waiting on that lock while a preload runs.
 */
package com.vivo.appstore.launch.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.text.TextUtils;

import app.common.PrivacyUtils;
import app.imageloader.CacheDirs;
import app.imageloader.CacheStore;
import app.imageloader.ExpiryPolicy;
import app.net.request.ApiUrls;
import app.net.request.NetRequestOptions;
import app.parser.BaseParser;
import app.permission.PermissionChecks;
import app.task.ThreadPools;
import app.task.WorkerThread;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.launch.model.SplashImageInfoParser.SplashImageInfo;
import com.vivo.appstore.model.ModelDataLoader;
import com.vivo.appstore.net.ResponseData;
import com.vivo.appstore.net.publishable.CommonAndroidSubscriber;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.JsonParserUtil;

import java.io.File;

import org.json.JSONObject;

public class SplashImagePreLoader {
    private static final SplashImagePreLoader instance = new SplashImagePreLoader();
    private static final String cacheDir = CacheDirs.startPageDir;
    private static final Object lock = new Object();
    /**
     * Three states: null until loadLocalSplashImage has run, then true or false.
     * hasValidSplashImage treats null as false.
     */
    private static Boolean hadValidSplashImage = null;
    /**
     * Set under lock by the preload and read under lock by getCacheSplashImage;
     * clearSplashImageCache only drops its bitmap.
     */
    private SplashImageInfo splashEntity;
    private final Context context;
    /**
     * Taken when the static instance is built and used only to log how long the preload took.
     */
    private final long startTime;

    private SplashImagePreLoader() {
        context = AppStoreApplication.getInstance().getApplicationContext();
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Gives same-package code the lock that guards splashEntity and the flag.
     */
    static Object getLock() {
        return lock;
    }

    /**
     * Turns a banner URL into its file path in the start-page cache directory. The save, load and
     * delete paths all go through here, so they agree on the file name.
     */
    private static String getImagePath(String url) {
        return ImageUtil.buildCacheKey(url, cacheDir);
    }

    /**
     * An entity without a banner URL has no file to remove. The deletion runs on the default pool,
     * so it may finish after this method returns.
     */
    private static void deleteSplashImage(final SplashImageInfo entity) {
        if (entity == null || TextUtils.isEmpty(entity.bannerPicUrl)) {
            return;
        }
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                FileHelper.deleteFileOrDirectory(getImagePath(entity.bannerPicUrl));
            }
        });
    }

    public static SplashImagePreLoader getInstance() {
        return instance;
    }

    /**
     * Called only while asyncPreloadSplashImage holds lock. An entity already in memory is reused
     * instead of being parsed again. It then either loads the banner bitmap or deletes its file,
     * and returns the entity even when it is invalid, just without a bitmap.
     */
    private SplashImageInfo loadLocalSplashImage() {
        AppLog.logDebugWithTag("Launch$SplashImagePreLoader", "loadAndSetLocalSplashImage: ");
        if (splashEntity == null) {
            splashEntity = loadSplashEntity();
        }
        // Set before the null check, so a missing or unparsable cache also records false rather
        // than leaving the flag null.
        hadValidSplashImage = splashEntity != null && splashEntity.isValid();
        AppLog.logDebugObjects("Launch$SplashImagePreLoader", "loadAndSetLocalSplashImage> sHadValidSplashImage: ", hadValidSplashImage);
        if (splashEntity == null) {
            return null;
        }
        if (hadValidSplashImage) {
            splashEntity.bannerBitmap = loadBitmap(splashEntity.bannerPicUrl);  // 加载属性bitmap
            AppLog.logDebugObjects("Launch$SplashImagePreLoader", "check pass, loadBitmap>bitmap: ", splashEntity.bannerBitmap, " mSplashEntity:", splashEntity);
        } else {
            AppLog.logDebugObjects("Launch$SplashImagePreLoader", "deleteBitmap, mSplashEntity:", splashEntity);
            deleteSplashImage(splashEntity);
        }
        return splashEntity;
    }

    /**
     * Despite the parameter name, takes the banner URL and maps it to a cache path. It returns
     * null for a missing or non-regular file; otherwise it returns what BitmapFactory decodes,
     * which is null for an undecodable file.
     */
    private Bitmap loadBitmap(String imagePath) {
        //加载启动页文件图片 返回图片对象
        File file;
        imagePath = getImagePath(imagePath);
        if (TextUtils.isEmpty(imagePath)) {
            AppLog.logError("Launch$SplashImagePreLoader", "TextUtils.isEmpty(imgPath)");
            return null;
        }
        file = new File(imagePath);
        if (!file.isFile() || !file.exists()) {
            AppLog.logDebugObjects("Launch$SplashImagePreLoader", "load error.file.isFile():", file.isFile(), ", file.exists():", file.exists());
            return null;
        }
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * An empty or absent cache entry gives null. Parsing goes through the same parser class the
     * network task uses, with reporting turned off.
     */
    private SplashImageInfo loadSplashEntity() {
        SplashImageInfo entity;
        if (context == null) {
            AppLog.logError("Launch$SplashImagePreLoader", "loadSplashEntity> mContext == null");
            return null;
        }
        final String cacheStr = CacheStore.readCacheData(context, "appstore_launch_page_ex_2.1", false);
        AppLog.logDebugObjects("Launch$SplashImagePreLoader", "cacheStr:", cacheStr);
        if (!TextUtils.isEmpty(cacheStr)) {
            final SplashImageInfoParser splashImageInfoParser = new SplashImageInfoParser();
            splashImageInfoParser.setReportDisabled(true);  // 加载解析本地缓存
            entity = splashImageInfoParser.parseError(cacheStr);
        } else {
            entity = null;
        }
        return entity;
    }

    /**
     * False whenever the privacy dialog is still needed and the switch is on, whatever the cache
     * holds. If the flag is still null, the call waits on lock. A caller arriving during a running
     * preload blocks until it ends and sees its result; one arriving before the preload starts
     * gets false.
     */
    public static boolean hasValidSplashImage(boolean isWriteForMiui) {
        if (PrivacyUtils.isPrivacyDialogNeeded() && PrivacyUtils.isPrivacySwitchOn(isWriteForMiui)) {
            return false;
        }
        if (hadValidSplashImage == null) {
            synchronized (lock) {
                return hadValidSplashImage != null && hadValidSplashImage;
            }
        }
        return hadValidSplashImage;
    }

    /**
     * Frees only the decoded bitmap; the entity stays. getCacheSplashImage then returns it with a
     * null bannerBitmap until another preload reloads the bitmap for a valid entry.
     */
    public static void clearSplashImageCache() {
        if(instance!=null){
            if(instance.splashEntity!=null){
                instance.splashEntity.bannerBitmap = null;
            }
        }
    }

    /**
     * Holds lock for the whole disk read and decode, which is what hasValidSplashImage and
     * getCacheSplashImage wait on.
     */
    public void asyncPreloadSplashImage() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    splashEntity = loadLocalSplashImage();
                    AppLog.logDebugObjects("Launch$SplashImagePreLoader", "asyncPreloadSplashImage consumeTime: ", SystemClock.elapsedRealtime() - startTime);
                }
            }
        });
    }

    /**
     * Returns null if no preload has finished, and blocks while one is running.
     */
    public SplashImageInfo getCacheSplashImage() {
        SplashImageInfo entity = null;
        AppLog.logDebugWithTag("Launch$SplashImagePreLoader", "getCacheSplashImage start");
        synchronized (lock) {
            entity = splashEntity;
        }
        return entity;
    }

    /**
     * Fetches fresh splash info. A valid entity has its banner downloaded into the cache directory
     * if absent. A response without an entity whose JSON has "result" true wipes the whole
     * start-page directory.
     */
    public static class SplashInfoRequestTask implements Runnable {

        private void clearStartPageCache() {
            FileHelper.deleteRecursively(new File(cacheDir));
        }

        private void handleSplashResponse(final ResponseData<SplashImageInfo> responseData) {
            final String jsonResult;
            final SplashImageInfo entity;
            if (responseData != null) {
                jsonResult = responseData.getJsonData();
                entity = responseData.getEntity();
            } else {
                jsonResult = null;
                entity = null;
            }
            // Both JSON text and a parsed entity are needed to save. An invalid entity returns
            // with no save and no clearing. For example, a body of {"result":true} that yields no
            // entity takes the else branch and clears the cache.
            if (!TextUtils.isEmpty(jsonResult) && entity != null) {
                if (!entity.isValid()) {
                    AppLog.logDebugObjects("Launch$SplashImagePreLoader", "invalid entity:", entity);
                    return;
                }
                saveSplashImage(entity);
            } else {
                AppLog.logError("Launch$SplashImagePreLoader", "illegal jsonResult:" + jsonResult + ", entity:" + entity);
                try {
                    // Null or empty JSON skips the check. Malformed JSON throws inside the try, is
                    // logged, and clears nothing.
                    if (!TextUtils.isEmpty(jsonResult)) {
                        final JSONObject jsonObject = new JSONObject(jsonResult);
                        if (JsonParserUtil.getBoolean("result", jsonObject)) {
                            AppLog.logDebugWithTag("Launch$SplashImagePreLoader", "RETURN_RESULT is true. clearStartPageCache");
                            clearStartPageCache();
                        }
                    }
                } catch (Exception e) {
                    AppLog.logThrowable("Launch$SplashImagePreLoader", e);
                }
            }
        }

        /**
         * Runs on the default pool. An existing file at the target path skips the download, so a
         * URL already cached is not fetched again. The PNG is written to the same path loadBitmap
         * later reads.
         */
        private void saveSplashImage(final SplashImageInfo entity) {
            ThreadPools.runOnDefaultPool(new Runnable() {
                @Override
                public void run() {
                    AppLog.logDebugObjects("Launch$SplashImagePreLoader", "entity is right:", entity);
                    final String imagePath = getImagePath(entity.bannerPicUrl);
                    if (imagePath == null) {
                        AppLog.logError("Launch$SplashImagePreLoader", "imagePath is null");
                        return;
                    }
                    final File file = new File(imagePath);
                    if (file.isFile() && file.exists()) {
                        AppLog.logDebugObjects("Launch$SplashImagePreLoader", "imagePath had exists:", imagePath);
                        return;
                    }
                    final Bitmap bitmap = ImageUtil.downloadBitmap(entity.bannerPicUrl, null);
                    if (bitmap == null) {
                        AppLog.logError("Launch$SplashImagePreLoader", "bitmap is null");
                        return;
                    }
                    AppLog.logDebugObjects("Launch$SplashImagePreLoader", "saveImageToPath:", ImageUtil.saveBitmap(imagePath, bitmap, Bitmap.CompressFormat.PNG), ", imagePath:", imagePath);
                }
            });
        }

        @Override
        public void run() {
            final BaseParser<SplashImageInfo> jsonParser = new SplashImageInfoParser();
            jsonParser.setRequestId("001");
            final NetRequestOptions requestOptions = new NetRequestOptions
                    .Builder<SplashImageInfo>(ApiUrls.SPLASH_INFO_URL)
                    .setDataParserListener(jsonParser)
                    .setResponseTag("001")
                    .build();
            // Uses the same cache key that loadSplashEntity reads. The policy reports every cached
            // copy as expired whatever its modification time.
            ModelDataLoader.fetchCached(requestOptions, "appstore_launch_page_ex_2.1", new ExpiryPolicy() {
                @Override
                public boolean isValid(long lastModifyTime) {
                    return false;
                }
            }).subscribe(new CommonAndroidSubscriber<ResponseData<SplashImageInfo>>() {
                @Override
                protected void next(final ResponseData<SplashImageInfo> splashImageInfoResponseData) {
                    handleSplashResponse(splashImageInfoResponseData);
                }

                @Override
                protected void error(Throwable e) {
                }

                @Override
                protected void complete() {
                }
            });
        }
    }

    /**
     * Skipped entirely unless full permissions are held; otherwise the request task is posted to
     * the worker thread.
     */
    public static void preloadSplashInfo() {
        final Context context = AppStoreApplication.getStaticContext();
        if (!PermissionChecks.hasFullPermissions(context)) {
            return;
        }
        WorkerThread.postDelayed(new SplashInfoRequestTask(), 500L); // 稍微延时执行
    }
}
