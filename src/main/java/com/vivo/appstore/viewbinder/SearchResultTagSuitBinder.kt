/*
 * Binds a search-result card that shows a title, a subtitle, a horizontal strip of at least three
 * app records and a batch-action area that switches between an expand panel and a collapse panel.
 * bindData either hides the card or prepares it: it sizes item spacing, hands the records to a
 * RootRVAdapter, restores the strip's horizontal scroll from a map shared with AppSearchActivity
 * and picks a panel from the records' package statuses. Child items call back through
 * ItemActionListener to open the detail page and send click or exposure events, and the
 * RecyclerView's range listener reports which items are visible. The binder registers with
 * DownloadTaskManager on each bind and removes itself in unbindChildren; progress callbacks
 * between those two calls refresh the panel.
 */
package com.vivo.appstore.viewbinder

import android.content.res.Resources
import android.graphics.Paint
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics3.AnalyticsReporter
import app.analytics3.ReportParamTrans
import app.analytics4.DataAnalyticsReporter
import app.download.DownloadTaskManager
import app.download.center.DownloadCenterBase
import app.report.SspReportUtils
import com.vivo.analytics.trace.TraceEvent
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.adapter.RootRVAdapter
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.GridSize
import com.vivo.appstore.model.data.ParseDataHelper
import com.vivo.appstore.model.data.SearchAppResultInfo
import com.vivo.appstore.search.AppSearchActivity
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.SearchUtils
import com.vivo.appstore.view.BaseRecyclerView
import com.vivo.appstore.view.NormalRecyclerView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements both listener interfaces so the same instance can be passed to child items as
 * "itemListener" and registered with DownloadTaskManager for download progress.
 */
