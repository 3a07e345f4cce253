package symbolstyle;

/**
 * A symbol icon variation: the font weight and the size (in sp) a symbol is drawn with. A request
 * with a variation takes both from it.
 */
public class IconSpec {
    private final int weight;
    private final float size;

    public IconSpec(int weight, float size) {
        this.weight = weight;
        this.size = size;
    }

    public int getWeight() {
        return weight;
    }

    public float getSize() {
        return size;
    }
}
