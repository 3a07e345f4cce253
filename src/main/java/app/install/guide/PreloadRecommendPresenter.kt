/*
 * Sends recommendation data to the RecommendLoader while the inherited view is null, and to the
 * base presenter's showData once a view is set.
 */
package app.install.guide

import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.rec.mvp.RecommendOuterPresenter
import search.RecommendLoader

class PreloadRecommendPresenter(private val preload: RecommendLoader) : RecommendOuterPresenter() {
    override fun showData(position: Int, outerEntity: RecommendOuterEntity?, type: Int) {
        if (view == null) {
            preload.onRecommendLoaded(position, outerEntity, type)
        } else {
            super.showData(position, outerEntity, type)
        }
    }
}
