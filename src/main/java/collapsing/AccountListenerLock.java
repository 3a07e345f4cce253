package collapsing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.view.View;

/**
 * A text layout that wraps a view's own layout and, while the view's collapsing item is active,
 * draws the text scaled by the item's text scale around its pivot. Every measure is the wrapped
 * layout's.
 */
public class AccountListenerLock extends Layout {
    private final Layout layout;
    private final View view;
    private final SdkInitializer item;

    public AccountListenerLock(Layout layout, View view, SdkInitializer item) {
        super(layout.getText(), layout.getPaint(), layout.getWidth(), layout.getAlignment(),
                layout.getSpacingMultiplier(), layout.getSpacingAdd());
        this.layout = layout;
        this.view = view;
        this.item = item;
    }

    public Layout getWrappedLayout() {
        return layout;
    }

    public View getView() {
        return view;
    }

    @Override
    public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        if (item == null || !item.isActive() || !item.isShowText()) {
            layout.draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
            return;
        }
        float scale = item.getTextScale();
        float[] pivot = item.getPivotXY();
        int save = canvas.save();
        canvas.scale(scale, scale, pivot[0], pivot[1]);
        layout.draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
        canvas.restoreToCount(save);
    }

    @Override
    public int getLineCount() {
        return layout.getLineCount();
    }

    @Override
    public int getLineTop(int line) {
        return layout.getLineTop(line);
    }

    @Override
    public int getLineDescent(int line) {
        return layout.getLineDescent(line);
    }

    @Override
    public int getLineStart(int line) {
        return layout.getLineStart(line);
    }

    @Override
    public int getParagraphDirection(int line) {
        return layout.getParagraphDirection(line);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return layout.getLineContainsTab(line);
    }

    @Override
    public Directions getLineDirections(int line) {
        return layout.getLineDirections(line);
    }

    @Override
    public int getTopPadding() {
        return layout.getTopPadding();
    }

    @Override
    public int getBottomPadding() {
        return layout.getBottomPadding();
    }

    @Override
    public int getEllipsisStart(int line) {
        return layout.getEllipsisStart(line);
    }

    @Override
    public int getEllipsisCount(int line) {
        return layout.getEllipsisCount(line);
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public float getLineWidth(int line) {
        return layout.getLineWidth(line);
    }
}
