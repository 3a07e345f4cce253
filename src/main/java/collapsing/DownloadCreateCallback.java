package collapsing;

import com.torviria.core.utils.LogUtils2;

/** Applies a chosen pivot to a collapsing item; isDebug turns on the item's collapse logging. */
public class DownloadCreateCallback {
    public static boolean isDebug = LogUtils2.debugEnabled;

    /** Sets the item's pivot from pivot[0..1] (missing values count as 0) and its animation time. */
    public static void applyFloatArray(SdkInitializer item, float[] pivot, long duration) {
        if (item == null) {
            return;
        }
        float x = pivot != null && pivot.length > 0 ? pivot[0] : 0f;
        float y = pivot != null && pivot.length > 1 ? pivot[1] : 0f;
        item.setPivotXY(x, y);
        item.setAnimDuration(duration);
    }
}
