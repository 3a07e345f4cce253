/*
 * Runs a storage junk scan screen. On creation it lays out the title bar and views, keeps a copy
 * of the launch intent, and then checks permissions: first runtime permissions, then all-files
 * access and a one-time notice dialog. Only after those checks does it start the scan. The
 * presenter reports back through showCleanSize, showCleanItem and showCleanFinished, each posted
 * to the main thread. These drive the storage bar animation, the scan path text, and a count-up
 * animation that reads its results from ScanResultCache. When the count-up ends, the clean button
 * appears; tapping it may ask for confirmation, then cancels the scan and plays the finishing
 * animation. Scroll position fades in the title and status bar backgrounds, and the ticker job and
 * animators are cancelled in onStop and onDestroy.
 */
package com.vivo.appstore.mvp.clean.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.lifecycle.lifecycleScope
import app.analytics4.DataAnalyticsReporter
import app.brand.AppNameHelper
import app.notify5.NotifyTool
import app.pagevisit.PageVisitManager
import app.permission.PermissionChecks
import app.permission.PermissionList
import app.permission.PermissionManager
import app.prefs.PrefsRegistry
import com.torviria.core.utils.VXSpaceUtils
import com.torviria.widget.button.VButton
import com.torviria.widget.components.progress.VProgressBar
import com.vivo.appstore.R
import com.vivo.appstore.activity.AppUninstallActivity
import com.vivo.appstore.activity.MainTabActivity
import com.vivo.appstore.adapter.NormalRVAdapter
import com.vivo.appstore.clean.helper.ScanResultCache
import com.vivo.appstore.clean.helper.EvmeLixAnimationHelper
import com.vivo.appstore.clean.helper.EvmeLixHelper
import com.vivo.appstore.clean.helper.EvmeLixHelper2
import com.vivo.appstore.clean.helper.TrashScanHelper
import com.vivo.appstore.clean.helper.addOnEndAction
import com.vivo.appstore.model.analytics.DataAnalyticsMap
import com.vivo.appstore.mvp.BaseMvpActivity
import com.vivo.appstore.rec.RecommendView
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonInfoUtil
import com.vivo.appstore.utils.DialogUtil
import com.vivo.appstore.utils.IntentUtil
import com.vivo.appstore.utils.MainHandlerUtils
import com.vivo.appstore.utils.MaterialYouUtil
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.ScreenUtils
import com.vivo.appstore.utils.StringUtil
import com.vivo.appstore.utils.getDrawableOrDefault
import com.vivo.appstore.utils.setRoundBackground
import com.vivo.appstore.view.CleanCompleteDownloadGuideView
import com.vivo.appstore.view.CommonDialogBuilder
import com.vivo.appstore.view.NormalRecyclerView
import com.vivo.appstore.view.SmartNestedScrollView
import spacecleanimpl.CleanSpaceView
import format.SizeFormatter
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import evmelix.EvmeLixPresenter
import evmelix.EvmeLixView
import icon.IconSpec

/**
 * 系统垃圾扫描
 */
class CleanSpaceActivity : BaseMvpActivity<EvmeLixPresenter>(), EvmeLixView, View.OnClickListener {


    /**
     * Sized to the status bar height in initStatusBar; its background is tinted together with the
     * title bar as the page scrolls.
     */
    private lateinit var statusBarView: View
    /**
     * Becomes true once scrolling passes scrollThreshold and both bars are made opaque, so later
     * scroll events past the threshold do not set the colour again. It is reset when scrolling
     * returns into the 0..threshold range.
     */
    private var statusBarColored = false
    private lateinit var headView: View
    private lateinit var emptyView: View

    /**
     * Filled only after cleaning, with the cleaned size highlighted in the theme colour.
     */
    private lateinit var cleanResultText: TextView

    private lateinit var contentView: View
    /**
     * Hidden while cleaning and for XSpace users; shown again when the scan animation ends and
     * after cleaning.
     */
    private lateinit var iManagerView: TextView
    private lateinit var specificCleanupRecyclerView: NormalRecyclerView
    private lateinit var scanProgressRound: ImageView // 圆环
    private lateinit var scanBottom: ImageView // 圆底部
    private lateinit var scanTop: ImageView // 扫描完成后的结果
    private lateinit var shadowView: ImageView
    private lateinit var scrollView: SmartNestedScrollView
    private lateinit var scrollViewLayout: RelativeLayout
    private lateinit var sizeUnitLayout: RelativeLayout // size和G
    private lateinit var cleanUpButton: VButton
    /**
     * Shows the placeholder path strings from the ticker until the first real path arrives. It is
     * hidden when the count-up ends or when the empty state is shown.
     */
    private lateinit var scanPathText: TextView
    private lateinit var viewDetailLayout: LinearLayout
    private lateinit var detailText: TextView
    private lateinit var detailIcon: ImageView
    private lateinit var appUninstallView: AppUninstallView
    private lateinit var scanUnitText: TextView
    private lateinit var scanSizeText: TextView
    /**
     * Holds a percentage from calcStorageProgress, animated up from 0 by storageAnimator.
     */
    private lateinit var phoneStorageProgress: VProgressBar
    private lateinit var phoneStorageLayout: RelativeLayout
    private lateinit var phoneStorageTotalText: TextView
    private lateinit var phoneStorageUsedText: TextView
    private lateinit var phoneStorageWarningIcon: ImageView
    private lateinit var downloadRetryView: CleanCompleteDownloadGuideView
    /**
     * Filled by presenter.showRecommend when the clean button is handled. Scroll-end and
     * scroll-to-bottom events reach it only while it is visible.
     */
    private lateinit var recommendView: RecommendView

