/*
 * Builds and caches a blurred, tinted background for the desktop folder from the system wallpaper.
 * refreshFolderBg reads the wallpaper on the default pool, shrinks it, blurs it with RenderScript,
 * tints it and saves it as a PNG in the folder cache directory. preloadWallpaper reads that file
 * into a static one-slot cache under the shared lock. getDesktopFolderBg takes the cached bitmap
 * once or reads the file directly, falling back to a drawable resource. The file must have been
 * written by a refresh before either read can return a bitmap.
 */
package app.folder;

import app.task.ThreadPools;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.AppLog;

import java.io.File;

import app.imageloader.CacheDirs;

public class WallpaperBlurManager {
    private static final String TAG = "WallpaperBlurManager";
    /**
     * Guards cachedBitmap; getLock hands the same object to the preload task.
     */
    private static Object lock = new Object();
    /**
     * One-slot hand-off: a preloaded bitmap goes to the first requestWallpaperImage call and is
     * then cleared.
     */
    private static Bitmap cachedBitmap = null;
    /**
     * colorRes and blurRadius are set once in initResources from the SDK level and are read by
     * blurBitmap.
     */
    private int colorRes;
    private int blurRadius;

    private static class InstanceHolder {
        /**
         * The holder class creates the single instance lazily on the first getInstance call, and
         * class initialization builds it only once.
         */
        private final static WallpaperBlurManager instance = new WallpaperBlurManager();
    }

    public static WallpaperBlurManager getInstance() {
        return InstanceHolder.instance;
    }

    static Object getLock() {
        return lock;
    }

    private WallpaperBlurManager() {
        initResources();
    }

    /**
     * 请求壁纸的位图。
     * <p>
     * 该方法首先尝试从同步缓存中获取壁纸的位图。如果缓存中存在位图，则直接返回该位图，同时清空缓存。
     * 如果缓存中没有位图，则通过UI线程加载本地位图，并清空缓存。
     * <p>
     * 注意：该方法使用了同步锁来确保线程安全。
     *
     * @return Wallpaper的位图，如果加载失败则返回null
     */
    private Bitmap requestWallpaperImage() {
        AppLog.logDebugWithTag(TAG, "requestWallPaperImage start");
        synchronized (lock) {
            // Takes and clears the cached bitmap inside the lock, so a bitmap preloaded by
            // preloadWallpaper is returned to one caller only.
            if (cachedBitmap != null) {
                AppLog.logDebugWithTag(TAG, "load WallPaper from sync cache");
                Bitmap result = cachedBitmap;
                cachedBitmap = null;
                return result;
            }
        }
        AppLog.logInfo(TAG, "load WallPaper on ui thread");
        // With no cached bitmap, the file is decoded on the calling thread.
        Bitmap result = loadLocalBitmap();
        cachedBitmap = null;
        return result;
    }

    private Bitmap getStaticWallpaperBitmap() {
        long time = System.currentTimeMillis();
        // The drawable is cast to BitmapDrawable; any exception thrown here is caught and logged
        // in refreshFolderBg.
        BitmapDrawable wallpaperDrawable = (BitmapDrawable) (WallpaperManager.getInstance(AppStoreApplication.getAppContext())
                .getDrawable());
        Bitmap bitmap = wallpaperDrawable.getBitmap();
        AppLog.logDebugObjects(TAG, "getStaticWallpaperBitmap time:", System.currentTimeMillis() - time);
        return bitmap;
    }

    /**
     * 初始化颜色和模糊半径的资源。
     */
    private void initResources() {
        int sdk = Build.VERSION.SDK_INT;
        // Above API 34 the radius is 22, from API 30 to 34 it is 24, and up to API 29 it is 25,
        // each with its own tint colour; 25 is the largest radius ScriptIntrinsicBlur accepts.
        if (sdk > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            colorRes = 2131099969;
            blurRadius = 22;
        } else if (sdk > Build.VERSION_CODES.Q) {
            colorRes = 2131099971;
            blurRadius = 24;
        } else {
            colorRes = 2131099970;
            blurRadius = 25;
        }
    }

    /**
     * 从本地加载位图。
     * <p>
     * 这个方法没有锁。
     *
     * @return Bitmap - 加载的位图，如果加载失败则返回null
     */
    private Bitmap loadLocalBitmap() {
        long time = System.currentTimeMillis();
        // Uses the same fixed key and directory as saveLocalBitmap, so reads and writes go to one
        // file.
        String imagePath = ImageUtil.buildCacheKey("desktop_folder_bg_drawable_cache", CacheDirs.desktopFolderDir);
        if (TextUtils.isEmpty(imagePath)) {
            AppLog.logError(TAG, "loadLocalBitmap imagePath is empty");
            return null;
        }
        File imageFile = new File(imagePath);
        // Returns null when the path is empty or the file is missing or not a regular file;
        // decodeFile also gives null for a file it cannot decode.
        if (imageFile.isFile() && imageFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            AppLog.logDebugObjects(TAG, "loadLocalBitmap:", System.currentTimeMillis() - time);
            return bitmap;
        } else {
            AppLog.logDebugWithTag(TAG, "load error: imageFile"
                    + ".isFile():" + imageFile.isFile() + ", imageFile.exists():" + imageFile.exists());
        }
        return null;
    }

