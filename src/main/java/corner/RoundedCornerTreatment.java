/*
 * Draws a rounded corner by resetting the path to the arc's left point, then adding a circular arc
 * whose radius is the given radius scaled by interpolation.
 */
package corner;

import androidx.annotation.NonNull;

/** Rounded corner shape implementation. */
public class RoundedCornerTreatment extends CornerTreatment {
  float cornerRadius = -1;

  @Override
  public void getCornerPath(
      @NonNull com.google.android.material.shape.ShapePath shapePath, float angle, float interpolation, float radius) {
    shapePath.reset(0, radius * interpolation, 180, 180 - angle);
    // The arc's square box is twice the scaled radius: radius 10 at interpolation 0.5 starts at
    // (0, 5) in a 10 by 10 box.
    shapePath.addArc(
        0,
        0,
        radius * 2 * interpolation,
        radius * 2 * interpolation,
        180,
        angle);
  }
}
