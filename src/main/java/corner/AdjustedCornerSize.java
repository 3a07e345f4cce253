package corner;

import com.google.android.material.shape.CornerSize;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.Arrays;

/**
 * Adds an offset to another {@link CornerSize}. {@link #getCornerSize(RectF)} returns the larger
 * of 0 and the mapped value plus the offset, where the mapped value is the corner size computed by
 * {@link CornerSize#getCornerSize(RectF)} of the provided {@code CornerSize}.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AdjustedCornerSize implements CornerSize {

  private final CornerSize cornerSize;
  private final float offset;

  /**
   * Creates an adjusted {@link CornerSize}.
   *
   * <p>If the provided corner size is an adjusted corner size, they will be "flattened" so that the
   * underlying corner size object is the object being wrapped and the offset will be the sum of the
   * two original offsets.
   */
  public AdjustedCornerSize(float offset, @NonNull CornerSize cornerSize) {
    // Flattens nested wrappers so that getCornerSize makes one call. For example, offset 2 around
    // (offset -5 around X) is stored as offset -3 around X.
    while (cornerSize instanceof AdjustedCornerSize) {
      offset += ((AdjustedCornerSize) cornerSize).offset;
      cornerSize = ((AdjustedCornerSize) cornerSize).cornerSize;
    }
    this.cornerSize = cornerSize;
    this.offset = offset;
  }

  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // Clamped at zero so a negative offset never yields a negative radius. For example, 4 + (-6)
    // returns 0.
    return Math.max(0, cornerSize.getCornerSize(bounds) + offset);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AdjustedCornerSize)) {
      return false;
    }
    AdjustedCornerSize that = (AdjustedCornerSize) o;
    // After flattening, equality compares the innermost size and the summed offset.
    return cornerSize.equals(that.cornerSize) && offset == that.offset;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {cornerSize, offset});
  }
}
