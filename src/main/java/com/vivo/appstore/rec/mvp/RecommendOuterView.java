/*
 * Callback that receives recommendation results along with their first index and tab index.
 */
package com.vivo.appstore.rec.mvp;

import com.vivo.appstore.rec.model.RecommendOuterEntity;

public interface RecommendOuterView {
    void onRecommendResult(int firstIndex, RecommendOuterEntity data, int tabIndex);
}
