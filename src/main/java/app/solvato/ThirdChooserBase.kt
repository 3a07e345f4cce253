/*
 * Builds and shows a custom chooser panel for a list of resolved activities. showCustomUi sets the
 * layout, turns the ResolveInfo list into ResolverTargetInfo entries, and binds them to the
 * resolver_list RecyclerView through the subclass's adapter and layout manager. The targets and
 * list view are kept until reset, which detaches the adapter and recycles icons. On failure
 * showResult(false) lets the caller fall back.
 */
package app.solvato

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brand.AppNameHelper
import app.chooser.ResolverTargetInfo
import com.vivo.appstore.activity.AppDownloaderActivity
import com.vivo.appstore.activity.AppSearchAgencyActivity
import com.vivo.appstore.activity.HotAppsAgencyActivity
import com.vivo.appstore.activity.HotGamesAgencyActivity
import com.vivo.appstore.config.AppConfigManager
import com.vivo.appstore.brarerix.intentresolver.ResolveListAdapter
import com.vivo.appstore.brarerix.intentresolver.widget.ResolverDrawerLayout
import com.vivo.appstore.utils.AgencyIconUtils
import com.vivo.appstore.utils.AppLog
import com.vivo.appstore.utils.CommonUtils
import com.vivo.appstore.view.BaseRecyclerView
import com.vivo.appstore.view.NormalRecyclerView
import com.vivo.vzstd.R

/**
 * Title:     ThirdChooserBase
 * Package:  app.solvato
 */
