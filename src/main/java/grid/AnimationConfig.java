package grid;

/**
 * The grid of one window: its width, the column count, the outer indent and the gutter between
 * columns, and the layout type the width falls in (2 small, 4 medium, 8 large). Indent and gutter
 * are in dp, widths in pixels. Grid animators hand one of these to the views they resize.
 */
public class AnimationConfig {
    public static final int LAYOUT_SMALL = 2;
    public static final int LAYOUT_MEDIUM = 4;
    public static final int LAYOUT_LARGE = 8;

    private float density = 1f;
    private int windowWidth;
    private int layoutType = LAYOUT_SMALL;
    private int indent;
    private int spacing;
    private int startColumns;
    private int endColumns;
    private boolean cardStyle;
    private int height;
    private int heightValue;
    private int heightBreakPoint;
    private String animatorType = "spring";

    public AnimationConfig(float density, int windowWidth) {
        this.density = density > 0 ? density : 1f;
        this.windowWidth = windowWidth;
    }

    /** The grid of a window of windowWidth pixels: 4 columns below 600dp, 8 below 840dp, else 12. */
    public static AnimationConfig forWindow(float density, int windowWidth) {
        AnimationConfig config = new AnimationConfig(density, windowWidth);
        int widthDp = Math.round(windowWidth / config.density);
        config.layoutType = layoutTypeOf(widthDp);
        int columns = columnsOf(config.layoutType);
        config.endColumns = columns;
        config.startColumns = columns / 2;
        int[] indents = ScreenUtils.indentForWidthDp(widthDp);
        config.indent = indents[0];
        config.spacing = ScreenUtils.gutterForWidthDp(widthDp);
        return config;
    }

    public static int layoutTypeOf(int widthDp) {
        if (widthDp < 600) {
            return LAYOUT_SMALL;
        }
        return widthDp < 840 ? LAYOUT_MEDIUM : LAYOUT_LARGE;
    }

    public static int columnsOf(int layoutType) {
        if (layoutType == LAYOUT_LARGE) {
            return 12;
        }
        return layoutType == LAYOUT_MEDIUM ? 8 : 4;
    }

    /**
     * The width of one column in pixels for a window of the given width: the width less both
     * indents and the gutters between the end columns, shared among them.
     */
    public int calcSpacing(int windowWidth) {
        int columns = Math.max(1, endColumns);
        int indentPx = Math.round(indent * density);
        int gutterPx = Math.round(spacing * density);
        int content = windowWidth - 2 * indentPx - (columns - 1) * gutterPx;
        return Math.max(0, content / columns);
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    /** Gutter between columns, in dp. */
    public int getSpacing() {
        return spacing;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public int getStartColumns() {
        return startColumns;
    }

    public void setStartColumns(int startColumns) {
        this.startColumns = startColumns;
    }

    public int getEndColumns() {
        return endColumns;
    }

    public void setEndColumns(int endColumns) {
        this.endColumns = endColumns;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeightValue() {
        return heightValue;
    }

    public void setHeightValue(int heightValue) {
        this.heightValue = heightValue;
    }

    public int getHeightBreakPoint() {
        return heightBreakPoint;
    }

    public void setHeightBreakPoint(int heightBreakPoint) {
        this.heightBreakPoint = heightBreakPoint;
    }

    public String getAnimatorType() {
        return animatorType;
    }

    public void setAnimatorType(String animatorType) {
        this.animatorType = animatorType;
    }

    @Override
    public String toString() {
        return "AnimationConfig{windowWidth=" + windowWidth + ", layoutType=" + layoutType + ", columns="
                + startColumns + "/" + endColumns + ", indent=" + indent + ", spacing=" + spacing
                + ", animator=" + animatorType + "}";
    }
}
