/*
 * Image view that scales its drawable uniformly to cover the padded content area and pins it to
 * the top-left corner, cropping any overflow on the right or bottom. Both constructors switch to
 * the matrix scale type, and the scale is recomputed whenever the frame is set.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TopLeftCropImageView extends SaveModeHorizontalImageView {

    public TopLeftCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    public TopLeftCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        Drawable d = getDrawable();
        if (d != null) {
            int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            if (viewWidth > 0 && viewHeight > 0) {
                int intrinsicWidth = d.getIntrinsicWidth();
                int intrinsicHeight = d.getIntrinsicHeight();
                float scale;
                // Drawables without an intrinsic size keep whatever matrix they had.
                if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                    // Cross-multiplied aspect test that picks the larger scale factor, so both
                    // sides cover the view. Example: a 200x100 image in a 100x100 area gives 20000
                    // > 10000 and scale 1.0, and the right 100 pixels are cut off.
                    if (intrinsicWidth * viewHeight > intrinsicHeight * viewWidth) {
                        scale = ((float) viewHeight) / intrinsicHeight;
                    } else {
                        scale = ((float) viewWidth) / intrinsicWidth;
                    }
                    Matrix matrix = getImageMatrix();
                    // setScale replaces the whole matrix and leaves no translation, which keeps
                    // the image anchored at the top left.
                    matrix.setScale(scale, scale);
                    setImageMatrix(matrix);
                }
            }
        }

        return changed;
    }

}
