/*
 * Single-method callback interface that hands an InstallRecommendProxy to its implementer.
 */
package app.callback3;

import com.vivo.appstore.rec.InstallRecommendProxy;

public interface RecommendCallback {
    void onRecommend(InstallRecommendProxy proxy);
}
