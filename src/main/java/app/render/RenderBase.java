package app.render;

import android.content.Context;
import android.graphics.Canvas;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the canvas effects: an id, the size of the area it draws in, and a redraw callback the
 * host view sets so that the effect can ask to be drawn again.
 */
public class RenderBase {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected final Context context;
    private final int id = NEXT_ID.getAndIncrement();
    private Runnable redrawCallback;
    protected int width;
    protected int height;

    public RenderBase(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setRedrawCallback(Runnable callback) {
        this.redrawCallback = callback;
    }

    /** Asks the host to draw again. */
    public void requestRedraw() {
        if (redrawCallback != null) {
            redrawCallback.run();
        }
    }

    /** Draws the effect into the host's canvas, within the current size. */
    public void drawEffect(Canvas canvas) {
        if (width > 0 && height > 0) {
            onDraw(canvas);
        }
    }

    /** Subclasses paint here. */
    protected void onDraw(Canvas canvas) {
    }

    public void onBoundsChanged(int width, int height, int oldWidth, int oldHeight) {
        this.width = width;
        this.height = height;
        if (width != oldWidth || height != oldHeight) {
            requestRedraw();
        }
    }
}
