/*
 * Builds and sends notice requests for notification managers and passes the results to hooks that
 * subclasses override. A subclass builds a parameter map with a fresh client request id and the
 * comma-joined list of downloading packages, optionally adds the red-point last-upgrade time, then
 * calls requestNotifyData or requestNotifyDataOld. Results come back through handleResponseData,
 * handleRecommendAppsData, handleResponseExtJson or onRequestError. requestTime is the one piece
 * of shared state: requestNotifyData sets it, and the base handleResponseData stores it, so
 * overrides must call super to keep that. The remaining helpers build the "get app" action, decide
 * auto-download from preferences, parse scores and pick notification text.
 */
package com.vivo.appstore.notify.notifymanager.base

import android.text.TextUtils
import androidx.core.text.HtmlCompat
import app.recommend2.BridgeCenter
import notify2.NotifyParamBuilder
import com.google.gson.reflect.TypeToken
import com.vivo.appstore.model.ModelDataLoader
import com.vivo.appstore.model.ParamMap
import com.vivo.appstore.model.data.RecentUpgradeEntity
import com.vivo.appstore.model.data.RecommendAppsEntity
import com.vivo.appstore.net.ResponseData
import com.vivo.appstore.notify.R
import com.vivo.appstore.notify.model.jsondata.NoticeEntityNew
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.DateUtils
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.JsonUtil
import com.vivo.appstore.utils.ShaUtil
import com.vivo.reactivestream.CommonSubscriber
import app.download.DownloadTaskManager
import notice.NoticeEntityNewParser
import notice.ResponseExtParser
import app.notification.NotifySendParam
import org.json.JSONObject
import app.parser.RecommendAppsParser
import app.prefs.PrefsRegistry
import registry.StringRegistry
import app.net.request.ApiUrls
import app.net.request.NetRequestOptions
import app.update.UpdateManager

