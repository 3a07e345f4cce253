/*
 * Shows the install-record list inside the host download activity, with a filter between all
 * records and a second set labelled by R.string.not_open, an edit mode for picking records and
 * acting on them, and paged loading. InstallRecordPresenter does the loading and calls back
 * through the InstallDetailView methods, which fill InstallRecordRVAdapter, the load view and the
 * load-more footer. Clicks do not switch edit state directly: they post StateHolder events, and
 * onViewChangeEvent, run on the main thread, is where edit mode, select-all and row removal
 * change. Edit mode also animates the host activity's title, tabs and pager, so it needs an
 * AppDownloadActivity host. The flags mEditMode, mSelectAll, mFilterOn and mLoading are shared by
 * all these paths.
 */
package com.vivo.appstore.fragment.downloadmanager

import app.analytics4.DataAnalyticsReporter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torviria.core.utils.CollectionUtils
import com.torviria.widget.button.VButton
import com.torviria.widget.popup.VListPopupWindow
import com.torviria.widget.popup.VListPopupItem
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppDetailActivity
import com.vivo.appstore.activity.AppDownloadActivity
import com.vivo.appstore.adapter.InstallRecordRVAdapter
import com.vivo.appstore.dialog.ConfirmDialog
import com.vivo.appstore.fragment.BaseFragment
import com.vivo.appstore.install.AppInstallRecordManager
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.model.data.InstallDetailEntity
import com.vivo.appstore.model.data.InterceptPierceData
import com.vivo.appstore.model.data.RecordPackEntity
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.GeneralUtils
import com.vivo.appstore.utils.InterpolatorHelper
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.view.BaseRecyclerView
import com.vivo.appstore.view.LoadDefaultView
import com.vivo.appstore.view.NormalRecyclerView
import com.vivo.appstore.view.Refreshable
import com.vivo.appstore.view.Resettable
import com.vivo.appstore.view.SaveModeIconView
import com.vivo.appstore.viewbinder.LoadMoreFootBinder
import appstore.contract.InstallDetailView
import app.model2.StateHolder
import kotlin.properties.Delegates
import app.eventbus.EventBus
import app.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.pagevisit.PageVisitManager
import popup.DropDownPopupFactory
import app.install.guide.InstallRecordPresenter

