/*
 * Inflates the given layout into the parent without attaching it. It then shows the title and
 * description through CommonHolder with the default tint and style; with both arguments non-null,
 * hiding happens only when the entity has no content.
 */
package com.vivo.appstore.rec.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.rec.model.RecommendInnerEntity

/**
 * 标题view
 */
class VerticalTitleHolder(parent: ViewGroup, layoutId: Int)
        : CommonHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false)) {

    fun bindVerticalTitle(innerEntity: RecommendInnerEntity, interceptPierceData: InterceptPierceData) {
        inflateTitleDescriptionView(innerEntity, interceptPierceData)
    }
}
