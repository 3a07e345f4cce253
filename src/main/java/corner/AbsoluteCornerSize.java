package corner;

import com.google.android.material.shape.CornerSize;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.Arrays;

/** A {@link CornerSize} implemented with an absolute value of pixels. */
public final class AbsoluteCornerSize implements CornerSize {

  private final float size;

  /** Creates a new corner size for the given raw float absolute value in pixels. */
  public AbsoluteCornerSize(float size) {
    this.size = size;
  }

  /** Returns the corner size as the given raw float value in pixels. */
  @Override
  public float getCornerSize(@NonNull RectF bounds) {
    // The bounds are ignored, so the same pixel value is returned for any rectangle.
    return size;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof AbsoluteCornerSize)) {
      return false;
    }
    AbsoluteCornerSize that = (AbsoluteCornerSize) o;
    // Exact float comparison. hashCode uses the same boxed float, so equal sizes hash alike.
    return size == that.size;
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(new Object[] {size});
  }
}
