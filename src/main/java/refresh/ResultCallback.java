package refresh;

import androidx.annotation.NonNull;

import swipe.ItemLayoutInfo;

/**
 * Told when the user's pull on a {@link com.torviria.widget.smartrefresh.VSmartRefreshLayout}
 * starts a refresh.
 */
public interface ResultCallback {
    void onRefresh(@NonNull ItemLayoutInfo itemLayoutInfo);
}
