package blur;

/** The corner radius of a blurred shape, the same on all four corners. */
public class CornerRadiusModel {
    private final float radius;

    public CornerRadiusModel(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}
