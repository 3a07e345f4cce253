package breakpoint;

import grid.AnimationConfig;

/**
 * One breakpoint of a grid rule: the window width band (in dp) it covers, its attributes and,
 * once applied, the width (and height) it was applied at with the grid config made for it.
 */
public class BreakPointInfo {
    /** Default width bands in dp of the five breakpoint bits 1, 2, 4, 8 and 16. */
    private static final int[][] BANDS = {{0, 359}, {360, 599}, {600, 839}, {840, 1199}, {1200, Integer.MAX_VALUE}};

    private GridAttributes attributes;
    private int minWidth;
    private int maxWidth;
    private String name;
    private int value;
    private int height;
    private AnimationConfig animationConfig;

    public BreakPointInfo(GridAttributes attributes, int minWidth, int maxWidth, String name) {
        this.attributes = attributes != null ? attributes : new GridAttributes();
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.name = name;
        this.attributes.setMinWidth(minWidth).setMaxWidth(maxWidth);
    }

    public GridAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(GridAttributes attributes) {
        this.attributes = attributes;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public String getName() {
        return name;
    }

    /** The width in dp this breakpoint was last applied at. */
    public int getValue() {
        return value;
    }

    public int getHeight() {
        return height;
    }

    public AnimationConfig getAnimationConfig() {
        return animationConfig;
    }

    public void applyWidth(int width, AnimationConfig config) {
        this.value = width;
        this.animationConfig = config;
    }

    public void applySize(int width, int height, AnimationConfig config) {
        this.value = width;
        this.height = height;
        this.animationConfig = config;
    }

    /** The column count at the width this breakpoint was applied at. */
    public int getColumns() {
        return attributes.columnsFor(value);
    }

    @Override
    public String toString() {
        return "BreakPointInfo{" + name + ", " + minWidth + ".." + maxWidth + ", value=" + value + ", " + attributes + "}";
    }

    /** Builds the breakpoint of one bit (1, 2, 4, 8 or 16) with that bit's default width band. */
    public static class GridOpItem {
        private final int bit;
        private final GridAttributes attributes = new GridAttributes();
        private int minWidth;
        private int maxWidth;

        public GridOpItem(int bit) {
            this.bit = bit;
            int index = Integer.numberOfTrailingZeros(bit);
            int[] band = BANDS[Math.min(Math.max(index, 0), BANDS.length - 1)];
            minWidth = band[0];
            maxWidth = band[1];
            int columns = AnimationConfig.columnsOf(AnimationConfig.layoutTypeOf(minWidth));
            attributes.setMin(columns).setMax(columns);
        }

        public GridOpItem setMin(int min) { attributes.setMin(min); return this; }
        public GridOpItem setMax(int max) { attributes.setMax(max); return this; }
        public GridOpItem setStep(int step) { attributes.setStep(step); return this; }
        public GridOpItem setRatio(float ratio) { attributes.setRatio(ratio); return this; }
        public GridOpItem setFlag(int flag) { attributes.setFlag(flag); return this; }
        public GridOpItem setFull(int full) { attributes.setFull(full); return this; }
        public GridOpItem setAdapter(String adapter) { attributes.setAdapter(adapter); return this; }
        public GridOpItem setReference(String reference) { attributes.setReference(reference); return this; }

        public GridOpItem setWidthBand(int minWidth, int maxWidth) {
            this.minWidth = minWidth;
            this.maxWidth = maxWidth;
            return this;
        }

        public BreakPointInfo build() {
            return new BreakPointInfo(attributes.clone(), minWidth, maxWidth, "bp" + bit);
        }
    }
}
