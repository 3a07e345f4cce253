package blur;

import android.graphics.Path;
import android.graphics.RectF;

/** Builds the outline of a blurred area: a rounded rectangle, filled (mode 0) or as a frame. */
public class RoundedPathBuilder {
    private CornerRadiusModel cornerModel = new CornerRadiusModel(0f);
    private int fillMode;
    /** 0 draws smooth (continuous) corners where the size allows, -1 plain circular ones. */
    private int smoothCornerType = -1;

    public void setCornerModel(CornerRadiusModel model) {
        this.cornerModel = model != null ? model : new CornerRadiusModel(0f);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public void setSmoothCornerType(int smoothCornerType) {
        this.smoothCornerType = smoothCornerType;
    }

    public int getSmoothCornerType() {
        return smoothCornerType;
    }

    public int getFillMode() {
        return fillMode;
    }

    public Path build(float width, float height) {
        Path path = new Path();
        float r = cornerModel.getRadius();
        path.addRoundRect(new RectF(0, 0, width, height), r, r, Path.Direction.CW);
        return path;
    }
}
