package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * How a SelectorDrawable paints its highlight: on press it starts the enter, on release the exit.
 */
public abstract class SelectorEffect {
    protected final SelectorDrawable selectorDrawable;
    /** True once the last exit has run to its end. */
    protected boolean exitFinished = true;
    /** When the last enter began (AnimationUtils time). */
    protected long enterStartTime;

    protected SelectorEffect(SelectorDrawable selectorDrawable) {
        this.selectorDrawable = selectorDrawable;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void drawRoundRect(Canvas canvas, Paint paint, int borderRadius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);

    public abstract void endAnimations();

    public abstract void startEnter();

    public abstract void startExit();

    protected abstract void refresh();

    protected void invalidate() {
        selectorDrawable.invalidateSelf();
    }
}
