/*
 * Builds and binds holders for vertical recommendation items, and assigns report data per
 * algorithm key. Each distinct entity.alg gets a report ID from a companion counter shared by all
 * instances. It also gets a report type built on first use from that entity's report data. Both
 * are cached by alg, so later items with the same alg reuse them. createHolder picks the layout
 * from showSmallWin, scales the download button font when asked, and applies tweaks for styles 1
 * and 2.
 */
package app.recommend

import android.view.LayoutInflater
import android.view.ViewGroup
import app.analytics.ReportManager2
import com.vivo.appstore.manager.AppManagerDownloadButtonBgManager
import com.vivo.appstore.manager.DownloadButtonConfig
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.rec.R
import com.vivo.appstore.rec.RecReportKeys
import com.vivo.appstore.rec.RecommendUtil
import com.vivo.appstore.rec.adapter.RecommendParentAdapter
import com.vivo.appstore.rec.adapter.VerticalAppHolder
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.utils.FontScaleUtil
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.StatusBarUtils
import com.vivo.appstore.view.DownloadButton

class RecommendVerticalPresenter @JvmOverloads constructor(
    private val showSmallWin: Boolean = false
) {
    /**
     * Maps alg to its report ID. Once an ID is assigned it never changes for this instance.
     */
    private val reportIdMap = LinkedHashMap<String, String>()
    /**
     * The first entity seen for an alg fixes the extras. Later entities with the same alg reuse
     * them even if their report data differ.
     */
    private val reportTypeMap = LinkedHashMap<String, ReportManager2>()
    var exposureEnabled = true

    var adapter: RecommendParentAdapter? = null

    private fun createReportType(
        entity: RecommendInnerEntity,
        data: InterceptPierceData
    ): ReportManager2 {
        val reportInfoMap = HashMap<String, String>()
        RecommendUtil.fillReportMap(reportInfoMap, entity.reportDataInfo, data)
        val reportType = RecReportKeys.recItemReport.newBuilder()
            .putAllExtras(reportInfoMap)
            .build()
        // Stores under alg, replacing any earlier entry for that key.
        reportTypeMap[entity.alg] = reportType
        return reportType
    }

    /**
     * Example: alg "a" gets prefix+"0" and alg "b" gets prefix+"1". A repeat of "a" returns
     * prefix+"0" again. A second presenter continues from the shared counter.
     */
    private fun getReportId(alg: String): String {
        if (reportIdMap.containsKey(alg)) {
            return reportIdMap[alg].orEmpty()
        }
        val reportId = CONST_REPORT_ID + reportCounter++
        reportIdMap[alg] = reportId
        return reportId
    }

    private fun getOrCreateReportType(
        entity: RecommendInnerEntity,
        data: InterceptPierceData
    ): ReportManager2 {
        if (reportTypeMap.containsKey(entity.alg)) {
            // The elvis fallback covers a key that maps to null, rebuilding the report type.
            return reportTypeMap[entity.alg] ?: createReportType(entity, data)
        }
        return createReportType(entity, data)
    }

    fun bindHolder(
        holder: VerticalAppHolder,
        entity: RecommendInnerEntity,
        pos: Int,
        interceptPierceData: InterceptPierceData,
        exposureEnabled: Boolean
    ) {
        // The report type is resolved before the report ID. Both are keyed only by entity.alg.
        val reportType = getOrCreateReportType(entity, interceptPierceData)
        holder.bindData(
            this,
            entity,
            getReportId(entity.alg),
            pos,
            interceptPierceData,
            exposureEnabled,
            reportType
        )
    }

    fun createHolder(parent: ViewGroup, adjustForFontScale: Boolean, style: Int): VerticalAppHolder {
        val layoutId = if (showSmallWin) {
            R.layout.rec_item_vertical_small_win
        } else {
            R.layout.rec_item_vertical
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        val holder = VerticalAppHolder(view, adjustForFontScale, style, showSmallWin)
        // Scales only when the caller asks and the current font scale exceeds
        // FontScaleUtil.maxFontScale.
        if (adjustForFontScale &&
            FontScaleUtil.fontScale > FontScaleUtil.maxFontScale
        ) {
            holder.downloadButton.defaultSize = FontScaleUtil.scaleFontSize(
                holder.downloadButton.defaultSize.toFloat()
            ).toInt()
        }
        // applyButtonStyle does nothing unless style is 1.
        applyButtonStyle(holder.downloadButton, style)
        if (style == 1) {
            val res = parent.context.resources
            val titleView = holder.nameView
            titleView?.setTextColor(res.getColor(R.color.common_text_color))
        }
        // Styles 1 and 2 switch off the open-button animation.
        if (isOpenBtnAnimType(style)) {
            holder.downloadButton.setOpenBtnAnimStatus(false)
        }
        return holder
    }

    private fun isOpenBtnAnimType(style: Int): Boolean {
        return style == 1 || style == 2
    }

    private fun applyButtonStyle(button: DownloadButton?, style: Int) {
        if (style != 1) return
        // The app-manager button config applies only without Material You. Force dark is turned
        // off for style 1 in both cases.
        if (!MaterialYouUtil.isMaterialYouActive()) {
            button?.setButtonConfig(
                AppManagerDownloadButtonBgManager.getInstance(),
                DownloadButtonConfig.forAppManager(button.context)
            )
        }
        StatusBarUtils.setForceDark(button, false)
    }

    companion object {
        private const val CONST_REPORT_ID = "079|001|02|010_1_"
        /**
         * Starts at 0 and is only ever incremented. It belongs to the companion, so its numbering
         * spans every presenter instance.
         */
        private var reportCounter = 0
    }
}
