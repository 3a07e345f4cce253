/*
 * A compact app detail view for the floating window: a header, a horizontal highlight list, a
 * download button and recommendations. Nothing happens at construction beyond inflating the
 * layout. Calling set stores the jump data and runs initView, which registers with EventBus,
 * PackageStatusManager and the AppDetailJumpManager singleton, and then binds either a preloaded
 * request task or the jump data's own app info. Both paths go through updateHeader,
 * updateRecyclerView and updateDownloadButton, and the download button performs its first click
 * automatically. onDestroy undoes the registrations made in initView, so it belongs after set.
 */
package com.vivo.appstore.third.update.floatdlg.smallwin

import app.analytics4.DataAnalyticsReporter
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.AppStoreApplication
import com.vivo.appstore.R
import com.vivo.appstore.adapter.FactorAdapter
import com.vivo.appstore.event.ExitThirdUpdateOpenDetailEvent
import com.vivo.appstore.manager.AppDetailJumpManager
import com.vivo.appstore.manager.CountryBlockHelper
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppDetailJumpData
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.RecommendRequestRecord
import com.vivo.appstore.model.data.RequestTask
import com.vivo.appstore.pageload.PageBaseInfo
import com.vivo.appstore.rec.DetailRecommendView
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.rec.model.RecommendOuterEntity
import com.vivo.appstore.utils.AppDetailUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.view.DownloadButton
import com.vivo.appstore.view.FactorRecyclerView
import com.vivo.appstore.view.SafeLinearLayoutManager
import com.vivo.appstore.view.SaveModeIconView
import com.vivo.appstore.view.SmartNestedScrollView
import com.vivo.expose.view.ExposableTextView
import app.download.DownloadPackageHelper
import app.analytics3.ExposureManager
import app.image.api.LoadCallback
import app.eventbus.EventBus
import app.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SmallWinAppDetailView : FrameLayout,
    PackageStatusManager.PackageStatusListener, DownloadButton.DownloadStartListener {
    /**
     * Invoked from onEvent just before the full detail page is started, so the host can close the
     * window.
     */
    var onExit: (() -> Unit)? = null
    private var iconView: SaveModeIconView? = null
    private var titleView: TextView? = null
    private var developerView: ExposableTextView? = null
    private var scrollView: SmartNestedScrollView? = null
    private var recommendView: DetailRecommendView? = null
    private var recyclerView: FactorRecyclerView? = null
    private var downloadButton: NotDlgDownloadButton? = null
    /**
     * A single adapter kept for the view's lifetime; updateRecyclerView swaps its items wholesale
     * rather than creating a new adapter.
     */
    private val adapter = FactorAdapter(false, true)
    var appDetailJumpData: AppDetailJumpData? = null
        private set
    var baseAppInfo: BaseAppInfo? = null
        private set
    /**
     * Limits the automatic download click to one per view, even though updateDownloadButton can
     * run from both the fallback binding and a later preload callback.
     */
    private var autoClicked: Boolean = false
    /**
     * Set only when an icon load succeeds, so each updateHeader call retries the icon until one
     * load has worked.
     */
    private var iconLoaded: Boolean = false
    private val tag = "SmallWinAppDetailView"

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    /**
     * Only inflates the layout; views are looked up later, when set calls initView.
     */
    private fun init(context: Context) {
        inflate(context, R.layout.layout_single_win_detail, this)
    }

    /**
     * Keeps only entries whose moduleStyle is -12 or -20 and writes the result back into the same
     * object. For example, styles [-12, 5, -20] become [-12, -20]. A null or empty list is
     * returned unchanged.
     */
    private fun filterRecommendList(outerEntity: RecommendOuterEntity?): RecommendOuterEntity? {
        if (outerEntity == null) {
            return null
        }
        if (outerEntity.recList != null && !outerEntity.recList.isEmpty()) {
            val arrayList = ArrayList<RecommendInnerEntity>()
            for (recommendInnerEntity in outerEntity.recList) {
                if (-12 == recommendInnerEntity.moduleStyle || -20 == recommendInnerEntity.moduleStyle) {
                    arrayList.add(recommendInnerEntity)
                }
            }
            outerEntity.recList = arrayList
        }
        return outerEntity
    }

    private fun initView() {
        // These registrations are undone in onDestroy; a view that is never destroyed stays
        // registered.
        EventBus.getDefault().register(this)
        PackageStatusManager.getInstance().addListener(this)
        scrollView = findViewById(R.id.scroll_view)
        iconView = findViewById(R.id.app_icon)
        titleView = findViewById(R.id.title_text)
        developerView = findViewById(R.id.developer_info_text)
        recyclerView = findViewById(R.id.highlight)
        downloadButton = findViewById(R.id.download_button)
        recommendView = findViewById(R.id.recommend_view)
        // Preload results that arrive later reach applyPreloadData through this callback on the
        // shared manager.
        AppDetailJumpManager.getInstance()
            .setCallback { requestTask: RequestTask? -> applyPreloadData(requestTask) }
        downloadButton?.setDownloadStartListener(this)
        recyclerView?.apply {
            layoutManager =
                SafeLinearLayoutManager(
                    this@SmallWinAppDetailView.context,
                    0, // horizontal
                    false
                )
            adapter = this@SmallWinAppDetailView.adapter
            addItemDecoration(AppDetailUtils.createDividerDecoration(this@SmallWinAppDetailView.context))
            setHasFixedSize(true)
        }

        // Scroll events keep the recommendation view's cover and exposure state in step with what
        // is on screen.
        scrollView?.setOnEndScrollListener { recommendView?.updateCoverVisibility() }
        scrollView?.setScanScrollChangedListener { recommendView?.refresh2() }
        // The recommendation view is only configured when jump data is present; without it this
        // block is skipped.
        appDetailJumpData?.let { jumpData ->
            recommendView?.apply {
                setPageLoadParams(PageBaseInfo(jumpData.launchTraceId, jumpData.linkId, "153", 21044))
                val map = HashMap<String, Any?>().apply {
                    put("page_id", "153")
                    put("parent_update", jumpData.baseAppInfo?.reportDataInfo?.parentState)
                }
                addExternalParams(map)
                setDetailJumpData(jumpData)
            }
        }
        // Runs last, so every view field is assigned before any data is bound to it.
        tryShowPreloadData()
    }

    private fun bindAppInfo() {
        appDetailJumpData?.let { jumpData ->
            jumpData.baseAppInfo?.let { baseAppInfo ->
                if (baseAppInfo.packageStatus == 10000) {
                    DownloadPackageHelper.refreshDownloadInfo(
                        AppStoreApplication.getStaticContext(),
                        baseAppInfo
                    )
                }
                updateHeader(baseAppInfo)
                updateRecyclerView(baseAppInfo)
                updateDownloadButton(baseAppInfo)
            }
        }
    }

    /**
     * Works from jump data only, keyed by its linkId. If the manager holds a jump, a valid task
     * with app info is shown; otherwise the jump data's own app info is bound first.
     * Recommendation data is bound in both cases.
     */
    private fun tryShowPreloadData() {
        appDetailJumpData?.let { jumpData ->
            val appDetailJumpManager = AppDetailJumpManager.getInstance()
            if (appDetailJumpManager.containsJump(jumpData.linkId)) {
                AppLog.logDebugObjects(
                    tag,
                    "tryShowPreLoadData success,PkgName",
                    jumpData.getPackageName()
                )
                val task = appDetailJumpManager.getJumpDataIfValid(jumpData.linkId)
                if (task == null || task.appInfo == null) {
                    // Fallback for a missing or empty task. applyPreloadData still runs after it,
                    // but a null task returns at once, and a null appInfo fails the BaseAppInfo
                    // check in setDetailInfo.
                    bindAppInfo()
                }
                applyPreloadData(task)
            } else {
                bindAppInfo()
            }
            val recommendRequestRecord = AppDetailJumpManager.getInstance().getRecommendRecord(jumpData.linkId)
            bindRecommendData(recommendRequestRecord)
        }
    }

    /**
     * Ignored until set has stored jump data, so early callbacks have no effect.
     */
    private fun applyPreloadData(task: RequestTask?) {
        if (appDetailJumpData == null || task == null) {
            return
        }
        // A finished request is only shown when it did not fail
        if (task.isHandled) {
            if (!task.isInterrupted) {
                setDetailInfo(task.appInfo)
            }
        } else {
            setDetailInfo(task.appInfo)
        }
    }

    /**
     * Order-game apps hide the list. With fewer than 3 items, for example 2, the method returns
     * with the list visible and the adapter unchanged, so earlier items stay on screen.
     */
    private fun updateRecyclerView(baseAppInfo: BaseAppInfo) {
        // orderInfo must not be null here, or the !! throws.
        if (baseAppInfo.orderInfo!!.isOrderGameApp) {
            recyclerView?.visibility = GONE
            return
        }

        recyclerView?.visibility = VISIBLE
        val list = AppDetailUtils.getDetailItems(baseAppInfo, context)
        if (list.size < 3) {
            return
        }
        if (!CommonUtils.isEmpty(adapter.items)) {
            // Exposure is checked on the items still shown before they are replaced.
            recyclerView?.let { ExposureManager.getInstance().checkExposureNow(it, null) }
        }
        adapter.setSourceId(baseAppInfo.categoryType)
        adapter.setSourceType(baseAppInfo.topRankListClassifedRank)
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    /**
     * Only BaseAppInfo values are shown. The jump's page-detail source is copied into the download
     * source and attached before the views update, so a download started afterwards carries it.
     */
    private fun setDetailInfo(itemData: Any?) {
        appDetailJumpData?.let { jumpData ->
            if (itemData is BaseAppInfo) {
                val downloadReportData = jumpData.downloadReportData
                if (downloadReportData != null) {
                    downloadReportData.mDownloadFrom = downloadReportData.mPageDetailFrom
                    itemData.setDownloadReportData(downloadReportData)
                }
                val baseAppInfo = itemData
                updateHeader(baseAppInfo)
                updateRecyclerView(baseAppInfo)
                updateDownloadButton(baseAppInfo)
            }
        }
    }

    /**
     * The icon is loaded only until one load succeeds, while the title and developer text are
     * rewritten on every call.
     */
    private fun updateHeader(baseAppInfo: BaseAppInfo) {
        if (!iconLoaded) {
            iconView?.apply {
                // The posted check runs after loadWithListener has been called in this same pass.
                post {
                    // Make a hidden icon drawable visible again when a gif icon is set
                    if (drawable != null && !drawable.isVisible &&
                        !TextUtils.isEmpty(baseAppInfo.appGifIconUrl)
                    ) {
                        drawable.setVisible(true, true)
                    }
                }
                loadWithListener(
                    object : LoadCallback<Any?> {
                        override fun onSuccess(any: Any?, any2: Any?) {
                            iconLoaded = true
                        }

                        override fun onFailure(exc: Exception?) {
                        }
                    },
                    baseAppInfo.appGifIconUrl,
                    baseAppInfo.appIconUrl
                )
            }
        }
        titleView?.text = baseAppInfo.appTitle
        developerView?.text = baseAppInfo.developerName
    }

    /**
     * The button is made visible in every branch. All three checks must pass before it can
     * download; otherwise setAppUnavailable receives the compatibility result.
     */
    private fun updateDownloadButton(baseAppInfo: BaseAppInfo) {
        downloadButton?.let {
            it.visibility = VISIBLE
            if (baseAppInfo.checkSellState() && baseAppInfo.checkSecurityState() && baseAppInfo.checkCompatibleState()) {
                // Pre-order status 2 returns before the tag is set, so onDownloadStart then finds
                // no BaseAppInfo tag from this call.
                if (baseAppInfo.orderInfo!!.orderGameStatus == 2) {
                    it.showPreOrderOffline()
                    return
                }
                baseAppInfo.stateCtrl.updateTaskType(2048L, true)
                // Setting the tag goes through NotDlgDownloadButton.setTag, which marks the info
                // as not needing the download intercept.
                it.tag = baseAppInfo
                // Start the download once automatically
                if (!autoClicked &&
                    1 != baseAppInfo.packageStatus &&
                    4 != baseAppInfo.packageStatus
                ) {
                    // Privacy is marked as accepted before the programmatic click so that click
                    // can proceed.
                    it.markPrivacyAccepted()
                    if (!CountryBlockHelper.getInstance().isCountryBlocked()) {
                        it.performClick()
                        autoClicked = true
                    }
                }
            } else {
                it.setAppUnavailable(baseAppInfo.checkCompatibleState())
            }
        }
    }

    /**
     * Requires the view, the record and its callback. preLoad always runs. Status -1 stops there.
     * An already reported record delivers its result only if no list is shown yet and then
     * registers exposure. Any other record delivers the filtered result.
     */
    fun bindRecommendData(recommendRequestRecord: RecommendRequestRecord?) {
        if (recommendView == null || recommendRequestRecord == null || recommendRequestRecord.callback == null) {
            return
        }
        recommendView?.apply {
            preLoad(
                recommendRequestRecord.contextInfo,
                recommendRequestRecord.outerRequest,
                recommendRequestRecord.callback,
                recommendRequestRecord.createTime
            )
            if (recommendRequestRecord.status != -1) {
                if (recommendRequestRecord.isReported) {
                    if (!hasRecList()) {
                        onRecommendResult(
                            1,
                            filterRecommendList(recommendRequestRecord.outerEntity),
                            recommendRequestRecord.status
                        )
                    }
                    registerExposure()
                    return
                }
                onRecommendResult(
                    1,
                    filterRecommendList(recommendRequestRecord.outerEntity),
                    recommendRequestRecord.status
                )
            }
        }
    }

    /**
     * Entry point. Each call reruns initView, so it registers again and rebinds.
     */
    fun set(appDetailJumpData: AppDetailJumpData?) {
        this.appDetailJumpData = appDetailJumpData
        initView()
    }

    /**
     * Reports only when the button's tag is a BaseAppInfo, which updateDownloadButton sets on the
     * downloadable path.
     */
    override fun onDownloadStart() {
        val tag = downloadButton?.tag
        if (tag != null && tag is BaseAppInfo) {
            DataAnalyticsReporter.reportEventWithInfo(
                "153|001|03|010",
                tag,
                DataAnalyticsMap.newInstance()
                    .putKeyValue("page_id", "153")
            )
        }
    }

    /**
     * Events with an empty name or another package are dropped; a null name, for example, fails
     * the isEmpty check.
     */
    override fun onPackageEvent(packageName: String?) {
        downloadButton?.takeIf {
            !(TextUtils.isEmpty(packageName) || packageName != appDetailJumpData?.packageName)
        }?.updateProgressByPkg(packageName)
    }

    /**
     * Only the status is forwarded; the progress value is not used here.
     */
    override fun onTaskProgress(packageName: String?, pkgStatus: Int, progress: Int) {
        downloadButton?.takeIf {
            !(TextUtils.isEmpty(packageName) || packageName != appDetailJumpData?.packageName)
        }?.onItemStatusChanged(packageName, pkgStatus)
    }

    /**
     * Clears the callback on the shared manager singleton, not just a callback owned by this view.
     */
    fun onDestroy() {
        recommendView?.setDestroyByView(true)
        EventBus.getDefault().unregister(this)
        PackageStatusManager.getInstance().removeListener(this)
        AppDetailJumpManager.getInstance().setCallback(null)
    }

    /**
     * Delivered on the main thread. Null data is ignored. Otherwise onExit runs first and the
     * detail page opens with flag 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(exitThirdUpdateOpenDetailEvent: ExitThirdUpdateOpenDetailEvent) {
        val baseAppInfo = exitThirdUpdateOpenDetailEvent.data
        if (baseAppInfo == null) {
            return
        }
        onExit?.invoke()
        AppDetailActivity.startWithFlag(
            context, AppDetailJumpData.create(baseAppInfo),
            0L,
            "22",
            "153"
        )
    }
}
