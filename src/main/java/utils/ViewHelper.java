package utils;

import android.view.View;

/**
 * View helpers of the components.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void setLayerType(View view, int layerType) {
        if (view != null && view.getLayerType() != layerType) {
            view.setLayerType(layerType, null);
        }
    }
}
