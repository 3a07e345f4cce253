/*
 * Draws a progress-bar button whose label or status icon changes color where the bar has filled,
 * with an optional looping sweep overlay on top. Each draw first paints the label in the start
 * color straight onto the view canvas. It then repaints the label into an offscreen bitmap, fills
 * the progress rectangle over that copy with SRC_IN in the end color so only label pixels are
 * recolored, and composites the copy on top. setText and setStatusBmp switch between text and
 * icon. setShouldStart, together with the attach, detach and visibility callbacks, starts or stops
 * the ValueAnimator that drives the ClipDrawable's level and alpha.
 */
package com.vivo.appstore.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.TextViewUtils;
import com.vivo.appstore.utils.ViewUtils;

public class ButtonProgressBar extends ProgressBar {
    /**
     * Animator value range: values up to CLIP_BEGIN_DISAPPEAR_VALUE drive the clip level directly,
     * and the remaining 2800 units fade the fully revealed drawable out.
     */
    private static final int CLIP_ANIMATION_EXTEND_VALUE = 12800;
    private static final int CLIP_BEGIN_DISAPPEAR_VALUE = 10000;
    /**
     * Length in milliseconds of one sweep-and-fade cycle.
     */
    private static final int CLIP_ROTATE_DURATION = 930;
    /**
     * The ClipDrawable's full level, at which the whole drawable shows.
     */
    private static final int CLIP_TOTAL_VALUE = 10000;
    private PorterDuffXfermode xfermode;
    private ClipDrawable clipDrawable;
    /**
     * Offscreen ARGB_8888 copy the size of the view, used for the recolored overlay; it is
     * recreated on a size change and dropped on detach, and cacheCanvas draws into it.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private TextPaint textPaint;
    private int startTextColor;
    private int endTextColor;
    private float minTextSize;
    private float textSize;
    private String text = "";
    private Bitmap statusBitmap;
    /**
     * While true, statusBitmap is drawn instead of the text; setStatusBmp sets the flag and
     * setText clears it.
     */
    private boolean showStatusBitmap = false;
    private Resources resources;
    private RectF progressRect;
    private Rect textBounds;
    /**
     * Passed only to fitTextSize, so measuring candidate sizes does not go through textPaint.
     */
    private TextPaint measurePaint;
    private ValueAnimator animator;
    /**
     * Gates drawClip; it is true between startClipAnimation and stopClipAnimation.
     */
    private boolean animating = false;
    private StaticLayout textLayout;
    /**
     * Static, so every instance shares it; each initView reloads it from the same dimension
     * resource.
     */
    private static int smallButtonPadding;
    /**
     * Whether the sweep should run; the attach and visibility callbacks only start the animator
     * while this is true.
     */
    private boolean shouldStart = false;

