/*
 * Download manager screen that holds tabs over a right-to-left aware view pager. onCreate sets the
 * title and calls initViews, which finds the views and hands the tab layout, pager and fragment
 * manager to DownloadManagerTabHelper. That helper supplies the current page for page-visit
 * reporting and gets the first chance at back presses. The public getters expose the views and the
 * measured tab height to other code. The companion builds the launch intents and their extras.
 */
package com.vivo.appstore.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.brand.AppNameHelper
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.widget.tabs.VTabLayout
import com.vivo.appstore.R
import com.vivo.appstore.notice.guide.NGTriggerFlagManager
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.TabDivider
import com.vivo.appstore.view.rtlviewpager.RtlViewPager
import com.vivo.appstore.view.viewhelper.DownloadManagerTabHelper
import kotlin.properties.Delegates
import app.pagevisit.NestedPageVisit
import app.pagevisit.PageVisit
import app.analytics4.DataAnalyticsReporter

class AppDownloadActivity : BaseActivity(), NestedPageVisit {
    private lateinit var mTabLayout: VTabLayout
    private lateinit var mDivider: TabDivider
    private lateinit var mBaseViewPager: RtlViewPager
    private lateinit var mTabHelper: DownloadManagerTabHelper
    private lateinit var mImgClose: ImageView
    private lateinit var mTxtChoseAll: TextView
    private lateinit var mRelEditStateTitle: RelativeLayout
    /**
     * Delegates.notNull: reading getTabHeight before the posted measurement runs throws
     * IllegalStateException.
     */
    private var mTabLayoutHeight: Int by Delegates.notNull()

    private fun initViews() {
        mRelEditStateTitle = findViewById(R.id.rel_edit_state_title)
        // When VRomStyleUtils.isRom16Style is true, the edit-state title height is replaced with the
        // header_category_marginTop dimension.
        if (VRomStyleUtils.isRom16Style(this)) {
            val params: ViewGroup.LayoutParams = mRelEditStateTitle.layoutParams
            params.height = ResourceUtil.getDimenPixelOffset(R.dimen.header_category_marginTop)
        }
        mImgClose = findViewById(R.id.img_close)
        mTxtChoseAll = findViewById(R.id.txt_chose_all)
        mTabLayout = findViewById(R.id.tab_layout)
        mDivider = findViewById(R.id.tab_divider)
        mBaseViewPager = findViewById(R.id.base_view_pager)
        mTabHelper = DownloadManagerTabHelper(this)
        // The last argument is true only when the "from" extra is 5; it defaults to -1 when
        // absent.
        mTabHelper.bind(mTabLayout, mBaseViewPager, supportFragmentManager, 5 == intent.getIntExtra("from", -1))

        // Posted so the height is read after the tab layout has been laid out, not as 0 before
        // measuring.
        mTabLayout.post {
            updateTabLayoutHeight(this)
        }
    }

    override fun getParentPage(): PageVisit? {
        // Page-visit reports use the currently selected tab's page as the parent.
        return mTabHelper.getCurrentPage()
    }

    fun getCloseImage(): ImageView {
        return mImgClose
    }

    fun getEditStateTitle(): RelativeLayout {
        return mRelEditStateTitle
    }

    fun getTabLayoutView(): View {
        return mTabLayout
    }

    fun getTabHeight(): Int {
        return mTabLayoutHeight
    }

    fun getChooseAllText(): TextView {
        return mTxtChoseAll
    }

    fun getViewPager(): RtlViewPager {
        return mBaseViewPager
    }

    fun setDividerOffset(offset: Int) {
        mDivider.onItemAction(offset)
    }

    override fun initWindowStyle() {
        WindowUtil.applyDefaultBarColors(this)
    }

    override fun onBackPressed() {
        // The tab helper is asked first; if it consumes the press, nothing else runs.
        if (!mTabHelper.handleBackPressed()) {
            if (AppNameHelper.isBrandOverridden()) {
                AppLog.logDebugWithTag(TAG, "pkg is apprecommend, back return last page")
                finish()
            } else {
                // Launches from the desktop with this flag go to the main tab instead of the
                // previous screen.
                if (intent.getBooleanExtra("BACK_HOME_PAGE_FROM_DESKTOP", false)) {
                    MainTabActivity.startMain(this)
                    finish()
                    return
                }
                super.onBackPressed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returns before setContentView, so no views are created or bound on this path.
        if (this.skipPrivacyCheck) {
            return
        }
        setContentView(R.layout.layout_app_download)
        getTitleBar().setTitleRes(14, R.string.action_manager)
        getTitleBar().setSearchOnClickListener {
            DataAnalyticsReporter.reportEventFlagTrue("038|012|01|010", false)
        }
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Registered on each start and reset on each stop, so the trigger flag is only active
        // while the screen is visible.
        NGTriggerFlagManager.register(this, 3)
    }

    override fun onStop() {
        NGTriggerFlagManager.reset()
        super.onStop()
    }

    companion object {
        private const val TAG = "AppDownloadActivity"

        private fun updateTabLayoutHeight(activity: AppDownloadActivity) {
            activity.mTabLayoutHeight = activity.mTabLayout.height
        }

        /**
         * Null context yields null; otherwise delegates with an empty source package and no forced
         * finish.
         */
        fun createIntent(context: Context?, from: Int): Intent? {
            if (context == null) {
                return null
            }
            return createIntentWithExtras(context, from, "", false)
        }

        fun createIntentWithExtras(context: Context?, from: Int, fromPkg: String, needForceBackFinish: Boolean): Intent? {
            if (context == null) {
                return null
            }
            // Carries "from", "from_pkg" and the forced-finish flag; initViews reads only "from".
            val intent = Intent(context, AppDownloadActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("from_pkg", fromPkg)
            intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY", needForceBackFinish)
            return intent
        }
    }
}
