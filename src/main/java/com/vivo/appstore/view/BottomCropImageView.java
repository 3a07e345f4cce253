/*
 * Scales the image to cover the whole view while keeping its aspect ratio, then anchors it to the
 * left and bottom edges, so any excess is cut from the top or the right.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomCropImageView extends SaveModeHorizontalImageView {


    public BottomCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public BottomCropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable d = getDrawable();
        if (null == d) {
            return super.setFrame(l, t, r, b);
        }
        Matrix matrix = getImageMatrix();
        final int vwidth = r - l;
        final int vheight = b - t;
        final int dwidth = d.getIntrinsicWidth();
        final int dheight = d.getIntrinsicHeight();

        float scale;
        // Cross-multiplied aspect check: a relatively wider image is fitted by height, otherwise
        // by width. Example: a 100x100 view and a 100x200 image give scale 1 and a shift of 100 -
        // 200 = -100, which hides the top half.
        if (dwidth * vheight > vwidth * dheight) {
            scale = (float) vheight / (float) dheight;
        } else {
            scale = (float) vwidth / (float) dwidth;
        }
        matrix.setScale(scale, scale);
        matrix.postTranslate(0, vheight-(dheight*scale));
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }
}
