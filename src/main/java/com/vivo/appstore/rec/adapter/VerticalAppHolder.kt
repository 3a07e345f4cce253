/*
 * Shows the first app of a RecommendInnerEntity as one list row, with icon, title, download button
 * and decision-factor rows, and sends analytics for it. bindData stores the presenter, entity,
 * batch id and intercept data in fields and registers the holder with ExposureManager under that
 * batch id. ExposureManager then pulls per-item maps through getExposureData and hands the batched
 * items back through onExposureReport, which sends one list event plus an SSP expose batch. Row
 * clicks go to onClick, download starts to onDownloadStartView, and download progress to
 * onTaskProgress; all of these read the fields set by bindData, so they only report fully after a
 * bind.
 */
package com.vivo.appstore.rec.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ReportManager2
import app.analytics3.AnalyticsReporter
import app.analytics3.ExposureManager
import app.analytics3.ReportParamTrans
import app.config.AppContext
import app.halfscreen.HalfScreenManager
import com.vivo.appstore.activity.AppDetailActivity
import app.download.DownloadTaskManager
import app.eventbus.EventBus
import app.image.api.LoadCallback
import app.model2.TaggedValue
import app.recommend.RecommendVerticalPresenter
import app.report.SspReportUtils
import app.report.SspTrackFilter
import app.report3.ExposureDataProvider
import app.report3.ExposureListener
import com.vivo.appstore.event.ExitThirdUpdateOpenDetailEvent
import com.vivo.appstore.manager.DecisionFactoryManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.DecisionViewParams
import com.vivo.appstore.model.data.ExposeAppInfo
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.model.data.SSPInfo
import com.vivo.appstore.rec.DynamicHelper
import com.vivo.appstore.rec.R
import com.vivo.appstore.rec.RecommendUtil
import com.vivo.appstore.rec.model.AppInfo
import com.vivo.appstore.rec.model.RecommendInnerEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtils2
import com.vivo.appstore.utils.NumberUtils
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.view.DownloadButton
import com.vivo.appstore.view.SaveModeIconView
import com.vivo.expose.view.ExposableLinearLayout
import com.vivo.expose.view.ExposableRelativeLayout
import exposure.ExposureItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * ViewHolder for one recommended app: icon, name, download button and decision factors.
 */
