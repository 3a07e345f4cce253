package collapsing;

import android.view.View;

/**
 * The collapsing state of one toolbar child (menu item or logo) while the toolbar collapses on a
 * large screen: the bound view, whether a collapse is under way, its progress, and the scales and
 * pivots that the view draws its icon, text and background with. A fresh item is inactive: scales
 * of 1 and no pivot, so the view draws at its normal size.
 */
public class SdkInitializer {
    public static final int STATE_NONE = 0;
    public static final int STATE_COLLAPSING = 2;

    private View target;
    private int collapseState = STATE_NONE;
    private int collapseProgress;
    private boolean showText = true;
    private boolean scaleEnable = true;
    private int alignType;
    private int centerOffsetX;
    private long animDuration = 300L;
    private float textScale = 1f;
    private float iconScale = 1f;
    private float symbolFontSize;
    private final float[] iconSize = new float[2];
    private final float[] pivotXY = new float[2];
    private final float[] pivotBoth = new float[2];
    private final float[] pivotAlt = new float[2];

    public void bindView(View view) {
        target = view;
    }

    public void setTargetView(View view) {
        target = view;
    }

    public View getTarget() {
        return target;
    }

    public View getTargetView() {
        return target;
    }

    /** A collapse is under way for a bound view. */
    public boolean isActive() {
        return target != null && collapseState != STATE_NONE;
    }

    public void setCollapseState(int state) {
        collapseState = state;
    }

    public int getCollapseState() {
        return collapseState;
    }

    public void setCollapseProgress(int progress) {
        collapseProgress = progress;
    }

    public int getCollapseProgress() {
        return collapseProgress;
    }

    public void setShowText(boolean show) {
        showText = show;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setScaleEnable(boolean enable) {
        scaleEnable = enable;
    }

    public void setAlignType(int type) {
        alignType = type;
    }

    public int getAlignType() {
        return alignType;
    }

    public void setCenterOffsetX(int offsetX) {
        centerOffsetX = offsetX;
    }

    public int getCenterOffsetX() {
        return centerOffsetX;
    }

    public long getAnimDuration() {
        return animDuration;
    }

    public void setAnimDuration(long duration) {
        animDuration = duration;
    }

    /** Text scale; 1 while inactive. */
    public float getTextScale() {
        return isActive() ? textScale : 1f;
    }

    public void setTextScale(float scale) {
        textScale = scale;
    }

    /** Icon scale; 1 while inactive or when scaling is off. */
    public float getIconScale() {
        return isActive() && scaleEnable ? iconScale : 1f;
    }

    public void setIconScale(float scale) {
        iconScale = scale;
    }

    /** The logo's scale (the icon scale). */
    public float getScale() {
        return getIconScale();
    }

    public float getSymbolFontSize() {
        return symbolFontSize;
    }

    public void setSymbolFontSize(float size) {
        symbolFontSize = size;
    }

    /** The icon's {width, height} at the current point of the collapse. */
    public float[] getIconSize() {
        return iconSize;
    }

    public void setIconSize(float width, float height) {
        iconSize[0] = width;
        iconSize[1] = height;
    }

    /** The icon's {width, height} scaled by the icon scale. */
    public float[] getLerpIconWidthHeight() {
        return new float[]{iconSize[0] * getIconScale(), iconSize[1] * getIconScale()};
    }

    /** A copy of the pivot the view scales around. */
    public float[] getPivotXY() {
        return new float[]{pivotXY[0], pivotXY[1]};
    }

    public float[] getPivot() {
        return getPivotXY();
    }

    public void setPivotXY(float x, float y) {
        pivotXY[0] = x;
        pivotXY[1] = y;
    }

    /** Pivot for an item with a background (text and background scale together). */
    public float[] getPivotBoth() {
        return pivotBoth;
    }

    /** Pivot for a text item without background. */
    public float[] getPivotAlt() {
        return pivotAlt;
    }
}