    public ButtonProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void drawContent(Canvas canvas) {
        // The label width is the measured width minus the small button padding on both sides; a
        // negative result from fitTextSize falls back to textSize.
        final int w = getCurMeasuredWidth() - (smallButtonPadding * 2);
        // The color must be reset here because the end of the previous pass left textPaint in
        // endTextColor.
        textPaint.setColor(startTextColor);
        float textS = TextViewUtils.fitTextSize(text, w, textSize, minTextSize, measurePaint);
        textPaint.setTextSize(textS >= 0 ? textS : textSize);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // First pass: the icon or label in startTextColor, centered on both axes, drawn directly
        // on the view canvas.
        if (showStatusBitmap && statusBitmap != null) {
            float l = getCurMeasuredWidth() / 2f - statusBitmap.getWidth() / 2f;
            float t = getMeasuredHeight() / 2f - statusBitmap.getHeight() / 2f;
            canvas.drawBitmap(statusBitmap, l, t, null);
        } else {
            buildTextLayout(w);
            canvas.save();
            canvas.translate(getCurMeasuredWidth() / 2f - textLayout.getWidth() / 2f,
                    getMeasuredHeight() / 2f - textLayout.getHeight() / 2f);
            textLayout.draw(canvas);
            canvas.restore();
        }

        // The cache is rebuilt lazily after recycleCache or after a zero-size onSizeChanged. With
        // no cache, or with max 0 (which would divide by zero below), only the start-color pass
        // shows.
        if ((cacheBitmap == null || cacheBitmap.isRecycled()) && getWidth() > 0 && getHeight() > 0) {
            createCacheBitmap(getWidth(), getHeight());
        }
        if (cacheBitmap == null || cacheBitmap.isRecycled() || cacheCanvas == null
            || getMax() == 0) {
            return;
        }

        // Clears the previous frame so old label pixels do not survive into the SRC_IN fill.
        cacheBitmap.eraseColor(Color.TRANSPARENT);

        if (showStatusBitmap && statusBitmap != null) {
            float l = getCurMeasuredWidth() / 2f - statusBitmap.getWidth() / 2f;
            float t = getMeasuredHeight() / 2f - statusBitmap.getHeight() / 2f;
            cacheCanvas.drawBitmap(statusBitmap, l, t, null);
        } else {
            buildTextLayout(w);
            cacheCanvas.save();
            cacheCanvas.translate(getCurMeasuredWidth() / 2f - textLayout.getWidth() / 2f,
                    getMeasuredHeight() / 2f - textLayout.getHeight() / 2f);
            textLayout.draw(cacheCanvas);
            cacheCanvas.restore();
        }
        // SRC_IN keeps the rectangle's color only where the cache already holds label or icon
        // pixels. The filled part of the label turns endTextColor, and the rest stays transparent
        // so the start-color pass underneath shows through.
        textPaint.setXfermode(xfermode);

        textPaint.setColor(endTextColor);
        // In RTL the bar fills from the right. With width 200, progress 30 and max 100, the LTR
        // rectangle spans 0 to 60 and the RTL one spans 140 to 200.
        if (ScreenUtils.isRtlLayout()) {
            progressRect.set(getWidth() * (1 - getProgress() / (float) getMax()), 0, getWidth(),
                getHeight());
        } else {
            progressRect.set(0, 0, (float) getWidth() * getProgress() / getMax(), getHeight());
        }

        cacheCanvas.drawRect(progressRect, textPaint);
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        // Reset so the next first pass draws without the transfer mode.
        textPaint.setXfermode(null);
    }

    private void drawClip(Canvas canvas) {
        if (!shouldStart) {
            return;
        }
        // The sweep is skipped once stopClipAnimation clears animating, so a stale level is never
        // painted.
        if (clipDrawable != null && animating) {
            clipDrawable.draw(canvas);
        }
    }

    /**
     * Rotates the string right by one character, so "45%" becomes "%45"; a null or empty string
     * comes back unchanged.
     */
    private String moveLastCharToFront(String originalText) {
        if (TextUtils.isEmpty(originalText)) {
            return originalText;
        }
        String front = originalText.substring(0, originalText.length() - 1);
        String last = originalText.substring(originalText.length() - 1);
        return last + front;
    }

    /**
     * Sets up the paints, default colors and sizes, the default clip drawable and the pause icon;
     * the view starts in text mode because showStatusBitmap is false.
     */
    private void initView() {
        resources = getContext().getResources();
        setIndeterminate(false);
        setIndeterminateDrawable(
                resources.getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        progressRect = new RectF();
        textBounds = new Rect();
        cacheCanvas = new Canvas();
        textPaint = new TextPaint();
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.DEFAULT);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        startTextColor = MaterialYouUtil.getThemeColor(getContext(),
            R.attr.material_primary_color);
        endTextColor = ResourceUtil.getAttrColor(getContext(),
            R.attr.material_button_text_color_v1);
        textSize = resources.getDimensionPixelSize(R.dimen.sp_14);
        minTextSize = resources.getDimensionPixelSize(R.dimen.sp_10);
        // initial clip
        clipDrawable = (ClipDrawable) resources
            .getDrawable(R.drawable.appstore_downloading_clip);
        // initial status
        statusBitmap = BitmapFactory.decodeResource(resources, R.drawable.pause_white);
        measurePaint = new TextPaint();

        smallButtonPadding = getResources().getDimensionPixelSize(R.dimen.small_button_padding);
    }

    /**
     * Does nothing for a zero or negative size, leaving cacheBitmap as it was; an existing
     * cacheCanvas is reused, or a new one is made if recycleCache dropped it.
     */
    private void createCacheBitmap(int width, int height) {
        if (width > 0 && height > 0) {
            cacheBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
            if (cacheCanvas == null) {
                cacheCanvas = new Canvas();
            }
            cacheCanvas.setBitmap(cacheBitmap);
        }
    }

    /**
     * Before the first layout pass the measured width is 0, so the view measures itself with
     * unspecified specs (0 means UNSPECIFIED with size 0) to get a width for centering and text
     * fitting.
     */
    private int getCurMeasuredWidth() {
        int measuredWidth = getMeasuredWidth();
        if (measuredWidth == 0) {
            measure(0, 0);
            measuredWidth = getMeasuredWidth();
        }
        return measuredWidth;
    }