class VerticalAppHolder constructor(itemView: View, private val isThirdUpdateMode: Boolean) :
    RecyclerView.ViewHolder(itemView), DownloadTaskManager.TaskListener, ExposureDataProvider, ExposureListener, View.OnClickListener,
    DownloadButton.DownloadStartViewListener {

    /**
     * View references are nullable because the layout may lack them; only downloadButton is forced
     * non-null in init.
     */
    private val iconView: SaveModeIconView?
    val downloadButton: DownloadButton
    val nameView: TextView?
    private val firstLineLayout: LinearLayout?
    private val secondLineLayout: LinearLayout?
    private val exposeLayout: ExposableRelativeLayout?

    var appInfo: AppInfo? = null
        /**
         * Only bindData assigns this, and it does so after checking that both the first app and
         * its baseAppInfo are non-null.
         */
        private set
    /**
     * The next four fields stay null until the first bindData call; the report and click callbacks
     * read them through safe calls, so before binding they see null or 0 values.
     */
    private var innerEntity: RecommendInnerEntity? = null
    private var interceptData: InterceptPierceData? = null
    private var adapter: RecommendVerticalPresenter? = null
    private var batchId: String? = null
    private var dynamic_view_group: LinearLayout? = null
    /**
     * These two are assigned only by the secondary constructor. onClick works out its own
     * half-store flag from intercept data instead of reading this field.
     */
    private var isHalfStoreMode = false
    private var groupPosition = -1
    /**
     * Left empty; the download-start reporting happens in onDownloadStartView, which
     * DownloadButton calls through the listener set in init.
     */
    override fun onDownloadStart() {}

    /**
     * Exposes the container that bindData either restores through DynamicHelper or clears and
     * hides.
     */
    fun getDynamic_view_group(): LinearLayout? {
        return dynamic_view_group
    }

    fun getName_view(): TextView? {
        return nameView
    }

    /**
     * Delegates to the primary constructor first, so init has already looked up all views before
     * these two fields are set.
     */
    constructor(
        itemView: View,
        isHalfStoreMode: Boolean,
        groupPosition: Int,
        isThirdUpdateMode: Boolean
    ) : this(itemView, isThirdUpdateMode) {
        this.isHalfStoreMode = isHalfStoreMode
        this.groupPosition = groupPosition
    }

    /**
     * Looks up every child view once per holder. findViewById returns null for missing ids, and
     * the !! on the download button throws if the layout lacks it. Registering this as the click
     * listener of expose_module is what routes row taps to onClick.
     */
    init {
        exposeLayout = itemView.findViewById(R.id.expose_module)
        iconView = itemView.findViewById(R.id.smiv_vertical_app_icon)
        nameView = itemView.findViewById(R.id.tv_vertical_app_name)
        downloadButton = itemView.findViewById<DownloadButton>(R.id.db_vertical_app_download)!!
        downloadButton.setDownloadStartListener(this)
        firstLineLayout = itemView.findViewById(R.id.ll_decision_factor_first_line)
        secondLineLayout = itemView.findViewById(R.id.ll_decision_factor_second_line)
        dynamic_view_group = itemView.findViewById(R.id.dynamic_view_group)
        exposeLayout?.setOnClickListener(this)
        val exposableLinearLayout = itemView.findViewById<ExposableLinearLayout>(R.id.expose)
        exposableLinearLayout?.startExpose()
    }

    /**
     * Adds position and client_track_info to the app's expose data, then gives the app to the
     * exposable layout. It runs at the end of bindData, after innerEntity is set, so the scene id
     * in the track info belongs to the current entity.
     */
    private fun reportExpose(info: BaseAppInfo, reportType: ReportManager2) {
        val exposeAppData = info.exposeAppData
        exposeAppData.addParam("position", info.position.toString())
        exposeAppData.addParam("client_track_info", buildClientTrackInfo(info))
        exposeLayout?.setExposeData(reportType, info)
    }

    /**
     * 构建cti参数
     *
     * @param baseInfo 应用信息
     */
    private fun buildClientTrackInfo(baseInfo: BaseAppInfo?): String {
        // Passes the fixed "1", the entity's scene id (0 when unbound), then page id, topic
        // position, position and client request id. With a null baseInfo, the positions become the
        // text "null" through Kotlin's nullable toString.
        return AnalyticsReporter.getInstance().buildPageJson(
            "1",
            innerEntity?.sceneId ?: 0,
            baseInfo?.pageId,
            baseInfo?.topicPosition.toString(),
            baseInfo?.position.toString(),
            baseInfo?.clientReqId
        )
    }

    /**
     * Returns null when no presenter, or no presenter adapter, is bound.
     */
    private fun getAppsAtPosition(position: Int): List<AppInfo>? {
        return adapter?.adapter?.getAppsInSameGroup(position)
    }

    /**
     * With the flash animation, the icon is loaded with a callback, and the animation starts
     * through MainHandlerUtils only after a successful load; a failed load is ignored. Without it,
     * a plain load is done.
     */
    private fun updateIcon(gifUrl: String?, iconUrl: String?, needShowFlashAnim: Boolean) {
        if (needShowFlashAnim) {
            iconView?.setNeedShowFlashAnim(needShowFlashAnim)
            iconView?.loadWithListener(
                object : LoadCallback<Any> {
                    override fun onSuccess(result: Any?, type: Any?) {
                        MainHandlerUtils.runOnUiThread { iconView?.startFlashAnimation() }
                    }

                    override fun onFailure(exception: Exception?) {}
                }, gifUrl, iconUrl
            )
        } else {
            iconView?.loadImage(gifUrl, iconUrl)
        }
    }

    /**
     * True only when the app's scene id is 20109 and showCallbackRecommend is false; for example,
     * scene 20109 with the flag true gives false. A null app also gives false.
     */
    private fun isPendingInstall(baseAppEntity: AppInfo?): Boolean {
        if (baseAppEntity == null) return false
        return if (baseAppEntity.sceneId != 20109) false else !baseAppEntity.showCallbackRecommend
    }

    /**
     * Does nothing when there is no intercept data or it has no page load helper.
     */
    private fun recordPageLoad(baseInfo: BaseAppInfo?) {
        val interceptPierceData = interceptData ?: return
        val pageLoadHelper = interceptPierceData.pageLoadHelper ?: return
        pageLoadHelper.addExposedApp(baseInfo)
    }

    /**
     * Scene 80000 records both the package and an ExposeAppInfo. First-category, search and home
     * scenes record only the package, and any other scene records nothing.
     */
    private fun handlePageExpose(pkg: String?, isSspPkg: Boolean, sceneId: Int) {
        val interceptPierceData = interceptData ?: return
        val pageLoadHelper = interceptPierceData.pageLoadHelper ?: return
        if (sceneId == 80000) {
            pageLoadHelper.addPkg(pkg, isSspPkg)
            pageLoadHelper.addExposeInfo(ExposeAppInfo(pkg, isSspPkg))
        } else if (RecommendUtil.isFirstCategoryScene(sceneId) || RecommendUtil.isSearchOrHomeScene(sceneId)) {
            pageLoadHelper.addPkg(pkg, isSspPkg)
        }
    }

    /**
     * Forwards the package status straight to the download button.
     */
    override fun onPackageEvent(status: String?) {
        downloadButton.updateProgressByPkg(status)
    }

    /**
     * Must be called before exposure, click and download callbacks can report fully. The listener
     * is registered and the fields are set before the null checks, so an entity whose first app is
     * null still stays registered under batchId, but appInfo keeps its previous value.
     */
    fun bindData(
        verticalAppAdapter: RecommendVerticalPresenter,
        innerEntity: RecommendInnerEntity,
        batchId: String,
        position: Int,
        interceptPierceData: InterceptPierceData,
        needShowFlashAnim: Boolean,
        reportType: ReportManager2
    ) {
        ExposureManager.getInstance().registerListener(batchId, this)
        this.adapter = verticalAppAdapter
        this.innerEntity = innerEntity
        this.batchId = batchId
        this.interceptData = interceptPierceData
        val appEntities = innerEntity.apps
        // Only the first app of the entity is shown; an empty apps list throws here.
        val appEntity = appEntities[0]
        val baseInfo = appEntity?.baseAppInfo
        if (appEntity == null) {
            return
        }
        if (baseInfo == null) {
            return
        }
        this.appInfo = appEntity
        // With showCallbackRecommend set, the dynamic views recorded for this position by onClick
        // are rebuilt. Otherwise the container is emptied and hidden, so a recycled holder does
        // not keep views from an earlier row.
        if (appEntity.showCallbackRecommend) {
            DynamicHelper.getInstance().restoreView(itemView.context, dynamic_view_group, position)
        } else {
            dynamic_view_group?.removeAllViews()
            dynamic_view_group?.visibility = View.GONE
        }
        updateIcon(appEntity.gifIcon, appEntity.icon, needShowFlashAnim)
        nameView?.text = appEntity.title
        // onDownloadStartView reports only when this tag is a BaseAppInfo and the POSITION tag is
        // an Int. onClick casts the POSITION tag to Int, so both tags must be set here.
        downloadButton.setTag(baseInfo)
        downloadButton.setTag(com.vivo.appstore.resource.R.id.POSITION, position)
        // A null or empty factor list falls back to DecisionFactoryManager's defaults.
        var decisionFactors = innerEntity.decisionFactors
        if (GeneralUtils.isEmptyCollection(decisionFactors)) {
            decisionFactors = DecisionFactoryManager.getDefaultFactors()
        }
        // Fills both factor rows for this app, with a fixed position value of 12 and an enabled
        // state that follows isThirdUpdateMode.
        DecisionFactoryManager.bindFactors(
            DecisionViewParams.create()
                .setContext(itemView.context)
                .setAppInfo(baseInfo)
                .setContainer(firstLineLayout)
                .setSecondContainer(secondLineLayout)
                .setDecisionFactors(decisionFactors)
                .setPosition(12)
                .setEnabled(isThirdUpdateMode)
        )
        // 曝光
        val exposureManagerBuilder = ExposureManager.Builder().apply {
            // Using batchId as the key lets onExposureReport match batches to this holder, and
            // setting this holder as the model makes ExposureManager call getExposureData.
            setKey(batchId)
            setPosition(position)
            setModel(this@VerticalAppHolder)
        }
        // Exposure is bound before reportExpose adds its extra params to the app's expose data.
        ExposureManager.getInstance().bindExposure(itemView, baseInfo, exposureManagerBuilder.build())
        reportExpose(baseInfo, reportType)
    }

    /**
     * Called by ExposureManager for each exposed item. The keys written here are the ones
     * onExposureReport reads back from exposureData, so renaming one breaks the batch report.
     */
    override fun getExposureData(exposeView: View?, position: Int): Map<String, Any?> {
        val baseInfo = appInfo?.baseAppInfo
        val paramMap: MutableMap<String, Any?> = HashMap()
        baseInfo?.let {
            paramMap["data_type"] = it.dataSrcType
            paramMap["data_nt"] = it.dataNt
            paramMap["cache_time"] = it.cacheTime
            paramMap["ai_mapContext"] = it.algBuried
            paramMap["trackParam"] = it.trackParam
            paramMap["id"] = it.appId.toString()
            paramMap["position"] = it.position.toString()
            paramMap["package"] = it.appPkgName
            paramMap["ssp_info"] = it.sspInfo
        }
        // Page id resolution order: the external "pageId", then the primary code for
        // "rec_scene_id", then "page_id". For example, an empty pageId with rec_scene_id "abc"
        // parses to -1, and if getPrimaryCode(-1) is empty the value comes from "page_id".
        var pageId = interceptData?.getExternalStringParam("pageId")
        if (TextUtils.isEmpty(pageId)) {
            pageId = ReportParamTrans.getPrimaryCode(
                NumberUtils.parseIntOrDefault(
                    interceptData?.getExternalStringParam("rec_scene_id"), -1
                )
            )
            if (TextUtils.isEmpty(pageId)) {
                pageId = interceptData?.getExternalStringParam("page_id")
            }
        }
        // This writes into the shared BaseAppInfo before client_track_info is built, so the track
        // info and later click and download reports carry the resolved page id.
        baseInfo?.pageId = pageId
        baseInfo?.atypicalSource = interceptData?.getExternalStringParam("atypicalSource")
        paramMap["client_track_info"] = buildClientTrackInfo(baseInfo)
        paramMap["expose_app"] = baseInfo
        // overlay_desc is added only when ExposureManager has a valid callback; its order is topic
        // position, position, title, package.
        val hasValidCallback = ExposureManager.getInstance().hasValidCallback()
        if (hasValidCallback) {
            val overlay_desc = ArrayList<Any?>()
            overlay_desc.add(baseInfo?.topicPosition.toString())
            overlay_desc.add(baseInfo?.position.toString())
            overlay_desc.add(appInfo?.title ?: "")
            overlay_desc.add(appInfo?.packageName ?: "")
            paramMap["overlay_desc"] = overlay_desc
        }
        return paramMap
    }

    /**
     * Every holder registered for a batch gets this call, so the batchId check keeps other batches
     * out, and empty lists are dropped.
     */
    override fun onExposureReport(batchId: String, exposureItemList: List<ExposureItem>) {
        if (GeneralUtils.isEmptyCollection(exposureItemList) || this.batchId != batchId) {
            return
        }
        // This collects every SSPInfo found in the items for one reportExposeBatch call after the
        // loop.
        val set = ArrayList<SSPInfo>()
        val map = DataAnalyticsMap.newInstance()
        RecommendUtil.fillReportMap(map, innerEntity?.reportDataInfo, interceptData)
        try {
            val appArray = JSONArray()
            for (exposureItem in exposureItemList) {
                //构造中台应用上报的map
                val cpdMap = SspReportUtils.buildCpdEventMap("05")
                val appObject = JSONObject()
                val obj = exposureItem.exposureData["ssp_info"]
                val info: SSPInfo? = if (obj is SSPInfo) {
                    set.add(obj)
                    obj
                } else {
                    null
                }
                appObject.put(
                    "id", exposureItem.exposureData["id"]
                )
                appObject.put(
                    "position", exposureItem.exposureData["position"]
                )
                // A missing or non-String package throws here; the catch below logs it, and the
                // items already collected are still reported after the try.
                val pkg = exposureItem.exposureData["package"] as String
                appObject.put("package", pkg)
                appObject.put("extensionParam", info?.extensionParam)
                appObject.put("cpdbus", cpdMap)
                appObject.put(
                    "client_track_info", exposureItem.exposureData["client_track_info"]
                )
                appObject.put(
                    "ai_mapContext", exposureItem.exposureData["ai_mapContext"]
                )
                appObject.put(
                    "trackParam", exposureItem.exposureData["trackParam"]
                )
                appArray.put(appObject)
                // An item counts as SSP only when it has SSPInfo and SspTrackFilter accepts its
                // extensionParam; this flag is what handlePageExpose passes to the page load
                // helper.
                val isSspPkg =
                    info != null && SspTrackFilter.isExtensionParamSet(info.extensionParam)
                handlePageExpose(pkg, isSspPkg, appInfo?.sceneId ?: 0)
                recordPageLoad(exposureItem.exposureData["expose_app"] as BaseAppInfo?)
            }
            map.put(
                "applist", appArray.toString()
            )
            // Data source, data_nt and cache_time come from the first item only; cache_time is
            // added only when data_nt is "1".
            if (!GeneralUtils.isEmptyCollection(exposureItemList)) {
                map.putDataSrc(exposureItemList[0].exposureData["data_type"].toString())
                val dataNt = exposureItemList[0].exposureData["data_nt"].toString()
                map.putDataNt(dataNt)
                if (TextUtils.equals("1", dataNt)) {
                    map.put(
                        "cache_time", exposureItemList[0].exposureData["cache_time"].toString()
                    )
                }
            }
        } catch (e: Exception) {
            AppLog.logThrowable(TAG, e)
        }
        // These two reports run after the try, even when building the list threw part-way.
        SspReportUtils.reportExposeBatch(AppContext.getInstance().context, set)
        AnalyticsReporter.getInstance().reportMapEvent("079|001|02|010", map, false, true)
    }

    /**
     * Reports a download event only when the button carries the tags from bindData and
     * DownloadTaskManager knows the package status.
     */
    override fun onDownloadStartView(downloadButton: View?) {
        val clientTrackInfo: String?
        if (downloadButton != null && downloadButton.tag is BaseAppInfo && downloadButton.getTag(com.vivo.appstore.resource.R.id.POSITION) is Int) {
            val baseAppInfo = downloadButton.tag as BaseAppInfo
            if (DownloadTaskManager.isKnownStatus(baseAppInfo.packageStatus)) {
                // With no presenter the flag defaults to true. For scene 20001 the first
                // qualifying download turns exposure off on the presenter and posts
                // TaggedValue(1), so later downloads in that presenter skip this step.
                val isExposure = adapter?.exposureEnabled ?: true
                if (innerEntity != null) {
                    val reportDataInfo = innerEntity?.reportDataInfo
                    if (reportDataInfo != null && reportDataInfo.scene == 20001 && isExposure) {
                        adapter?.exposureEnabled = false
                        EventBus.getDefault().post(TaggedValue(1))
                    }
                }
                // Uses CPD event code "07"; onClick uses "06" and the exposure batch uses "05".
                val mapping = SspReportUtils.buildCpdEventMap("07")
                val map = DataAnalyticsMap.newInstance()
                RecommendUtil.fillReportMap(map, innerEntity?.reportDataInfo ?: null, interceptData)
                map.putDataSrc(baseAppInfo.dataSrcType)
                map.putDataNt(baseAppInfo.dataNt)
                map.putCacheTime(baseAppInfo.cacheTime, baseAppInfo.isCache)
                map.put(
                    "id",
                    baseAppInfo.getAppId().toString()
                )
                map.put("package", baseAppInfo.appPkgName)
                map.put("position", baseAppInfo.position.toString())
                map.put(
                    "update",
                    DownloadTaskManager.mapStatusToType(
                        baseAppInfo.packageStatus, baseAppInfo.appPkgName
                    )
                )
                map.put(
                    "pkg_size",
                    baseAppInfo.totalSizeByApk.toString()
                )
                map.put("cpdbus", JsonUtils2.toJsonSafely(mapping))
                map.put(
                    "extensionParam",
                    baseAppInfo.sspInfo.extensionParam
                )
                map.put("ai_mapContext", baseAppInfo.algBuried)
                map.put("trackParam", baseAppInfo.trackParam)
                map.putKeyValueCompliance("chartNo", baseAppInfo.chartNo)
                clientTrackInfo =
                    buildClientTrackInfo(baseAppInfo)
                map.put("client_track_info", clientTrackInfo)
                // Stores the track info on the app so later reports from the same BaseAppInfo
                // carry it.
                baseAppInfo.clientTrackInfo = clientTrackInfo

                // The last argument is 1 here and 0 in onClick.
                SspReportUtils.reportTrackEvents(
                    downloadButton.context, baseAppInfo.sspInfo, baseAppInfo.position, 1
                )
                AnalyticsReporter.getInstance()
                    .reportAppEvent("079|001|03|010", baseAppInfo, map, false, true, false)
                // page_id here is whatever fillReportMap put into the map.
                RecommendUtil.reportAppStatus(baseAppInfo, map["page_id"])
            }
        }
    }

    /**
     * The stored package status changes only when the package matches the bound app, but the
     * download button is told about every package.
     */
    override fun onTaskProgress(packageName: String?, state: Int, progress: Int) {
        val appEntity = appInfo
        if (!(appEntity == null || packageName == null) && packageName == appEntity.packageName) {
            appInfo?.baseAppInfo?.setPackageStatus(state)
        }
        downloadButton.onItemStatusChanged(packageName, state)
    }

    /**
     * Fast clicks are dropped before any reporting or navigation.
     */
    override fun onClick(view: View?) {
        if (ScreenUtils.isFastClick()) {
            return
        }
        var baseId = 0
        var baseInfo: BaseAppInfo? = null
        run {
            baseInfo = appInfo?.baseAppInfo
            baseId = (appInfo?.id ?: 0L).toInt()
        }
        // Reports a detail event and SSP track events only when an app is bound; navigation below
        // still runs with a null baseInfo.
        if (null != baseInfo) {
            val mapping = SspReportUtils.buildCpdEventMap("06")
            val map = DataAnalyticsMap.newInstance()
            map.putDataSrc(baseInfo!!.dataSrcType)
            map.putDataNt(baseInfo!!.dataNt)
            map.putCacheTime(baseInfo!!.cacheTime, baseInfo!!.isCache)
            RecommendUtil.fillReportMap(map, innerEntity?.reportDataInfo, interceptData)
            map.put(
                "id", baseId.toString()
            )
            map.put(
                "position", baseInfo!!.position.toString()
            )
            map.put(
                "package", appInfo?.packageName
            )
            map.put("cpdbus", JsonUtils2.toJsonSafely(mapping))
            map.put(
                "extensionParam",
                baseInfo!!.sspInfo.extensionParam
            )
            map.put("ai_mapContext", baseInfo!!.algBuried)
            map.put("trackParam", baseInfo!!.trackParam)
            map.putKeyValueCompliance("chartNo", baseInfo!!.chartNo)
            val clientTrackInfo =
                buildClientTrackInfo(baseInfo)
            map.put("client_track_info", clientTrackInfo)
            baseInfo!!.clientTrackInfo = clientTrackInfo
            AnalyticsReporter.getInstance()
                .reportDetailEvent("079|001|01|010", baseInfo, map, false, true, true, true, true)
            SspReportUtils.reportTrackEvents(view?.context, baseInfo!!.sspInfo, baseInfo!!.position, 0)
            //重新赋值给对应的param
            baseInfo!!.stateCtrl.searchReqId =
                interceptData?.getExternalStringParam("searchRequest_id")
            baseInfo!!.stateCtrl.searchResultCategory =
                interceptData?.getExternalStringParam("result_category")
        }

        val sceneId = innerEntity?.sceneId ?: 0
        // For scene 20112 a null icon view is passed to the detail launch in place of the icon.
        val checkPkgNoAnim = sceneId == 20112
        val view2: SaveModeIconView? = view?.findViewById(R.id.smiv_vertical_app_icon)
        val view1 = if (checkPkgNoAnim) null else view2
        // Third-update mode posts an event with the app and skips every other branch.
        if (isThirdUpdateMode) {
            EventBus.getDefault().post(ExitThirdUpdateOpenDetailEvent(baseInfo))
            return
        }
        // Pending-install apps open detail with request code 100. The row's screen Y, position and
        // same-group apps are recorded, so bindData's restoreView can rebuild the dynamic views
        // for that position.
        if (isPendingInstall(appInfo)) {
            AppDetailActivity.startForResultFromAppInfo(view?.context, baseInfo, view1, 100)
            val position = downloadButton.getTag(com.vivo.appstore.resource.R.id.POSITION) as Int
            DynamicHelper.getInstance().setRecordState(
                ScreenUtils.getViewScreenY(view).toInt(),
                position,
                getAppsAtPosition(position)
            )
            return
        }
        // Parent state and parent package are written before the remaining branches, so every
        // detail launch below carries them.
        var parentPkgName = interceptData?.getExternalStringParam("parent_pkg")
        val parentState = interceptData?.pageLoadHelper?.pageName
        appInfo?.baseAppInfo?.reportDataInfo?.parentState = parentState
        appInfo?.baseAppInfo?.reportDataInfo?.parentPkgName = parentPkgName
        // Page ids "127" and "003" open detail with request code 10002 and skip the half-screen
        // logic.
        if ("127" == appInfo?.baseAppInfo?.pageId || "003" == appInfo?.baseAppInfo?.pageId) {
            AppDetailActivity.startForResultFromAppInfo(view?.context, baseInfo, view1, 10002)
            return
        }
        val isHalfStoreMode =
            interceptData != null && interceptData!!.getExternalBooleanParam(
                "half_store_mode", false
            )
        // Page id "107" sets needClearTop on the app before any launch below.
        if (null != appInfo && null != appInfo?.baseAppInfo && "107" == appInfo?.baseAppInfo?.pageId) {
            appInfo?.baseAppInfo?.setNeedClearTop(true)
        }
        // In half-store mode the half screen is shown while HalfScreenManager is under its limit;
        // this needs an Activity context and a non-null baseInfo, or the cast or !! throws.
        // Otherwise a normal detail launch is used.
        if (isHalfStoreMode) {
            if (HalfScreenManager.isUnderLimit()) {
                HalfScreenManager.showAppScreen(view?.context as Activity, baseInfo!!)
            } else {
                AppDetailActivity.startFromAppInfo(view?.context, baseInfo, view1)
            }
        } else {
            AppDetailActivity.startFromAppInfo(view?.context, baseInfo, view1)
        }
    }

    companion object {
        /**
         * Tag used when onExposureReport logs a caught exception.
         */
        private val TAG: String = VerticalAppHolder::class.java.getSimpleName()
    }
}
