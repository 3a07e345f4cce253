/*
 * Shows an optional title-and-description block in a list item. The block comes from a view
 * already in the layout or is inflated on demand from one of two stubs. Everything goes through
 * inflateTitleDescriptionView, which is also reached via bindData. It hides all parts when there
 * is nothing to show. Otherwise it resolves the view once, caches it in titleDescriptionView, and
 * lets bindTitleAndDescription decide what is visible.
 */
package com.vivo.appstore.rec.holder

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import androidx.recyclerview.widget.RecyclerView
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.rec.R
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.rec.view.RecommendTitleDescriptionView
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil

open class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    companion object {
        private const val TAG = "CommonHolder"
    }

    /**
     * A textPoint equal to this selects the top stub; any other value, e.g. 2, uses the bottom
     * stub.
     */
    private val topTextPoint = 1//标题和文本排列位置 上方
    /**
     * findViewById yields null for any of these absent from the layout; a non-null
     * titleDescriptionView skips stub inflation entirely.
     */
    private var topStub: ViewStub? = itemView.findViewById(R.id.stub_top)
    private var bottomStub: ViewStub? = itemView.findViewById(R.id.stub_bottom)
    private var titleDescriptionView: RecommendTitleDescriptionView? = itemView.findViewById(R.id.rec_title_text_group)

    /**
     * A tintColor of 1 applies tint colours and a style of 1 applies the padding and text size;
     * the -1 defaults do neither.
     */
    fun inflateTitleDescriptionView(entity: RecommendInnerEntity?, data: InterceptPierceData?, tintColor: Int = -1, style: Int = -1) {
        val viewData = data
        val viewEntity = entity
        // Nothing to show: if the view already exists only it is hidden, otherwise both stubs are
        // hidden so neither leaves a placeholder.
        if (viewEntity == null || viewData == null || !hasContent(viewEntity)) {
            when {
                titleDescriptionView != null -> {
                    titleDescriptionView?.visibility = View.GONE
                }
                else -> {
                    topStub?.visibility = View.GONE
                    bottomStub?.visibility = View.GONE
                    return
                }
            }
            return
        }
        // Inflation happens only on the first bind with content; later binds reuse the cached
        // view, since a ViewStub can be inflated only once.
        if (titleDescriptionView == null) {
            // With textPoint 1, the bottom stub is hidden and the top stub is inflated; with
            // textPoint 0 or 2, it is the other way round.
            titleDescriptionView = if (viewEntity.textPoint == topTextPoint) {
                bottomStub?.visibility = View.GONE
                topStub?.inflate() as RecommendTitleDescriptionView?
            } else {
                topStub?.visibility = View.GONE
                bottomStub?.inflate() as RecommendTitleDescriptionView?
            }
        }
        if (titleDescriptionView == null) {
            AppLog.logError(TAG, "find title and description view error! please check xml")
            return
        }
        // Needed because an earlier bind with empty content may have set the view GONE.
        titleDescriptionView?.visibility = View.VISIBLE
        bindTitleAndDescription(viewEntity, viewData, tintColor, style)
    }

    /**
     * Title and description are shown or hidden independently, so either one can appear alone, as
     * hasContent allows.
     */
    private fun bindTitleAndDescription(entity: RecommendInnerEntity, data: InterceptPierceData, tintColor: Int, style: Int) {
        when {
            // The title needs both the hasTitle flag and non-empty text; tint, padding and size
            // are applied only in this branch.
            entity.hasTitle && !TextUtils.isEmpty(entity.title) -> {
                titleDescriptionView?.setTitleVisibility(View.VISIBLE)
                if (tintColor == 1) titleDescriptionView?.applyTintColors()
                if (isStyleOne(style)) {
                    titleDescriptionView?.setTitlePadding(
                        ResourceUtil.getDimenPixelOffset(R.dimen.dp_8),
                        ResourceUtil.getDimenPixelOffset(R.dimen.dp_17),
                        ResourceUtil.getDimenPixelOffset(R.dimen.dp_12),
                        ResourceUtil.getDimenPixelOffset(R.dimen.dp_17)
                    )
                    titleDescriptionView?.setTitleSize(ResourceUtil.getDimenPixelOffsetWithContext(
                        titleDescriptionView!!.context, R.dimen.sp_14).toFloat())
                }
                titleDescriptionView?.bindData(entity, data)
            }
            else -> titleDescriptionView?.setTitleVisibility(View.GONE)
        }
        when {
            TextUtils.isEmpty(entity.text) -> titleDescriptionView?.setDescriptionVisibility(View.GONE)
            else -> {
                titleDescriptionView?.setDescriptionVisibility(View.VISIBLE)
                titleDescriptionView?.setDescription(entity.text)
            }
        }
    }

    /**
     * With hasTitle false and empty text this gives false; hasDes holds whether the text is empty,
     * hence the negation in the return.
     */
    fun hasContent(innerEntity: RecommendInnerEntity): Boolean {
        val hasTitle = innerEntity.hasTitle && !TextUtils.isEmpty(innerEntity.title)
        val hasDes = TextUtils.isEmpty(innerEntity.text)
        return hasTitle || !hasDes
    }


    /**
     * Uses the default tint and style of -1, so no tint, padding or size change is applied.
     */
    fun bindData(entity: RecommendInnerEntity?, data: InterceptPierceData?) {
        inflateTitleDescriptionView(entity, data)
    }

    fun isStyleOne(style: Int): Boolean {
        return 1 == style
    }
}