abstract class BaseNotifyManagerNew<T>(
    noticeType: Int,
    tag: String?,
) : BaseNotifyManager<T>(noticeType, tag) {

    /**
     * Stays -1 until requestNotifyData first runs; each new request overwrites it, so the latest
     * start time is the one a later response saves.
     */
    private var requestTime = -1L

    /**
     * Each call makes a new GUID, so two maps share a request id only when the caller passes the
     * same id to createParamMapWithId.
     */
    protected open fun createParamMap(): ParamMap<*> {
        val clientReqId = ShaUtil.generateGuid()
        return createParamMapWithId(clientReqId)
    }

    /**
     * The time is sent as a decimal string of the stored Long and is logged only in formatted
     * form.
     */
    protected fun addRedPointLastUpgradeTime(paramMap: ParamMap<*>) {
        val lastUpgradeTime = UpdateManager.getRedPointLastUpgradeTime()
        paramMap.putKeyValue("redPointLastUpgradeTime", lastUpgradeTime.toString())
        AppLog.logDebug("addParamRedPointLastUpgradeTime LastUpgradeTime:${DateUtils.formatDateWithPattern(lastUpgradeTime, "yyyy-MM-dd HH:mm:ss")}")
    }

    /**
     * A null clientReqId is replaced with a fresh GUID; package names are comma-joined, e.g.
     * ["a","b"] becomes "a,b".
     */
    protected open fun createParamMapWithId(clientReqId: String?): ParamMap<*> {
        val downloadingPkgs = DownloadTaskManager.getInstance().getPackagesByStatus(2)
        return ParamMap.newInstance()
            .putKeyValue("clientReqId", clientReqId ?: ShaUtil.generateGuid())
            .putKeyValue(
                "downloadingPkgs",
                GeneralUtils.joinWithComma(downloadingPkgs)
            )
    }

    /**
     * Flag A is the auto-download flag ORed with 2, so it is 3 when auto-download applies to this
     * notice type and 2 otherwise.
     */
    protected open fun buildGetAppAction(): NotifySendParam {
        val param = NotifyParamBuilder.buildParam(noticeType)
        param.setLandPageClassName(StringRegistry.get("AppDetailActivity"))
        param.addSlot(R.drawable.notify_action_download, R.string.get_app)
        param.setFlagA(getAutoDownloadFlag() or 2L)
        return param
    }

    open fun getAutoDownloadFlag(): Long {
        return if (isNeedAutoDownload(noticeType)) 1L else 0L
    }

    /**
     * Expects JSON object text with a numeric final_score, e.g. {"final_score":0.8} gives 0.8;
     * null or empty input, malformed JSON and a missing key all give null, and the last two are
     * also logged.
     */
    protected fun parseFinalScore(scoreStr: String?): Double? {
        if (scoreStr.isNullOrEmpty()) {
            return null
        }
        try {
            val finalScore = JSONObject(scoreStr)
            return finalScore.getDouble("final_score")
        } catch (e: Exception) {
            AppLog.logErrorException(tag, "getFinalScore", e)
        }
        return null
    }

    /**
     * Order of preference: text rendered as HTML, then keywords unchanged, then defStr; if text is
     * non-empty but renders to nothing (e.g. "<b></b>"), the result is defStr and keywords are
     * skipped.
     */
    protected fun getHtmlTextOrDefault(text: String?, keywords: String?, defStr: CharSequence): CharSequence {
        var result: CharSequence? = if (text.isNullOrEmpty()) {
            keywords
        } else {
            HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        if (result.isNullOrEmpty()) {
            result = defStr
        }
        return result
    }

    /**
     * Called by both request paths before reportError(2004); the default does nothing.
     */
    protected open fun onRequestError(throwable: Throwable) {
    }

    /**
     * Stores the start time of the request that produced this entity; overrides that skip super
     * lose this update.
     */
    protected open fun handleResponseData(entity: NoticeEntityNew) {
        UpdateManager.saveRedPointLastUpgradeTime(requestTime)
        AppLog.logDebug("handleResponseData LastUpgradeTime:${DateUtils.formatDateWithPattern(requestTime, "yyyy-MM-dd HH:mm:ss")}")
    }

    /**
     * Receives entities from requestNotifyDataOld only; the default ignores them.
     */
    protected open fun handleRecommendAppsData(entity: RecommendAppsEntity) {
    }

    /**
     * recentUpgradeApp is a comma-separated list of pipe-separated fields, e.g.
     * "com.a|12|3,com.b||4" keeps (com.a, 12, 3) and drops com.b because its second field is
     * empty.
     */
    protected open fun handleResponseExtJson(jsonData: String) {
        try {
            val item = ResponseExtParser().parseError(jsonData)
            if (item != null) {
                val recentUpgrade = item.recentUpgradeApp
                if (recentUpgrade != null) {
                    AppLog.logDebugObjects(tag, "handleResponseExtJson recentUpgrade:", recentUpgrade)
                    val list: ArrayList<RecentUpgradeEntity> = ArrayList()
                    val upgradeItems = recentUpgrade.split(",")
                    for (upgradeItem in upgradeItems) {
                        val upgradeDetail = upgradeItem.split("|")
                        // A non-numeric second or third field makes toInt throw; the outer catch
                        // then logs it and nothing is saved, not even earlier valid entries.
                        if (upgradeDetail.size >= 3 && !TextUtils.isEmpty(upgradeDetail[1]) && !TextUtils.isEmpty(upgradeDetail[2])) {
                            list.add(RecentUpgradeEntity(upgradeDetail[0], upgradeDetail[1].toInt(), upgradeDetail[2].toInt()))
                        }
                    }
                    // Saved even when no entry qualified, so an empty list replaces the stored
                    // one; nothing is saved when recentUpgradeApp is null.
                    UpdateManager.saveRecentUpgradeAppList(list)
                    BridgeCenter.getAppBridge().setDebug(false)
                }
            }
        } catch (e: Exception) {
            AppLog.logError(tag, "handleResponseExtJson msg=" + e.message)
        }
    }

    /**
     * Reads a JSON int array from preferences; when nothing is stored, Android 12 and later fall
     * back to an empty string and earlier versions to [10,15,17,20,30], so noticeType 15 gives
     * true there; a null or empty parsed list gives false before the !! is reached.
     */
    open fun isNeedAutoDownload(noticeType: Int): Boolean {
        val listType = object : TypeToken<ArrayList<Int>>() {}.type
        val defaultDLList = if (GeneralUtils.isAndroid12OrLater()) {
            PrefsRegistry.getDefaultPrefs().getString(
                "KEY_NOTICE_TYPE_AUTO_DL_LIST",
                ""
            )
        } else {
            PrefsRegistry.getDefaultPrefs().getString(
                "KEY_NOTICE_TYPE_AUTO_DL_LIST",
                """[10,15,17,20,30]"""
            )
        }
        AppLog.logDebugObjects(tag, "isNeedAutoDownload serverConfig:", defaultDLList, "noticeType:", noticeType)
        val noticeTypeList = JsonUtil.fromJsonSafelyWithType<ArrayList<Int>>(defaultDLList, listType)
        return !GeneralUtils.isEmptyList(noticeTypeList) && noticeTypeList!!.contains(noticeType)
    }

    /**
     * On success a non-null entity goes to handleResponseData and a null one reports 2001;
     * jsonData is handled separately, even when the entity is null. On failure the error is
     * logged, onRequestError runs and 2004 is reported. complete does nothing.
     */
    open fun requestNotifyData(params: Map<String, String>, notifyScene: Int, noticeTriggerScene: String?) {
        AppLog.logDebugObjects(tag, "requestNotifyData notifyScene:", notifyScene, "noticeTriggerScene:", noticeTriggerScene, "params:", params)
        val option = NetRequestOptions.Builder<NoticeEntityNew>(ApiUrls.getNoticeUrl(notifyScene, noticeTriggerScene))
            .setParams(params)
            .setRequestMethod(1)
            .setDataParserListener(NoticeEntityNewParser())
            .build()

        // Set just before the fetch, so the value saved later marks when the request started, not
        // when the response arrived.
        requestTime = System.currentTimeMillis()
        ModelDataLoader.fetchDefault(option)
            .subscribe(object : CommonSubscriber<ResponseData<NoticeEntityNew>>() {
                override fun complete() {
                }

                override fun error(throwable: Throwable) {
                    AppLog.logErrorThrowable(tag, "requestNotifyData error", throwable)
                    onRequestError(throwable)
                    reportError(2004)
                }

                override fun next(data: ResponseData<NoticeEntityNew>?) {
                    AppLog.logDebugObjects(tag, "requestNotifyData responseData:", data)
                    val entity = data?.entity
                    if (entity != null) {
                        handleResponseData(entity)
                    } else {
                        reportError(2001)
                    }
                    val jsonData = data?.jsonData
                    if (jsonData != null) {
                        handleResponseExtJson(jsonData)
                    }
                }
            })
    }

    /**
     * The older recommend-apps path: it has no ext-JSON handling and never touches requestTime, so
     * the red-point time is saved only when handleRecommendAppsData is overridden to do so.
     */
    open fun requestNotifyDataOld(params: Map<String, String>) {
        AppLog.logDebugObjects(tag, "requestNotifyDataOld", "params:", params)
        ModelDataLoader.fetchDefault(
            NetRequestOptions.Builder<RecommendAppsEntity>(ApiUrls.RECOMMEND_APPS_URL)
                .setRequestMethod(1)
                .setParams(params)
                .setDataParserListener(RecommendAppsParser(true, null))
                .build()
        ).subscribe(object : CommonSubscriber<ResponseData<RecommendAppsEntity>>() {
            override fun complete() {
            }

            override fun error(throwable: Throwable) {
                onRequestError(throwable)
                reportError(2004)
            }

            override fun next(data: ResponseData<RecommendAppsEntity>?) {
                AppLog.logDebugObjects(tag, "requestNotifyDataOld responseData:", data)
                val entity = data?.entity
                if (entity != null) {
                    handleRecommendAppsData(entity)
                } else {
                    reportError(2001)
                }
            }
        })
    }
}