class SearchResultTagSuitBinder(parent: ViewGroup, layoutResId: Int) :
    ItemViewBinder(parent, layoutResId), TagSuitItemBinder.ItemActionListener, DownloadTaskManager.TaskListener {

    private var suitContainer: LinearLayout? = null
    private var contentLayout: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var expandLayout: LinearLayout? = null
    private var expandIcon: ImageView? = null
    private var expandText: TextView? = null
    private var collapseLayout: LinearLayout? = null
    private var collapseText: TextView? = null
    private var rvTagSuit: NormalRecyclerView? = null
    /**
     * Last bound model; every reporting and status method reads moduleEntity.recordList from here,
     * so they do nothing useful until bindData has accepted a SearchAppResultInfo.
     */
    private var mData: SearchAppResultInfo? = null
    /**
     * Created once in initViews and reused for every later bind; only its data and external params
     * change per bind.
     */
    private var mRootAdapter: RootRVAdapter? = null
    /**
     * Map owned by AppSearchActivity and keyed by itemPosition; GridSize.columnCount is used to
     * hold the first visible child index, not a column count. It stays null when the context is
     * not AppSearchActivity, and then scroll save and restore are skipped.
     */
    private var mPositions: HashMap<Int, GridSize>? = null

    /**
     * Saves only when scrolling settles, so a fling stores one final position instead of every
     * intermediate one.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                saveScrollPosition()
            }
        }
    }

    override fun initViews(root: View) {
        suitContainer = findViewById(R.id.suit_container) as LinearLayout?
        contentLayout = findViewById(R.id.cont_suit) as ConstraintLayout?
        titleView = findViewById(R.id.suit_title) as TextView?
        subtitleView = findViewById(R.id.suit_title_des) as TextView?
        expandLayout = findViewById(R.id.suit_expansion) as LinearLayout?
        expandIcon = findViewById(R.id.suit_expansion_icon) as ImageView?
        expandText = findViewById(R.id.suit_expansion_text) as TextView?
        collapseLayout = findViewById(R.id.suit_slide_up) as LinearLayout?
        collapseText = findViewById(R.id.suit_slide_up_text) as TextView?
        rvTagSuit = findViewById(R.id.rv_tag_suit) as NormalRecyclerView?
        rvTagSuit?.run {
            // Horizontal, non-reversed layout so records run left to right in list order, matching
            // the 1-based positions used in reports.
            layoutManager = LinearLayoutManager(this@SearchResultTagSuitBinder.context, LinearLayoutManager.HORIZONTAL, false)
            // The null check keeps a single adapter for this view holder even if initViews runs
            // more than once.
            if (mRootAdapter == null) {
                mRootAdapter = RootRVAdapter(null).apply {
                    setDefaultItemViewType(142)
                }
                adapter = mRootAdapter
            }
            setForceCache(true)
            addOnScrollListener(scrollListener)
        }
        // The whole content layout is the tap target for the batch action; onBatchActionClick
        // decides between download and retry from which panel is currently visible.
        contentLayout?.setOnClickListener { onBatchActionClick(it) }
        // Runs after the adapter is attached so the exposure settings apply to the configured
        // RecyclerView.
        setupRecyclerView()
    }

    override fun bindData(data: Any?) {
        super.bindData(data)
        if (data !is SearchAppResultInfo) return
        mData = data
        // Takes the activity's shared position map on every bind, so scroll offsets survive view
        // holder recycling.
        if (this.context is AppSearchActivity) {
            mPositions = (this.context as AppSearchActivity).itemPositionMap
        }
        // Hiding alone would still leave the recycled item's height; setting height 0 and
        // requesting layout makes the card take no space.
        if (mData?.moduleEntity == null) {
            itemView.visibility = View.GONE
            itemView.layoutParams.height = 0
            itemView.requestLayout()
            return
        }
        // Fewer than three records counts as unusable, so a card with zero, one or two records is
        // collapsed the same way as a missing module.
        if (mData?.moduleEntity?.recordList == null || (mData?.moduleEntity?.recordList?.size ?: 0) < 3) {
            itemView.visibility = View.GONE
            itemView.layoutParams.height = 0
            itemView.requestLayout()
            return
        }
        // A recycled holder may have been collapsed by an earlier bind, so visibility and
        // WRAP_CONTENT height must be restored explicitly here.
        itemView.visibility = View.VISIBLE
        itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        itemView.requestLayout()

        val moduleEntity = mData?.moduleEntity ?: return
        // Text fitting needs suitContainer's measured width, which exists only after the next
        // layout pass.
        addLayoutListener()
        titleView?.text = moduleEntity.title ?: ""
        subtitleView?.text = moduleEntity.subtitle ?: ""
        val recordList = moduleEntity.recordList
        // Default spacing and left margin come from dimension resources converted to dp; a null
        // context gives 0.
        var spaceMarkWidth = ScreenUtils.pxToDp(context, (context?.resources?.getDimensionPixelSize(2131165597) ?: 0).toFloat())
        var recyclerViewMarginLeft = ScreenUtils.pxToDp(context, (context?.resources?.getDimensionPixelSize(2131165534) ?: 0).toFloat())
        // With exactly three records, spacing is recomputed from the screen width. Example: screen
        // 360dp, total space 24dp, close icon 20dp gives (360 - 24) / 3 - 20 = 92dp spacing and a
        // left margin of 46dp plus the base margin.
        if (recordList.size == 3) {
            val screenWidth = ScreenUtils.pxToDp(context, Resources.getSystem().displayMetrics.widthPixels.toFloat())
            val closeIconSize = ScreenUtils.pxToDp(context, (context?.resources?.getDimensionPixelSize(2131165819) ?: 0).toFloat())
            val totalSpaceMarkSize = ScreenUtils.pxToDp(context, (context?.resources?.getDimensionPixelSize(2131165822) ?: 0).toFloat())
            spaceMarkWidth = ((screenWidth - totalSpaceMarkSize) / 3f) - closeIconSize
            recyclerViewMarginLeft = (spaceMarkWidth / 2f) +
                ScreenUtils.pxToDp(context, (context?.resources?.getDimensionPixelSize(2131165534) ?: 0).toFloat())
        }
        // Children read the margin and the click/exposure listener from the adapter's external
        // params rather than from constructor arguments.
        mRootAdapter?.interceptPierceData?.putExternalParam("recyclerViewMarginParent", recyclerViewMarginLeft)
        mRootAdapter?.interceptPierceData?.putExternalParam("itemListener", this)
        val spaceMarkPx = ScreenUtils.dpToPx(context, spaceMarkWidth)
        // The view tag holds the record count that the current decoration was built for; the
        // decoration is rebuilt only when that count changes, so rebinding does not stack extra
        // spacing.
        val tagSize = rvTagSuit?.getTag(R.id.rv_tag_suit)
        if ((tagSize !is Int) || (tagSize != recordList.size)) {
            rvTagSuit?.run {
                // Walking from the last index down means removing a decoration never shifts the
                // index of one not yet visited.
                for (i in this.itemDecorationCount - 1 downTo 0) {
                    val deco = this.getItemDecorationAt(i)
                    if (deco is BaseRecyclerView.SpaceItemDecoration) {
                        this.removeItemDecoration(deco)
                    }
                }
            }
            rvTagSuit?.addItemDecoration(BaseRecyclerView.SpaceItemDecoration(spaceMarkPx))
            rvTagSuit?.setTag(R.id.rv_tag_suit, recordList.size)
        }

        // Data is set before restoring scroll so the target position exists in the adapter.
        mRootAdapter?.setData(recordList)
        val layoutManager = rvTagSuit?.layoutManager
        // A saved entry scrolls back to its stored first visible index; with no entry the strip
        // goes to 0, so a recycled holder does not keep another card's offset.
        if (layoutManager is LinearLayoutManager && mPositions != null) {
            val grid = mPositions?.get(itemPosition)
            if (grid != null) {
                layoutManager.scrollToPosition(grid.columnCount)
            } else {
                layoutManager.scrollToPosition(0)
            }
        }
        // Panel state is derived once per bind here; later changes arrive through onTaskProgress
        // after the listener registration below.
        collectPackageStatus()
        DownloadTaskManager.getInstance().addListener(this)
    }

    /**
     * The listener removes itself on its first callback, so layoutTagTexts runs once per bind and
     * not on every later layout of the container.
     */
    private fun addLayoutListener() {
        suitContainer?.let {
            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    suitContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    layoutTagTexts()
                }
            })
        }
    }

    /**
     * 收集所有item的包名和状态，动态显示对应按钮
     */
    private fun collectPackageStatus() {
        // Builds a package-name-to-status map from the records; null entries are skipped, and if
        // two records share a package name the later status wins.
        val result = mData?.moduleEntity
        val list = result?.recordList ?: return

        val statusMap = HashMap<String, Int>()
        for (info in list) {
            // 移除任务
            if (info != null) {
                PackageStatusManager.getInstance().removeTask(info)
                statusMap[info.appPkgName] = info.packageStatus
            }
        }
        updateStatusView(statusMap)
    }

    /**
     * 判断是否存在可更新状态的应用
     */
    private fun hasActiveStatus(statusMap: HashMap<String, Int>): Boolean {
        // True when at least one status is updatable according to PackageStatusManager; an empty
        // map gives false.
        return statusMap.values.any { PackageStatusManager.isUpdatable(it) }
    }

    /**
     * Builds the tracking JSON with 1-based page and position. Example: pageNo 0 and posForItem 2
     * give page "1" and position "3"; a null pageNo gives the text "null".
     */
    private fun jumpToDetail(baseAppInfo: BaseAppInfo?, posForItem: Int) {
        val appDetailJumpData = AppDetailJumpData(baseAppInfo?.appPkgName)
        val loadPosition = AnalyticsReporter.getInstance().buildPageJson(
            "1",
            mData?.moduleEntity?.sceneId ?: 0,
            if (itemViewType == 45) "057" else "055",
            (mData?.pageNo?.plus(1)).toString(), (posForItem + 1).toString(),
            baseAppInfo?.clientReqId
        )

        appDetailJumpData.enterSource = 1
        appDetailJumpData.chartNo = mData?.traceId
        appDetailJumpData.requestId = mData?.extParam
        baseAppInfo?.let {
            // Keeps any category already set on the record and defaults it to "2", the same
            // default the report methods use.
            it.stateCtrl.searchResultCategory = it.stateCtrl?.searchResultCategory ?: "2"
            appDetailJumpData.baseAppInfo = it
        }
        appDetailJumpData.baseAppInfo.clientTrackInfo = loadPosition
        // The push-click report goes out before the activity starts, so it is sent even if
        // navigation fails.
        AnalyticsReporter.reportPushClick(
            "com.vivo.appstore", "0",
            "055", null, null
        )
        AppDetailActivity.start(context, appDetailJumpData)
    }

    /**
     * Package events are ignored here; status refreshes come only through onTaskProgress.
     */
    override fun onPackageEvent(packageName: String?) {}

    /**
     * Increments the counter only for fresh (non-cached) data whose scene id is 21017, then
     * returns the parent's exposure event unchanged.
     */
    override fun getExposureEvent(): TraceEvent? {
        if (mData?.let { !it.isCached && it.moduleEntity.sceneId == 21017 } == true) {
            SearchUtils.incrementNewPhoneModuleExposedCount()
        }
        return super.getExposureEvent()
    }

    /**
     * Navigation happens before reporting; both receive the child's 0-based position and add 1
     * themselves.
     */
    override fun onItemClick(baseAppInfo: BaseAppInfo?, position: Int) {
        jumpToDetail(baseAppInfo, position)
        reportItemClick(baseAppInfo, position)
    }

    override fun onItemExposure(baseAppInfo: BaseAppInfo?, position: Int) {
        reportItemExposure(baseAppInfo, position)
    }

    /**
     * 上报点击数据
     */
    private fun reportItemClick(baseAppInfo: BaseAppInfo?, position: Int) {
        val loadPosition = AnalyticsReporter.getInstance().buildPageJson(
            "1",
            mData?.moduleEntity?.sceneId ?: 0,
            if (itemViewType == 45) "057" else "055",
            (mData?.pageNo?.plus(1)).toString(), (position + 1).toString(),
            baseAppInfo?.clientReqId
        )
        val reportDataInfo = baseAppInfo?.reportDataInfo
        val cpd = SspReportUtils.buildCpdEventMap("08")
        DataAnalyticsMap.newInstance()
            .putRequestId(baseAppInfo?.requestId)
            .putClientTrackInfo(loadPosition)
            .putDataNt(baseAppInfo?.dataNt)
            .putDataSrc(baseAppInfo?.dataSrcType)
            .putAppId(baseAppInfo?.appId ?: 0L)
            .putSearchKeyword(mData?.searchText)
            .putPackage(baseAppInfo?.appPkgName)
            .putPageId("055")
            .putPosition(position + 1)
            .putRecScene(mData?.moduleEntity?.sceneId.toString())
            .putTotalSearchId(totalSearchId)
            .putPos(mData?.subTitle)
            .putSearchRequestId(mData?.extParam)
            .putAiMapContextAndTrackParam(baseAppInfo?.algBuried, baseAppInfo?.trackParam)
            .putSearchResultCategory(baseAppInfo?.let { baseAppInfo.stateCtrl?.searchResultCategory } ?: "2")
            .apply {
                put("chartNo", mData?.traceId)
                put("cpdbus", JsonUtil.toJsonSafely(cpd))
                put("parent_update", reportDataInfo?.parentState)
                put("rec_algorithm", reportDataInfo?.recAlg)
                put("rec_cont_id", reportDataInfo?.contentId)
                put("rec_cont_type", reportDataInfo?.contentType.toString())
                put("rec_conttab_id", reportDataInfo?.contentTabId)
                put("rec_conttab_pos", reportDataInfo?.contentTabPos.toString())
                put("show_type", "1")
                put("rec_module_style", "7")
                put("rec_module_code", position2.toString())
            }
            .let {
                AnalyticsReporter.getInstance().reportMapEvent("079|001|01|010", it, false, true)
            }
    }

    /**
     * 上报曝光
     */
    private fun reportItemExposure(baseAppInfo: BaseAppInfo?, position: Int) {
        val reportDataInfo = baseAppInfo?.reportDataInfo
        val loadPosition = AnalyticsReporter.getInstance().buildPageJson(
            "1",
            mData?.moduleEntity?.sceneId ?: 0,
            if (itemViewType == 45) "057" else "055",
            (mData?.pageNo?.plus(1)).toString(), (position + 1).toString(),
            baseAppInfo?.clientReqId
        )
        val cpd = SspReportUtils.buildCpdEventMap("08")
        DataAnalyticsMap.newInstance()
            .putRequestId(baseAppInfo?.requestId)
            .putAppName(baseAppInfo?.appTitle)
            .putClientTrackInfo(loadPosition)
            .putDataNt(baseAppInfo?.dataNt)
            .putDataSrc(baseAppInfo?.dataSrcType)
            .putDownloadId(
                ParseDataHelper.queryCache(
                    context,
                    baseAppInfo?.appPkgName, baseAppInfo?.appId ?: 0L,
                    baseAppInfo?.packageStatus ?: 0
                )
            )
            .putAppId(baseAppInfo?.appId ?: 0L)
            .putSearchKeyword(mData?.searchText)
            .putPackage(baseAppInfo?.appPkgName)
            .putPageId("055")
            .putPkgSize(baseAppInfo?.appFileSize ?: 0L)
            .putPos(mData?.subTitle)
            .putPosition(position + 1)
            .putRecScene(mData?.moduleEntity?.sceneId.toString())
            .putTotalSearchId(totalSearchId)
            .putSearchRequestId(mData?.extParam)
            .putAiMapContextAndTrackParam(baseAppInfo?.algBuried, baseAppInfo?.trackParam)
            .putSearchResultCategory(baseAppInfo?.let { baseAppInfo.stateCtrl?.searchResultCategory } ?: "2")
            .apply {
                put("chartNo", mData?.traceId)
                put("cpdbus", JsonUtil.toJsonSafely(cpd))
                put("parent_update", reportDataInfo?.parentState)
                put("rec_algorithm", reportDataInfo?.recAlg)
                put("rec_cont_id", reportDataInfo?.contentId)
                put("rec_cont_type", reportDataInfo?.contentType.toString())
                put("rec_conttab_id", reportDataInfo?.contentTabId)
                put("rec_conttab_pos", reportDataInfo?.contentTabPos.toString())
                put("rec_module_code", position2.toString())
                putKeyValueCompliance("trackParam", baseAppInfo?.trackParam)
                put("show_type", "1")
                put("rec_module_style", "7")
                put(
                    "update",
                    PackageStatusManager.getStatusKey(baseAppInfo?.packageStatus ?: 0, baseAppInfo?.appPkgName ?: "")
                )
            }
            .let {
                AnalyticsReporter.getInstance()
                    .reportMapEvent("079|001|03|010", it, false, true)
            }
    }

    /**
     * The visible panel selects the action. When the collapse panel shows, every record not in an
     * install-related state is batch-downloaded; otherwise every record that needs a retry is
     * re-downloaded and a batch exposure is reported. An empty filtered list is still passed to
     * the download center.
     */
    private fun onBatchActionClick(v: View) {
        if (collapseLayout?.visibility == View.VISIBLE && mData?.moduleEntity != null) {
            val list = mData?.moduleEntity?.recordList

            // 一键下载，下载所有非安装相关状态的应用
            val filterApps = ArrayList<BaseAppInfo>()
            if (list != null && list.size > 0) {
                for (appInfo in list) {
                    if (PackageStatusManager.isInstallRelated(appInfo.packageStatus)) {
                        continue
                    }
                    filterApps.add(appInfo)
                }
            }
            DownloadCenterBase.getInstance().batchDownload(filterApps)
        } else if (mData?.moduleEntity != null) {
            val list = mData?.moduleEntity?.recordList
            // 一键重试，重试所有需要重试的应用
            val filterApps = ArrayList<BaseAppInfo>()
            if (list != null && list.size > 0) {
                for (appInfo in list) {
                    if (PackageStatusManager.isNeedRetry(appInfo.packageStatus)) {
                        filterApps.add(appInfo)
                    }
                }
            }
            DownloadCenterBase.getInstance().downloadBatch(filterApps, 0, true)
            reportBatchExposure()
        }
    }

    /**
     * Fits the expand and collapse labels into half of the container. Example: width 1080px,
     * margin 48px and gap 24px give calcWidth (1080 - 96 - 24) / 2 = 480px; each label's maxWidth
     * is that minus two close-icon widths, the icon margin and the icon size.
     */
    private fun layoutTagTexts() {
        // 计算 expansionText 和 slideUpText 的宽度。
        val paint = Paint()
        // Text sizes of 14sp and 13sp are converted to pixels with scaledDensity so that
        // measurements match the TextViews; a null context makes every measurement 0.
        paint.textSize = 14 * (context?.resources?.displayMetrics?.scaledDensity ?: 0f)
        val paintSmall = Paint()
        paintSmall.textSize = 13 * (context?.resources?.displayMetrics?.scaledDensity ?: 0f)
        val layoutWidth = suitContainer?.width ?: 0
        val expansionMarkWidth = context?.resources?.getDimensionPixelSize(2131165534) ?: 0
        val spaceMarkWidth = context?.resources?.getDimensionPixelSize(2131165495) ?: 0
        val calcWidth = (layoutWidth - expansionMarkWidth * 2 - spaceMarkWidth) / 2
        val expansionText = context?.resources?.getString(2131689919) ?: ""
        val slideUpText = context?.resources?.getString(2131689686) ?: ""
        val expansionMarkMarginLeft = context?.resources?.getDimensionPixelSize(2131165554) ?: 0
        val expansionMarkIconSize = context?.resources?.getDimensionPixelSize(2131165667) ?: 0
        val closeIconWidth = context?.resources?.getDimensionPixelSize(2131165567) ?: 0
        val expansionTextWidth = paint.measureText(expansionText)
        val slideUpTextWidth = paint.measureText(slideUpText)
        val expansionMarkTotalWidth =
            (expansionMarkMarginLeft + expansionMarkIconSize).toFloat()
        val closeIconTotalWidth = (closeIconWidth * 2).toFloat()
        val expansionTextTotalWidth =
            expansionTextWidth + expansionMarkTotalWidth + closeIconTotalWidth
        val slideUpTotalW =
            slideUpTextWidth + expansionMarkTotalWidth + closeIconTotalWidth
        val handleContainer = calcWidth - closeIconWidth * 2 - expansionMarkMarginLeft - expansionMarkIconSize
        expandText?.maxWidth = handleContainer
        collapseText?.maxWidth = handleContainer

        expandText?.text = expansionText
        collapseText?.text = slideUpText

        // When the label at 14sp is too wide, the content layout is narrowed to calcWidth and the
        // text drops to 13sp; it is ellipsized only if it is still too wide at 13sp.
        if (expansionTextTotalWidth > calcWidth) {
            var params = contentLayout?.layoutParams
            if (params != null) {
                params.width = calcWidth
            }
            contentLayout?.requestLayout()
            expandText?.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 13f
            )
            if ((paintSmall.measureText(expansionText) + expansionMarkTotalWidth + closeIconTotalWidth) > calcWidth) {
                expandText?.ellipsize = TextUtils.TruncateAt.END
            } else {
                expandText?.ellipsize = null
            }
        } else {
            expandText?.ellipsize = null
        }
        // Same fitting for the collapse label, measured separately because its text differs from
        // the expand label.
        if (slideUpTotalW > calcWidth) {
            val params = contentLayout?.layoutParams
            if (params != null) {
                params.width = calcWidth
            }
            contentLayout?.requestLayout()
            collapseText?.setTextSize(
                TypedValue.COMPLEX_UNIT_SP, 13f
            )
            if (expansionMarkTotalWidth + paintSmall.measureText(slideUpText) + closeIconTotalWidth > calcWidth) {
                collapseText?.ellipsize = TextUtils.TruncateAt.END
            } else {
                collapseText?.ellipsize = null
            }
        } else {
            collapseText?.ellipsize = null
        }
    }

    /**
     * 设置 RecyclerView 的相关配置，包括曝光和数据上报
     */
    private fun setupRecyclerView() {
        // Exposure is counted once per item, as JSON, and checked immediately so items already on
        // screen are reported without a scroll.
        rvTagSuit?.setExposureOnce(true)
        rvTagSuit?.setmExposureJson(true)
        rvTagSuit?.triggerExposureCheck()

        // The listener receives the visible index range, which reportVisibleRange turns into a
        // list event.
        rvTagSuit?.setDataReportListerner { min, max ->
            reportVisibleRange(min, max)
        }
    }

    // 上报其中显示的列表
    private fun reportVisibleRange(min: Int, max: Int) {
        val list = mData?.moduleEntity?.recordList ?: return
        var position = -1
        val resultArray = JSONArray()
        for (sences in list) {
            position++
            if (position < min || position > max) {
                continue
            }
            val cpd = SspReportUtils.buildCpdEventMap("05")
            val item = JSONObject()
            val loadPosition = AnalyticsReporter.getInstance().buildPageJson(
                "1",
                mData?.moduleEntity?.sceneId ?: 0,
                if (itemViewType == 45) "057" else "055",
                (mData?.pageNo?.plus(1)).toString(), (position + 1).toString(),
                sences?.clientReqId
            )
            item.put("id", sences.appId)
            item.put("package", sences.appPkgName)
            item.put("cpdbus", JsonUtil.toJsonSafely(cpd))
            item.put("client_track_info", loadPosition)
            item.put(
                "page_id",
                ReportParamTrans.getPrimaryCode(sences.reportDataInfo.pageScene)
            )
            item.put("client_req_id", sences.clientReqId)
            item.put("data_nt", sences.dataNt)
            // 虚拟列表下标从1开始
            item.put("position", (position + 1))
            resultArray.put(item)
        }

        val map = DataAnalyticsMap.newInstance()
        // Event-level request, algorithm and category fields come from the record at min; if min
        // is out of range they are null and the category falls back to "2".
        val sences = list.getOrNull(min)
        val reportDataInfo = sences?.reportDataInfo
        map.putAppList(resultArray.toString())
            .putTotalSearchId(totalSearchId)
            .putSearchRequestId(mData?.extParam)
            .putPageId("055")
            .putRecScene(mData?.moduleEntity?.sceneId.toString())
            .putRequestId(sences?.requestId)
            .putDataNt(sences?.getDataNt())
            .putDataSrc(sences?.dataSrcType)
            .putSearchKeyword(mData?.searchText)
            .putPos(mData?.subTitle)
            .putRecScene(mData?.moduleEntity?.sceneId.toString())
            .putAiMapContextAndTrackParam(sences?.algBuried, sences?.trackParam)
            .putSearchResultCategory(sences?.let { sences.stateCtrl?.searchResultCategory } ?: "2")
        map.put("chartNo", mData?.traceId)
        map.put("parent_update", reportDataInfo?.parentState)
        map.put("rec_algorithm", reportDataInfo?.recAlg)
        map.put("rec_cont_id", reportDataInfo?.contentId)
        map.put("rec_cont_type", reportDataInfo?.contentType.toString())
        map.put("rec_conttab_id", reportDataInfo?.contentTabId)
        map.put("rec_conttab_pos", reportDataInfo?.contentTabPos.toString())
        map.put("rec_module_style", "7")
        map.put("rec_module_code", position2.toString())
        AnalyticsReporter.getInstance().reportMapEvent("079|001|02|010", map, false, true)
    }

    /**
     * 保存当前滚动位置
     */
    private fun saveScrollPosition() {
        val layoutManager = rvTagSuit?.layoutManager
        if (layoutManager is LinearLayoutManager && layoutManager.canScrollHorizontally()) {
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val posInfo = GridSize()
            posInfo.columnCount = firstVisibleItem
            mPositions?.put(itemPosition, posInfo)
        }
    }

    /**
     * The collapse panel becomes INVISIBLE rather than GONE, so it keeps its space and the card
     * layout does not shift when panels switch.
     */
    private fun showInstalledStatus() {
        expandLayout?.visibility = View.VISIBLE
        collapseLayout?.visibility = View.INVISIBLE
        expandText?.setTextColor(ResourceUtil.getColorById(2131099964))
        expandIcon?.setImageResource(2131231873)
    }

    /**
     * Same layout as the installed look, with a different text color and icon.
     */
    private fun showUninstalledStatus() {
        expandLayout?.visibility = View.VISIBLE
        collapseLayout?.visibility = View.INVISIBLE
        expandText?.setTextColor(ResourceUtil.getColorById(2131099821))
        expandIcon?.setImageResource(2131231874)
    }

    /**
     * Showing the collapse panel is what makes onBatchActionClick take the download branch.
     */
    private fun showCollapsedStatus() {
        expandLayout?.visibility = View.INVISIBLE
        collapseLayout?.visibility = View.VISIBLE
    }

    /**
     * Checks run in order: if every status is install-related the uninstalled look wins, then any
     * updatable status gives the installed look, and everything else shows the collapse panel.
     */
    private fun updateStatusView(statusMap: HashMap<String, Int>) {
        if (PackageStatusManager.isAllInstallRelated(statusMap.values)) {
            showUninstalledStatus()
            return
        }
        if (hasActiveStatus(statusMap)) {
            showInstalledStatus()
            return
        }
        showCollapsedStatus()
    }

    /**
     * Lists every record with a 1-based counter, its id, package, cached download id, update key
     * and track JSON; the page code here is always "055". Event-level data_nt and algorithm fields
     * come from the first record.
     */
    private fun reportBatchExposure() {
        val list = mData?.moduleEntity?.recordList
        if (list != null) {
            val resultArray = JSONArray()
            var positionForItem = 0
            for (baseAppInfo in list) {
                positionForItem++
                val jsonObject = JSONObject()
                jsonObject.put("id", baseAppInfo?.appId.toString())
                jsonObject.put("package", baseAppInfo?.appPkgName ?: "")
                jsonObject.put(
                    "dl_id",
                    ParseDataHelper.queryCache(
                        context,
                        baseAppInfo?.appPkgName, baseAppInfo?.appId ?: 0L,
                        baseAppInfo?.packageStatus ?: 0
                    )
                )
                jsonObject.put(
                    "update",
                    PackageStatusManager.getStatusKey(
                        baseAppInfo?.packageStatus
                            ?: 0, baseAppInfo.appPkgName ?: ""
                    )
                )
                val loadPosition = AnalyticsReporter.getInstance().buildPageJson(
                    "1",
                    mData?.moduleEntity?.sceneId ?: 0,
                    "055",
                    (mData?.pageNo?.plus(1)).toString(), (positionForItem).toString(),
                    baseAppInfo.clientReqId
                )
                jsonObject.put("client_track_info", loadPosition)
                resultArray.put(jsonObject)
            }
            val map = DataAnalyticsMap.newInstance()
                .putAppList(resultArray.toString())
                .putDataNt(list[0].getDataNt())
                .putSearchKeyword(mData?.searchText)
                .putTotalSearchId(totalSearchId)
                .putSearchRequestId(mData?.extParam)
                .putPos(mData?.subTitle)
                .putRecScene(mData?.moduleEntity?.sceneId.toString())
                .putAiMapContextAndTrackParam(list[0].algBuried, list[0].trackParam)
            map.put("chartNo", mData?.traceId)
            map.put("rec_module_style", "7")
            DataAnalyticsReporter.reportEventIntercept("055|026|03|010", false, map)
        }
    }

    /**
     * The progress and status arguments are not used; statuses are re-read from the records and
     * the panel is refreshed only when the package belongs to this card.
     */
    override fun onTaskProgress(pkgName: String?, progress: Int, status: Int) {
        val pkgNameList: MutableList<String?> = ArrayList<String?>()
        val statusMap = HashMap<String, Int>()
        val list = mData?.moduleEntity?.recordList
        list?.let { list ->
            for (baseAppInfo in list) {
                pkgNameList.add(baseAppInfo.appPkgName)
                statusMap[baseAppInfo.appPkgName] = baseAppInfo.packageStatus
            }
            if (pkgNameList.contains(pkgName)) {
                updateStatusView(statusMap)
            }
        }
    }

    /**
     * Balances the addListener call in bindData so an unbound holder stops receiving download
     * progress.
     */
    override fun unbindChildren() {
        super.unbindChildren()
        DownloadTaskManager.getInstance().removeListener(this)
    }
}
