/*
 * Static view utilities: a default styler for a fast-scroll popup label, rounded and inset bar
 * drawables whose width and inset depend on the ROM style and display, horizontal bitmap
 * mirroring, dp-to-px conversion, and checks on colour brightness and class membership. The bar
 * builder createInsetDrawable uses createRoundedDrawable, dpToPx and isSecondaryDisplay.
 */
package app.view.indent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.VRomStyleUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.scrollbar.R;

/**
 * View相关工具类
 */
public final class ViewHelper {
    // popupview默认样式处理
    public static androidx.core.util.Consumer<TextView> popupStyler = new androidx.core.util.Consumer<TextView>() {
        @Override
        public void accept(TextView textView) {
            Resources res = textView.getResources();
            // Width uses getDimensionPixelSize, which rounds and keeps a non-zero size at least
            // 1px. Height uses getDimensionPixelOffset, which truncates.
            int minWidth = res.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minwidth_size);
            int minHeight = res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_minheight_size_rom13_5);
            textView.setMinimumWidth(minWidth);
            textView.setMinimumHeight(minHeight);
            // The cast requires the view to carry FrameLayout.LayoutParams; any other params type
            // throws ClassCastException.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
            params.setMarginEnd(res.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_margin_end));
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
        }
    };

    /**
     * 创建圆角矩形drawable
     */
    public static GradientDrawable createRoundedDrawable(int width, int height, int color, float cornerRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(width, height);
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * dp转换为px
     */
    public static int dpToPx(Context context, int dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, for example
        // 10dp at density 2.75 gives 27.5 + 0.5 = 28. Negative inputs only truncate toward zero,
        // for example -1dp gives -2.25, which becomes -2.
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * 水平翻转drawable
     */
    public static BitmapDrawable flipHorizontal(Context context, Drawable sourceDrawable) {
        if (null == sourceDrawable) {
            return null;
        }
        // Any drawable that is not a BitmapDrawable throws ClassCastException here.
        Bitmap sourceBitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
        Canvas canvas = new Canvas();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Bitmap flipped = Bitmap.createBitmap(metrics, sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(flipped);
        Matrix matrix = new Matrix();
        // Scaling by -1 then shifting by the width maps x to width - x. For a 100px bitmap, x 0
        // lands at 100 and x 100 at 0, so the mirror stays inside the new bitmap.
        matrix.postScale(-1, 1);
        matrix.postTranslate(sourceBitmap.getWidth(), 0f);
        canvas.drawBitmap(sourceBitmap, matrix, null);
        return new BitmapDrawable(context.getResources(), flipped);
    }

    /**
     * 创建指定颜色的drawable
     */
    public static LayerDrawable createInsetDrawable(Context context, int gravity, int color) {
        boolean isVos6Style = VRomStyleUtils.isVos6Style(context);
        // Bar width is 4dp unless the ROM style is Vos6 or base, which both get 2dp.
        int offset = !isVos6Style && !VRomStyleUtils.isBaseStyle(context)
                ? dpToPx(context, 4) : dpToPx(context, 2);
        // A height of -1 gives the drawable no intrinsic height, so it takes the height of its
        // bounds. Corners are rounded at 10dp.
        GradientDrawable[] layers = {createRoundedDrawable(offset, -1, color, dpToPx(context, 10))};
        LayerDrawable layerDrawable = new LayerDrawable(layers);

        if (isVos6Style) {
            // Gravity 1 puts the inset at the start edge; any other value puts it at the end.
            if (gravity == 1) {
                layerDrawable.setLayerInsetStart(0, dpToPx(context, 4));
            } else {
                layerDrawable.setLayerInsetEnd(0, dpToPx(context, 4));
            }
        }

        // For base style the inset is 4dp on ROM 15, 3dp on the flip phone's secondary display,
        // and 2dp otherwise. If Vos6 style is also true, this replaces the 4dp inset set above on
        // the same edge.
        if (VRomStyleUtils.isBaseStyle(context)) {
            int insetPx;
            if (VRomStyleUtils.isRom15Style(context)) {
                insetPx = dpToPx(context, 4);
            } else if (isSecondaryDisplay(context)) {
                insetPx = dpToPx(context, 3);
            } else {
                insetPx = dpToPx(context, 2);
            }

            if (gravity == 1) {
                layerDrawable.setLayerInsetStart(0, insetPx);
            } else {
                layerDrawable.setLayerInsetEnd(0, insetPx);
            }
        }

        return layerDrawable;
    }

    /**
     * 判断颜色是否低于某个阈值
     */
    public static boolean isColorBelow(int color, int threshold) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // All three channels must be at or below the threshold, and alpha is ignored. For example,
        // with a threshold of 48, a grey of 32,32,32 passes but 32,32,49 fails. The single & still
        // gives the same result as &&.
        return green <= threshold & blue <= threshold && red <= threshold;
    }

    private static boolean isSecondaryDisplay(Context context) {
        Display display;
        try {
            // Below API level R no display is looked up, so the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                display = context.getDisplay();
            } else {
                display = null;
            }
        } catch (Exception e) {
            // A failed lookup is logged and treated as not the secondary display.
            LogUtils2.debugWithCaller("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
            return false;
        }
        // Only display id 1 counts, and only when VDeviceUtils.isFlipPhone() also returns true.
        return display != null && VDeviceUtils.isFlipPhone() && display.getDisplayId() == 1;
    }

    /**
     * A class name that cannot be loaded gives false instead of throwing. Class.forName also
     * initialises the class when it loads.
     */
    public static boolean isInstanceOfClass(View target, String className) {
        try {
            Class<?> targetClass = Class.forName(className);
            return targetClass.isInstance(target);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void logDebug(String tag, String message) {
        // The LogUtils2.debugEnabled flag gates output; callers build the message string either way.
        if (LogUtils2.debugEnabled) {
            // Output goes out at info level, not debug.
            LogUtils2.info(tag, message);
        }
    }
}
