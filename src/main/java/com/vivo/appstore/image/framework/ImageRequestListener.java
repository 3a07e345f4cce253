package com.vivo.appstore.image.framework;

import androidx.annotation.Nullable;

import app.image.api.LoadCallback;

/**
 * Told when a view's image request ends. A failed request is ignored unless the listener says
 * otherwise: the view keeps what it shows.
 */
public interface ImageRequestListener extends LoadCallback<Object> {

    @Override
    default void onFailure(@Nullable Exception exception) {
    }
}
