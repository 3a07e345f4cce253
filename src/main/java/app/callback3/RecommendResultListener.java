/*
 * Callback that receives a success flag, a dialog show count, a page number and a
 * RecommendOuterEntity.
 */
package app.callback3;

import com.vivo.appstore.rec.model.RecommendOuterEntity;

public interface RecommendResultListener {
    void onRecommendResult(boolean success, int dialogShowCount, int page, RecommendOuterEntity entity);
}
