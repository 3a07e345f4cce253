/*
 * Single-method callback that hands a changed Rect to its listener.
 */
package com.vivo.appstore.view.recommend;

import android.graphics.Rect;

public interface OnRectChangeListener {
    void onRectChanged(Rect rect);
}