    /**
     * Both storage values are in bytes and are set by showStorage. Used space is always derived as
     * total minus available.
     */
    private var totalStorage: Long = 0
    private var availableStorage: Long = 0
    /**
     * Latches the first count-up frame at or above 1024 MB, so the images swap and the colours
     * change only once per activity.
     */
    private var scanThresholdReached = false
    /**
     * Scroll distance in pixels over which the bars fade from transparent to opaque; read once
     * when the activity is constructed.
     */
    private val scrollThreshold = ResourceUtil.getAppResources().getDimension(R.dimen.space_clean_scroller_threshold)
    /**
     * Read from the "package_name" extra and may be null; handed to presenter.onPathSelected once
     * results exist.
     */
    private var packageName: String? = null
    private var scanStarted = false
    /**
     * Clone of the starting intent, kept because the activity's own intent is replaced by an empty
     * one. recordCleanEnterTime checks that it is non-null.
     */
    private var launchIntent: Intent? = null
    /**
     * Next index into scanPathResIds, wrapping modulo the array size. It is kept across ticker
     * restarts, so the text resumes where it stopped.
     */
    private var scanPathIndex = 0
    /**
     * Set by the first real path report. It ends the ticker loop and keeps startScanPathTicker
     * from launching a new one.
     */
    private var scanFinished = false
    private var scanPathJob: Job? = null

    private lateinit var moreAppButton: VButton
    /**
     * Assigned in handleIntent from the launch intent; onClick reads it, so handleIntent must have
     * run before any click is handled.
     */
    private lateinit var cleanFrom: String

    /**
     * When true, back opens the main tab and finishes this activity instead of the default back
     * handling.
     */
    private var fromInstallRecommend = false
    private lateinit var cleanAdapter: NormalRVAdapter
    /**
     * Created in checkStoragePermission before any permission request, because
     * onRequestPermissionsResult forwards the result to it.
     */
    private lateinit var permissionManager: PermissionManager

    // 动画实例保持引用以便取消
    private var storageAnimator: ValueAnimator? = null
    /**
     * Kept so onDestroy can cancel the count-up and the clean button scale animation.
     */
    private var scanAnimator: ValueAnimator? = null
    private var cleanUpAnimator: ValueAnimator? = null

    // 磁盘扫描路径动画资源ID数组
    private val scanPathResIds = intArrayOf(
        R.string.clean_scan_path1,
        R.string.clean_scan_path2,
        R.string.clean_scan_path3,
        R.string.clean_scan_path4,
        R.string.clean_scan_path5
    )

    /**
     * The presenter type is CleanSpaceView, which this activity talks to as EvmeLixPresenter.
     */
    override fun createPresenter(): EvmeLixPresenter = CleanSpaceView()

    override fun getPageVisitEventId(): String = "026|002|28|010"

    /**
     * 更新存储空间UI显示
     */
    private fun updateStorageViews() {
        // Example: 128 GB total with 20 GB available gives 108 GB used, which is shown in the used
        // text.
        val usedStorage = totalStorage - availableStorage
        // The threshold is 1024³ bytes of available space. For example, 800 MB free turns the bar
        // and the used text red and shows the warning icon.
        if (availableStorage < 1024 * 1024 * 1024) { // 低于1G
            val redColor = resources.getColor(R.color.red_FE5353)
            phoneStorageProgress.setTrackAndIndicatorColors(
                MaterialYouUtil.getThemeColor(this, R.attr.appstoreProgressTrackColor),
                redColor,
                redColor
            )
            phoneStorageUsedText.setTextColor(redColor)
            phoneStorageWarningIcon.visibility = View.VISIBLE
        } else {
            // This branch restores the theme colours and hides the icon, so a later call with more
            // free space undoes the warning.
            val normal = MaterialYouUtil.getThemeColor(this, R.attr.colorPrimary)
            phoneStorageProgress.setTrackAndIndicatorColors(MaterialYouUtil.getThemeColor(this, R.attr.appstoreProgressTrackColor), normal, normal)
            phoneStorageUsedText.setTextColor(MaterialYouUtil.getThemeColor(this, R.attr.vigourTextColorPrimary))
            phoneStorageWarningIcon.visibility = View.GONE
        }
        // 更新总存储空间文本
        phoneStorageTotalText.text = CommonInfoUtil.formatFileSize(this, totalStorage)
        // 更新已使用存储空间文本
        phoneStorageUsedText.text = CommonInfoUtil.formatFileSizeFixed(this, usedStorage)
    }

    /**
     * 计算动画执行时长，根据扫描大小动态调整
     * 逻辑：随大小增长，持续时间增加
     *
     * @param totalSizeMB 总大小（以MB为单位）
     * @return 动画执行时长（以毫秒为单位）
     */
    private fun calcAnimationDuration(totalSizeMB: Long): Long {
        val minDuration = 1500L         // 最小动画时长（1.5s）
        val maxDuration = 5000L         // 最大动画时长（5s）
        // Linear from 1500 ms at 0 MB to 5000 ms at 10240 MB. For example, 2048 MB gives
        // 2048/10240*3500 = 700, plus 1500 = 2200 ms.
        val sizeBasedDuration = (totalSizeMB / 10240f * (maxDuration - minDuration)).toLong() + minDuration
        // Sizes above 10240 MB would exceed 5000 ms and are clamped to it; the lower bound keeps
        // at least 1500 ms.
        return sizeBasedDuration.coerceIn(minDuration, maxDuration)
    }

