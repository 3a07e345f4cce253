/*
 * Exposure callback that ignores every exposure, does nothing on reset and reports itself invalid.
 */
package app.soldedex;

import android.content.Context;

import app.analytics3.ExposureCallback;
import app.analytics3.ExposureItem;

import java.util.List;

public class EmptyAdProvider implements ExposureCallback {
    private static EmptyAdProvider INSTANCE = new EmptyAdProvider();

    /**
     * The context is ignored; all callers share one instance.
     */
    public static EmptyAdProvider getInstance(Context context) {
        return INSTANCE;
    }

    @Override
    public void onExposureItems(List<ExposureItem> item) {
        // nothing
    }

    public void reset() {
        // nothing
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
