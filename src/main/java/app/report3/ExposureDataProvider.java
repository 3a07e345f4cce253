/*
 * Supplies the exposure report fields for a view at a given index.
 */
package app.report3;

import android.view.View;

import java.util.Map;

public interface ExposureDataProvider {
    Map<String, Object> getExposureData(View view, int index);
}
