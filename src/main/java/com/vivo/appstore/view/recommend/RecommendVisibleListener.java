package com.vivo.appstore.view.recommend;

import android.graphics.Rect;

/** Told the visible part of a recommend block when it comes on screen. */
public interface RecommendVisibleListener {
    void onRecommendVisible(Rect rect);
}
