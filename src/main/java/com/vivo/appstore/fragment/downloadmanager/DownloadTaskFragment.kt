/*
 * Displays the download task list in a pinned-header RecyclerView, with a footer binder that shows
 * an empty-state text, a "show all" control and recommendations. onCreate registers the fragment
 * on EventBus. onCreateView builds the views, constructs AppPresenter with this fragment and
 * starts whatever presenter setPresenter stored. Each updateList call with a
 * DownloadManagerAppsEntity hides the loader, passes the entity to the adapter, queues a
 * recommendation load and then either posts a download-control event or checks for a recall
 * dialog. Adapter callbacks and EventBus events then adjust the footer and the adapter until
 * onDestroy unregisters both.
 */
package com.vivo.appstore.fragment.downloadmanager

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.eventbus.EventBus
import app.eventbus.Subscribe
import app.install.RecallPausedHelper
import app.install.guide.AppPresenter
import app.model2.AppTask
import app.model2.ErrorInfo2
import app.pagevisit.PageVisit
import app.pagevisit.PageVisitManager
import appstore.contract.EmptyDetailView
import appstore.contract.JsonListView
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppDownloadActivity
import com.vivo.appstore.adapter.AppDownloadPHAdapter
import com.vivo.appstore.download.auto.AutoDownloadHelper2
import com.vivo.appstore.fragment.BaseFragment
import com.vivo.appstore.model.data.BaseAppInfo
import com.vivo.appstore.model.data.DownloadManagerAppsEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.view.AppDownloadPHRecyclerView
import com.vivo.appstore.view.BaseRecyclerView
import com.vivo.appstore.view.LoadDefaultView
import com.vivo.appstore.viewbinder.AppDownloadFootBinder
import com.vivo.appstore.viewbinder.ListItemInfo
import org.greenrobot.eventbus.ThreadMode

class DownloadTaskFragment : BaseFragment(), JsonListView, AppDownloadPHAdapter.OnHeaderChangeListener {
    /**
     * Holds the entity from the most recent updateList call that carried a
     * DownloadManagerAppsEntity.
     */
    private var appsEntity: DownloadManagerAppsEntity? = null
    /**
     * Stays zero until onCreateView reads pp_header_height, so autoScrollRecycler adds nothing for
     * the header before then.
     */
    private var headerHeight: Int = 0
    /**
     * Title of the item clicked last, so clicking a different item can uncheck it and only the
     * newest click stays checked.
     */
    private var lastSelectedKey: String? = null

    /**
     * Set from outside through setAutoDownloadFlag, and read only in updateList to choose between
     * posting ErrorInfo2(true, 5) and the recall-dialog check.
     */
    private var autoDownloadFlag: Boolean = false

    private var loadView: LoadDefaultView? = null
    private lateinit var pinnedHeaderRecyclerView: AppDownloadPHRecyclerView
    private lateinit var adapter: AppDownloadPHAdapter
    private lateinit var footBinder: AppDownloadFootBinder
    private var presenter: EmptyDetailView? = null

    /**
     * Scrolls by the amount the clicked item's bottom, plus the pinned header height, overshoots
     * the list height. Example: bottom 900, header 100, list top 0 and bottom 960 gives 900 + 100
     * - 960 - 1 = 39 px. A result of zero or less means no scroll, and the 50 ms delay lets the
     * invalidate from the click listener run first.
     */
    private fun autoScrollRecycler(view: View) {
        AppLog.logInfo("DownloadTaskFragment", "autoScrollRecycler")
        val viewY = view.bottom

        var pphRecyclerViewTop = pinnedHeaderRecyclerView.top
        val pphRecyclerViewBottom = pinnedHeaderRecyclerView.bottom

        var scrollPx = viewY + headerHeight - (pphRecyclerViewBottom - pphRecyclerViewTop) - 1
        AppLog.logInfoObjects("DownloadTaskFragment", "scrollPx", scrollPx)
        if (scrollPx > 0) {
            pinnedHeaderRecyclerView.postDelayed({
                pinnedHeaderRecyclerView.smoothScrollBy(0, scrollPx)
            }, 50)
        }
    }

    /**
     * Only turns the footer on, and only when the view type 14 group has more than one record; it
     * never hides it.
     */
    private fun updateFootForGroup(appsEntity: DownloadManagerAppsEntity) {
        if (appsEntity.hasGroup()) {
            val groupRecord = appsEntity.getViewTypeGroup(14)
            if (groupRecord != null && groupRecord.recordNum() > 1) {
                footBinder.setFootVisible(true)
            }
        }
    }

