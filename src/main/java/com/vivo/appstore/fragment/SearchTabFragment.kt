/*
 * Runs the search tab: a header search box, a SearchPresenter that loads the tab content, and a
 * SearchPageReporter that binds that content to the layout and reports it. Each time the fragment
 * is shown, initSearchSession creates a new searchSessionId and totalSearchId and pushes them to
 * the reporter, the header and the shared search logger, so events sent afterwards carry the
 * current ids. jumpListener and onRefresh open AppSearchActivity with the current session id. The
 * SearchResultView result callbacks are empty; only setSearchListener forwards to the reporter.
 */
package com.vivo.appstore.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.analytics4.DataAnalyticsReporter
import app.pagevisit.PageVisitManager
import app.pagevisit.PageVisit
import appstore.contract.SearchResultView
import callback.Refreshable
import com.vivo.appstore.R
import com.vivo.appstore.fragment.page.SearchCarouselFragment
import com.vivo.appstore.manager.BehaviorsManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.AppSearchBaseEntity
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.model.data.SearchAppResultEntity
import com.vivo.appstore.search.AppSearchActivity
import com.vivo.appstore.search.SearchDependencies
import com.vivo.appstore.search.SearchInfo
import com.vivo.appstore.search.SearchItemClickListener
import com.vivo.appstore.search.SearchPageReporter
import com.vivo.appstore.search.SearchPresenter
import com.vivo.appstore.search.view.TabNestScrollView
import com.vivo.appstore.utils.NetUtils
import com.vivo.appstore.utils.SearchUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.view.DownloadBadgeNumView
import com.vivo.appstore.view.HeaderSearchView

class SearchTabFragment : SearchCarouselFragment(), SearchResultView, Refreshable {
    private var searchHeaderView: HeaderSearchView? = null
    private var searchBar: View? = null
    private var searchPresenter: SearchPresenter? = null
    private var tabPresenter: SearchPageReporter? = null
    private var searchSessionId: String? = null
    private var totalSearchId: String? = null

    private var contentView: View? = null

    /**
     * Sends the header's download button display state together with the current totalSearchId; it
     * runs on each search box click.
     */
    private fun reportDownloadButtonExposure() {
        val model = DataAnalyticsMap.newInstance()
            .putTotalSearchId(totalSearchId)
        model.putKeyValue("download_button_display", searchHeaderView?.downloadButtonDisplay)
        DataAnalyticsReporter.reportEventWithMap("127|001|01|010", true, model)
    }

    override fun getCarouselTag(): String = "127"

    /**
     * The visit record is copied, tagged with totalSearchId and marked loaded only when the host
     * implements PageVisit. totalSearchId is assigned only in initSearchSession, so on a first
     * attach it is still null here.
     */
    override fun onAttach(context: Activity) {
        super.onAttach(context)
        if (context is PageVisit) {
            getPageVisitRecord().copyFrom((context as PageVisit).pageVisitRecord)
            AppLog.logDebug(TAG, "onAttach. totalSearchId:$totalSearchId")
            val analytics = DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId)
            getPageVisitRecord().addExtraParams(analytics)
            PageVisitManager.getInstance().onPageLoaded(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_search_tab, container, false)
        contentView = root.findViewById(R.id.brief_container)

        /** 顶部搜索框 */
        searchHeaderView = root.findViewById(R.id.header_view)
        searchBar = searchHeaderView?.findViewById(R.id.search_box_icon)
        setHeaderLayoutParams(contentView)
        searchHeaderView?.let { header ->
            // 注册搜索框点击事件
            header.setSearchBoxOnClickListener(object : HeaderSearchView.SimpleSearchBoxClickListener() {
                override fun onClick(v: View?) {
                    reportDownloadButtonExposure()
                }
            })
            // 注册语音输入按钮点击事件
            header.setOnVoiceInputClickListener(View.OnClickListener {
                SearchDependencies.INSTANCE.searchLogger.reportVoiceInputClick(searchHeaderView?.downloadButtonDisplay)
            })
            // 初始化搜索 Session
            header.setSearchSessionId(searchSessionId)
            header.stopCarouselAnimation()
        }

        attachSearchView(searchHeaderView)

        // The presenter is created and started here, and tabPresenter is built around it, so
        // loading and reporting share one presenter. jumpListener is a property initializer, so it
        // is already set when it is passed in below.
        val presenter = SearchPresenter(this, null, null)
        searchPresenter = presenter
        presenter.start()

        tabPresenter = SearchPageReporter(presenter, jumpListener)
        tabPresenter?.bindView(root)
        // 设置总搜索ID
        tabPresenter?.setInterceptPierceData(InterceptPierceData.newInstance().putTotalSearchId(totalSearchId))
        tabPresenter?.setSearchReporter(SearchDependencies.INSTANCE.searchLogger)

        root.findViewById<TabNestScrollView>(R.id.nest_container).apply {
            tabPresenter?.also { presenter ->
                bindData(SearchDependencies.INSTANCE.searchLogger, presenter)
            }
        }

        //下载管理按钮
        root.findViewById<DownloadBadgeNumView>(R.id.download_manager)
                .setDownloadButtonOnClickListener(View.OnClickListener {
                    AppLog.logDebug(TAG, "download manager button click pageId:${getCarouselTag()}, totalSearchId:$totalSearchId")
                    SearchDependencies.INSTANCE.searchLogger.reportHeaderDownloadClick()
                })

        // 设置搜索模式
        BehaviorsManager.setSearchMode(true)

        return root
    }