abstract class ThirdChooserBase(
    protected val activity: Activity,
    /**
     * tag
     */
    protected val tag: String?,
    protected val config: ExposeListener?,
    protected val showResult: (hasCustomUi:Boolean) -> Any
) {
    /**
     * Last input given to showCustomUi; reset detaches the adapter only when this and listView are
     * both set.
     */
    private var resolveInfos: List<ResolveInfo>? = null
    /**
     * Entries shown in the list, built by buildTargetList; null before showCustomUi and after
     * reset.
     */
    var targets: List<ResolverTargetInfo>? = null
        protected set
    var panel: ViewGroup? = null
        private set
    private var listView: NormalRecyclerView? = null
    /**
     * Created on the first animateIn call and kept, so later calls do not start it again.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Exposed to Java as isCustomShown(); set to true only when showCustomUi binds a non-empty
     * target list, and reset does not clear it.
     */
    @get:JvmName("isCustomShown")
    var customShown = false
        private set
    /**
     * item 之间的间距
     */
    protected var itemSpacing = 0

    companion object

    /**
     * Slides the content panel up from 500 px below into place over 200 ms; it looks the panel up
     * in the activity, so call it after the layout is set.
     */
    fun animateIn() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(
                activity.findViewById(R.id.contentPanel), "translationY",
                500f, 0f
            )
            animator?.let {
                it.duration = 200
                it.start()
            }
        }
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    /**
     * Picks one of two string resources by the isUseNewButtonText config flag, as getOnceUseText
     * does.
     */
    fun getAlwaysUseText(): String {
        return if (AppConfigManager.getInstance().isUseNewButtonText) activity.getString(R.string.always_open_text) else activity.getString(
            R.string.activity_resolver_use_always
        )
    }

    /**
     * 仅一次
     */
    fun getOnceUseText(): String {
        return if (AppConfigManager.getInstance().isUseNewButtonText) activity.getString(R.string.open_text)
        else activity.getString(R.string.activity_resolver_use_once_part)
    }

    /**
     * Returns null when targets is null or empty; otherwise the first entry, which is the brand
     * entry when the hard-coded package was in the input.
     */
    fun getFirstTarget(): ResolverTargetInfo? {
        return if (targets.isNullOrEmpty()) {
            null
        } else {
            targets?.first()
        }
    }

    open fun isCustomUiDisabled(): Boolean {
        return false
    }

    open fun reset() {
        // The adapter is detached only once a list has been bound; customShown and panel keep
        // their values.
        if (resolveInfos != null && listView != null) {
            listView?.adapter = null
        }
        if (!CommonUtils.isCollectionEmpty(targets)) {
            targets!!.forEach {
                it.recycleIcon()
            }
        }
        targets = null
    }

    /**
     * Sets the subclass layout and returns the activity window; overrides must still provide the
     * contentPanel and resolver_list views.
     */
    open fun initWindow(): Window? {
        activity.setContentView(
            getLayoutId()
        )
        val window: Window = activity.window
        return window
    }

    /**
     * Returns true only when a non-empty target list is bound. Empty input, an empty target list
     * or any exception leads to showResult(false) and a false result; the success path does not
     * call showResult.
     */
    open fun showCustomUi(resolveInfos: List<ResolveInfo>?): Boolean {
        AppLog.logDebugWithTag(
            "BaseThirdChooserUI",
            "showCustomUI: $resolveInfos"
        )
        //        {{ 构造第三方页面跳转UI
        this.resolveInfos = resolveInfos
        try {
            if (!CommonUtils.isCollectionEmpty(resolveInfos)) {
                // The layout is set before the targets are built, so it stays in place even if no
                // targets come out.
                val window: Window? = initWindow()
                panel = window?.findViewById(R.id.contentPanel)
                // Dismissing the drawer finishes the activity.
                if (panel is ResolverDrawerLayout){
                    (panel as ResolverDrawerLayout).setOnDismissedListener {
                        activity.finish()
                    }
                }
                // Targets are assigned before createAdapter, so the subclass adapter can read
                // them.
                targets = buildTargetList(this.resolveInfos)
                if (!CommonUtils.isCollectionEmpty(targets)) {
                    customShown = true
                    val adapter = createAdapter()
                    listView = window?.findViewById(R.id.resolver_list)
                    listView?.let {
                        // Only a positive itemSpacing adds a decoration, passing itemSpacing and
                        // twice that value, e.g. 8 and 16.
                        if (itemSpacing > 0) {
                            it.addItemDecoration(
                                BaseRecyclerView.SpaceItemDecoration(
                                    itemSpacing,
                                    itemSpacing * 2, 0
                                )
                            )
                        }
                        it.adapter = adapter
                        it.layoutManager = createLayoutManager()
                    }
                    AppLog.logDebugWithTag(
                        "BaseThirdChooserUI",
                        "showCustomUI success. resolverTargetInfoList：$targets"
                    )
                    return true
                }
            }
        } catch (e: java.lang.Exception) {
            AppLog.logThrowable("BaseThirdChooserUI", e)
        }
        AppLog.logDebugWithTag(
            "BaseThirdChooserUI",
            "showCustomUI fail"
        )
        showResult.invoke(false)
        return false
    }


    /**
     * Inserts the entry at index 0, but only when an explicit Intent to activityClass resolves
     * through the package manager.
     */
    private fun addChooserItem(
        list: MutableList<ResolverTargetInfo>,
        info: ResolveInfo,
        activityClass: Class<*>,
        label: String,
        icon: Drawable?
    ) {
        val targetIntent = Intent(activity, activityClass)
        if (targetIntent.resolveActivity(activity.packageManager) != null) {
            list.add(
                0, ResolverTargetInfo(
                    info, label,
                    icon, ""
                )
            )
        }
    }

    /**
     * Returns null for null or empty input; otherwise a list, which may be empty, or partial if an
     * exception stops the loop.
     */
    private fun buildTargetList(originalList: List<ResolveInfo>?): List<ResolverTargetInfo>? {

        if (CommonUtils.isCollectionEmpty(originalList)) {
            return null
        }
        val resolverList: MutableList<ResolverTargetInfo> = ArrayList()
        try {
            originalList?.forEach {
                if (it == null) {
                    return@forEach
                }
                // An entry from the hard-coded package becomes up to five entries inserted at the
                // front. For example, input [A, S, B], with S from that package, gives [brand,
                // downloader, search, hot games, hot apps, A, B].
                if ("com.vivo.appstore" == it.activityInfo.packageName) {
                    var label: String = activity.getString(R.string.launch_hot_apps)
                    var info: ResolveInfo = it
                    addChooserItem(
                        resolverList,
                        info,
                        HotAppsAgencyActivity::class.java,
                        label,
                        AgencyIconUtils.getHotAppsIconDrawable()
                    )
                    label = activity.getString(R.string.launch_hot_games)
                    info = it
                    addChooserItem(
                        resolverList,
                        info,
                        HotGamesAgencyActivity::class.java,
                        label,
                        AgencyIconUtils.getHotGamesIconDrawable()
                    )
                    label = activity.getString(R.string.app_search)
                    info = it
                    addChooserItem(
                        resolverList,
                        info,
                        AppSearchAgencyActivity::class.java,
                        label,
                        AgencyIconUtils.getSearchAgencyDrawable()
                    )
                    label = activity.getString(R.string.downloader_text)
                    info = it
                    addChooserItem(
                        resolverList,
                        info,
                        AppDownloaderActivity::class.java,
                        label,
                        activity.getDrawable(R.drawable.selector_button_down_manager)
                    )
                    // Inserted last at index 0, so the brand entry heads the list; it is the only
                    // entry built with the extra true argument.
                    resolverList.add(
                        0, ResolverTargetInfo(
                            it, AppNameHelper.getBrandName(),
                            AgencyIconUtils.getDefaultAgencyDrawable(), getDescription(), true
                        )
                    )
                } else {
                    resolverList.add(ResolverTargetInfo(it))
                }
            }
        } catch (e: Exception) {
            AppLog.logThrowable("BaseThirdChooserUI", e)
        }

        /* resolverList 构造完成*/
        return resolverList
    }

    abstract fun createAdapter(): RecyclerView.Adapter<ResolveListAdapter.ResolveViewHolder>?

    abstract fun getLayoutId(): Int

    abstract fun createLayoutManager(): LinearLayoutManager?

    abstract fun getDescription(): String?
}
