package symbolstyle;

/**
 * A symbol icon style: the colour resource that a symbol drawn in this style takes by default (0
 * for none, in which case the caller's colours stay).
 */
public class IconStyle {
    private final int defaultColorRes;

    public IconStyle(int defaultColorRes) {
        this.defaultColorRes = defaultColorRes;
    }

    public int getDefaultColorRes() {
        return defaultColorRes;
    }
}
