package com.vivo.appstore.image.framework;

import androidx.annotation.Nullable;

/**
 * Told how an image load into a view ends: loaded (the source asked for and the result shown),
 * failed, or stopped before it ended.
 */
public interface ImageLoadCallback {
    void onLoaded(Object source, Object result);

    void onLoadFailed(@Nullable Exception e);

    void onStopped();
}