    /**
     * 计算存储空间使用的百分比
     *
     * @return 存储空间使用百分比（以整数表示）
     */
    private fun calcStorageProgress(): Int {
        // Returns 0 while total storage is unknown, which avoids dividing by zero. The
        // multiplication by 100 happens in Long, so large byte counts do not overflow before
        // toInt. Example: total 128 GB and available 32 GB give 96*100/128 = 75.
        return if (totalStorage != 0L) {
            // 计算存储使用的百分比
            ((totalStorage - availableStorage) * 100 / totalStorage).toInt()
        } else {
            0
        }
    }

    /**
     * 检查所有文件权限
     */
    private fun checkAllFilePermission() {
        AppLog.logDebugWithTag(TAG_LOG, "checkAllFilePermission Environment.isExternalStorageManager:${PermissionChecks.isAllFileAccessGranted()}")
        // With all-files access, the scan either starts at once or waits behind the one-time
        // notice dialog; without it, only the empty state is shown.
        if (this.permissionManager.checkAllFilePermission()) {
            // The flag defaults to true, so the first visit shows the notice. Only the positive
            // button clears the flag and starts the scan.
            if (PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").getBoolean("NEED_SHOW_SPACE_CLEAN_FIRST_USE_DIALOG", true)) {
                val builder = CommonDialogBuilder(this)
                builder.setTitle(this.getString(R.string.space_manager_hint))
                builder.setMessage(AppNameHelper.replaceBrandName(this.getString(R.string.space_manager_hint_content)))
                    .setPositiveButton(R.string.do_not_show_again, { clickView ->
                        PrefsRegistry.getPrefs("com.vivo.appstore_clean_data").putBoolean("NEED_SHOW_SPACE_CLEAN_FIRST_USE_DIALOG", false)
                        DialogUtil.dismissDialog(builder)
                        this.startScan()
                    }, true).createDialog()
                // Back on the dialog leaves the screen on ACTION_DOWN; returning false lets the
                // dialog handle the key as usual too.
                builder.setOnKeyListener { _, _, event ->
                    AppLog.logDebugObjects(TAG_LOG, "onKey", event.keyCode, event.action)
                    if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                        onBackPressed()
                    }
                    false
                }
                DialogUtil.showCenterDialog(builder)
                // Return here so the scan starts only from the dialog's positive button.
                return
            }
            startScan()
        } else {
            showEmptyState()
        }
    }

    private fun checkStoragePermission() {
        AppLog.logDebugWithTag(TAG_LOG, "checkStoragePermission")
        // Built anew on each call. The callback sends a grant to the all-files check, and a cancel
        // or denial to leaving the screen.
        permissionManager = PermissionManager(2, this)
        permissionManager.setCallback(object : PermissionManager.PermissionCallback {
            override fun onCancel() {
                AppLog.logError(TAG_LOG, "quitAllFilePermissionApply")
                this@CleanSpaceActivity.onBackPressed()
            }

            override fun onGranted() {
                AppLog.logDebugWithTag(TAG_LOG, "grantAllPermission")
                checkAllFilePermission()
            }

            override fun onDenied() {
                AppLog.logError(TAG_LOG, "quitPermissionsApply")
                this@CleanSpaceActivity.onBackPressed()
            }
        })
        // If permissions are already held, go straight to the all-files check. Otherwise the
        // request result arrives in onRequestPermissionsResult, which forwards it to
        // permissionManager.
        if (permissionManager.hasAllPermissions()) {
            checkAllFilePermission()
        } else {
            requestPermissions(PermissionList.getOptionalPermissions(), REQUEST_CODE)
        }
    }

    /**
     * 处理清理按钮点击事件
     */
    private fun clickCleanUp() {
        AppLog.logDebugWithTag(TAG_LOG, "clickCleanUp")
        // Recommendations are requested on every clean tap, before and regardless of the user's
        // answer to the confirmation dialog.
        presenter.showRecommend(recommendView, launchIntent)
        val selectedCount = presenter.getSelectedCount()
        // Confirmation is asked only when the presenter reports selected items; with zero
        // selected, cleaning starts directly.
        if (selectedCount > 0) {
            val dialog = CommonDialogBuilder(this)
            dialog.setTitleById(R.string.warm_prompt)
            // The count picks the plural form and is also substituted into the message as text.
            val msg = this.resources.getQuantityString(R.plurals.space_clean_dialog, selectedCount, selectedCount.toString())
            dialog.setMessage(msg)
            dialog.setNegativeButton(R.string.cancel, null)
            // The delete button starts cleaning, then closes the dialog and reports the event; the
            // cancel button only closes it.
            dialog.setNeutralButton(R.string.general_del) { _ ->
                startCleaning()
                DialogUtil.dismissDialog(dialog)
                DataAnalyticsReporter.reportUserExperienceIntercept("026|006|01|010",false,null)
            }
            dialog.createDialog()
            DialogUtil.showCenterDialog(dialog)
        } else {
            startCleaning()
        }
    }


    /**
     * 执行系统垃圾清理操作，包括动画效果和清理结果显示
     */
    private fun startCleaning() {
        // The scan is cancelled first so it does not keep running while cleaning and its animation
        // proceed.
        presenter.onCancelScan()
        // 记录清理开始时间
        recordCleanEnterTime()

        // 更新UI状态
        iManagerView.visibility = View.GONE
        viewDetailLayout.visibility = View.GONE
        cleanUpButton.visibility = View.GONE

        // 启动清理动画
        EvmeLixAnimationHelper.startRotationAnimation(scanProgressRound, 1000L)

        // 启动清理完成动画流程
        EvmeLixAnimationHelper.startCleaningAnimation(
            headView,
            emptyView,
            contentView,
            1000L,
            downloadRetryView,
            specificCleanupRecyclerView,
            recommendView,
            moreAppButton
        ) {
            // 动画结束后更新清理结果文本
            val appTotalSize = SizeFormatter.formatBinary(this, ScanResultCache.getAllSize())
            val mobileCleanWhole = StringUtil.getFormattedStringResource(R.string.mobile_clean_whole, appTotalSize)
            var firstIndex = 0
            var endIndex = 0
            // If either string is empty, both indices stay 0 and the span covers nothing. Example:
            // size "1.20 GB" inside "Cleaned 1.20 GB" gives firstIndex 8 and endIndex 15.
            if (!appTotalSize.isNullOrEmpty() && !mobileCleanWhole.isNullOrEmpty()) {
                // 在整体文本中找到存储大小的位置范围
                firstIndex = mobileCleanWhole.indexOf(appTotalSize)
                endIndex = appTotalSize.length + firstIndex
            }
            val span = SpannableString(mobileCleanWhole)
            // 设置存储大小文本的颜色为主题色
            span.setSpan(ForegroundColorSpan(MaterialYouUtil.getThemeColor(this,R.attr.colorPrimary)), firstIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            cleanResultText.text = span
            iManagerView.visibility = View.VISIBLE
            // 添加清理完成后的页面访问记录
            presenter.addCleanListener(pageVisitInfo, pageVisitEventId)
        }
    }

    private fun initStatusBar() {
        // The status bar placeholder gets the exact status bar height, and the title bar is pushed
        // below it by a top margin of that height.
        statusBarView = findViewById(R.id.status_bar)
        val titleBarHeight = resources.getDimension(R.dimen.common_title_bar_height)
        val statusBarHeight = ScreenUtils.getStatusBarHeight(this)
        var layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,statusBarHeight.toInt())
        statusBarView.layoutParams = layoutParams
        layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,titleBarHeight.toInt())
        layoutParams.setMargins(0, statusBarHeight.toInt(), 0, 0)
        titleBar = findViewById(R.id.space_clean_titleBar)
        titleBar.layoutParams = layoutParams
        // Posted so the transparent background is applied after the view is attached.
        titleBar.post{setTitleBarBackground()}
        titleBar.setTitleStyle(1, resources.getString(R.string.space_manager_main_clean_title))
        scrollView = findViewById(R.id.scroll_view)
        scrollViewLayout = findViewById(R.id.scroll_view_layout)
        // Top padding keeps the scroll content below both bars. For example, status 24 + title 56
        // + 1 gives 81 px.
        scrollViewLayout.setPadding(0,(statusBarHeight + titleBarHeight + 1).toInt(),0,0)
        // 监听滚动
        scrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            onScrollChanged(scrollY)
        }
        // 滑动结束
        scrollView.setOnEndScrollListener {
            onScrollEnd()
        }
        //滑动到底部
        scrollView.setScanScrollChangedListener {
            onScanScrolledToBottom()
        }
    }

    private fun setTitleBarBackground() {
        titleBar.setBackgroundColor(resources.getColor(R.color.transparent))
    }

    //滑动监听
    private fun onScrollChanged(scrollY: Int) {
        // 更新状态栏和标题栏的透明度
            updateStatusBarAlpha(scrollY)
    }

    // 滑动结束监听
    private fun onScrollEnd() {
        // The cover is refreshed only while recommendations are visible.
        if (recommendView.visibility == View.VISIBLE) {
            recommendView.updateCoverVisibility()
        }
    }

    // 滑动到底部监听
    private fun onScanScrolledToBottom() {
        if (recommendView.visibility == View.VISIBLE) {
            AppLog.logDebugWithTag(TAG_LOG, "onScrolledToBottom mRecommendView onLoadMore")
            // Loading more on reaching the bottom applies only once recommendations are shown,
            // that is, after the clean button was used.
            recommendView.refresh2()
        }
    }

    private fun initView() {
        headView = findViewById(R.id.head_layout)
        emptyView = findViewById(R.id.empty_view)
        cleanResultText = findViewById(R.id.tv_cleaned_up)
        contentView = findViewById(R.id.rl_content)
        scanProgressRound = findViewById(R.id.scan_progress_round)
        shadowView = findViewById(R.id.round_plate_shadow)
        scanBottom = findViewById(R.id.scan_bottom)
        scanTop = findViewById(R.id.scan_top)
        sizeUnitLayout = findViewById(R.id.size_unit_layout)
        scanSizeText = findViewById(R.id.scan_size)
        scanUnitText = findViewById(R.id.scan_size_unit)
        detailText = findViewById(R.id.tv_view_detail)
        detailIcon = findViewById(R.id.iv_view_detail)
        scanPathText = findViewById(R.id.tv_scan_path)
        downloadRetryView = findViewById(R.id.retry_download_view)
        phoneStorageLayout = findViewById(R.id.phone_storage_layout)
        phoneStorageTotalText = findViewById(R.id.phone_storage_size_total)
        phoneStorageUsedText = findViewById(R.id.phone_storage_size_used)
        phoneStorageWarningIcon = findViewById(R.id.phone_storage_warning_img)
        appUninstallView = findViewById(R.id.app_install_view)
        // All five clickable views route to onClick, which switches on their ids.
        appUninstallView.setOnClickListener(this)
        iManagerView = findViewById(R.id.tv_i_manager)
        iManagerView.setOnClickListener(this)
        cleanUpButton = findViewById(R.id.clean_up)
        cleanUpButton.setOnClickListener(this)
        viewDetailLayout = findViewById(R.id.view_detail)
        viewDetailLayout.setOnClickListener(this)
        recommendView = findViewById(R.id.recommend_view)
        recommendView.setIsHorizontal(true)
        moreAppButton = findViewById(R.id.more_app)
        moreAppButton.setIcon(R.drawable.ic_more_button_launcher)
        moreAppButton.setOnClickListener(this)
        val labelTextDrawable =
            getDrawableOrDefault(this, 1075176, IconSpec.VLISTITEM_ICON, 17F, R.attr.appstoreBaseGraySix, 500, R.drawable.ic_more_button_launcher)
        // Replaces the icon set just above with the themed drawable; the same launcher drawable is
        // passed as the fallback.
        moreAppButton.setIcon(labelTextDrawable)
        var fileSeparator = findViewById<TextView>(R.id.phone_separator)
        // The separator text is the platform file separator character.
        fileSeparator.text=File.separatorChar.toString()
        phoneStorageProgress = findViewById(R.id.phone_storage_progress_bar)
        // 设置进度条轨道圆角半径
        phoneStorageProgress.setTrackCornerRadius(ScreenUtils.dpToPx(this, 4F))
        specificCleanupRecyclerView = findViewById(R.id.specific_cleanup_recycler_view)
        val inflater = LayoutInflater.from(this)
        val headerView = inflater.inflate(R.layout.specific_cleanup_header_view, specificCleanupRecyclerView, false)
        specificCleanupRecyclerView.addHeaderView(headerView)
        cleanAdapter = NormalRVAdapter(null)
        // Items are built on the IO dispatcher and handed to the adapter back on the main thread.
        // The job belongs to lifecycleScope, so it ends with the activity. The adapter is attached
        // below before the data arrives, so the list starts empty.
        lifecycleScope.launch {
            // 在IO线程生成数据
            val cleanItems = withContext(Dispatchers.IO) {
                 presenter.getCleanItems()
            }
            cleanAdapter.setData(cleanItems)
        }
        cleanAdapter.setDefaultItemViewType(143)
        specificCleanupRecyclerView.adapter = cleanAdapter
        appUninstallView.setRoundBackground(ResourceUtil.getThemeAttrValue(this,R.attr.appstoreRoundCornerLayerBgColor))
        downloadRetryView.setRoundBackground(ResourceUtil.getThemeAttrValue(this,R.attr.appstoreRoundCornerLayerBgColor))
        specificCleanupRecyclerView.setRoundBackground(ResourceUtil.getThemeAttrValue(this,R.attr.appstoreRoundCornerLayerBgColor))

        // XSpace users never see the space manager link or the cleanup list; other code that later
        // sets the link visible can still show it.
        if (VXSpaceUtils.isXSpaceUser(this)) {
            iManagerView.visibility = View.GONE
            specificCleanupRecyclerView.visibility = View.GONE
        }
    }

    //扫描动画结束
    private fun onScanAnimationEnd() {
        AppLog.logDebugWithTag(TAG_LOG, "onScanAnimationEnd")
        // The count-up has finished, so the placeholder path ticker stops and the path text is
        // hidden.
        cancelScanPathTicker()
        scanPathText.visibility = View.GONE
        cleanUpButton.visibility = View.VISIBLE
        iManagerView.visibility = View.VISIBLE

        // 启动旋转动画
        EvmeLixAnimationHelper.startRotationAnimation(scanProgressRound,3000L)

        // 启动缩放动画
        val animator = EvmeLixAnimationHelper.createScaleAnimator(cleanUpButton,0f,1f)
        // The clean button scales from 0 to 1; the animator is kept so onDestroy can cancel it.
        animator.start()
        cleanUpAnimator = animator

        // 启动泡泡缩放动画
        EvmeLixAnimationHelper.startBubbleScaleAnimation(sizeUnitLayout,scanTop)

    }

    /**
     * 扫描完成后更新UI，展示扫描结果数据
     */
    private fun onScanCompletedUi() {
        // Results are read from ScanResultCache, not passed in by the presenter callback.
        val result = ScanResultCache.getPayload()
        // Null or empty data shows the empty state, and no count-up or uninstall card is shown.
        if (result == null || result.dataList.isNullOrEmpty()) {
            AppLog.logDebugObjects(TAG_LOG, "onScanCompleted", "no data")
            showEmptyState()
            return
        }
        presenter.onPathSelected(packageName)
        val selectedCleanupSize = result.selectedCleanupSize
        val allSize = result.allSize

        AppLog.logDebugObjects(TAG_LOG, "onScanCompleted", "selectedCleanupSize", selectedCleanupSize, "allSize", allSize)
        TrashScanHelper.getInstance().saveTrashSize(selectedCleanupSize)
        TrashScanHelper.getInstance().saveFilteredTrash(result.dataList)
        ScanResultCache.setAllSize(selectedCleanupSize)
        ScanResultCache.setSelectedCleanupSize(allSize)
        // The presenter gets the selected size and the rest, computed as all minus selected.
        presenter.onSizeChanged(selectedCleanupSize, allSize - selectedCleanupSize)
        // The count-up animates over the full scanned size.
        startScanAnimation(allSize)
        // The uninstall card stays only when both the app list and its size text are present.
        if (result.unUserAppList.isNullOrEmpty() || result.unUserAppSizeGbText.isNullOrEmpty()) {
            appUninstallView.visibility = View.GONE
        } else {
            val format = getString(R.string.space_manager_unuse_app, result.unUserAppSizeGbText)
            appUninstallView.bindData(format, result.unUserAppList)
        }
    }

    private fun onScanPathChanged(scanPath: String) {
        // The first real path ends the placeholder phase: the ticker is stopped and cannot
        // restart, and the real path replaces its text.
        scanFinished = true
        cancelScanPathTicker()
        scanPathText.text = resources.getString(R.string.clean_scan_parh, scanPath)
    }

    private fun handleIntent(intent: Intent) {
        // presenter.handleIntent runs only when isFromNotice is true for this intent.
        if (isFromNotice(intent)) presenter.handleIntent(intent)
        // A string template, so a null from-type becomes the text "null" instead of failing.
        cleanFrom = "${DataAnalyticsReporter.getFromType(intent)}"
        presenter.onPackageRemoved(cleanFrom)
        pageVisitRecord.putExtraParam("clean_from2", cleanFrom)
    }

    /**
     * 显示存储空间信息
     */
    private fun showStorage(totalStorage: Long, availableStorage: Long) {
        // The fields are stored before updateStorageViews and calcStorageProgress, because both
        // read them.
        this.totalStorage = totalStorage
        this.availableStorage = availableStorage
        updateStorageViews()

        // 创建存储进度动画
        val valueAnimator = ValueAnimator.ofInt(0, calcStorageProgress())
        valueAnimator.duration = 320L
        valueAnimator.addUpdateListener(::onStorageAnimationUpdate)
        valueAnimator.start()
        storageAnimator = valueAnimator
    }

    private fun onStorageAnimationUpdate(animator: ValueAnimator) {
        // Int cast because the animator was created with ofInt.
        val animatedValue = animator.animatedValue as Int
        phoneStorageProgress.progress = animatedValue
    }

    /**
     * 更新存储空间大小文本颜色
     *
     * @param color 要设置的文本颜色
     */
    private fun setDetailColor(@ColorInt color: Int) {
        scanSizeText.setTextColor(color)
        scanUnitText.setTextColor(color)
        // Only the scan size texts take the given colour; the detail text always uses the theme's
        // detail colour.
        detailText.setTextColor(ResourceUtil.getThemeAttrValue(this, R.attr.appstoreDetailTextColor))
        detailIcon.setImageResource(R.drawable.ic_right_arrow)
    }

    /**
     * 根据滚动位置更新状态栏和标题栏的透明度
     *
     * @param scrollY 当前垂直滚动的位置
     */
    private fun updateStatusBarAlpha(scrollY: Int) {
        // Three ranges: at or past the threshold, the bars are opaque; from 0 up to the threshold,
        // they are partly transparent; negative overscroll has its own branch.
        if (scrollY.toFloat() >= scrollThreshold) {
            // 当滚动位置超过阈值时，设置状态栏和标题栏为不透明
            if (!statusBarColored) {
                statusBarColored = true
                statusBarView.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.appstoreBaseBackground))
                titleBar.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.appstoreBaseBackground))
            }
        } else if (scrollY >= 0) {
            // 当滚动位置在0到阈值之间时，设置状态栏和标题栏为半透明
            statusBarColored = false
            // Example: a threshold of 200 px and scrollY of 50 give alpha 0.25.
            val alpha = scrollY.toFloat() * 1.0f / scrollThreshold
            val color = MaterialYouUtil.getAlphaThemeColor(this, R.attr.appstoreBaseBackground, alpha)
            titleBar.setBackgroundColor(color)
            statusBarView.setBackgroundColor(color)
        } else {
            // 当滚动位置小于0时，设置状态栏和标题栏为默认背景颜色
            if (titleBar.alpha != 0.0f){
                titleBar.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.appstoreBaseBackground))
            }
            if (statusBarView.alpha == 0.0f){
                return
            }
            statusBarView.setBackgroundColor(ResourceUtil.getThemeAttrValue(this, R.attr.appstoreBaseBackground))
        }
    }

    private fun showEmptyState() {
        // The scan is over: the path header stops, as at the end of the scan animation.
        cancelScanPathTicker()
        scanPathText.visibility = View.GONE
        EvmeLixAnimationHelper.startNoDataAnimation(headView, emptyView, contentView, 0L, appUninstallView, moreAppButton)
    }

    /**
     * 开始执行扫描任务
     */
    private fun startScan() {
        AppLog.logDebugWithTag(TAG_LOG, "startScan")
        // Order matters: the presenter starts scanning, the ring starts rotating, the placeholder
        // ticker starts, and then the selection is cleared.
        presenter.onStartScan()
        scanStarted = true
        // 启动旋转动画
        EvmeLixAnimationHelper.startRotationAnimation(scanProgressRound)

        // 关键：启动扫描路径刷新协程
        startScanPathTicker()
        presenter.clearSelection()
    }

    private fun startScanAnimation(totalSize: Long) {
        viewDetailLayout.visibility = View.VISIBLE
        // Bytes are converted to whole MB by integer division, so 1.5 MB counts as 1 and anything
        // under 1 MB animates to 0.
        val size = totalSize / 1048576
        // 计算动画时长
        val duration = calcAnimationDuration(size)
        AppLog.logDebugObjects(TAG_LOG, "startScanAnimation", duration, size)
        // 创建属性动画，模拟扫描过程
        val animator = ValueAnimator.ofFloat(0f, size.toFloat()).apply {
            this.duration = duration
            // 添加更新监听器，更新UI显示
            addUpdateListener(::onScanAnimationUpdate)
            // 动画结束时触发
            addOnEndAction {
                onScanAnimationEnd()
            }
            start()
        }
        scanAnimator = animator
    }

    /**
     * 扫描动画更新时的UI显示
     *
     * @param animator 当前的ValueAnimator对象
     */
    private fun onScanAnimationUpdate(animator: ValueAnimator) {
        val animatorValue = animator.animatedValue as Float
        // 更新扫描大小文本
        updateScanSizeText(animatorValue)

        // 当扫描大小达到1024时，更新扫描图标
        if (animatorValue >= 1024f && !scanThresholdReached) {
            // Swaps the ring, shadow and bottom images and applies the main text colour once, when
            // the count passes 1 GB.
            updateScanImages()
            scanThresholdReached = true
            setDetailColor(ResourceUtil.getThemeAttrValue(this, R.attr.appstoreMainTextColor))
        }
    }

    /**
     * 启动扫描路径文字刷新协程，每秒切换一次文字
     * 使用生命周期作用域，确保Activity销毁时协程也会被取消
     */
    private fun startScanPathTicker() {
        // Once a real path has arrived, the ticker is never started again.
        if (scanFinished) return
        // Any earlier job is cancelled so only one ticker writes to the text.
        scanPathJob?.cancel()
        scanPathJob = lifecycleScope.launch(Dispatchers.Main) { // 协程在主线程执行，可直接更新UI
            while (isActive && !scanFinished) {
                // Shows the current placeholder string before advancing, so the first tick shows
                // the string at the stored index.
                scanPathText.text = getString(scanPathResIds[scanPathIndex])
                scanPathIndex = (scanPathIndex + 1) % scanPathResIds.size // 循环索引
                // Suspends for one second between strings; cancelling the job ends the loop during
                // this wait.
                delay(1000)
            }
        }
    }

    private fun cancelScanPathTicker() {
        // Clearing the reference lets startScanPathTicker start fresh; calling this when no job
        // exists is harmless.
        scanPathJob?.cancel()
        scanPathJob = null
    }

    /**
     * 切换扫描过程中使用的圆环、阴影和底部图标
     */
    private fun updateScanImages() {
        // Each call cross-fades one view from its normal drawable to its "midling" drawable.
        EvmeLixAnimationHelper.crossFadeDrawables(scanProgressRound,R.drawable.bg_temperature_round, R.drawable.bg_temperature_round_midling)
        EvmeLixAnimationHelper.crossFadeDrawables(shadowView,R.drawable.shadow_temperature_round, R.drawable.shadow_temperature_round_midling)
        EvmeLixAnimationHelper.crossFadeDrawables(scanBottom,R.drawable.bg_temperature_bottom, R.drawable.bg_temperature_bottom_midling)
    }

    /**
     * 根据给定的进度动画值更新扫描大小和单位文本
     *
     * @param animatorValue 扫描进度的浮点值
     */
    private fun updateScanSizeText(animatorValue: Float) {
        // Below 1024 MB, the whole number is shown in MB (512.7 shows "512"); from 1024 up, GB
        // with two decimals (2560 shows "2.50").
        if (animatorValue < 1024f) {
            scanSizeText.text = animatorValue.toInt().toString()
            scanUnitText.text = ResourceUtil.getStringById(R.string.unit_mb)
        } else {
            // 将大小转换为GB，并使用局部化格式保留两位小数
            scanSizeText.text = StringUtil.formatSafely(Locale.getDefault(),"%.2f", animatorValue / 1024f)
            scanUnitText.text = ResourceUtil.getStringById(R.string.space_manager_df_unit_scan_g)
        }
    }

    private fun recordCleanEnterTime() {
        // Without a stored launch intent, no time is saved.
        if (launchIntent == null) {
            return
        }
        NotifyTool.saveCleanTime("LAST_NOTIFY_ENTER_CLEAN_CLICK_TIME", System.currentTimeMillis())
    }

    /**
     * Presenter callbacks are posted to the main handler so the views are changed on the main
     * thread whichever thread calls them.
     */
    override fun showCleanSize(totalStorage: Long, availableStorage: Long) {
        MainHandlerUtils.post(Runnable { this.onStorageCalculated(totalStorage, availableStorage) })
    }

    private fun onStorageCalculated(totalStorage: Long, availableStorage: Long) {
        this.showStorage(totalStorage, availableStorage)
    }

    /**
     * The page load is recorded immediately on the calling thread, while the UI update is posted.
     */
    override fun showCleanFinished() {
        AppLog.logDebugWithTag(TAG_LOG, "onScanCompleted")
        PageVisitManager.getInstance().onPageLoaded(this)
        MainHandlerUtils.post(Runnable { this.onScanCompletedUi() })
    }

    /**
     * Only the path is forwarded; the scan size is not passed on.
     */
    override fun showCleanItem(path: String, scanSize: Long) {
        MainHandlerUtils.post(Runnable { this.onScanPathChanged(path) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of -1 (RESULT_OK) from the detail screen, opened with request 1001, runs the
        // same clean flow as the button.
        if (resultCode == -1 && requestCode == 1001) {
            clickCleanUp()
        }
    }

    override fun onBackPressed() {
        if (fromInstallRecommend) {
            MainTabActivity.startMain(this)
            finish()
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // A null view is ignored. Each click builds a new analytics map carrying cleanFrom.
        v?:return
        val map = DataAnalyticsMap.newInstance()
            .putCleanFrom(cleanFrom)
       when(v.id){
           R.id.more_app->{
               MainTabActivity.startMain(this)
               DataAnalyticsReporter.reportEventJump("089|007|01|010", false, map)
           }
           R.id.app_install_view->{
               val intent = Intent(this, AppUninstallActivity::class.java)
               this.startActivity(intent)
               map.putKeyValue("page_type", "3")
               DataAnalyticsReporter.reportEventJump("110|001|01|010",false,map)
           }
           R.id.clean_up -> {
               this.clickCleanUp()
               DataAnalyticsReporter.reportEventJump("026|001|01|010",false,map)
           }

           R.id.tv_i_manager ->{
               EvmeLixHelper.openSpaceManager(this)
               DataAnalyticsReporter.reportEventJump("089|002|01|010", false, map)
           }
           R.id.view_detail -> {
               val intent = Intent(this, EvmeLixDetailActivity::class.java)
               // Request 1001 matches the check in onActivityResult.
               startActivityForResult(intent, 1001)
               DataAnalyticsReporter.reportUserExperienceFull("026|008|01|010",false,false,map)
           }
       }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        recommendView.onConfigurationChanged(newConfig)
        // Re-applies the clean button's bottom margin for the new configuration.
        ScreenUtils.adjustBottomMargin(this, cleanUpButton)
    }

    /**
     * Order: layout, bars, views, extras, intent copy, analytics source, cancelling any earlier
     * clean, then the permission checks that lead to the scan.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.space_clean_activity)
        this.initStatusBar()
         this.initView()
         this.packageName = IntentUtil.getStringExtraSafe(this.intent, "package_name")
        this.fromInstallRecommend = IntentUtil.getBooleanExtraSafe(this.intent,"from_install_recommend",false)
         // The copy keeps the extras, while the activity's intent is replaced by an empty Intent,
         // so later getIntent calls see no extras.
         this.launchIntent = intent.clone() as Intent
         this.intent = Intent()
         this.launchIntent?.let { this.handleIntent(it) }
        // Any clean still pending in EvmeLixHelper2 is cancelled before a new scan can begin.
        EvmeLixHelper2.getInstance().cancelClean()
         this.checkStoragePermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared scan results so they do not carry over to the next visit.
        ScanResultCache.clear()
        EvmeLixAnimationHelper.cancelAll()

        // Each stored animator is cancelled and cleared; helper animations are stopped through
        // cancelAll.
        storageAnimator?.cancel()
        scanAnimator?.cancel()
        cleanUpAnimator?.cancel()

        storageAnimator = null
        scanAnimator = null
        cleanUpAnimator = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reads the activity's current intent, as onCreate does, then clears it again and reruns
        // handleIntent on the copy.
        this.packageName = IntentUtil.getStringExtraSafe(this.intent, "package_name")
        this.launchIntent = getIntent().clone() as Intent
        this.intent = Intent()
        this.launchIntent?.let { this.handleIntent(it) }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        AppLog.logDebugObjects(
            TAG_LOG,
            "onRequestPermissionsResult requestCode:",
            requestCode,
            ",permissions:",
            permissions,
            ",grantResults:",
            grantResults
        )
        // Forwarded so permissionManager can call back onGranted, onDenied or onCancel.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
        // The ticker stops whenever the screen is no longer visible.
        cancelScanPathTicker()
    }

    companion object {
        private const val TAG_LOG = "Clean.EvmeLixActivity"
        /**
         * Request code passed to requestPermissions in checkStoragePermission.
         */
        private const val REQUEST_CODE = 101

        /**
         * Static for Java callers; always starts without the install-recommend back behaviour.
         */
        @JvmStatic
        fun launch(context: Context, from: Int) {
            startWithRecommend(context, from, false)
        }

        fun startWithRecommend(context: Context, from: Int, fromInstallRecommend: Boolean) {
            val intent = Intent(context, CleanSpaceActivity::class.java)
            // "from_install_recommend" is read in onCreate to decide how back behaves.
            intent.putExtra("from", from)
            intent.putExtra("from_install_recommend",fromInstallRecommend)
            context.startActivity(intent)
        }
    }
}