    private void saveLocalBitmap(Bitmap bitmap) {
        String imagePath = ImageUtil.buildCacheKey("desktop_folder_bg_drawable_cache", CacheDirs.desktopFolderDir);
        if (TextUtils.isEmpty(imagePath)) {
            AppLog.logDebugWithTag(TAG, "saveLocalBitmap, imagePath is empty");
            return;
        }
        ImageUtil.saveBitmap(imagePath, bitmap, Bitmap.CompressFormat.PNG);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        // filter false picks nearest-neighbour scaling; the blur applied afterwards smooths the
        // result.
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    //预加载壁纸
    public void preloadWallpaper() {
        Runnable load = new Runnable() {
            @Override
            public void run() {
                AppLog.logDebugWithTag(TAG, "load WallPaper start on sync");
                synchronized (getLock()) {
                    // Runs on the default pool and overwrites any bitmap not yet taken.
                    cachedBitmap = loadLocalBitmap();
                }
                AppLog.logDebugWithTag(TAG, "load WallPaper on sync");
            }
        };
        ThreadPools.runOnDefaultPool(load);
    }

    /**
     * 对给定的位图进行模糊处理。
     * <p>
     * 该方法首先将位图缩放到屏幕大小的11.5%，然后使用RenderScript进行模糊处理。
     * 模糊处理包括创建RenderScript实例、将位图转换为RenderScript的Allocation对象、
     * 创建ScriptIntrinsicBlur实例、设置模糊半径、进行模糊处理、将模糊处理后的位图复制回原始位图、销毁RenderScript相关对象、
     * 创建Paint对象、设置颜色过滤器、创建Canvas对象、绘制位图等操作。
     *
     * @param bitmap 待模糊处理的位图。
     * @return 返回模糊处理后的位图。如果输入位图为空或已被回收，则返回null。
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        //先缩小再模糊
        bitmap = scaleBitmap(bitmap, (int) (DetailInfoManager.getInstance().getScreenWidth() * 0.115F),
                (int) (DetailInfoManager.getInstance().getScreenHeight() * 0.115F));
        // The input has been scaled to 11.5% of screen size, so 1080x2400 becomes 124x276, cutting
        // the pixels to blur. Null means the input was null or recycled.
        if (bitmap == null) {
            return null;
        }
        RenderScript renderScript = RenderScript.create(AppStoreApplication.getAppContext());
        Allocation allocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation ouAllocation = Allocation.createTyped(renderScript, allocation.getType());
        // U8_4 matches the 8-bit, four-channel allocation created from the bitmap.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        //模糊度(Radius)
        scriptIntrinsicBlur.setRadius(blurRadius);
        //设置输入
        scriptIntrinsicBlur.setInput(allocation);
        //将输出数据保存到输出内存中
        scriptIntrinsicBlur.forEach(ouAllocation);
        //将数据填充到Bitmap中
        ouAllocation.copyTo(bitmap);
        // The output is copied back into the scaled bitmap before the allocations, script and
        // context are destroyed, because copyTo needs them alive.
        allocation.destroy();
        ouAllocation.destroy();
        scriptIntrinsicBlur.destroy();
        renderScript.destroy();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = AppStoreApplication.getAppContext().getResources().getColor(colorRes);
        // Drawing the bitmap onto itself through a SRC_ATOP filter tints each pixel with the
        // resource colour while keeping its alpha.
        ColorFilter colorFilter = new PorterDuffColorFilter(color,
                PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(colorFilter);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmap;
    }

    public Drawable getDesktopFolderBg() {
        long time = System.currentTimeMillis();
        Bitmap bitmap = requestWallpaperImage();
        if (bitmap != null) {
            AppLog.logDebugObjects(TAG, "getDesktopFolderBg cost time:", System.currentTimeMillis() - time);
            return new BitmapDrawable(AppStoreApplication.getAppContext().getResources(), bitmap);
        }
        // When neither the cache nor the file gives a bitmap, a bundled drawable is returned
        // instead.
        return AppStoreApplication.getAppContext().getDrawable(2131231223);
    }

    /**
     * 刷新文件夹背景。
     * <p>
     * 该方法通过获取静态壁纸位图，对其进行模糊处理，然后将处理后的位图保存到本地。
     * 如果过程中出现异常，则会捕获并记录异常信息。
     */
    @WorkerThread
    public void refreshFolderBg() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = getStaticWallpaperBitmap();
                    bitmap = blurBitmap(bitmap);
                    if (bitmap == null) {
                        return;
                    }
                    // Only a non-null blurred bitmap is saved; on any exception the error is
                    // logged and the earlier file stays in place.
                    saveLocalBitmap(bitmap);
                } catch (Exception e) {
                    AppLog.logThrowable(TAG, e);
                }
            }
        };
        ThreadPools.runOnDefaultPool(runnable);
    }
}
