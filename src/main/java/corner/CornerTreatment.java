package corner;

import com.google.android.material.shape.CornerSize;
import android.graphics.RectF;

import androidx.annotation.NonNull;

/** Base class for building the corner paths of a shape. */
public class CornerTreatment {

  /**
   * Adds a corner path, from a clockwise angle, sweeping a certain amount of degrees into a given
   * {@link com.google.android.material.shape.ShapePath}. Not implemented in the base class.
   *
   * @param shapePath Outline of a shape.
   * @param angle Angle from which the CornerTreatment starts from.
   * @param interpolation Normalized interpolation value for this corner's size.
   * @param radius The corner's radius.
   */
  public void getCornerPath(
      @NonNull com.google.android.material.shape.ShapePath shapePath,
      float angle,
      float interpolation,
      float radius) {
    // throw null raises NullPointerException, so every subclass that is used must override this.
    throw null;
  }

  /**
   * Adds a corner path, from a clockwise angle, sweeping a certain amount of degrees into a given
   * {@link com.google.android.material.shape.ShapePath} using a corner size determined by evaluating the given
   * {@link CornerSize} on the bounds.
   *
   * @param shapePath Outline of a shape.
   * @param angle Angle from which the CornerTreatment starts from.
   * @param interpolation Normalized interpolation value for this corner's size.
   * @param bounds The bounds to evaluate the given corner size
   * @param size The corner size which will be evaluated with the given bounds to produce a usable
   *     corner radius value
   */
  public void getCornerPathForSize(
      @NonNull com.google.android.material.shape.ShapePath shapePath,
      float angle,
      float interpolation,
      @NonNull RectF bounds,
      @NonNull CornerSize size) {
    // The size is resolved against the bounds on each call, so relative sizes follow the current
    // bounds.
    getCornerPath(shapePath, angle, interpolation, size.getCornerSize(bounds));
  }
}
