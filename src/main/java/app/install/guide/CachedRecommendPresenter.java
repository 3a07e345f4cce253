/*
 * When no view is attached, recommendation results go into the cached RecommendRequestRecord that
 * AppDetailJumpManager keeps under the key given at construction; with a view, the inherited
 * showData handles them.
 */
package app.install.guide;

import com.vivo.appstore.manager.AppDetailJumpManager;
import com.vivo.appstore.model.data.RecommendRequestRecord;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.mvp.RecommendOuterPresenter;

public class CachedRecommendPresenter extends RecommendOuterPresenter {
    private String cacheKey;

    public CachedRecommendPresenter(String key) {
        cacheKey = key;
    }

    @Override
    public void showData(int position, RecommendOuterEntity entity, int count) {
        // without a view, the result is stored in the cached record
        if (view == null) {
            AppDetailJumpManager m = AppDetailJumpManager.getInstance();
            RecommendRequestRecord record = m.getRecommendRecord(cacheKey);
            // No record for the key means nothing is waiting for the result, so it is dropped.
            if (record == null) {
                return;
            }
            RecommendOuterEntity data = record.getOuterEntity();
            if (data == null) {
                m.onRecommendResult(entity, cacheKey, count);
                return;
            }
            // Only a record still holding cached data is replaced: an empty result marks it empty,
            // with count as its status, and dispatches it; a real result goes through
            // onRecommendResult. Records holding fresh data are left as they are.
            if (data.isCache()) {
                if (entity == null) {
                    record.setResultEmpty(true);
                    record.setStatus(count);
                    m.dispatchRecommend(record, cacheKey);
                    return;
                }
                m.onRecommendResult(entity, cacheKey, count);
            }
            return;
        }
        super.showData(position, entity, count);
    }
}
