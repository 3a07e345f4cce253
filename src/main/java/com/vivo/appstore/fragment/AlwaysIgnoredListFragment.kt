/*
 * Shows the apps the user has set to always ignore, in two sections: apps carrying flag 4 and all
 * other apps. A SearchTask presenter is started in onCreateView and delivers its data to
 * updateSearch, which replaces ignoredApps, reports an exposure event and calls refreshList to
 * rebuild the adapter. refreshSearch shows a loading state in the meantime. Dismissing an item, or
 * a preference change for the ignore-count key, also leads to a rebuild or a reload. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroy, and onPause writes flag 8
 * for the flag-4 apps in a background task.
 */
package com.vivo.appstore.fragment

import android.content.ContentValues
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics4.DataAnalyticsReporter
import callback.IgnoredCountListener
import com.vivo.appstore.R
import com.vivo.appstore.adapter.AppIgnoredUpdateAdapter
import com.vivo.appstore.adapter.IgnoredTypeAdapter
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.AppListModelHelper
import com.vivo.appstore.model.ManageModelFactory
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.IgnoredAppInfo
import com.vivo.appstore.model.data.createMajorAppList
import com.vivo.appstore.model.data.createOtherAppList
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtils2
import com.vivo.appstore.view.ListenerProvider
import com.vivo.appstore.view.LoadDefaultView
import com.vivo.appstore.view.NormalRecyclerView
import appstore.contract.SearchCallback
import appstore.contract.SearchDetailView
import app.model2.AppUpdateEvent
import app.eventbus.EventBus
import app.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pagevisit.PageVisitManager
import app.prefs.SpChangeEvent
import app.install.guide.SearchTask
import app.download.DownloadUris
import app.task.WorkerThread
import java.util.Collections

class AlwaysIgnoredListFragment : BaseFragment(), SearchDetailView, AppIgnoredUpdateAdapter.OnItemDismissListener {
    private lateinit var recyclerView: NormalRecyclerView
    private lateinit var loadView: LoadDefaultView
    private var sourceType: String? = null
    /**
     * Rebuilt by each refreshList call from ignoredApps and holds only apps with flag 4; onPause
     * reads it.
     */
    private val updateApps = arrayListOf<BaseAppInfo>()
    /**
     * Holds the full ignored list: updateSearch replaces its contents and onItemDismissed removes
     * entries from it.
     */
    private val ignoredApps = arrayListOf<BaseAppInfo>()
    /**
     * Comes from the "can_show_red_point" intent extra; it is passed to the major section and
     * gates the write in onPause.
     */
    private var canShowRedPoint: Boolean = false
    private var callback: IgnoredCountListener? = null
    private lateinit var rootView: View
    private lateinit var ignoreAdapter: IgnoredTypeAdapter
    private lateinit var presenter: SearchTask

    private fun setupAdapter() {
        ignoreAdapter = IgnoredTypeAdapter(this)
        recyclerView.setAdapter(ignoreAdapter)
    }

    private fun initViews(viewGroup: ViewGroup?) {
        loadView = rootView.findViewById(R.id.load_default_view)
        recyclerView = rootView.findViewById(R.id.app_update_list)
        bindScrollListener()
    }

    /**
     * Reports the count first, with 0 as the second argument, then splits the apps by flag 4. Each
     * app is inserted at index 0, so each group starts in reverse order until sortByIgnoreTime
     * puts it in ascending order. Example: A(flag 4), B and C(flag 4) give updateApps [C, A] and
     * otherApps [B] before sorting.
     */
    private fun refreshList() {
        callback?.onIgnoredCountChanged(ignoredApps.size, 0)
        updateApps.clear()
        val otherApps = mutableListOf<BaseAppInfo>()
        if (ignoredApps.isNotEmpty()) {
            for (app in ignoredApps) {
                if (app.isFlagType(4L)) {
                    updateApps.add(0, app)
                } else {
                    otherApps.add(0, app)
                }
            }
            // With at least one flag-4 app there are two sections, major then other; the other
            // section's flag is true only when it has items.
            if (updateApps.isNotEmpty()) {
                loadView.setVisible(View.GONE)
                recyclerView.visibility = View.VISIBLE
                val data = listOf(
                    createMajorAppList(sortByIgnoreTime(updateApps), canShowRedPoint),
                    createOtherAppList(sortByIgnoreTime(otherApps), otherApps.isNotEmpty())
                )
                ignoreAdapter.setItems(data)
            } else {
                loadView.setVisible(View.GONE)
                recyclerView.visibility = View.VISIBLE
                val data = listOf(
                    createOtherAppList(sortByIgnoreTime(ignoredApps), false)
                )
                ignoreAdapter.setItems(data)
            }
        } else {
            loadView.setVisible(View.VISIBLE)
            loadView.setLoadType(2)
        }
    }

