package com.vivo.appstore.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.config.AppContext;

/** Bitmap helpers for app icons: drawable to bitmap, crop of transparent border, rounded corners. */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Cuts the fully transparent rows and columns around the picture; a blank bitmap is kept. */
    public static Bitmap cropTransparentBorder(Bitmap src) {
        if (src == null) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if ((src.getPixel(x, y) >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0 || (left == 0 && top == 0 && right == w - 1 && bottom == h - 1)) {
            return src;
        }
        return Bitmap.createBitmap(src, left, top, right - left + 1, bottom - top + 1);
    }

    /** Scales the bitmap to width x height and rounds its corners by radius (px). */
    public static Bitmap roundCorner(Bitmap src, float radius, int width, int height) {
        if (src == null || width <= 0 || height <= 0) {
            return src;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(Bitmap.createScaledBitmap(src, width, height, true), 0, 0, paint);
        return out;
    }

    /** The bitmap of a drawable resource of the app; null if there is none. */
    public static Bitmap getBitmapFromResource(int resId) {
        Context context = AppContext.getInstance().getContext();
        if (context == null || resId == 0) {
            return null;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            return bitmap != null ? bitmap : drawableToBitmap(context.getDrawable(resId));
        } catch (Exception e) {
            AppLog.logError("BitmapUtils", "getBitmapFromResource " + resId + ": " + e);
            return null;
        }
    }

    /** The launcher icon of an installed package; null if it is not installed. */
    public static Bitmap getPackageIcon(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return drawableToBitmap(context.getPackageManager().getApplicationIcon(packageName));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Loads a picture over HTTP(S) on the calling thread (never the main thread); null on failure. */
    public static Bitmap downloadBitmap(String url, BitmapFactory.Options options) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            AppLog.logError("BitmapUtils", "downloadBitmap " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Draws the frame drawable over src, inset by inset px on each side; src if there is no frame. */
    public static Bitmap maskWithFrame(Context context, Bitmap src, int frameRes, int inset) {
        if (src == null || context == null || frameRes == 0) {
            return src;
        }
        Drawable frame;
        try {
            frame = context.getDrawable(frameRes);
        } catch (Exception e) {
            return src;
        }
        if (frame == null) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(src, null, new RectF(inset, inset, w - inset, h - inset), null);
        frame.setBounds(0, 0, w, h);
        frame.draw(canvas);
        return out;
    }

    /**
     * The large icon of a notification: the picture at url (or the defaultRes drawable when it
     * cannot be loaded) with the frameRes frame drawn over it.
     */
    public static Bitmap getNotifyLargeIcon(String url, int frameRes, int defaultRes) {
        Bitmap icon = downloadBitmap(url, null);
        if (icon == null) {
            icon = getBitmapFromResource(defaultRes);
        }
        return maskWithFrame(AppContext.getInstance().getContext(), icon, frameRes, 0);
    }

    /**
     * A notice's app icon: the picture at url, or the errorRes drawable when it cannot be
     * loaded (the defaultRes one when url is empty), with rounded corners of radius px and the
     * frameRes frame drawn over it. bgColorRes fills what the picture leaves transparent.
     */
    public static Bitmap loadRoundIcon(String url, int defaultRes, int errorRes, int bgColorRes, int frameRes,
            int radius) {
        Bitmap icon = TextUtils.isEmpty(url) ? null : downloadBitmap(url, null);
        if (icon == null) {
            icon = getBitmapFromResource(TextUtils.isEmpty(url) ? defaultRes : errorRes);
        }
        if (icon == null) {
            return null;
        }
        Context context = AppContext.getInstance().getContext();
        Bitmap filled = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(filled);
        try {
            canvas.drawColor(context.getResources().getColor(bgColorRes));
        } catch (Exception e) {
            AppLog.logError("BitmapUtils", "loadRoundIcon background: " + e);
        }
        canvas.drawBitmap(icon, 0, 0, null);
        Bitmap round = roundCorner(filled, radius, filled.getWidth(), filled.getHeight());
        return maskWithFrame(context, round, frameRes, 0);
    }

    /** Loads a picture over HTTP(S) on the calling thread, as downloadBitmap. */
    public static Bitmap loadFromUrl(String url, BitmapFactory.Options options) {
        return downloadBitmap(url, options);
    }

    /** Writes the bitmap to the file at path in the format (ImageUtil.saveBitmap). */
    public static boolean saveBitmap(String path, Bitmap bitmap, Bitmap.CompressFormat format) {
        return ImageUtil.saveBitmap(path, bitmap, format);
    }

    /** The file in the folder dir that caches the picture of url; null for no url. */
    public static String getCachePath(String url, String dir) {
        return ImageUtil.buildCacheKey(url, dir);
    }
}
