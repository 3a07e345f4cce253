/*
 * Holds one shader color layer: an integer fusion value, an RGB array in 0 to 255 and an opacity.
 * Only the colors can change after construction.
 */
package app.shader;

public class ColorStop {

    private int fusion;
    private int[] colors;
    private float opacity;


    public ColorStop(int fusion, int[] colors, float opacity) {
        this.fusion = fusion;
        // The array reference is stored as given, so the caller's later edits show through.
        this.colors = colors;
        this.opacity = opacity;
    }


    public int getFusion() {
        return fusion;
    }


    public int[] getColors() {
        return colors;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
