/*
 * Static bitmap helpers that trim transparent borders, mask and frame icons, round or circle
 * images, turn drawables into bitmaps, fetch images over HTTP or through Glide, and save bitmaps
 * to disk. The circle helpers first trim the input with cutSquareTransparentArea, which uses
 * findEdgeOffset on the middle row and column. getNotifyLargeIcon and getPackageIcon share the
 * BitmapCache singleton, under keys built from URL, mask and icon id or from the bare package
 * name. Those two refuse to run on the main thread, and loadDrawable blocks its caller until Glide
 * finishes. The last six methods only forward to helpers above them.
 */
package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.AppContext;
import app.imageloader.BitmapCache;
import app.net.request.ApiUrls;
import com.vivo.appstore.image.glide.transformation.MaskOverlayTransformation;
import com.vivo.appstore.image.glide.transformation.MaskTransformation;
import com.vivo.appstore.manager.PackageManagerHolder;
import com.vivo.appstore.resource.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;

public class ImageUtil {
    /**
     * A pixel counts as opaque for getOpaqueBounds only when its alpha is strictly above this
     * value, on the 0 to 255 scale; the field is static and not final, so every call shares it.
     */
    private static int alphaThreshold = 100;

    /**
     找到bitmap内不透明（alpha大于阈值）区域的边界，
     依次从上、左、右、下扫描，遇到第一个不透明像素即确定该方向的边界。
     */
    private static void getOpaqueBounds(Bitmap bitmap, Rect bound) {
        // On null input the method returns without touching bound, so a caller's Rect keeps its
        // previous values.
        if (bitmap == null || bound == null) {
            return;
        }
        // Holds every pixel at once; a 512x512 bitmap needs 262144 ints, about 1 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(),
                0, 0, bitmap.getWidth(), bitmap.getHeight());

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        boolean flag = true;
        int top = 0;
        // Each pass clears flag on its first hit, which ends both loops; if no pixel passes the
        // threshold, the defaults 0, 0, w and h make the bound the whole bitmap.
        for (int y = 0; y < h && flag; y++) {
            for (int x = 0; x < w && flag; x++) {
                if (Color.alpha(pixels[y * w + x]) > alphaThreshold) {
                    flag = false;
                    top = y;
                }
            }
        }
        flag = true;
        int left = 0;
        // Scans column by column from the left, so left is the first column holding any opaque
        // pixel.
        for (int x = 0; x < w && flag; x++) {
            for (int y = 0; y < h && flag; y++) {
                if (Color.alpha(pixels[y * w + x]) > alphaThreshold) {
                    flag = false;
                    left = x;
                }
            }
        }
        flag = true;
        int right = w;
        // Scans columns from the right edge inward.
        for (int x = w - 1; x >= 0 && flag; x--) {
            for (int y = 0; y < h && flag; y++) {
                if (Color.alpha(pixels[y * w + x]) > alphaThreshold) {
                    flag = false;
                    // Right and bottom are stored one past the last opaque pixel, matching Rect's
                    // exclusive edges.
                    right = x + 1;
                }
            }
        }
        flag = true;
        int bottom = h;
        // Scans rows from the bottom upward; this mirrors the top pass.
        for (int y = h - 1; y >= 0 && flag; y--) {
            for (int x = 0; x <= w - 1 && flag; x++) {
                if (Color.alpha(pixels[y * w + x]) > alphaThreshold) {
                    flag = false;
                    bottom = y + 1;
                }
            }
        }
        // Example: in a 10x10 bitmap whose only opaque pixels are at (3,2) and (6,7), the bound is
        // left 3, top 2, right 7, bottom 8, giving width 4 and height 6.
        bound.set(left, top, right, bottom); //left top right bottom
    }

    private static HttpURLConnection openHttpConnection(String url) throws IOException {
        // The connection is not yet connected; the request goes out when the caller first asks for
        // the response code or the stream.
        HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        return localHttpURLConnection;
    }

    /**
     裁掉bitmap四周的透明边界
     */
    public static Bitmap cropTransparentBorder(Bitmap bitmap){
        // The Rect starts empty and getOpaqueBounds fills it, so a fully transparent bitmap yields
        // a crop covering the whole image.
        Rect rect = new Rect();
        getOpaqueBounds(bitmap, rect);
        // Rect.width() and height() are right minus left and bottom minus top, so the exclusive
        // edges give the exact opaque size.
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    //按中间一行、一列的透明边缘裁掉四周的透明区域，失败时返回原图
    private static Bitmap cutSquareTransparentArea(Bitmap bitmap) {
        Bitmap newBmp = null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Only one row, at h / 2, and one column, at w / 2, are sampled, so transparency elsewhere
        // does not change the crop.
        int[] pixelsW = new int[w];
        int[] pixelsYW = new int[h];
        int yPos = h / 2;
        int start = 0;
        int stop = 0;
        //获取横向中间的像素
        bitmap.getPixels(pixelsW, 0, w, 0, yPos, w, 1);
        //获取竖向中间的像素
        bitmap.getPixels(pixelsYW, 0, 1, w / 2, 0, 1, h);
        // Start and top are indexes of the first non-transparent pixel; stop and bottom are
        // indexes of the last one, counted from the start of each array.
        start = findEdgeOffset(pixelsW, true);
        stop = findEdgeOffset(pixelsW, false);
        int top = findEdgeOffset(pixelsYW, true);
        int bottom = findEdgeOffset(pixelsYW, false);
        // Example: a 10-pixel row whose first 2 and last 3 pixels have alpha 0 gives start 2 and
        // stop 6, so width is 4.
        int width = stop - start;
        int height = bottom - top;
        // If the sampled row or column is fully transparent, start becomes the length and stop
        // becomes -1, so the size is negative; createBitmap then throws, and the catch leaves
        // newBmp null.
        try {
            newBmp = Bitmap.createBitmap(bitmap, start, top, width, height);
        } catch (Exception ne) {
            AppLog.logErrorException("ImageUtil", "cutSquareTransparentArea exception:", ne);
        }
        // Any failure falls back to the untouched input bitmap, so callers always get a non-null
        // result for non-null input.
        return newBmp == null ? bitmap : newBmp;
    }

    public static Bitmap maskWithFrame(Context context, Bitmap srcBmp,
            int maskId, int frameId) {
        if (srcBmp == null) {
            return null;
        }
        Resources resources = context.getResources();
        try {
            // The mask image sets the output size; the source is scaled to fit it, and its aspect
            // ratio is not kept.
            Bitmap mask = BitmapFactory.decodeResource(resources, maskId);
            int width = mask.getWidth();
            int height = mask.getHeight();
            Matrix matrix = new Matrix();
            // Example: a 200x100 source and a 96x96 mask give scale factors 0.48 and 0.96.
            matrix.setScale((float)width/srcBmp.getWidth(), (float)height/srcBmp.getHeight());

            // source bitmap after matrix
            Bitmap originAfterMatrix = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
                    srcBmp.getHeight(), matrix, true);

            // result bitmap
            Bitmap result = Bitmap.createBitmap(width, height, Config.ARGB_8888);
            Canvas canvas = new Canvas();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                    Paint.FILTER_BITMAP_FLAG));
            canvas.setBitmap(result);

            // The frame is drawn straight onto the result before the layer is opened, so it stays
            // outside the masking and shows wherever the masked source is transparent.
            if (frameId > 0) {
                Bitmap frame = BitmapFactory.decodeResource(resources, frameId);
                if (frame != null) {
                    canvas.drawBitmap(frame, 0, 0, null);
                }
            }

            // The offscreen layer keeps DST_IN from cutting away the frame pixels already drawn on
            // the result.
            canvas.saveLayer(0, 0, result.getWidth(), result.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
            // The scaled source becomes the destination that the mask then cuts.
            canvas.drawBitmap(originAfterMatrix, 0, 0, null);

            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // DST_IN keeps the layer's pixels only where the mask is opaque, scaling their alpha
            // by the mask's alpha.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, 0, 0, maskPaint);
            // Restoring composites the masked layer over the frame with normal source-over
            // blending.
            canvas.restore();
            return result;
        } catch (OutOfMemoryError e) {
            handleOutOfMemory(e);
            return null;
        }
    }

    public static Bitmap compositeWithDrawables(Context context, Bitmap srcBitmap,
            int frontResId, int maskResId) {
        if (srcBitmap == null || context == null) {
            return null;
        }
        try {
            // The front drawable's intrinsic size decides the output size; the mask drawable is
            // stretched to that size too.
            Drawable drawableFront = context.getDrawable(frontResId);
            Drawable drawableMask = context.getDrawable(maskResId);
            int targetWidth = drawableFront.getIntrinsicWidth();
            int targetHeight = drawableFront.getIntrinsicHeight();
            Matrix matrix = new Matrix();
            // Both axes are scaled on their own, so the source is stretched to the front
            // drawable's width and height.
            matrix.setScale((float) targetWidth / srcBitmap.getWidth(),
                    (float) targetHeight / srcBitmap.getHeight());
            Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Config.ARGB_8888);
            Canvas canvas = new Canvas(targetBitmap);
            // The layer confines SRC_IN to the mask drawn inside it; restoring the count blends
            // the result back onto the empty target bitmap.
            int saveLayerCountMask = canvas.saveLayer(0, 0, targetBitmap.getWidth(),
                    targetBitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            drawWithBounds(drawableMask, canvas, targetWidth, targetHeight);
            Paint paint = new Paint();
            // SRC_IN draws the source only where the mask layer already has alpha, so the mask's
            // shape sets the visible region.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(srcBitmap, matrix, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(saveLayerCountMask);
            // The front drawable is drawn after the restore, so it sits on top of the masked
            // source unmasked.
            drawWithBounds(drawableFront, canvas, targetWidth, targetHeight);
            // Detaches the canvas so it no longer holds the returned bitmap.
            canvas.setBitmap(null);
            return targetBitmap;
        } catch (OutOfMemoryError e) {
            handleOutOfMemory(e);
            return null;
        }
    }

    private static void drawWithBounds(Drawable drawable, Canvas canvas, int width,
            int height) {
        if (drawable == null) {
            return;
        }
        // Bounds must be set before draw, or the drawable paints with whatever bounds it had
        // before.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
    }

    private static boolean ensureDiskPath(String path) {
        // Returns false whenever external storage is not mounted, no matter where the path points.
        if (!TextUtils.isEmpty(path)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The directory is everything before the last slash; for "a/b/c.png" it is "a/b", and
            // a path with no slash returns false.
            int index = path.lastIndexOf("/");
            if (index >= 0) {
                File dir = new File(path.substring(0, index));
                // An existing directory returns true at once; otherwise mkdirs must succeed and
                // leave a directory behind.
                return dir.exists() || dir.mkdirs() && dir.isDirectory();
            }
        }
        AppLog.logError("ImageUtil", "ensureDiskPath false");
        return false;
    }

    /**
    * @Title: getDefaultIcon
    * @Description: 将R.drawable.app_default_icon解码为Bitmap
    * @Return: android.graphics.Bitmap
    */
    public static Bitmap getDefaultIcon() {
        // Decodes the resource on each call through the application context; the result is not
        // cached here.
        return BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(),
            R.drawable.app_default_icon);
    }

    /**
    * 返回资源图片的bitmap
    * @param resId 资源id
    * @return 资源为BitmapDrawable时返回其Bitmap，否则返回null
    */
    public static Bitmap getBitmapFromResource(int resId) {
        Drawable drawable = AppContext.getInstance().getContext().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Drawable转bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        AppLog.logInfoObjects("ImageUtil", "drawableToBitmap", drawable);
        Bitmap bitmap;
        Canvas canvas;
        if (null == drawable) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable with a bitmap returns that bitmap as is, with no drawing; one with
            // a null bitmap falls through to the drawing path below.
            if (((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1 and get a 1x1
        // RGB_565 bitmap instead.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                handleOutOfMemory(e);
            }
            // If allocation ran out of memory, the method returns null rather than drawing into
            // nothing.
            if (bitmap == null) {
                return null;
            }
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Config.RGB_565);
        }

        canvas = new Canvas(bitmap);
        // The bounds match the canvas, so the drawable fills the whole bitmap whichever size
        // branch was taken.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Reads in 2048-byte chunks until the stream reports end of data, keeping the whole body
        // in memory.
        byte[] buffer = new byte[2048];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }

    public static class NetImageCallback {

    }

    public static Drawable loadDrawable(Context context, String url) {
        Drawable resource = null;
        try {
            // submit().get() blocks the calling thread until Glide finishes; skipMemoryCache makes
            // Glide skip its memory cache for this load, and on an ExecutionException or
            // InterruptedException the method returns null.
            resource = com.bumptech.glide.Glide.with(context).asDrawable().skipMemoryCache(true)
                    .load(url).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            AppLog.logThrowable("ImageUtil", e);
        }
        return resource;
    }


    public static Bitmap downloadBitmap(String spec, NetImageCallback callback) {
        Bitmap bitmap = null;
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            // Follow redirects
            conn = openHttpConnection(spec);
            int i = 0;
            // Follows at most 5 3xx redirects, closing each earlier connection before opening the
            // next; a redirect with no Location header makes URL construction throw, and the
            // generic catch turns that into a null result.
            while (conn.getResponseCode() / 100 == 3 && i < 5) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                conn = openHttpConnection(location);
                i++;
            }
            in = conn.getInputStream();
            byte[] bytes = readAllBytes(in);
            // Despite its name, this holds the byte count of the downloaded body, passed as the
            // decode length.
            int outWidth = bytes.length;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The extension is taken from the last dot in the whole URL, so "x.png?a=1" yields
            // ".png?a=1" and decodes as RGB_565, while "x.webp" decodes as ARGB_8888.
            int dotIndex = spec.lastIndexOf(".");
            String ext = dotIndex >= 0 ? spec.substring(dotIndex) : "";
            if (".png".equalsIgnoreCase(ext) || ".webp".equalsIgnoreCase(ext)) {
                options.inPreferredConfig = Config.ARGB_8888;
            } else {
                //其他格式用RGB_565解码
                options.inPreferredConfig = Config.RGB_565;
            }
            // decodeByteArray returns null for data it cannot decode, and that null is returned to
            // the caller.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, outWidth, options);
        } catch (OutOfMemoryError oe) {
            AppLog.logErrorThrowable("ImageUtil",
                    "getImageFromNet OutOfMemoryError, url = " + spec, oe);
            System.gc();
        } catch (Exception e) {
            AppLog.logDebugException("ImageUtil", "getImageFromNet exception, url = " + spec, e);
        } finally {
            // The finally block closes the stream and disconnects on every path, including errors.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    AppLog.logThrowable("ImageUtil", e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    public static String buildCacheKey(String url, String prefix) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String enc = null;
        try {
            enc = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            AppLog.logThrowable("ImageUtil", uee);
        }
        if (TextUtils.isEmpty(enc)) {
            return null;
        }
        // The prefix goes in front of the encoded text; a null prefix is concatenated as the text
        // "null".
        enc = prefix + enc;
        // Keys are cut to their first 255 characters, so two long URLs that differ only after that
        // point map to the same key.
        return enc.length() > 255 ? enc.substring(0, 255) : enc;
    }

    public static Bitmap getNotifyLargeIcon(String imageUrl, int defaultIconId, int mask) {
        // The Glide get() below blocks, so a call from the main thread is refused and returns
        // null.
        if (MainHandlerUtils.isMainThread()) {
            AppLog.logError("ImageUtil", "getNotifyLargeIcon can not run in MainThread");
            return null;
        }

        if (!ApiUrls.isValidUrl(imageUrl)) {
            return null;
        }
        // The cache is keyed by URL, mask and default icon, so each combination is cached apart.
        String cacheKey = imageUrl + "#" + mask + "#" + defaultIconId;
        Bitmap stream = BitmapCache.getInstance().get(cacheKey);
        if (stream != null) {
            return stream;
        }
        // Glide applies these in order: center-crop, then the mask, then the overlay built from
        // the mask and default icon.
        com.bumptech.glide.request.RequestOptions option = new com.bumptech.glide.request.RequestOptions().transform(
                new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new MaskTransformation(mask),
                new MaskOverlayTransformation(mask, defaultIconId));
        // When data saving is enabled, Glide is asked to prefer RGB_565, which drops alpha and
        // halves memory per pixel.
        boolean lowQuality = GeneralUtils.isDataSavingEnabled(AppContext.getInstance().getContext());
        try {
            stream = com.bumptech.glide.Glide
                    .with(AppContext.getInstance().getContext()).asBitmap()
                    .format(lowQuality ? com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565
                            : com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                    .apply(option)
                    .load(imageUrl).submit().get();
            // Only a successful load is cached; on an exception stream is still null from the
            // cache miss, so null is returned and nothing is stored.
            BitmapCache.getInstance().put(cacheKey, stream);
        } catch (Exception ex) {
            AppLog.logErrorException("ImageUtil", "glide loadImage", ex);
        }
        return stream;
    }

    public static Bitmap getPackageIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            AppLog.logError("ImageUtil", "getPackageIcon packageName is null");
            return null;
        }
        if (MainHandlerUtils.isMainThread()) {
            AppLog.logWarn("ImageUtil", "getPackageIcon this is main thread, "
                    + "can not work The long-running");
            return null;
        }
        // The cache is keyed by the bare package name, a different form from getNotifyLargeIcon's
        // "url#mask#id" keys in the same cache.
        Bitmap bitmap = BitmapCache.getInstance().get(packageName);
        if (bitmap != null) {
            return bitmap;
        }
        PackageManager pm = PackageManagerHolder.getInstance().getPackageManager2();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            Drawable icon = appInfo.loadIcon(pm);
            // The converted icon is cached even when drawableToBitmap returns null.
            bitmap = drawableToBitmap(icon);
            BitmapCache.getInstance().put(packageName, bitmap);
        } catch (OutOfMemoryError error) {
            AppLog.logErrorThrowable("ImageUtil",
                    "getPackageIcon OutOfMemoryError, packageName = " + packageName, error);
        } catch (PackageManager.NameNotFoundException e) {
            bitmap = null;
            AppLog.logError("ImageUtil", "PackageManager.NameNotFoundException, packageName = "
                    + packageName);
        }
        return bitmap;
    }

    /**
     * 获取圆角图
     *
     * @param bitmap    原始的bitmap
     * @param pixels    圆角半径
     * @param mWidth    设置的宽度
     * @param mHeight   设置的高度
     */
    public static Bitmap roundCorners(Bitmap bitmap, float pixels, int mWidth, int mHeight) {
        Bitmap desBitmap = null;
        // Non-positive target sizes return null before any allocation.
        if (mWidth <= 0 || mHeight <= 0) {
            return null;
        }
        try {
            desBitmap = Bitmap.createBitmap(mWidth, mHeight, Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            handleOutOfMemory(e);
        }
        if (desBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        Rect rect = new Rect(0, 0, mWidth, mHeight);
        RectF rectF = new RectF(rect);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Clears the new bitmap to fully transparent, so only the rounded rectangle carries alpha.
        canvas.drawARGB(0, 0, 0, 0);
        // The rounded rectangle, with pixels as both corner radii, becomes the alpha shape that
        // SRC_IN keeps.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The whole source is stretched into the target rect, so a 100x50 source drawn at 40x40
        // loses its aspect ratio.
        canvas.drawBitmap(bitmap, src, rect, paint);
        return desBitmap;
    }

    private static void handleOutOfMemory(OutOfMemoryError e) {
        // Every out-of-memory path in this class logs under the same message, whatever method it
        // came from.
        AppLog.logErrorThrowable("ImageUtil", "decorateBitmap OutOfMemoryError", e);
        System.gc();
    }

    /**
     * 将一个bitmap对象保存到指定的文件路径下
     *
     * @param path 指定要存放的文件的路径(包括文件名)
     * @param bitmap 要保存的bitmap
     * @param format bitmap的压缩格式：Bitmap.CompressFormat.JPEG / Bitmap.CompressFormat.PNG /
     *     Bitmap.CompressFormat.WEBP
     * @return true保存成功， false保存失败。
     */
    public static boolean saveBitmap(String path, Bitmap bitmap, CompressFormat format) {
        if (!ensureDiskPath(path)) {
            AppLog.logError("ImageUtil", "ensureDiskPath:" + false);
            return false;
        }

        OutputStream out = null;
        boolean result = false;
        // The bitmap is written to path plus ".tmp" first, so "dir/icon.png" is built as
        // "dir/icon.png.tmp" and only renamed once complete.
        File saveFinishFile = new File(path);
        File cacheSaveTmpFile = new File(path + ".tmp");
        try {
            out = new BufferedOutputStream(new FileOutputStream(cacheSaveTmpFile), 32 * 1024);
            // Quality 100 matters for JPEG and lossy WEBP; PNG ignores it. compress returns false
            // when encoding fails.
            result = bitmap.compress(format, 100, out);
        } catch (IOException ioe) {
            AppLog.logDebugException("ImageUtil", "BaseDiskCache save exception:", ioe);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                AppLog.logThrowable("ImageUtil", e);
            }
            if (result) {
                // The rename runs only after the stream is closed and compress has succeeded, so
                // the final file never holds a partial write.
                result = cacheSaveTmpFile.renameTo(saveFinishFile);
            }
            // On any failure the temporary file is deleted; a failed delete is only logged and
            // still returns false.
            if (!result && !cacheSaveTmpFile.delete()) {
                AppLog.logError("ImageUtil", "delete failed:" + cacheSaveTmpFile.getPath());
            }
        }
        return result;
    }

    public static Bitmap createCircleIconWithStroke(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        // Trims transparent margins first; if the trim fails, the original bitmap is used.
        Bitmap newBitmap = cutSquareTransparentArea(bitmap);
        AppLog.logDebugObjects("ImageUtil", "cutSquareTransparentArea time:",
                System.currentTimeMillis() - start, "ms");

        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        // Here radius holds the shorter side and becomes both the width and height of the square
        // output.
        int radius = width > height ? height : width;
        Resources res = context.getResources();
        if (res == null) {
            return null;
        }
        int strokeWidth = res.getDimensionPixelSize(R.dimen.dp_0_5);
        int strokeColor = res.getColor(R.color.common_round_icon_stroke_color, null);
        try {
            // CLAMP with no shader matrix draws the bitmap unscaled from its top-left corner, so a
            // trimmed 120x100 image shows only its left 100x100 square.
            BitmapShader shader = new BitmapShader(newBitmap, TileMode.CLAMP, TileMode.CLAMP);
            Bitmap circleBitmap = Bitmap.createBitmap(radius, radius, Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            Canvas canvas = new Canvas(circleBitmap);
            // Integer halves are used; with radius 101 the circle centers at (50, 50). Shrinking
            // by strokeWidth leaves room for the border.
            canvas.drawCircle(radius / 2, radius / 2, radius / 2 - strokeWidth, paint);
            //画圆边
            paint.reset();
            paint.setAntiAlias(true);
            paint.setStyle(Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            // A stroke is centered on the path, so half of its width falls inside the filled
            // circle and half outside it.
            canvas.drawCircle(radius / 2, radius / 2, radius / 2 - strokeWidth, paint);
            return circleBitmap;
        } catch (OutOfMemoryError e) {
            handleOutOfMemory(e);
            return null;
        }
    }

    public static Bitmap createCircleIcon(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        Bitmap newBitmap = cutSquareTransparentArea(bitmap);
        AppLog.logDebugObjects("ImageUtil", "cutSquareTransparentArea time:",
                System.currentTimeMillis() - start, "ms");
        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        int radius = width > height ? height : width;
        Resources res = context.getResources();
        if (res == null) {
            return null;
        }
        try {
            BitmapShader shader = new BitmapShader(newBitmap, TileMode.CLAMP, TileMode.CLAMP);
            Bitmap circleBitmap = Bitmap.createBitmap(radius, radius, Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            Canvas canvas = new Canvas(circleBitmap);
            // With no stroke, the circle's radius is the full half side; with an odd side the last
            // row and column stay transparent.
            canvas.drawCircle(radius / 2, radius / 2, radius / 2, paint);
            return circleBitmap;
        } catch (OutOfMemoryError e) {
            handleOutOfMemory(e);
            return null;
        }
    }

    public static int getPixelColor(@NonNull Bitmap bitmap, int x, int y, int errorColor) {
        // Any coordinate outside the bitmap returns errorColor instead of letting getPixel throw.
        if ((x >= 0) && (x < bitmap.getWidth()) && (y >= 0) && (y < bitmap.getHeight())) {
            int pixel = bitmap.getPixel(x, y);
            // Rebuilding from the four channels gives back the same ARGB int that getPixel
            // returned.
            return Color.argb(Color.alpha(pixel), Color.red(pixel), Color.green(pixel), Color
                    .blue(pixel));
        }
        return errorColor;
    }

    //查找透明度为0的偏移量
    private static int findEdgeOffset(int[] pixel, boolean isFindStart) {
        // Counts alpha-0 pixels only, unlike getOpaqueBounds' threshold; a pixel with alpha 1
        // already ends the run.
        int result = isFindStart ? 0 : pixel.length - 1;
        for (int i = 0; i < pixel.length; i++) {
            // In end mode the array is read from its last element backward, and result moves down
            // from the last index.
            int value = isFindStart ? pixel[i] : pixel[pixel.length - 1 - i];
            if (Color.alpha(value) == 0) {
                result = isFindStart ? result + 1 : result - 1;
            } else {
                break;
            }
        }
        // Example: alphas [0, 0, 255, 255, 0] give 2 in start mode and 3 in end mode; an
        // all-transparent array of length n gives n and -1.
        return result;
    }

    // ---- Names under which other parts of the app call the same helpers (BitmapUtils is this class).

    public static Bitmap getAppIcon(Context context, String packageName) {
        // Same checks, cache and main-thread refusal as getPackageIcon.
        return getPackageIcon(context, packageName);
    }

    public static Bitmap loadBitmap(String url, NetImageCallback callback) {
        // Same as loadFromUrl; both forward unchanged to downloadBitmap.
        return downloadBitmap(url, callback);
    }

    public static Bitmap loadFromUrl(String url, NetImageCallback callback) {
        return downloadBitmap(url, callback);
    }

    public static Bitmap roundCorner(Bitmap bitmap, float pixels, int width, int height) {
        return roundCorners(bitmap, pixels, width, height);
    }

    public static Bitmap composeIcon(Context context, Bitmap srcBmp, int maskId, int frameId) {
        return maskWithFrame(context, srcBmp, maskId, frameId);
    }

    public static String getCachePath(String url, String prefix) {
        // Returns the prefixed, URL-encoded key of at most 255 characters, not a filesystem path.
        return buildCacheKey(url, prefix);
    }
}