    /**
     * Builds one IgnoredAppInfo per app with a 1-based position, so 3 apps get positions 1, 2 and
     * 3. Status 501 is mapped to 1 before the key lookup. updateType is "1" for flag-4 apps and
     * "2" otherwise. The list is serialised to JSON under "applist" and reported with the fixed
     * event id.
     */
    private fun reportExposure(list: List<BaseAppInfo>) {
        val listInfos = mutableListOf<IgnoredAppInfo>()
        var index = 1
        list.forEach { appInfo ->
            val status = if (appInfo.packageStatus == 501) 1 else appInfo.packageStatus
            val isUpdateWay = appInfo.isFlagType(4L)
            val info =
                IgnoredAppInfo()
            info.id = appInfo.appId
            info.packageName = appInfo.appPkgName
            info.versionCode = appInfo.appVersionCode
            info.versionName = appInfo.appVersionName
            info.updateType = if (isUpdateWay) "1" else "2"
            info.update = PackageStatusManager.getStatusKey(
                status,
                appInfo.appPkgName
            )
            info.position = index++
            listInfos.add(info)
        }
        val jsonStr = JsonUtils2.toJsonSafely(listInfos)
        val mapEvent = DataAnalyticsMap.newInstance()
        mapEvent.putKeyValue("applist", jsonStr)
        DataAnalyticsReporter.reportEventJump("116|002|02|010", false, mapEvent)
    }

    private fun bindScrollListener() {
        val itemActionListener = (activity as? ListenerProvider)?.itemActionListener
        recyclerView.setPageScrollListener(itemActionListener)
    }

    /**
     * Sorts the given list in place by ascending appIgnoreTime and returns the same instance, so
     * the caller's list is reordered too.
     */
    private fun sortByIgnoreTime(list: MutableList<BaseAppInfo>): List<BaseAppInfo> {
        Collections.sort(list) { info, info2 ->
            info.appIgnoreTime.compareTo(
                info2.appIgnoreTime
            )
        }
        return list
    }

    fun setCallback(callback: IgnoredCountListener?) {
        this.callback = callback
    }

    /**
     * Left empty: the presenter is created in onCreateView instead.
     */
    override fun setPresenter(searchCallback: SearchCallback) {}

    /**
     * remove matches by equals; a null or absent info leaves the list unchanged, but the list is
     * still rebuilt.
     */
    override fun onItemDismissed(info: BaseAppInfo?) {
        ignoredApps.remove(info)
        callback?.onIgnoredCountChanged(ignoredApps.size, 0)
        refreshList()
    }

    override fun refreshSearch() {
        loadView.setVisible(View.VISIBLE)
        loadView.setLoadType(1)
    }

    /**
     * Only the first argument is used, and it is read without checking the size, so at least one
     * argument is expected.
     */
    override fun updateSearch(vararg objsData: Any) {
        pageVisitRecord.isReportEnabled = true
        PageVisitManager.getInstance().onPageLoaded(this)
        val data = objsData[0]
        if (data is AppListModelHelper) {
            val list = data.alwaysIgnoredApps
            ignoredApps.clear()
            ignoredApps.addAll(list)
            reportExposure(list)
            refreshList()
        } else {
            AppLog.logError(
                TAG,
                "Data is not a AppUpdateModel"
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        super.onCreateView(inflater, viewGroup, bundle)
        EventBus.getDefault().register(this)
        rootView = inflater.inflate(2131492926, viewGroup, false)
        // Falls back to false when there is no activity or no intent.
        canShowRedPoint =
            if (activity == null || activity!!.intent == null) false else activity!!
                .intent
                .getBooleanExtra("can_show_red_point", false)
        // initViews must run before setupAdapter, because setupAdapter attaches the adapter to the
        // recyclerView found there.
        initViews(viewGroup)
        setupAdapter()
        sourceType = requireActivity().intent.getStringExtra("source_type")
        // The presenter is started last, once loadView and the adapter exist, because its
        // callbacks use both.
        presenter = SearchTask(
            this,
            ManageModelFactory.Task.UPDATE
        )
        presenter.setKeyword(sourceType)
        presenter.start()
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        callback = null
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Runs only when red points are allowed and at least one flag-4 app is listed.
        if (canShowRedPoint && updateApps.size > 0) {
            // Persist the "seen" flag for ignored updates off the main thread, from a copy taken
            // here, since the main thread may rebuild updateApps meanwhile
            val apps = ArrayList(updateApps)
            WorkerThread.post(Runnable {
                for (app in apps) {
                    // Skips apps without flag 4 or already carrying flag 8, so each app is written
                    // at most once.
                    if (!app.isFlagType(4L) ||
                        app.isFlagType(8L)
                    ) {
                        continue
                    }
                    val packageName = arrayOf(app.appPkgName)
                    // Sets flag 8 on the in-memory state first, then writes the combined flag_type
                    // to the row whose package_name matches.
                    app.stateCtrl.updateFlagType(8L, true)
                    val flagType = app.stateCtrl.flagType
                    val values = ContentValues()
                    values.put("flag_type", flagType)
                    hostContext.contentResolver
                        .update(
                            DownloadUris.UPDATE_URI,
                            values,
                            "package_name=?",
                            packageName
                        )
                }
                // Posted once after the loop, even when every app was skipped.
                val noticeEvent =
                    AppUpdateEvent()
                EventBus.getDefault().post(noticeEvent)
            })
        }
    }

    /**
     * Delivered on the main thread; a matching key restarts the presenter, which reloads the list
     * through updateSearch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpEvent(event: SpChangeEvent) {
        if ("com.vivo.appstore.KEY_UPDATE_APPS_IGNORE_NUM" == event.key) {
            presenter.start()
        }
    }

    companion object {
        private const val TAG = "AlwaysIgnoredListFragment"
    }
}
