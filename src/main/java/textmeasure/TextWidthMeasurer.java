package textmeasure;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import badgetext.BadgeTextAppearance;
import badgetext.TextAppearanceFontCallback;

import com.torviria.core.utils.DrawDebugUtils;
import com.torviria.core.utils.ColorCompatUtils;

import java.lang.ref.WeakReference;

/**
 * Measures text width with a TextPaint styled from a BadgeTextAppearance. The width is cached
 * until the measurer is marked dirty.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TextWidthMeasurer {

    private Paint paint;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    @Nullable
    private BadgeTextAppearance fontResource;
    private final TextAppearanceFontCallback fontCallback =
            new TextAppearanceFontCallback() {
                @Override
                public void onFontRetrieved(@NonNull Typeface typeface, boolean fontResolvedSynchronously) {
                    // A font resolved synchronously is applied inside setFontResource, which sets
                    // dirty itself. Only a font that arrives later needs a remeasure and redraw
                    // here.
                    if (!fontResolvedSynchronously) {
                        dirty = true;
                        TextInvalidationListener listener = TextWidthMeasurer.this.listener.get();
                        if (listener != null) listener.invalidate();
                    }
                }

                @Override
                public void onFontFailed(int reason) {
                    // The paint keeps its previous typeface, but the owner is still asked to
                    // remeasure and redraw.
                    dirty = true;
                    TextInvalidationListener listener = TextWidthMeasurer.this.listener.get();
                    if (listener != null) listener.invalidate();
                }
            };

    private float measuredWidth;
    /**
     * dirty 表示 measuredWidth 是否需要重新计算
     */
    private boolean dirty = true;

    /**
     * A weak reference, so the measurer does not keep the owning view alive.
     */
    @Nullable
    private WeakReference<TextInvalidationListener> listener;

    /**
     * 回调外部View状态变化的监听
     */
    public interface TextInvalidationListener {

        /**
         * 调用则表示需要外部View重绘
         */
        void invalidate();

        /**
         * 调用则表示外部View状态变化
         */
        boolean onStateChange(@NonNull int[] state);

        /**
         * 获取外部 View 状态
         */
        @NonNull
        int[] getState();
    }


    public TextWidthMeasurer(@Nullable TextInvalidationListener listener) {
        this.listener = new WeakReference<>(null);
        setListener(listener);
    }

    private float measureWidth(@Nullable CharSequence text) {
        if (text == null) {
            return 0;
        }
        return textPaint.measureText(text, 0, text.length());
    }

    public void setListener(@Nullable TextInvalidationListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * Passing the same instance again does nothing. The owner's drawable state is copied into the
     * paint after updateMeasureState and before updateDrawState, so the draw state sees the
     * owner's current state.
     */
    public void setFontResource(@Nullable BadgeTextAppearance textAppearance, Context context) {
        if (this.fontResource != textAppearance) {
            this.fontResource = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, textPaint, fontCallback);
                TextInvalidationListener listener = this.listener.get();
                if (listener != null) {
                    textPaint.drawableState = listener.getState();
                }
                textAppearance.updateDrawState(context, textPaint, fontCallback);
                dirty = true;
            }
            TextInvalidationListener listener = this.listener.get();
            if (listener != null) {
                listener.invalidate();
                listener.onStateChange(listener.getState());
            }
        }
    }

    @NonNull
    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * The cache depends only on the dirty flag, not on the text. A different string returns the
     * old width until setDirty(true) or a font change. Null text measures 0.
     */
    public float getTextWidth(String text) {
        if (!dirty) {
            return measuredWidth;
        }

        measuredWidth = measureWidth(text);
        dirty = false;
        return measuredWidth;
    }

    public void setDirty(boolean isDirty) {
        this.dirty = isDirty;
    }

    @Nullable
    public BadgeTextAppearance getFontResource() {
        return fontResource;
    }

    /**
     * Created lazily and only once, with a stroke of 0.3dp in pixels. Synchronized so concurrent
     * callers share one instance.
     */
    public synchronized Paint getPaint() {
        if (paint == null) {
            paint = DrawDebugUtils.createPaint("6.0.0.3");
            paint.setStrokeWidth(ColorCompatUtils.dp2Px(0.3f));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        return paint;
    }
}
