/*
 * Builds a square folder preview bitmap from app icons. A layout chosen by count places 4 icons in
 * a 2-column grid or 9 in a 3-column grid, and clips each icon to a rounded square. The grid is
 * then drawn over a background image from resources on a second bitmap, which is returned.
 */
package app.folder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import app.config.AppContext;
import com.vivo.appstore.utils.CommonUtils;

import java.util.List;

public class FolderIconRenderer {
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    /**
     * Draws the rounded rectangle first, then draws the icon with SRC_IN, so the icon keeps only
     * the pixels covered by that shape and the corners stay transparent. Cells never overlap, so
     * each clip sees only its own shape.
     */
    private static void drawRoundedBitmap(Canvas canvas, int left, int top, int right, int bottom, int radius, Bitmap roundBitmap) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(left, top, right, bottom);
        RectF rectF = new RectF(rect);
        float cornerRadius = radius;
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        paint.setXfermode(porterDuffXfermode);
        canvas.drawBitmap(roundBitmap, null, rect, paint);
    }

    /**
     * Only counts of 4 and 9 have a layout; any other count returns null. For 4 icons, 24 + 48 + 8
     * + 48 + 24 fills the 152 pixel side, and a radius of 24 on a 48 pixel item makes a circle.
     */
    private static FolderIconSpec getLayoutSpec(int size) {
        switch (size) {
            case 4:
                return new FolderIconSpec(152, 48, 24, 8, 24, 2);
            case 9:
                return new FolderIconSpec(132, 27, 20, 6, 14, 3);
            default:
                return null;
        }
    }

    /**
     * Scales the background to the full icon; when decoding fails the canvas stays transparent.
     */
    private static void drawDefaultIcon(@NonNull Canvas canvas, int iconSize) {
        Resources resources = AppContext.getInstance().getContext().getResources();
        Bitmap bg = BitmapFactory.decodeResource(resources, R.drawable.edge_to_edge_bg_content_bg);
        if (bg != null ){
            canvas.drawBitmap(bg, null, new Rect(0, 0, iconSize, iconSize), null);
        }
    }

    public static Bitmap createFolderIcon(List<Bitmap> bitmaps, int iconCount) {
        // Returns null for an empty list, for fewer bitmaps than iconCount, or for a count without
        // a layout. Bitmaps beyond iconCount are ignored.
        if (CommonUtils.isEmpty(bitmaps) || bitmaps.size() < iconCount) {
            return null;
        }
        FolderIconSpec layoutSpec = getLayoutSpec(iconCount);
        if (layoutSpec == null) {
            return null;
        }
        int iconSize = layoutSpec.getSize();
        int itemSize = layoutSpec.getItemSize();
        int padding = layoutSpec.getPadding();
        int spacing = layoutSpec.getSpacing();
        int radius = layoutSpec.getRadius();
        int columns = layoutSpec.getColumns();
        Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < iconCount; i++) {
            // i / columns gives the row and i % columns the column. For example, i = 4 with 3
            // columns is row 1, column 1, at left = top = 20 + 1 * (27 + 6) = 53.
            int colCount = i / columns;
            int lineIndex = i % columns;
            int left = padding + (lineIndex * (itemSize + spacing));
            int top = padding + (colCount * (itemSize + spacing));

            drawRoundedBitmap(canvas, left, top, left + itemSize, top + itemSize, radius, bitmaps.get(i));
        }

        Paint paint = new Paint();
        // The background is drawn on a second bitmap first, so the icon grid ends up on top of it.
        Bitmap folderIcon = Bitmap.createBitmap(iconSize, iconSize, bitmapConfig);
        Canvas folderCanvas = new Canvas(folderIcon);
        drawDefaultIcon(folderCanvas, iconSize);
        folderCanvas.drawBitmap(bitmap, null, new Rect(0, 0, iconSize, iconSize), paint);
        return folderIcon;
    }
}