class InstallRecordFragment : BaseFragment(), Resettable, InstallDetailView, Refreshable,
    View.OnClickListener {
    /**
     * Set in initViews from a dimension. It is the full height used when the head row is collapsed
     * to 0 and grown back.
     */
    private var mRelHeadHeight: Int by Delegates.notNull()
    /**
     * Set only when the host is an AppDownloadActivity. While it is null, the edit animations, the
     * filter popup and the host's close and choose-all listeners are all skipped.
     */
    private var mActivity: AppDownloadActivity? = null
    private lateinit var mRelHead: RelativeLayout
    private lateinit var mRelClearHistory: RelativeLayout // 清空历史布局
    private lateinit var mTxtFilter: TextView
    private lateinit var mTxtEdit: TextView
    private lateinit var mTxtClearHistory: VButton
    private lateinit var mLoadView: LoadDefaultView
    private lateinit var mNormalRecyclerView: NormalRecyclerView
    private lateinit var mNormalRVAdapter: InstallRecordRVAdapter
    private lateinit var mPresenter: InstallRecordPresenter
    private lateinit var mFilterLabels: List<String>
    private lateinit var mPopWindow: VListPopupWindow
    /**
     * True from the moment a load is requested until the presenter calls showHeader, showEmpty,
     * showError or showInstallDetail. refresh2 reads it so that it does not start a second load.
     */
    private var mLoading = false
    /**
     * True while the filtered set is shown. It is passed to the presenter's refresh and reported
     * as page_type "2", against "1" for all records.
     */
    private var mFilterOn = false
    private var mEditMode = false
    /**
     * Set when the user selects all. Later pages that arrive in showInstallDetail are then
     * selected too, and a bulk action passes true to installSelected.
     */
    private var mSelectAll = false
    /**
     * Makes only the first onFragmentShown load the list; later shows keep the rows already
     * loaded.
     */
    private var mFirstResumed = false
    private var mInterceptPierceData: InterceptPierceData? = null
    private lateinit var mLoadMoreFootBinder: LoadMoreFootBinder
    /**
     * 0 for all records and 1 for the filtered set. The popup compares it with the picked entry so
     * it can skip a reload when the same entry is chosen again.
     */
    private var mFilterIndex = 0
    /**
     * In edit mode a row click toggles that row's selection and keeps select-all and the clear
     * button in step. Outside edit mode it opens the app's detail page and reports the click.
     */
    private var itemClickListener = object : NormalRecyclerView.ItemClickListener() {
        override fun onItemClickWithPosition(view: View?, data: Any?, position: Int) {
            if (data !is RecordPackEntity) return

            if (mEditMode) {
                data.isSelected = !data.isSelected
                mNormalRVAdapter.notifyItemChanged(position)
                // These events are posted without flagged, so only mSelectAll and the choose-all
                // label change. Deselecting one row under select-all posts 4 and leaves the other
                // rows selected. Selecting the last unselected row posts 3, and the rows are left
                // as they are.
                if (mSelectAll && !data.isSelected) {
                    EventBus.getDefault().post(StateHolder(4))
                } else if (!mSelectAll) {
                    if (mNormalRVAdapter.items.all { (it as RecordPackEntity).isSelected }) {
                        EventBus.getDefault().post(StateHolder(3))
                    }
                }
                updateClearButtonState(data)
            } else {
                val label = view?.findViewById<SaveModeIconView>(R.id.icon)
                // The row's icon view is passed with the app info. The report that follows uses a
                // one-based position, so the row at position 0 is sent as 1, along with the
                // current filter as page_type.
                AppDetailActivity.startFromAppInfo(hostContext, data.attachedAppInfo, label)
                // 埋点上报
                DataAnalyticsReporter.reportEventIntercept(
                    "115|003|01|010",
                    true,
                    ((DataAnalyticsMap.newInstance()
                        .putPosition(position + 1)
                        .putPackage(data.attachedAppInfo?.appPkgName)
                        .putKeyValue("page_type", if (mFilterOn) "2" else "1") as DataAnalyticsMap)
                        .putKeyValue("install_from", data.appInstallRecordData?.installSource) as DataAnalyticsMap)
                        .apply { data.attachedAppInfo?.let { putAppId(it.appId) } }
                )
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppDownloadActivity) {
            // Takes over the host activity's page-visit record so this page is tracked in the same
            // context. Any other host leaves mActivity null.
            pageVisitRecord.copyFrom(context.pageVisitRecord)
            mActivity = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registered here and unregistered in onDestroyView, so events are handled only while the
        // views and lateinit fields exist.
        EventBus.getDefault().register(this)

        val rootView =
            inflater.inflate(
                R.layout.fragment_install_record_layout, container, false
            )
        // Must be read before initViews: initFilterPopup builds one popup entry per label, and
        // initFilter reads labels 0 and 1.
        mFilterLabels = hostContext.resources.getStringArray(R.array.install_record_filter).toList()
        // initViews must run before initFilter, because initFilter writes mTxtFilter and passes
        // data to mNormalRecyclerView, and initViews creates both.
        initViews(rootView)
        initFilter()

        return rootView
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        // mPresenter is lateinit and is created in initFilter, so this relies on onCreateView
        // having completed.
        mPresenter.release()
        mNormalRecyclerView.resetExposure()
        super.onDestroyView()
    }

    // 处理事件回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onViewChangeEvent(event: StateHolder) {
        AppLog.logDebugObjects(TAG, "onViewChangeEvent->", event.id)
        // Event ids work as follows: 1 enters edit mode, 2 leaves it, 3 and 4 set and clear
        // select-all, 5 installs and removes records, and 6 removes the row for a package name.
        when (event.id) {
            1 -> {
                // setEditing(true) clears every selection and marks rows isChecked. The clear
                // button starts disabled because nothing is selected yet.
                setEditing(true)
                mTxtClearHistory.isEnabled = false
                mEditMode = true
                mSelectAll = false
                enterEditAnimation()
            }
            2 -> {
                // Rows lose their selection and isChecked. mSelectAll is not changed here; it is
                // reset the next time edit mode is entered.
                setEditing(false)
                mEditMode = false
                exitEditAnimation()
            }
            3 -> {
                // flagged is set only by the choose-all click, so only that click changes every
                // row. Unflagged events from row clicks just record the state and swap the label.
                if (event.flagged) {
                    setAllChecked(true)
                }
                mSelectAll = true
                mActivity?.getChooseAllText()?.setText(R.string.deselect_all)
            }
            4 -> {
                if (event.flagged) {
                    setAllChecked(false)
                }
                mSelectAll = false
                mActivity?.getChooseAllText()?.setText(R.string.select_all)
            }
            5 -> {
                val record = event.payload
                // A RecordPackEntity payload acts on that single row. Without such a payload the
                // action covers the current selection, but only in edit mode.
                if (record is RecordPackEntity) {
                    mPresenter.installSelected(listOf(record), false)
                    mNormalRVAdapter.removeItem(record)
                } else if (mEditMode) {
                    val selectedRecords = selectedRecords
                    // Under select-all, true is passed and the adapter is emptied in one step
                    // instead of removing rows one by one. With nothing selected, no install call
                    // is made, but edit mode is still left by posting 2.
                    if (mSelectAll) {
                        mPresenter.installSelected(selectedRecords, true)
                        mNormalRVAdapter.clearAllItems()
                    } else if (!GeneralUtils.isEmptyCollection(selectedRecords)) {
                        mPresenter.installSelected(selectedRecords, false)
                        for (record in selectedRecords) {
                            mNormalRVAdapter.removeItem(record)
                        }
                    }
                    EventBus.getDefault().post(StateHolder(2))
                }
                // Checked in every case 5 path, so removing the last row switches to the empty
                // view.
                if (GeneralUtils.isEmptyCollection(mNormalRVAdapter.items)) {
                    showEmpty()
                }
            }
            6 -> {
                val `object` = event.payload
                if (`object` is String) {
                    // Rows are matched on the attached app's package name. An empty name, or one
                    // not in the list, changes nothing.
                    val entity = findRecordByPackage(`object`)
                    if (entity != null) {
                        mNormalRVAdapter.removeItem(entity)
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onFragmentHidden() {
        super.onFragmentHidden()
        // Tells the page-visit tracker that this page was left, with the second argument passed as
        // given.
        PageVisitManager.getInstance().exitPage(this, 1)
    }

    override fun onFragmentShown() {
        super.onFragmentShown()
        // The first show triggers the initial load. Later shows rely on reset or refresh2 to load
        // again.
        if (!mFirstResumed) {
            loadRecords()
            mFirstResumed = true
        }
    }

    override fun reset() {
        // Unlike refresh2, this does not check mLoading, so a reset always starts a new load with
        // the current filter.
        loadRecords()
    }

    override fun showHeader() {
        // The load has finished: mLoading is cleared, the edit entry is hidden and the page is
        // reported as loaded.
        mLoading = false
        mTxtEdit.visibility = View.GONE
        mLoadView.setLoadType(4)
        // 数据加载成功,页面可见
        PageVisitManager.getInstance().onPageLoaded(this)
    }

    override fun showFooter() {
        // The footer's running state is cleared before its status is set, here and in showError
        // and onDetailClicked.
        mLoadMoreFootBinder.resetRunning()
        setLoadMoreState(3)
    }

    override fun showLoading() {
        mLoadView.visibility = View.VISIBLE
        mNormalRecyclerView.visibility = View.GONE
        mLoadView.setLoadType(1)
    }

    override fun showEmpty() {
        // With nothing to show, the list is hidden behind the load view. The head row stays
        // visible only while the presenter is still loading.
        mLoading = false
        mLoadView.visibility = View.VISIBLE
        mNormalRecyclerView.visibility = View.GONE
        mLoadView.setLoadType(2)

        // 隐藏顶部区域
        updateHeaderVisibility(true)
        // 更新上报数据
        PageVisitManager.getInstance().onPageLoaded(this)
    }

    override fun hideLoading() {
        setLoadMoreState(0)
    }

    override fun showError() {
        // Clears mLoading, so a retry through refresh2 can start a new load.
        mLoading = false
        mLoadMoreFootBinder.resetRunning()
        setLoadMoreState(6)
    }

    override fun refresh2() {
        // Guarded by mLoading, so repeated calls during a load start only one presenter request.
        if (!mLoading) {
            mLoading = true
            mPresenter.loadRecords()
        }
    }

    override fun refreshDetail() {
        // Only hides the load view; the list's visibility is left as it is.
        mLoadView.visibility = View.GONE
    }

    override fun showInstallDetail(showType: Int, entity: InstallDetailEntity?) {
        AppLog.logDebugObjects(TAG, "InstallDetailEntity:", entity)
        mLoading = false
        // mLoading is cleared first, so an empty or null page still ends the load, but it leaves
        // the current rows untouched.
        if (GeneralUtils.isEmptyCollection(entity?.recordList)) return

        // showType 1 replaces the list: old rows are cleared and the head is shown. Any other type
        // appends to the rows already there.
        if (showType == 1) {
            mNormalRVAdapter.clearAllItems()
            mNormalRecyclerView.visibility = View.VISIBLE
            // 显示顶部区域
            updateHeaderVisibility(false)
            // 数据加载，页面可见
            PageVisitManager.getInstance().onPageLoaded(this)
        }

        // Rows that arrive during edit mode get isChecked like the rows already shown, and they
        // are selected when select-all is on, so a bulk action also covers them.
        if (mEditMode && entity != null) {
            val records = entity.recordList
            if (records != null) {
                for (record in records) {
                    record.isChecked = true
                    if (mSelectAll) record.isSelected = true
                }
            }
        }
        mNormalRVAdapter.addAllItems(entity?.recordList)
    }

    override fun onDetailClicked() {
        mLoadMoreFootBinder.resetRunning()
        // Resets the footer and sets its status after a footer click.
        setLoadMoreState(2)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Edit mode is entered by posting 1 rather than directly, so every edit change goes
            // through onViewChangeEvent.
            R.id.txt_edit -> EventBus.getDefault()
                    .post(StateHolder(1))
            R.id.txt_filter -> {
                showFilterPopup()
            }
            R.id.light_txt_clear_history -> {
                // 清空历史记录
                ConfirmDialog.create(hostContext)
            }
            R.id.cancel_edit -> {
                EventBus.getDefault().post(StateHolder(2))
            }
            R.id.choose_all -> {
                // Works as a toggle. With select-all on it posts 4, otherwise 3, and flagged makes
                // onViewChangeEvent update every row as well.
                val viewEvent = if (mSelectAll) 4 else 3
                val stateHolder = StateHolder(viewEvent)
                stateHolder.flagged = true
                EventBus.getDefault().post(stateHolder)
            }
        }
    }

    private fun initLoadMore() {
        // The foot binder is the recycler view's load-more listener and the footer view, and it
        // reports back to this fragment. It starts hidden and is then driven by setLoadMoreState.
        mLoadMoreFootBinder = LoadMoreFootBinder(mNormalRecyclerView)
        mLoadMoreFootBinder.bind(null)
        mLoadMoreFootBinder.setListener(this)
        mLoadMoreFootBinder.setFootVisibility(View.GONE)
        mNormalRecyclerView.addFooterView(mLoadMoreFootBinder.itemView)
        mNormalRecyclerView.setOnLoadMoreListener(mLoadMoreFootBinder)
    }

    private fun initViews(rootView: View) {
        // mActivity is already set by onAttach at this point. The host's close and choose-all
        // views route their clicks to onClick here.
        mActivity?.getCloseImage()?.setOnClickListener(this)
        mActivity?.getChooseAllText()?.setOnClickListener(this)
        mRelHead = rootView.findViewById(R.id.rel_head)
        mRelHeadHeight = ResourceUtil.getDimenPixelOffset(R.dimen.download_title_layout_height)
        mTxtFilter = rootView.findViewById(R.id.txt_filter)
        mTxtFilter.setOnClickListener(this)
        mTxtEdit = rootView.findViewById(R.id.txt_edit)
        mTxtEdit.setOnClickListener(this)
        mTxtEdit.visibility = View.GONE
        mTxtClearHistory =
            rootView.findViewById(R.id.light_txt_clear_history)
        mTxtClearHistory.setOnClickListener(this)
        ScreenUtils.updateButtonTheme(hostContext, mTxtClearHistory)
        mRelClearHistory =
            rootView.findViewById(R.id.rel_clear_history)
        mLoadView = rootView.findViewById(R.id.load_default_view)
        mLoadView.setLoadType(1)
        mLoadView.setRetryLoadListener(this)
        mNormalRecyclerView = rootView.findViewById(R.id.recycler_view)

        // 点击
        mNormalRecyclerView.setOnItemClickListener(itemClickListener)
        // 更多显示
        initLoadMore()
        // 曝光
        mNormalRecyclerView.registerExposure()
        mNormalRecyclerView.setReportImmediateExposure(false)
        mNormalRecyclerView.setExposureOnce(true)
        mNormalRecyclerView.setmExposureJson(true)
        // The adapter starts with no items. Rows come only from showInstallDetail's addAllItems.
        mNormalRVAdapter = InstallRecordRVAdapter(null)
        mNormalRVAdapter.registerStatusListener()
        // 设置默认类型
        mNormalRVAdapter.setDefaultItemViewType(133)
        mNormalRecyclerView.setAdapter(mNormalRVAdapter)
        mNormalRecyclerView.addScrollListener(object : BaseRecyclerView.ScrollListener {
            override fun onScrolled2(recyclerView: BaseRecyclerView, dx: Int, dy: Int) {
                // Passes the list's vertical scroll offset to the host. hostContext is cast on
                // each scroll, and the call is skipped for any other host.
                val activity = hostContext as? AppDownloadActivity
                activity?.setDividerOffset(recyclerView.computeVerticalScrollOffset())
            }

            override fun onScrollStateChanged2(recyclerView: BaseRecyclerView?, newState: Int) {
                // do nothing
            }
        })
        // Needs mTxtFilter and mFilterLabels, so it stays after both are set.
        initFilterPopup()
    }

    private fun loadRecords() {
        // Sets mLoading itself, because this path bypasses refresh2's guard.
        mLoading = true
        mPresenter.refresh(mFilterOn)
    }

    private fun reloadRecords() {
        // The list is cleared and hidden before loading, so rows from the previous filter are
        // never shown under the new one.
        mNormalRVAdapter.clearAllItems()
        mNormalRecyclerView.visibility = View.GONE
        loadRecords()
    }

    private fun updateHeaderVisibility(empty: Boolean) {
        if (empty) {
            mTxtEdit.visibility = View.GONE
            // When empty, the head row stays visible only while the presenter is loading. When
            // there is data, both the head and the edit entry are shown.
            mRelHead.visibility = if (mPresenter.isLoading) View.VISIBLE else View.GONE
        } else {
            mTxtEdit.visibility = View.VISIBLE
            mRelHead.visibility = View.VISIBLE
        }
    }

    private fun updatePageTypeParam() {
        // Does nothing until initFilter has created the intercept data. It writes "2" when the
        // filter is on and "1" otherwise.
        mInterceptPierceData?.addExternalParam("page_type", if (mFilterOn) "2" else "1")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setAllChecked(checked: Boolean) {
        // Sets the selection on every RecordPackEntity row and refreshes the whole adapter range.
        val items = mNormalRVAdapter.items
        for (item in items) {
            if (item is RecordPackEntity) {
                item.isSelected = checked
            }
        }
        mNormalRVAdapter.notifyItemRangeChanged(0, mNormalRVAdapter.itemCount)
        // The clear button follows the bulk choice: enabled after select-all, disabled after
        // deselect-all.
        mTxtClearHistory.isEnabled = checked
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun setEditing(editing: Boolean) {
        // Every row loses its selection, and isChecked follows the editing flag. Binders are
        // paused while editing and resumed after.
        val items = mNormalRVAdapter.items
        for (item in items) {
            if (item is RecordPackEntity) {
                item.isSelected = false
                item.isChecked = editing
            }
        }
        if (editing) {
            mNormalRVAdapter.pauseBinders()
            // By its animation, hideClearHistory brings the clear-history row into view and
            // collapses the head. showClearHistory, on leaving edit mode, slides that row back
            // out.
            hideClearHistory()
        } else {
            mNormalRVAdapter.resumeBinders()
            showClearHistory()
        }
    }

    private fun setLoadMoreState(state: Int) {
        mLoadMoreFootBinder.updateLoadStatus(state)
    }

    private fun initFilterPopup() {
        // Builds one popup entry per filter label, in label order, so entry position 0 is all
        // records and position 1 is the filtered set.
        val items = ArrayList<VListPopupItem>()
        val size = mFilterLabels.size
        for (i in 0 until size) {
            val title = CollectionUtils.getListItem(mFilterLabels, i)
            val item = VListPopupItem(title)
            items.add(item)
        }
        mPopWindow = DropDownPopupFactory.create(hostContext, mTxtFilter, items)
        val arrowOffset = ResourceUtil
            .getDimenPixelOffsetWithContext(hostContext, R.dimen.view_dimen_27)
        mPopWindow.setExtraHorizontalOffset(arrowOffset)
        mPopWindow.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val isAllRecord = getString(R.string.all_record) == items[position].getTitle()
            val isReload: Boolean
            if (isAllRecord) {
                mTxtFilter.setText(getString(R.string.all_record))
                isReload = mFilterIndex != 0
                mFilterIndex = 0
                mFilterOn = false
            } else {
                isReload = mFilterIndex != 1
                mTxtFilter.setText(getString(R.string.not_open))
                mFilterIndex = 1
                mFilterOn = true
            }
            // 设置当前选中
            mPopWindow.setItemSelected(position, true)
            // 关闭popupWindow
            mPopWindow.dismiss()
            if (isReload) {
                // 重新请求数据
                reloadRecords()
                // Runs after the reload starts, so page_type matches the new mFilterOn.
                updatePageTypeParam()
            }
        }

        when (mFilterIndex) {
            0 -> mPopWindow.setItemSelected(0, true)
            1 -> mPopWindow.setItemSelected(1, true)
            else -> {
            }
        }
    }

    private fun showFilterPopup() {
        // The popup is shown only while the host activity is neither finishing nor destroyed.
        // Without an AppDownloadActivity host, the click does nothing.
        if (mActivity != null && !mActivity!!.isFinishing && !mActivity!!.isDestroyed) {
            mPopWindow.show()
        }
    }

    private fun findRecordByPackage(packageName: String?): RecordPackEntity? {
        // Returns null at once for an empty name or an empty adapter. Otherwise it returns the
        // first row whose app package matches.
        if (TextUtils.isEmpty(packageName) || mNormalRVAdapter.items.isEmpty()) {
            return null
        }
        for (item in mNormalRVAdapter.items) {
            if (item is RecordPackEntity) {
                val entity = item
                if (entity.attachedAppInfo?.appPkgName == packageName) {
                    return entity
                }
            }
        }
        return null
    }

    private fun initFilter() {
        // The presenter is created here, not in initViews, so anything that uses mPresenter has to
        // come after onCreateView.
        mPresenter = InstallRecordPresenter(this)
        mInterceptPierceData = InterceptPierceData.newInstance()
        mNormalRecyclerView.setInterceptPierceData(mInterceptPierceData)
        val mInstalledConfig = AppInstallRecordManager.getInstalledConfig()
        val defaultFilterSwitch = mInstalledConfig.mDefaultShowType
        // The filtered set is the default only when the installed config's default show type is 2
        // and the new presenter reports no more data. In every other case the list starts
        // unfiltered, under label 0.
        if (defaultFilterSwitch == 2) {
            if (!mPresenter.hasMore) {
                mFilterOn = true
                mFilterIndex = 1
                mTxtFilter.text = mFilterLabels[1]
            } else {
                mFilterOn = false
                mTxtFilter.text = mFilterLabels[0]
            }
        } else {
            mFilterOn = false
            mTxtFilter.text = mFilterLabels[0]
        }
        // Called once mFilterOn is settled, so the recycler view's intercept data carries the
        // right page_type from the start.
        updatePageTypeParam()
    }

    private fun enterEditAnimation() {
        // Returns without animating if the host or any of its views is missing. The title alpha
        // and the pager swipe are then left unchanged as well.
        val title =
            mActivity?.titleBar ?: return
        val viewPager = mActivity?.getViewPager() ?: return
        val tabLayout = mActivity?.getTabLayoutView() ?: return
        val editTitle = mActivity?.getEditStateTitle() ?: return
        val tabHeight = mActivity?.getTabHeight() ?: return
        val chooseAllText =
            mActivity?.getChooseAllText() ?: return

        // 标题透明
        title.alpha = 0f
        // 禁止切换页面
        viewPager.disableSwipe()
        // The edit title fades in over 317 ms after an 83 ms delay, finishing at 400 ms, together
        // with the 400 ms tab animation.
        val alphaAnimator = ValueAnimator.ofFloat(0F, 1F)
        alphaAnimator.interpolator = InterpolatorHelper.easeInterpolator()
        alphaAnimator.duration = 317
        alphaAnimator.startDelay = 83
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            val value =
                animation.animatedValue as Float
            // 逐渐变成不透明
            editTitle.alpha = value
        }
        alphaAnimator.addListener(EditEnterListener(editTitle, chooseAllText, title))
        // The tab row shrinks as it fades: its height is the alpha times tabHeight, so a tabHeight
        // of 120 at value 0.25 gives 30.
        val tabLayoutParams = tabLayout.getLayoutParams()
        val alphaAnimator2 = ValueAnimator.ofFloat(1F, 0F)
        alphaAnimator2.duration = 400
        alphaAnimator2.addUpdateListener { valueAnimator: ValueAnimator ->
            val value1 =
                valueAnimator.animatedValue as Float
            // 逐渐变成透明的
            tabLayout.alpha = value1
            tabLayoutParams.height = (value1 * tabHeight).toInt()
            tabLayout.setLayoutParams(tabLayoutParams)
        }
        // When the shrink ends, the tab is hidden and its height restored to tabHeight, so the
        // exit animation starts from the full layout.
        alphaAnimator2.addListener(EditHeadListener(tabLayout, tabLayoutParams, tabHeight))
        val animatorSet = AnimatorSet()
        animatorSet.play(alphaAnimator).with(alphaAnimator2)
        animatorSet.start()
    }

    private fun exitEditAnimation() {
        val title =
            mActivity?.titleBar ?: return
        val viewPager = mActivity?.getViewPager() ?: return
        val tabLayout = mActivity?.getTabLayoutView() ?: return
        val editTitle = mActivity?.getEditStateTitle() ?: return
        val tabHeight = mActivity?.getTabHeight() ?: return
        // Visibility changes happen at once, and the animators below then only fade and resize.
        // The title fades up from the alpha 0 left by the enter animation.
        title.visibility = View.VISIBLE
        editTitle.visibility = View.GONE
        tabLayout.visibility = View.VISIBLE
        // 开启切换页面
        viewPager.enableSwipe()

        val alphaAnimator = ValueAnimator.ofFloat(0F, 1F)
        alphaAnimator.interpolator = InterpolatorHelper.easeInInterpolator()
        alphaAnimator.duration = 320
        alphaAnimator.startDelay = 80
        alphaAnimator.addUpdateListener { animation: ValueAnimator ->
            val value =
                animation.animatedValue as Float
            // 逐渐变成不透明
            title.alpha = value
        }

        // The edit title fades from 1 to 0, and ExitTitleListener leaves it gone at alpha 0.
        val alphaAnimator2 = ValueAnimator.ofFloat(1F, 0F)
        alphaAnimator2.interpolator = InterpolatorHelper.easeInterpolator()
        alphaAnimator2.duration = 317
        alphaAnimator2.addUpdateListener { animation: ValueAnimator ->
            val value =
                animation.animatedValue as Float
            // 逐渐变成透明的
            editTitle.alpha = value
        }
        alphaAnimator2.addListener(ExitTitleListener(editTitle))
        val layoutParams = tabLayout.getLayoutParams()
        // This mirrors the enter shrink: alpha and height grow together from 0 to tabHeight over
        // 400 ms, and ExitTabListener fixes the full height at the end.
        val alphaAnimator3 = ValueAnimator.ofFloat(0F, 1F)
        alphaAnimator3.duration = 400
        alphaAnimator3.addUpdateListener { valueAnimator: ValueAnimator ->
            val value1 =
                valueAnimator.animatedValue as Float
            // 逐渐变成不透明
            tabLayout.alpha = value1
            layoutParams.height = (value1 * tabHeight).toInt()
            tabLayout.setLayoutParams(layoutParams)
        }
        alphaAnimator3.addListener(ExitTabListener(tabLayout, layoutParams, tabHeight))
        // 合并执行三个动画
        val animatorSet = AnimatorSet()
        // All three run together. The title's 80 ms delay plus 320 ms also ends at 400 ms.
        animatorSet.play(alphaAnimator).with(alphaAnimator2).with(alphaAnimator3)
        animatorSet.start()
    }

    /**
     * 有选中的任务时清空按钮可点击，否则不可点击
     */
    private fun updateClearButtonState(data: RecordPackEntity) {
        // 当前有选中的任务，则状态为可点击
        if (data.isSelected) {
            mTxtClearHistory.isEnabled = true
            return
        }
        // 处理没有选中的任务，判断其他任务中有没有选中
        val taskItems = mNormalRVAdapter.items
        // Returns at the first selected row and leaves the button enabled; it is disabled only
        // when no row is selected.
        for (taskItem in taskItems) {
            if ((taskItem as RecordPackEntity).isSelected) {
                return
            }
        }
        // 都没有选中的任务，设置为不可点击
        mTxtClearHistory.isEnabled = false
    }

    /**
     * 显示清空历史记录按钮
     */
    private fun hideClearHistory() {
        val originHeight = mRelClearHistory.height
        // Slides the clear-history row up from a bottom margin of minus its height to 0 while
        // fading it in. With originHeight 150, y = -75 gives alpha 1 - (-75 / -150) = 0.5.
        val animator = ValueAnimator.ofInt(-originHeight, 0)
        animator.duration = 400
        animator.interpolator = InterpolatorHelper.easeOutInterpolator()
        val layoutParams =
            mRelClearHistory.layoutParams as ViewGroup.MarginLayoutParams
        animator.addUpdateListener { animation: ValueAnimator ->
            val y =
                animation.animatedValue as Int
            layoutParams.bottomMargin = y
            mRelClearHistory.layoutParams = layoutParams
            val `val` = 1 - y.toFloat() / (-originHeight)
            mRelClearHistory.alpha = `val`
        }
        animator.addListener(ClearHistoryShowListener(layoutParams, this))
        // The head row collapses from mRelHeadHeight to 0 in 200 ms and is set to GONE when that
        // ends.
        val heightAnimator = ValueAnimator.ofInt(mRelHeadHeight, 0)
        heightAnimator.duration = 200
        val headLayoutParams =
            mRelHead.layoutParams
        heightAnimator.addUpdateListener { animation: ValueAnimator ->
            headLayoutParams.height = animation.animatedValue as Int
            mRelHead.layoutParams = headLayoutParams
        }
        heightAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                mRelHead.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        val animatorSet = AnimatorSet()
        animatorSet.play(animator).with(heightAnimator)
        animatorSet.start()
    }

    /**
     * 隐藏清空历史记录按钮
     */
    private fun showClearHistory() {
        val originHeight = mRelClearHistory.height
        // This is the reverse slide: the margin goes from 0 to minus the row's height and the
        // alpha from 1 to 0. ClearHistoryHideListener pins the off-screen end state.
        val animator = ValueAnimator.ofInt(0, -originHeight)
        animator.duration = 400
        animator.interpolator = InterpolatorHelper.easeOutInterpolator()
        val layoutParams =
            mRelClearHistory.layoutParams as ViewGroup.MarginLayoutParams
        animator.addUpdateListener { animation: ValueAnimator ->
            val y =
                animation.animatedValue as Int
            layoutParams.bottomMargin = y
            mRelClearHistory.layoutParams = layoutParams
            val `val` = 1 - y.toFloat() / (-originHeight)
            mRelClearHistory.alpha = `val`
        }
        animator.addListener(ClearHistoryHideListener(layoutParams, this))
        var heightAnimator: ValueAnimator? = null
        // The head row is re-expanded when the list has rows or the presenter is loading.
        // Otherwise it stays collapsed and hidden.
        if (mPresenter.isLoading || !GeneralUtils.isEmptyCollection(mNormalRVAdapter.items)) {
            // When this branch is skipped, heightAnimator stays null and the head keeps the
            // collapsed state left from entering edit mode.
            heightAnimator = ValueAnimator.ofInt(0, mRelHeadHeight)
            heightAnimator.duration = 200
            val headLayoutParams =
                mRelHead.layoutParams
            heightAnimator.addUpdateListener { animation: ValueAnimator ->
                headLayoutParams.height = (animation.animatedValue as Int)
                mRelHead.layoutParams = headLayoutParams
            }
            heightAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Sets the full height again at the end, so the row finishes exactly at
                    // mRelHeadHeight whatever the last frame delivered.
                    headLayoutParams.height = mRelHeadHeight
                    mRelHead.layoutParams = headLayoutParams
                }

                override fun onAnimationStart(animation: Animator) {
                    mRelHead.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        val animatorSet = AnimatorSet()
        // The head animation is added to the set only when it was created above.
        val builder = animatorSet.play(animator)
        if (heightAnimator != null) {
            builder.with(heightAnimator)
        }
        animatorSet.start()
    }

    private val selectedRecords: List<RecordPackEntity>
        get() {
            val selectedRecords: MutableList<RecordPackEntity> =
                ArrayList()
            val items =
                mNormalRVAdapter.items
            if (items != null) {
                for (item in items) {
                    if (item is RecordPackEntity && item.isSelected) {
                        selectedRecords.add(item)
                    }
                }
            }
            return selectedRecords
        }

    internal companion object {
        private const val TAG = "InstallRecordFragment"
    }

    fun handleBackPress(): Boolean {
        // Returns true when the back press was used to leave edit mode, and false otherwise so the
        // caller can handle it.
        return if (mEditMode) {
            EventBus.getDefault().post(StateHolder(2))
            true
        } else false
    }

    /**
     * Applies the same state at the start and at the end of the fade: the title is transparent,
     * the edit title is visible and the choose-all label is reset.
     */
    private class EditEnterListener(
        private val editTitle: View, private val chooseAllText: TextView,
        private val title: View
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            editTitle.visibility = View.VISIBLE
            chooseAllText.setText(R.string.none_select_toast)
            title.alpha = 0f
        }

        override fun onAnimationStart(animator: Animator) {
            title.alpha = 0f
            editTitle.visibility = View.VISIBLE
            chooseAllText.setText(R.string.none_select_toast)
        }

    }

    /**
     * Sets the tab alpha to 1 at the start. At the end it hides the tab and puts its height back
     * to tabHeight, ready for the exit animation.
     */
    private class EditHeadListener(
        private val tabLayout: View, private val layoutParams: ViewGroup.LayoutParams,
        private val tabHeight: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
            tabLayout.alpha = 1f
        }

        override fun onAnimationEnd(animator: Animator) {
            tabLayout.visibility = View.GONE
            tabLayout.alpha = 0f
            layoutParams.height = tabHeight
            tabLayout.layoutParams = layoutParams
        }

    }

    /**
     * The edit title starts fully opaque for the fade-out and ends gone at alpha 0.
     */
    private class ExitTitleListener(private val editTitle: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
            editTitle.alpha = 1f
        }

        override fun onAnimationEnd(animator: Animator) {
            editTitle.visibility = View.GONE
            editTitle.alpha = 0f
        }

    }

    /**
     * At the start the tab is made visible at full height but transparent. At the end it is opaque
     * at full height, so the tab row ends in its normal state.
     */
    private class ExitTabListener(
        private val tabLayout: View, private val layoutParams: ViewGroup.LayoutParams,
        private val tabHeight: Int
    ) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animator: Animator) {
            tabLayout.alpha = 0f
            layoutParams.height = tabHeight
            tabLayout.layoutParams = layoutParams
            tabLayout.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animator: Animator) {
            tabLayout.alpha = 1f
            layoutParams.height = tabHeight
            tabLayout.layoutParams = layoutParams
        }

    }

    /**
     * Fixes the end of showClearHistory's slide: the bottom margin is set to minus the row's
     * current height and the alpha to 0, so the row stays fully out of view.
     */
    private class ClearHistoryHideListener(
        private val layoutParams: ViewGroup.MarginLayoutParams,
        private val fragment: InstallRecordFragment
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            layoutParams.bottomMargin = -fragment.mRelClearHistory.height
            fragment.mRelClearHistory.layoutParams = layoutParams
            fragment.mRelClearHistory.alpha = 0f
        }

    }

    /**
     * At the start the row is placed off-screen and transparent before the first frame. At the end
     * it sits at margin 0, fully opaque.
     */
    private class ClearHistoryShowListener(
        private val layoutParams: ViewGroup.MarginLayoutParams,
        private val fragment: InstallRecordFragment
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            layoutParams.bottomMargin = 0
            fragment.mRelClearHistory.layoutParams = layoutParams
            fragment.mRelClearHistory.alpha = 1f
        }

        override fun onAnimationStart(animation: Animator) {
            layoutParams.bottomMargin = -fragment.mRelClearHistory.height
            fragment.mRelClearHistory.alpha = 0f
            fragment.mRelClearHistory.layoutParams = layoutParams
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the button theme again after a configuration change, as initViews did when the
        // view was created.
        ScreenUtils.updateButtonTheme(hostContext, mTxtClearHistory)
    }
}