    /**
     * Rebuilt on every draw from the current text and textPaint, so changes to text, size or
     * typeface apply at once. A negative width is clamped to 0. Text that does not fit is cut with
     * an end ellipsis after one line when isSingleLineLanguage and isRom16Style both hold,
     * otherwise after two lines.
     */
    private void buildTextLayout(int w) {
        StaticLayout.Builder builder = StaticLayout.Builder
            .obtain(text, 0, text.length(), textPaint, Math.max(w, 0));
        builder.setAlignment(Layout.Alignment.ALIGN_CENTER);
        if (LanguageUtils.isSingleLineLanguage() && VRomStyleUtils.isRom16Style(getContext())) {
            builder.setMaxLines(1);
        } else {
            builder.setMaxLines(2);
        }
        builder.setEllipsize(TextUtils.TruncateAt.END);
        builder.setIncludePad(false);
        textLayout = builder.build();
    }

    private void startClipAnimation() {
        // The animator is created once and reused until stopClipAnimation discards it.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, CLIP_ANIMATION_EXTEND_VALUE);
            animator.setDuration(CLIP_ROTATE_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int currentValue = (Integer) animation.getAnimatedValue();
                    // First phase: the level equals the value, so the clip reveals more of the
                    // drawable at full opacity.
                    if (clipDrawable != null && currentValue <= CLIP_BEGIN_DISAPPEAR_VALUE) {
                        clipDrawable.setAlpha(255);
                        clipDrawable.setLevel(currentValue);
                        invalidate();
                    } else {
                        if (clipDrawable != null) {
                            clipDrawable.setLevel(CLIP_TOTAL_VALUE);
                            // Fade phase: at value 11400 alpha is (12800 - 11400) / 2800 * 255,
                            // about 127; at 12800 it reaches 0.
                            clipDrawable.setAlpha((int) ((
                                (CLIP_ANIMATION_EXTEND_VALUE - currentValue)
                                    / (float) (
                                    CLIP_ANIMATION_EXTEND_VALUE - CLIP_BEGIN_DISAPPEAR_VALUE))
                                * 255));
                            invalidate();
                        }
                    }
                }
            });
            // The level is zeroed at start, at each repeat and at end, so every cycle begins from
            // an empty clip instead of the faded full one.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    clipDrawable.setLevel(0);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    clipDrawable.setLevel(0);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    clipDrawable.setLevel(0);
                }
            });
        }
        // A running animator is left alone so repeated calls don't restart the sweep; alpha is
        // restored because an earlier cycle may have ended partly faded.
        if (!animator.isRunning()) {
            animating = true;
            clipDrawable.setAlpha(255);
            animator.start();
        }
    }

    private void stopClipAnimation() {
        // Discarding the animator makes the next start build a new one with fresh listeners;
        // invalidate removes the last sweep frame now that drawClip skips it.
        if (animator != null) {
            animating = false;
            clearAnimation();
            AnimatorUtils.cancelAnimator(animator);
            animator = null;
            invalidate();
        }
    }

    /**
     * release the memory
     */
    public void recycleCache() {
        // cacheCanvas is dropped as well; createCacheBitmap makes a new one, and drawContent
        // rebuilds both on the next draw once the view has a size.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheCanvas = null;
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
    }

    public String getText() {
        // Never returns null: a null or empty text gives "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return text;
    }

    @SuppressLint("ResourceType")
    public void applyStyle(int style) {
        // Style 1 enlarges the text, makes it bold and swaps in a tinted clip drawable. Style 2
        // changes both text colors, shrinks the text and swaps the clip. Any other value changes
        // nothing. No invalidate is issued here, so the changes appear on the next draw.
        switch (style) {
            case 1: // detail
                textSize = resources.getDimensionPixelSize(R.dimen.sp_17);
                this.setTypeface(Typeface.DEFAULT_BOLD);
                this.clipDrawable = MaterialYouUtil
                    .createTintedClipDrawable(this.getContext(), R.drawable.appstore_downloading_clip_detail,
                        R.attr.material_p40);
                break;
            case 2: // desktop
                startTextColor = MaterialYouUtil
                    .getThemeColor(getContext(), R.attr.material_download_btn_desktop_start_text);
                endTextColor = MaterialYouUtil
                    .getThemeColor(getContext(), R.attr.material_download_btn_desktop_end_text);
                textSize = resources.getDimensionPixelSize(R.dimen.sp_11);
                this.clipDrawable = MaterialYouUtil.createTintedClipDrawable(this.getContext(),
                    R.drawable.appstore_downloading_clip_desktop,
                    R.attr.material_download_btn_desktop_clip);
                break;
            default:
                break;
        }
    }

    public void setClipDrawableRes(int res, boolean applyStyle) {
        // With applyStyle the drawable is tinted with the same attribute that style 1 uses. Bounds
        // come from the current size, which is 0 by 0 before layout until onSizeChanged sets them.
        if (applyStyle) {
            this.clipDrawable = MaterialYouUtil.createTintedClipDrawable(this.getContext(), res, R.attr.material_p40);
        } else {
            this.clipDrawable = (ClipDrawable) getContext().getResources().getDrawable(res);
        }
        if (this.clipDrawable != null) {
            this.clipDrawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the sweep on re-attach, because detach stopped and discarded the animator.
        if (shouldStart) {
            startClipAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the cache bitmap and stops the animator before the view leaves the window.
        recycleCache();
        stopClipAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Content is drawn before the RTL mirroring call and the sweep after it, so mirroring
        // affects only the sweep; save and restore keep the mirroring from reaching later drawing.
        drawContent(canvas);
        if (ScreenUtils.isRtlLayout()) {
            ViewUtils.mirrorCanvas(canvas, this);
        }
        drawClip(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds follow the view so the sweep covers the whole button, and the cache is
        // recreated because the old bitmap no longer matches the size.
        clipDrawable.setBounds(0, 0, w, h);
        recycleCache();
        createCacheBitmap(w, h);
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        // Any hidden state, or shouldStart being false, stops the sweep.
        if (isVisible && shouldStart) {
            startClipAnimation();
        } else {
            stopClipAnimation();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When aggregated visibility is in use this callback returns early, so the animator is not
        // driven from both callbacks.
        if (GeneralUtils.useAggregatedVisibility()) {
            return;
        }

        if (visibility == View.VISIBLE && shouldStart) {
            startClipAnimation();
        } else {
            stopClipAnimation();
        }
    }

    public void setClipDrawable(ClipDrawable clipDrawable) {
        this.clipDrawable = clipDrawable;
        this.clipDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    /**
     * set end text color.
     */
    public void setEndTextColor(int endTextColor) {
        this.endTextColor = endTextColor;
    }

    /**
     * Sets the progress this progress bar represents.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
    }

    /**
     * Sets the progress text.
     *
     * @param progress text.
     */
    public void setProgressText(String progress) {
        // The rotated form is what setText stores, so in RTL getText returns the rotated text.
        if (ScreenUtils.isRtlLayout()) {
            progress = moveLastCharToFront(progress);
        }
        setText(progress);
    }

    public void setShouldStart(boolean shouldStart) {
        // Starts or stops at once even while detached or hidden; the attach and visibility
        // callbacks check the flag again later.
        this.shouldStart = shouldStart;
        if (shouldStart) {
            startClipAnimation();
        } else {
            stopClipAnimation();
        }
    }

    /**
     * set start text color.
     */
    public void setStartTextColor(int startTextColor) {
        this.startTextColor = startTextColor;
    }

    /**
     * set status bitmap.
     *
     * @param status drawable resource id.
     */
    public void setStatusBmp(int status) {
        // decodeResource gives null for resources it cannot decode as a bitmap, such as vector
        // drawables; those are converted through ImageUtil instead.
        statusBitmap = BitmapFactory.decodeResource(resources, status);
        if (statusBitmap == null) {
            statusBitmap = ImageUtil.drawableToBitmap(ContextCompat.getDrawable(getContext(), status));
        }
        this.showStatusBitmap = true;
        invalidate();
    }

    /**
     * Sets the text.
     *
     * @param text text.
     */
    public void setText(String text) {
        this.text = text;
        // Switches back to text mode even if an icon was showing.
        this.showStatusBitmap = false;
        invalidate();
    }

    /**
     * set text size.
     */
    public void setTextSize(float textSize) {
        // Passed to fitTextSize as the preferred size along with minTextSize; with no invalidate
        // here, it applies on the next draw.
        this.textSize = textSize;
    }

    public void setTypeface(Typeface typeface) {
        // Applies to textPaint, which the layout rebuilt on each draw uses.
        this.textPaint.setTypeface(typeface);
    }
}
