package corner;

import com.google.android.material.shape.CornerSize;
import android.graphics.RectF;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * A {@link CornerSize} implemented with a percentage of the height of the bounds.
 */
public final class RelativeCornerSize implements CornerSize {

  private final float percent;

  /**
   * Creates a new relative corner size for the given percentage of the corresponding edge.
   *
   * @param percent A value in the range 0 through 1 that will be used in {@link
   *     #getCornerSize(RectF)} to calculate a corner size as a percentage of the height of the
   *     bounds.
   */
  public RelativeCornerSize(@FloatRange(from = 0.0, to = 1.0) float percent) {
    this.percent = percent;
  }

  /**
   * Returns the corner size calculated as a percentage of the given {@link RectF} bounds' height.
   */
  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Only the height is used, never the width. For example, 0.5 on a 40-pixel-tall rectangle
    // gives 20. The 0–1 range is annotated, not checked.
    return percent * bounds.height();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RelativeCornerSize)) {
      return false;
    }
    RelativeCornerSize that = (RelativeCornerSize) o;
    // Exact float comparison, matching the boxed value used by hashCode.
    return percent == that.percent;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {percent});
  }
}
