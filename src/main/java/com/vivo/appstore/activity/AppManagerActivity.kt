/*
 * Builds the app-management page: a two-column grid of menu entries read from paired title and
 * icon resource arrays, a scroll view whose vertical offset drives the title bar, and an
 * AppManagerFragment placed in the content container. onCreate sets the layout and source tag,
 * then setupContent wires the title bar, menu, first-visit tip and fragment, so every view it
 * looks up must come from that layout. The source tag is set to "4" in onCreate and onResume and
 * cleared in onPause. onDestroy releases the update entry's view holder if it is still laid out.
 */
package com.vivo.appstore.activity

import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.view.Gravity
import android.view.View
import app.analytics4.DataAnalyticsReporter
import com.vivo.appstore.R
import com.vivo.appstore.adapter.NormalRVAdapter
import com.vivo.appstore.fragment.AppManagerFragment
import com.vivo.appstore.model.data.ItemTyped
import com.vivo.appstore.utils.ApkUtils
import com.vivo.appstore.utils.ResourceUtil
import com.vivo.appstore.utils.WindowUtil
import com.vivo.appstore.view.CoordinatorScrollview
import com.vivo.appstore.view.GridSpaceItemDecoration
import com.vivo.appstore.view.NormalRecyclerView
import com.vivo.appstore.view.SafeGridLayoutManager
import com.vivo.appstore.viewbinder.AppManagerUpdateMenuItemBinder
import app.pagevisit.PageVisitManager
import app.prefs.PrefsRegistry
import source.SourceRecorder
import lorvovio.LorvoVioWindow
import java.util.ArrayList

class AppManagerActivity : BaseActivity() {

    /**
     * Grid entry holding an icon resource id, a title and the item type returned from getItemType.
     */
    class MenuItem(val resourceId: Int, val titleText: String, private val itemType: Int) : ItemTyped {
        override fun getItemType(): Int {
            return this.itemType
        }
    }

    /**
     * Assigned only in initMenuList; onDestroy reads it, which is why onDestroy returns early when
     * skipPrivacyCheck skipped setupContent, since reading it uninitialized would throw.
     */
    private lateinit var menuRecyclerView: NormalRecyclerView

    /**
     * Titles and icons are paired by index i, so both resource arrays must keep the same order and
     * length; the double-instance entry is dropped when that package is missing, and the later
     * entries still read their icon at their own index.
     */
    private fun initMenuList() {
        menuRecyclerView = findViewById(R.id.app_manage_menu)
        val menuItemList = ArrayList<MenuItem>()
        val menuTitles = resources.getStringArray(R.array.app_manager_menu_title_list)
        val iconTypeArray: TypedArray = resources.obtainTypedArray(R.array.app_manager_menu_icon_list)
        val menuStringTitles = menuTitles
        for (i in menuStringTitles.indices) {
            if (resources.getString(R.string.double_instance_setting) == menuStringTitles[i] && !isDoubleInstanceInstalled()) {
                continue
            }
            // getResourceId returns the default 0 when index i holds no resource, leaving that
            // entry without an icon.
            val icon = iconTypeArray.getResourceId(i, 0)
            // the first entry is the update menu and uses its own item type
            menuItemList.add(MenuItem(icon, menuTitles[i], if (i == 0) 135 else 116))
        }
        // Recycled only after every icon id has been read; the TypedArray must not be used after
        // this call.
        iconTypeArray.recycle()
        val menuAdapter = NormalRVAdapter(null)
        menuAdapter.setData(menuItemList)
        // Two columns; the decoration below is also given 2, so the two counts must change
        // together.
        val menuGridLayoutManager = SafeGridLayoutManager(this, 2, 1, false)
        this.menuRecyclerView.setLayoutManager(menuGridLayoutManager)
        // Gaps between items and between lines read the same dimension, so the grid spacing is
        // even both ways.
        val itemSpace: Int = ResourceUtil.getDimenPixelOffset(R.dimen.manage_space_between_menu)
        val lineSpace: Int = ResourceUtil.getDimenPixelOffset(R.dimen.manage_space_between_menu)
        this.menuRecyclerView.addItemDecoration(
            GridSpaceItemDecoration(
                2, itemSpace, lineSpace
            )
        )
        menuRecyclerView.setAdapter(menuAdapter)
    }

