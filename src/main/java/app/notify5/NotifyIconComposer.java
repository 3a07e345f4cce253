/*
 * Builds one square icon from up to four app icons for a notification. composeIcons validates the
 * list and picks a layout by count. One icon is returned as is; two sit side by side, centred
 * vertically; three form a centred top icon over a row of two; four or more fill a two-by-two grid
 * using the first four. Each composed bitmap is a new ARGB_8888 canvas with the background
 * resource drawn first and the icons scaled into their cells over it.
 */
package app.notify5;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import app.config.AppContext;
import com.vivo.appstore.notify.R;
import com.vivo.appstore.utils.ScreenUtils;

import java.util.List;

public class NotifyIconComposer {
    /**
     * Sizes are converted from dp once when the class loads, so the app context must already be
     * available then. With these values a row is 4 + 13 + 2 + 13 = 32 dp inside a 36 dp canvas,
     * which leaves the same 4 dp on the far side.
     */
    private static final int canvasSize = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 36f);
    private static final int itemSize = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 13f);
    private static final int itemMargin = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 4f);
    private static final int itemSpacing = ScreenUtils.dpToPx(AppContext.getInstance().getContext(), 2f);
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     *
     * @param icons 图标顺序：
     *            1 2
     *            3 4
     * @return 合成后的图标
     */
    public static Bitmap composeIcons(List<Bitmap> icons) {
        // Null or empty input gives null, and so does any null element, so callers must handle a
        // null result.
        if(icons == null || icons.size() == 0) {
            return null;
        }
        for(Bitmap icon : icons) {
            if (icon==null){
                return null;
            }
        }
        switch (icons.size()) {
            case 1:
                // A single icon is returned unchanged: it is not resized to the canvas and gets no
                // background.
                return icons.get(0);
            case 2:
                return composeTwo(icons.get(0), icons.get(1));

            case 3:
                return composeThree(icons.get(0), icons.get(1), icons.get(2));
            // Sizes above four fall here, and any icons after the fourth are ignored.
            default:
                return composeFour(icons.get(0), icons.get(1), icons.get(2), icons.get(3));
        }
    }

    private static void drawBackground(@NonNull Canvas canvas) {
        // The background is decoded again on each compose call; if decoding gives null, the icons
        // are drawn on the bare canvas.
        Bitmap bitmap = BitmapFactory.decodeResource(AppContext.getInstance().getContext().getResources(), R.drawable.vivo_push_app_update_icon_bg);
        if(bitmap != null) {
            // A null source rect draws the whole bitmap scaled into the destination rect, which
            // here is the full canvas.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvasSize, canvasSize), null);
        }
    }

    @NonNull
    private static Bitmap composeFour(@NonNull Bitmap icon1, Bitmap icon2, Bitmap icon3, Bitmap icon4) {
        Bitmap bitmap = Bitmap.
                createBitmap(canvasSize, canvasSize, bitmapConfig);

        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas);

        // Cells fill row by row: icon1 top left, icon2 top right, icon3 bottom left and icon4
        // bottom right. Each cell is an item-size square, offset by the margin and by the spacing
        // between cells.
        canvas.drawBitmap(icon1, null,
                new Rect(itemMargin,
                        itemMargin,
                        itemMargin + itemSize,
                        itemMargin + itemSize), null);
        canvas.drawBitmap(icon2, null,
                new Rect(itemMargin + itemSize + itemSpacing,
                        itemMargin,
                        itemMargin + itemSize  + itemSpacing + itemSize,
                        itemMargin + itemSize), null);
        canvas.drawBitmap(icon3, null,
                new Rect(itemMargin,
                        itemMargin + itemSize + itemSpacing,
                        itemMargin + itemSize,
                        itemMargin + itemSize + itemSpacing + itemSize), null);
        canvas.drawBitmap(icon4, null,
                new Rect(itemMargin + itemSize + itemSpacing,
                        itemMargin + itemSize + itemSpacing,
                        itemMargin + itemSize  + itemSpacing + itemSize,
                        itemMargin + itemSize + itemSpacing + itemSize), null);
        return bitmap;
    }

    @NonNull
    private static Bitmap composeThree(@NonNull Bitmap icon1, Bitmap icon2, Bitmap icon3) {
        Bitmap bitmap = Bitmap.
                createBitmap(canvasSize, canvasSize, bitmapConfig);

        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas);

        // The top icon is centred horizontally: at 36 and 13 dp its left edge is (36 - 13) / 2 =
        // 11 dp, using integer division in pixels.
        canvas.drawBitmap(icon1, null,
                new Rect((canvasSize - itemSize)/2,
                        itemMargin,
                        (canvasSize - itemSize)/2 + itemSize,
                        itemMargin + itemSize), null);
        canvas.drawBitmap(icon2, null,
                new Rect(itemMargin,
                        itemMargin + itemSize + itemSpacing,
                        itemMargin + itemSize,
                        itemMargin + itemSize  + itemSpacing + itemSize), null);
        canvas.drawBitmap(icon3, null,
                new Rect(itemMargin + itemSize + itemSpacing,
                        itemMargin + itemSize + itemSpacing,
                        itemMargin + itemSize  + itemSpacing + itemSize,
                        itemMargin + itemSize + itemSpacing + itemSize), null);
        return bitmap;
    }

    @NonNull
    private static Bitmap composeTwo(@NonNull Bitmap icon1, Bitmap icon2) {
        Bitmap bitmap = Bitmap.
                createBitmap(canvasSize, canvasSize, bitmapConfig);

        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas);

        // Both icons share the vertically centred band starting at (canvasSize - itemSize) / 2,
        // which is 11 dp at these sizes. They sit at the left margin and one item plus spacing to
        // its right, so the pair has 4 dp on each side.
        canvas.drawBitmap(icon1, null,
                new Rect(itemMargin,
                        (canvasSize - itemSize)/2,
                        itemMargin + itemSize,
                        (canvasSize - itemSize)/2 + itemSize), null);
        canvas.drawBitmap(icon2, null,
                new Rect(itemMargin + itemSize  + itemSpacing,
                        (canvasSize - itemSize)/2,
                        itemMargin + itemSize  + itemSpacing + itemSize,
                        (canvasSize - itemSize)/2 + itemSize), null);
        return bitmap;
    }
}