    /**
     * Joins up to GeneralUtils.getSuperiorPkgNum() package names from the view type 13 group with
     * commas. Example: list [a, b, c] and cap 2 gives "a,b". A missing group or an empty list
     * gives "".
     */
    private fun buildPackageNames(appsEntity: DownloadManagerAppsEntity): String {
        val packageNameBuilder = StringBuilder()
        var superiorRecord: List<String>? = null
        val superiorGroup: DownloadManagerAppsEntity.DownloadManagerAppGroup? = appsEntity.getViewTypeGroup(13)
        if (superiorGroup != null) {
            superiorRecord = superiorGroup.getPackNameList()
        }
        if (!GeneralUtils.isNullOrEmpty(superiorRecord)) {
            var superiorPkgNum = GeneralUtils.getSuperiorPkgNum()
            // Caps the loop count at the list size so indexing stays in range when the configured
            // number is larger.
            if (superiorRecord!!.size < superiorPkgNum) {
                superiorPkgNum = superiorRecord.size
            }
            for (i in 0 until superiorPkgNum) {
                packageNameBuilder.append(superiorRecord[i]).append(",")
            }
            // Drops the trailing comma left by the last append.
            if (packageNameBuilder.length > 0) {
                packageNameBuilder.deleteCharAt(packageNameBuilder.length - 1)
            }
        }
        return packageNameBuilder.toString()
    }

    private fun hideLoadView() {
        if (loadView != null) {
            loadView!!.animate().alpha(0f).setDuration(500).start()
            loadView!!.setVisible(View.GONE)
        }
    }