    private fun setupContent() {
        getTitleBar().setTitleRes(15, R.string.manage_title)
        titleBar.setCommonRightIconListener { v -> openSettings(v) }
        initMenuList()

        showGuideTips()

        // Every scroll change passes scrollY to the title bar; the same scroll view is handed to
        // the fragment so both work on one scroll container.
        val coordinatorScrollView = findViewById<CoordinatorScrollview>(R.id.coordinator_scrollview)
        coordinatorScrollView.setOnScrollChangeListener(
            View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                titleBar.onItemAction(scrollY)
            }
        )
        // replace swaps out any fragment already in app_manage_content instead of stacking a
        // second one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.app_manage_content, AppManagerFragment(coordinatorScrollView))
            .commit()
        // Reported after the transaction is queued; commit runs asynchronously, so the fragment
        // may not be attached yet.
        PageVisitManager.getInstance().onPageLoaded(this@AppManagerActivity)
    }

    private fun openSettings(v: View?) {
        intent = Intent(this@AppManagerActivity, AppManagerSettingsActivity::class.java)
        startActivity(intent)
        DataAnalyticsReporter.reportEventFlagPierce("112|004|01|010", false)
    }

    private fun isDoubleInstanceInstalled(): Boolean {
        return ApkUtils.isInstalled("com.vivo.doubleinstance")
    }

    // shows the guide tip on the settings icon only on the first visit
    private fun showGuideTips() {
        if (PrefsRegistry.getDefaultPrefs().getBoolean(
                "KEY_HAD_VISITED_APP_MANGER_PAGE",
                false
            )
        )
            return

        val popupWindow = LorvoVioWindow(this)
        popupWindow.setTipsText(getString(R.string.app_manager_guide_tips))
        popupWindow.setArrowGravity(Gravity.TOP or Gravity.END)

        popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_End)
        popupWindow.setFocusable(false)
        popupWindow.setOutsideTouchable(true)
        // Positioning and the flag write wait in post until the right icon has been laid out; if
        // titleBar or its icon is null nothing is posted and the flag stays false, so the tip is
        // tried again on the next visit.
        titleBar?.rightCommonIcon?.post {
            popupWindow.layoutHorizontal(
                titleBar.rightCommonIcon, 0,
                resources.getDimensionPixelOffset(R.dimen.dp_6)
            )
            // The flag is written only after the popup is placed, so leaving before the posted
            // block runs keeps the tip for next time.
            PrefsRegistry.getDefaultPrefs().putBoolean(
                "KEY_HAD_VISITED_APP_MANGER_PAGE",
                true
            )
        }
    }

    companion object {

    }

    override fun getThemeFlags(): Int {
        return 2
    }

    override fun getPageVisitEventId(): String {
        return "112|001|02|010"
    }

    override fun onBackPressed() {
        finish()
        // The platform close animations are looked up by name in the android package;
        // getIdentifier returns 0 for a missing name, which means no animation on that side.
        overridePendingTransition(
            resources.getIdentifier("activity_close_enter", "anim", "android"),
            resources.getIdentifier("activity_close_exit", "anim", "android")
        )
    }

    override fun initWindowStyle() {
        // The same theme color is passed for all three color arguments.
        val color = ResourceUtil.getThemeAttrValue(this, com.vivo.appstore.R.attr.football_bar_bg_color)
        WindowUtil.applyBarColors(this, color, color, color)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Replaced by the privacy page and finished: no content, as the other privacy-gated pages.
        if (this.skipPrivacyCheck) {
            return
        }
        setContentView(R.layout.activity_app_manager)
        SourceRecorder.setSource("4")
        setupContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.skipPrivacyCheck) {
            return
        }
        // Only adapter position 0, the update entry, is released; findViewHolderForAdapterPosition
        // returns null when that row is not laid out, and the is-check then skips it.
        val vr = menuRecyclerView.findViewHolderForAdapterPosition(0)
        if (vr is AppManagerUpdateMenuItemBinder) {
            vr.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cleared while the page is in the background; onResume sets the same "4" again.
        SourceRecorder.setSource(null)
    }

    override fun onResume() {
        super.onResume()
        SourceRecorder.setSource("4")
    }
}
