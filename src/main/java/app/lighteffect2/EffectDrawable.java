/*
 * Drawable that hands drawing and size changes to a BaseCanvasEffect, and draws nothing until one
 * is set.
 */
package app.lighteffect2;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class EffectDrawable extends Drawable {
    private BaseCanvasEffect effect;
    private int lastWidth;
    private int lastHeight;

    public void setEffect(BaseCanvasEffect effect) {
        this.effect = effect;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (effect == null) {
            return;
        }

        // The test reduces to this: the effect supports hardware acceleration and the canvas is
        // not hardware-accelerated. In that case nothing is drawn.
        if (!(effect.supportsHardwareAcceleration() && canvas.isHardwareAccelerated()) && effect.supportsHardwareAcceleration()) {
            // canvas not support hardware accelerated
            return;
        }
        effect.drawEffect(canvas);
    }

    /**
     * Alpha and color filter are ignored, and the drawable reports itself as translucent.
     */
    @Override
    public void setAlpha(int alpha) {
        // nothing
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The effect gets the new and previous size, and the first change reports 0 by 0 as the
     * previous size. Sizes are tracked only while an effect is set.
     */
    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        if (effect != null) {
            effect.onBoundsChanged(bounds.width(), bounds.height(), lastWidth, lastHeight);
            lastWidth = bounds.width();
            lastHeight = bounds.height();
        }
    }
}
