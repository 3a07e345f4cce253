/*
 * Shows the apps whose updates were ignored once, sorted by ignore time, and reports them for
 * analytics. onCreateView builds the views, starts a SearchTask for the update task with the
 * activity's source_type extra as its keyword, and wires up the adapter. Data then comes back
 * through updateSearch, which either fills the list or shows the load view. When the adapter
 * reports a dismissed item, onItemDismissed passes the new count to the registered
 * IgnoredCountListener and falls back to the load view once the list is empty.
 */
package com.vivo.appstore.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.install.guide.SearchTask
import com.vivo.appstore.R
import com.vivo.appstore.adapter.AppIgnoredUpdateAdapter
import com.vivo.appstore.manager.PackageStatusManager
import com.vivo.appstore.model.AppListModelHelper
import com.vivo.appstore.model.ManageModelFactory
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.IgnoredAppInfo
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.JsonUtils2
import com.vivo.appstore.view.ListenerProvider
import com.vivo.appstore.view.LoadDefaultView
import com.vivo.appstore.view.NormalRecyclerView
import com.vivo.appstore.view.ItemActionListener
import app.analytics4.DataAnalyticsReporter
import app.pagevisit.PageVisitManager
import appstore.contract.SearchDetailView
import appstore.contract.SearchCallback
import callback.IgnoredCountListener
import java.util.Collections

class IgnoredOnceListFragment : BaseFragment(), SearchDetailView, AppIgnoredUpdateAdapter.OnItemDismissListener {
    private lateinit var mAdapter: AppIgnoredUpdateAdapter
    private lateinit var mLoadView: LoadDefaultView
    private lateinit var mPresenter: SearchTask
    private lateinit var mRecyclerView: NormalRecyclerView
    private var sourceType: String? = null
    private var listener: IgnoredCountListener? = null

    override fun setPresenter(presenter: SearchCallback) {
    }

    /**
     * Expects data[0] to be an AppListModelHelper; any other type is only logged. Page-visit
     * reporting is enabled and the page is marked loaded before the type check, so that happens
     * even on unexpected data. A non-empty once-ignored list is sorted and shown, while an empty
     * or null one shows the load view with type 2 instead.
     */
    override fun updateSearch(vararg data: Any) {
        getPageVisitRecord().setReportEnabled(true)
        PageVisitManager.getInstance().onPageLoaded(this)
        val model = data[0] as? AppListModelHelper
        if (model != null) {
            val ignoredList = model.onceIgnoredApps
            if (!ignoredList.isNullOrEmpty()) {
                mLoadView.setVisible(View.GONE)
                mAdapter.setData(ignoredList.sortByIgnoreTime())
                mRecyclerView.visibility = View.VISIBLE
            } else {
                mLoadView.setVisible(View.VISIBLE)
                mLoadView.setLoadType(2)
            }
            // Runs for empty lists too. Because sortByIgnoreTime reorders the same list object,
            // the report positions match the order the adapter shows.
            reportIgnoredList(ignoredList)
        } else {
            AppLog.logError(TAG, "Data is not a AppUpdateModel")
        }
    }

    /**
     * Only the load view changes, to type 1; the list's own visibility is left as it was.
     */
    override fun refreshSearch() {
        mLoadView.setVisible(View.VISIBLE)
        mLoadView.setLoadType(1)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_rv_all_update, container, false)
        mLoadView = rootView.findViewById(R.id.load_default_view)
        mRecyclerView = rootView.findViewById(R.id.app_update_list)
        // getStringExtra gives null when the activity was started without this extra, and that
        // value is passed to the presenter as its keyword.
        sourceType = requireActivity().intent.getStringExtra("source_type")
        mPresenter = SearchTask(this, ManageModelFactory.Task.UPDATE)
        mPresenter.setKeyword(sourceType)
        mPresenter.start()
        // The adapter starts without data, so rows appear only once updateSearch calls setData.
        // setListener registers this fragment as the adapter's OnItemDismissListener.
        mAdapter = AppIgnoredUpdateAdapter(null)
        mAdapter.registerStatusListener()
        mAdapter.setDefaultItemViewType(10)
        mAdapter.setListener(this)
        mRecyclerView.adapter = mAdapter
        bindPageScrollListener()
        return rootView
    }

    /**
     * Builds one IgnoredAppInfo per app with 1-based positions in list order, serialises the list
     * to JSON, and sends it under the applist key. Package status 501 is turned into 1 before the
     * status key is looked up. updateType is "1" when flag 4 is set on the app and "2" otherwise.
     * For example, a flagged app in third place gets position 3 and updateType "1".
     */
    private fun reportIgnoredList(dataList: List<BaseAppInfo>) {
        var index: Int = 1
        val ignoredList = mutableListOf<IgnoredAppInfo>()
        for (info in dataList) {
            var infoStatus = info.packageStatus
            if (infoStatus == 501) {
                infoStatus = 1
            }
            val isForceUpdate = info.isFlagType(4L)
            val ingnored = IgnoredAppInfo()
            ingnored.apply {
                id = info.getAppId()
                packageName = info.getAppPkgName()
                versionCode = info.getAppVersionCode()
                versionName = info.getAppVersionName()
                updateType = (if (isForceUpdate) 1 else 2).toString()
                update = PackageStatusManager.getStatusKey(infoStatus, info.getAppPkgName())
                position = index ++
            }
            ignoredList.add(ingnored)
        }
        val jsonStr = JsonUtils2.toJsonSafely(ignoredList)
        val analytics = DataAnalyticsMap.newInstance()
        analytics.putKeyValue("applist", jsonStr)
        DataAnalyticsReporter.reportEventJump("117|002|02|010",
            false, analytics)
    }

    /**
     * The activity's item action listener becomes the page scroll listener only when the activity
     * implements ListenerProvider; otherwise the list gets null.
     */
    private fun bindPageScrollListener() {
        val activity = activity
        val listenerProvider = if (activity is ListenerProvider) activity else null
        val itemActionListener = listenerProvider?.itemActionListener
        val pageScrollListener: ItemActionListener? = itemActionListener
        mRecyclerView.setPageScrollListener(pageScrollListener)
    }

    /**
     * Compares appIgnoreTime with compareTo, so earlier ignore times sort first.
     */
    private fun compareIgnoreTime(lhs: BaseAppInfo, rhs: BaseAppInfo): Int {
        return lhs.appIgnoreTime.compareTo(rhs.appIgnoreTime)
    }

    // 按忽略时间升序原地排序
    private fun List<BaseAppInfo>.sortByIgnoreTime(): List<BaseAppInfo> {
        Collections.sort(this) { lhs, rhs ->
            compareIgnoreTime(lhs, rhs)
        }
        return this
    }

    fun setListener(listener: IgnoredCountListener?) {
        this.listener = listener
    }

    /**
     * Reads the adapter's items after the dismissal, so the size passed on is the remaining count;
     * the second argument is always 1. When nothing is left, the list is hidden and the same type
     * 2 load view used for an empty initial list is shown.
     */
    override fun onItemDismissed(info: BaseAppInfo) {
        val dataList = mAdapter.items
        listener?.onIgnoredCountChanged(dataList.size, 1)
        if (dataList.size == 0) {
            mRecyclerView.visibility = View.GONE
            mLoadView.setVisible(View.VISIBLE)
            mLoadView.setLoadType(2)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onCreateView, whose next view takes a new adapter.
        mAdapter.unregisterStatusListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the reference so the fragment no longer holds the owner's listener after it is
        // destroyed.
        listener = null
    }

    companion object {
        private const val TAG = "IgnoredOnceListFragment"
    }
}
