package callbacks;

import androidx.annotation.NonNull;

import swipe.ItemLayoutInfo;

/**
 * 结果回调
 */
public interface ResultCallback {

    /**
     * 获取结果回调
     */
    void onResult(@NonNull ItemLayoutInfo itemLayoutInfo);

}