    /**
     * The footer is bound and added before setAdapter, and the load view gets its type before the
     * list is set up.
     */
    private fun initViews(view: View) {
        loadView = view.findViewById<View>(R.id.view_load_view) as LoadDefaultView
        setLoadingType()
        pinnedHeaderRecyclerView = view.findViewById<View>(R.id.headerRecyclerView) as AppDownloadPHRecyclerView
        val v = view.findViewById<View>(R.id.ll_all_download) as RelativeLayout
        adapter = AppDownloadPHAdapter(pinnedHeaderRecyclerView)
        adapter.setHeaderChangeListener(this)
        footBinder = AppDownloadFootBinder(v, R.layout.item_recommend_three, this.context)
        footBinder.bind(null)
        pinnedHeaderRecyclerView.addFooterView(footBinder.itemView)
        pinnedHeaderRecyclerView.setAdapter(adapter)
        // The clicked item gets the opposite of its isSelectable value as its checked state. Any
        // other previously clicked item is unchecked before the data is invalidated.
        adapter.setItemClickListener { binder, itemView ->
            if (binder is ListItemInfo) {
                adapter.setPackageChecked(binder.title, !binder.isSelectable)
                if (!TextUtils.isEmpty(lastSelectedKey) && lastSelectedKey != binder.title) {
                    adapter.setPackageChecked(lastSelectedKey, false)
                }
                adapter.invalidateData(true)
                lastSelectedKey = binder.title
                // Scrolling runs only when binder.isSelectable is true at this point, after the
                // toggle and invalidate.
                if (binder.isSelectable) {
                    // Scroll so the selected item is fully visible
                    autoScrollRecycler(itemView)
                }
            }
        }
        // A footer click makes the adapter show all downloads.
        footBinder.setFootListener(object : AppDownloadFootBinder.FootClickListener {
            override fun onFootClicked() {
                adapter.showAllDownloads()
            }
        })
        pinnedHeaderRecyclerView.addScrollListener(object : BaseRecyclerView.ScrollListener {
            override fun onScrolled2(recyclerView: BaseRecyclerView, dx: Int, dy: Int) {
                // Only an AppDownloadActivity host receives the scroll offset for its divider;
                // other hosts are ignored.
                val activity = this@DownloadTaskFragment.hostContext
                if (activity is AppDownloadActivity) {
                    activity.setDividerOffset(recyclerView.computeVerticalScrollOffset())
                }
            }
            override fun onScrollStateChanged2(view: BaseRecyclerView?, state: Int) {}
        })
        pinnedHeaderRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Reused across idle callbacks so each check avoids allocating a Rect.
            private var rect = Rect()
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 停止滑动时判断列表是否滑动到heaer位置，如果滑动到header位置，则刷新推荐位
                    if (pinnedHeaderRecyclerView.isHeaderPosition(pinnedHeaderRecyclerView.findLastVisiblePosition())) {
                        // The recommendation view refreshes only if the list still has a visible
                        // area on screen.
                        if (pinnedHeaderRecyclerView.getLocalVisibleRect(rect)) {
                            footBinder.recommendView.refreshIfNeeded()
                        }
                    }

                    // When the list cannot scroll further down, the footer recommendations reload.
                    if (!recyclerView.canScrollVertically(1)) {
                        footBinder.refreshRecommend()                }
                }
            }
        })
    }

    /**
     * The isInitialized checks make this a no-op until initViews has assigned both fields. The
     * refresh runs 500 ms later.
     */
    private fun postDelayedRefresh() {
        if (::pinnedHeaderRecyclerView.isInitialized && ::adapter.isInitialized) {
            pinnedHeaderRecyclerView.postDelayed({
                adapter.invalidateData(true)
            }, 500)
        }
    }

    /**
     * Called from initViews and from refreshList.
     */
    private fun setLoadingType() {
        loadView?.setLoadType(1)
    }

    /**
     * Adapter callback. The loader is hidden in every case. A count of zero shows the no-download
     * text and hides the footer, and any other count clears the footer loading state. The pinned
     * header is redrawn either way.
     */
    override fun onCountChanged(itemCount: Int) {
        AppLog.logDebugWithTag("DownloadTaskFragment", "OnNotifyDataSetChanged itemCount: $itemCount")
        hideLoadView()
        if (itemCount == 0) {
            footBinder.showNoDownloadText()
            footBinder.setFootVisible(false)
        } else {
            footBinder.hideLoading()
        }
        // 刷新header信息
        pinnedHeaderRecyclerView.refreshHeaderView()
    }

    /**
     * The adapter alone decides footer visibility here.
     */
    override fun onShowTipChanged(show: Boolean) {
        footBinder.setFootVisible(show)
    }

    /**
     * Only resets the load view type and does not reload any data.
     */
    override fun refreshList() {
        setLoadingType()
    }

    fun setAutoDownloadFlag(autoDownloadFlag: Boolean) {
        this.autoDownloadFlag = autoDownloadFlag
    }

    override fun setPresenter(presenter: EmptyDetailView?) {
        this.presenter = presenter
    }

    /**
     * Delivered on the main thread, including the ErrorInfo2 this fragment posts itself in
     * updateList. It forwards isSilent and errorCode to the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAllDownloadControl(event: ErrorInfo2?) {
        if (adapter == null || event == null) {
            AppLog.logDebugWithTag("DownloadTaskFragment", "onAllDownloadControl mAppDownloadPHAdapter or event is empty!!!")
            return
        }
        adapter.onDownloadControl(event.isSilent, event.errorCode)
    }

    /**
     * Copies the host's page-visit record when the host implements PageVisit.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is PageVisit) {
            pageVisitRecord.copyFrom((context as PageVisit).pageVisitRecord)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The footer handles the new configuration first, then the list is re-invalidated after a
        // delay.
        footBinder.onConfigurationChanged(newConfig)
        postDelayedRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy so the subscription lasts as long as the fragment.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.download_task_fragment, container, false)
        initViews(view)
        AppPresenter(this)
        // Starts the presenter that setPresenter stored, if there is one.
        presenter?.start()
        headerHeight = resources.getDimensionPixelSize(R.dimen.pp_header_height)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // A failing unregisterListener is logged so the remaining cleanup still runs.
        try {
            adapter.unregisterListener()
        } catch (e: Exception) {
            AppLog.logThrowable("DownloadTaskFragment", e)
        }
        if (loadView != null) {
            loadView!!.animate().cancel()
            if (loadView!!.isContentVisible) {
                loadView!!.setVisible(View.GONE)
            }
        }
        // Guarded because footBinder is assigned only in initViews.
        if (::footBinder.isInitialized) {
            footBinder.onDestroy()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemRemoved(event: AppTask) {
        AppLog.logDebugObjects("DownloadTaskFragment", "onItemRemove:", event.packageName)
        if (adapter == null) {
            return
        }
        adapter.onItemRemoved(event.packageName)
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the footer binder.
        footBinder.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the footer binder.
        footBinder.onResume()
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()
        // Reports the page exit to PageVisitManager with code 1.
        PageVisitManager.getInstance().exitPage(this, 1)
    }

    /**
     * Only data[0] is inspected. An empty call, or one whose first element is not a
     * DownloadManagerAppsEntity, changes nothing.
     */
    override fun updateList(vararg data: Any) {
        AppLog.logInfo("DownloadTaskFragment", "onLoadFinish")
        if (data.isEmpty()) {
            return
        }
        if (data[0] is DownloadManagerAppsEntity) {
            PageVisitManager.getInstance().onPageLoaded(this)

            appsEntity = data[0] as DownloadManagerAppsEntity
            appsEntity?.apply {
                hideLoadView()
                // With no records the adapter is not updated, and only the empty text is shown.
                if (!hasRecord()) {
                    footBinder.showNoDownloadText()
                } else {
                    footBinder.hideLoading()
                    updateFootForGroup(this)
                    adapter.updateEntity(this)
                }

                // Queued on the list's message queue, so the recommendation load runs after the
                // current update. It uses the same entity.
                pinnedHeaderRecyclerView.post(object : Runnable {
                    override fun run() {
                        val packageNames: String = buildPackageNames(this@apply)
                        footBinder.loadRecommend(packageNames)
                    }
                })
            }
            // The adapter listener is registered again on every entity update, not only the first.
            adapter.registerListener()
            // When the flag is set, the posted ErrorInfo2(true, 5) reaches onAllDownloadControl
            // here as well as any other subscribers.
            if (autoDownloadFlag) {
                EventBus.getDefault()
                        .post(ErrorInfo2(true, 5))
            } else {
                // 半自动召回弹窗
                if (RecallPausedHelper.isNetworkAllowedForRecall(hostContext)) {
                    val list: List<BaseAppInfo> =
                        AutoDownloadHelper2.getPausedPkgInfos(hostContext)
                    if (RecallPausedHelper.shouldShowRecallDialog(list)) {
                        RecallPausedHelper.showRecallDialog(hostContext, list, null)
                    }
                }
            }
        }
    }


    companion object
}
