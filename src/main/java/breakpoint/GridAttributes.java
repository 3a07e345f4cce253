package breakpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * What one breakpoint of a grid rule sets: its width band in dp, the column range (min, max,
 * step), ratio, flag and full-column count, margins and gutter in dp, and for width-and-height
 * rules the height breakpoints with the value paired with each.
 */
public class GridAttributes implements Cloneable {
    private int minWidth;
    private int maxWidth = Integer.MAX_VALUE;
    private int min;
    private int max;
    private int step = 1;
    private float ratio;
    private int flag;
    private int full;
    private int margin;
    private int marginStart;
    private int marginEnd;
    private int gutter;
    private String adapter = "spring";
    private String reference = "window";
    private int ruleType = 1;
    private int heightValue;
    private int heightBreakPoint;
    private List<Integer> heightBreakPoints = new ArrayList<>();
    private List<Integer> heightValues = new ArrayList<>();

    @Override
    public GridAttributes clone() {
        try {
            GridAttributes copy = (GridAttributes) super.clone();
            copy.heightBreakPoints = new ArrayList<>(heightBreakPoints);
            copy.heightValues = new ArrayList<>(heightValues);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getMinWidth() { return minWidth; }
    public GridAttributes setMinWidth(int minWidth) { this.minWidth = minWidth; return this; }
    public int getMaxWidth() { return maxWidth; }
    public GridAttributes setMaxWidth(int maxWidth) { this.maxWidth = maxWidth; return this; }
    public int getMin() { return min; }
    public GridAttributes setMin(int min) { this.min = min; return this; }
    public int getMax() { return max; }
    public GridAttributes setMax(int max) { this.max = max; return this; }
    public int getStep() { return step; }
    public GridAttributes setStep(int step) { this.step = step; return this; }
    public float getRatio() { return ratio; }
    public GridAttributes setRatio(float ratio) { this.ratio = ratio; return this; }
    public int getFlag() { return flag; }
    public GridAttributes setFlag(int flag) { this.flag = flag; return this; }
    public int getFull() { return full; }
    public GridAttributes setFull(int full) { this.full = full; return this; }
    /** Both side margins, in dp. */
    public int getMargin() { return margin; }
    public GridAttributes setMargin(int margin) { this.margin = margin; this.marginStart = margin; this.marginEnd = margin; return this; }
    public int getMarginStart() { return marginStart; }
    public GridAttributes setMarginStart(int marginStart) { this.marginStart = marginStart; return this; }
    public int getMarginEnd() { return marginEnd; }
    public GridAttributes setMarginEnd(int marginEnd) { this.marginEnd = marginEnd; return this; }
    public int getGutter() { return gutter; }
    public GridAttributes setGutter(int gutter) { this.gutter = gutter; return this; }
    public String getAdapter() { return adapter; }
    public GridAttributes setAdapter(String adapter) { this.adapter = adapter; return this; }
    public String getReference() { return reference; }
    public GridAttributes setReference(String reference) { this.reference = reference; return this; }
    public int getRuleType() { return ruleType; }
    public GridAttributes setRuleType(int ruleType) { this.ruleType = ruleType; return this; }
    public int getHeightValue() { return heightValue; }
    public GridAttributes setHeightValue(int heightValue) { this.heightValue = heightValue; return this; }
    public int getHeightBreakPoint() { return heightBreakPoint; }
    public GridAttributes setHeightBreakPoint(int heightBreakPoint) { this.heightBreakPoint = heightBreakPoint; return this; }
    public List<Integer> getHeightBreakPoints() { return heightBreakPoints; }
    public List<Integer> getHeightValues() { return heightValues; }

    /**
     * The column count for a content width in dp: from min, one step at a time while each column
     * stays at least ratio dp wide (or up to max when ratio is 0); full overrides when set.
     */
    public int columnsFor(int widthDp) {
        if (full > 0) {
            return full;
        }
        int columns = Math.max(1, min);
        int limit = Math.max(columns, max);
        int stepSize = Math.max(1, step);
        while (columns + stepSize <= limit && (ratio <= 0 || widthDp / (float) (columns + stepSize) >= ratio)) {
            columns += stepSize;
        }
        return columns;
    }

    @Override
    public String toString() {
        return "GridAttributes{width=" + minWidth + ".." + maxWidth + ", columns=" + min + ".." + max + "/" + step
                + ", ratio=" + ratio + ", flag=" + flag + ", full=" + full + ", margin=" + marginStart + "/" + marginEnd
                + ", gutter=" + gutter + ", adapter=" + adapter + ", reference=" + reference + "}";
    }
}