    override fun onResume() {
        super.onResume()
        tabPresenter?.onResume()
    }

    /**
     * Opens the search page for a result using the header's current carousel word and label;
     * hasPrefix falls back to false when there is no header view.
     */
    override fun onRefresh() {
        AppSearchActivity.startPageForResult(
            hostContext,
            searchHeaderView?.searchCarouselWordEntity,
            searchHeaderView?.searchLabelNotDefault,
            searchHeaderView?.hasPrefix ?: false,
            searchSessionId)
    }

    /**
     * initSearchSession runs first so that the layout update, the reporter's resume and the shown
     * event all use the new ids. As a result, each showing starts a new session.
     */
    override fun onFragmentShown() {
        super.onFragmentShown()
        initSearchSession()
        setHeaderLayoutParams(contentView)
        tabPresenter?.onResume()
        DataAnalyticsReporter.reportEventWithMap("126|001|01|010", true,
            DataAnalyticsMap.newInstance().putTotalSearchId(totalSearchId))
    }

    /**
     * Nothing is requested when tabPresenter is null; otherwise the presenter is restarted only if
     * the reporter still has no hot keys.
     */
    override fun onNetworkChanged() {
        super.onNetworkChanged()
        if (NetUtils.isNetworkAvailable()) {
            // 网络可用且尚未加载到数据时重新请求
            val presenter = tabPresenter
            if (presenter != null && !presenter.hasHotKeys()) {
                searchPresenter?.start()
            }
        }
    }

    /**
     * These result callbacks do nothing on this tab, and the presenter passed to setPresenter is
     * ignored.
     */
    override fun removeSearchResultListener(searchInfo: SearchInfo?) {
    }

    override fun showSearchApps(requestType: Int, entity: SearchAppResultEntity?) {

    }

    override fun showAppSearchEntity(entity: AppSearchBaseEntity?) {

    }

    override fun setPresenter(presenter: Any?) {
    }

    override fun setSearchListener(searchInfo: SearchInfo?) {
        tabPresenter?.bindSearchInfo(searchInfo)
    }

    override fun isHeaderStatic(): Boolean = true

    /** 初始化搜索Session和总搜索过程 */
    private fun initSearchSession() {
        searchSessionId = SearchUtils.getSearchHotWords()
        totalSearchId = "$searchSessionId|${SearchUtils.getSearchHotWords()}"

        val searchData = InterceptPierceData.newInstance().putTotalSearchId(totalSearchId)
        tabPresenter?.setInterceptData(searchData)

        searchHeaderView?.setSearchSessionId(searchSessionId)

        SearchDependencies.INSTANCE.searchLogger.setPageInfo(getCarouselTag(), totalSearchId ?: "")
    }

    /**
     * A non-empty packageName takes priority over keyword. For example, an item with keyword "x"
     * and package "p" opens the search page with "p". The session id used is the one current at
     * the time of the click.
     */
    private val jumpListener = SearchItemClickListener { type, keyword, packageName ->
        AppSearchActivity.startPageWithType(context, type,
            if (!TextUtils.isEmpty(packageName)) packageName else keyword,
            searchSessionId)
    }

    companion object {
        private const val TAG = "SearchTabFragment"
    }
}
