/*
 * Callback that receives batched exposure items and says whether it still accepts them.
 */
package app.analytics3;

import java.util.List;

public interface ExposureCallback {
    void onExposureItems(List<ExposureItem> items);
    boolean isValid();
}
