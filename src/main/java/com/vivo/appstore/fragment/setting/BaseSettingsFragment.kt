/*
 * Shared base for the settings fragments: it holds the owning activity and the default prefs,
 * inflates the subclass XML and styles the list. onCreatePreferences sets the card style, inflates
 * preferencesResId and then calls initPreferenceState, so subclasses bind rows only after they
 * exist; refreshPreferences runs that binding again. onCreateView adds bottom padding and a scroll
 * listener that drives the title bar divider. The class also acts as the change listener for rows
 * that subclasses register, and accepts every change unless a subclass overrides it.
 */
package com.vivo.appstore.fragment.setting

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPrefs
import app.prefs.PrefsRegistry
import com.torviria.core.utils.VRomStyleUtils
import com.torviria.widget.listitem.VListBase
import com.vivo.appstore.R
import com.vivo.appstore.activity.BaseActivity
import com.vivo.appstore.utils.ResourceUtil

abstract class BaseSettingsFragment : PreferenceFragmentCompat, Preference.OnPreferenceChangeListener {
    /**
     * Fetched in the no-argument constructor, which the other constructor delegates to, so it is
     * set on both paths.
     */
    private val sharedPrefs: AppPrefs
    /**
     * May stay null because the no-argument constructor leaves it unset; every use in this class
     * tolerates null.
     */
    private var activity: Activity? = null

    constructor() : super() {
        sharedPrefs = PrefsRegistry.getDefaultPrefs()
    }

    constructor(activity: Activity?) : this() {
        this.activity = activity
    }

    val hostActivity: Activity?
        get() = activity

    protected val prefs: AppPrefs
        get() = sharedPrefs

    abstract val preferencesResId: Int

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Card style must be set before inflation because rows read the flag when they are built;
        // here it is only ever switched on, and VListBase.isCardStyle is a static flag shared
        // beyond this fragment.
        if (VRomStyleUtils.isRom16Style(activity)) {
            setCardStyle(true)
        }
        setPreferencesFromResource(preferencesResId, rootKey)
        // Runs after inflation so that findPreference calls in subclasses find the rows.
        initPreferenceState()
    }

    abstract fun initPreferenceState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        // With clipToPadding off, rows scroll through the dp31 bottom padding set below instead of
        // being cut off at its edge.
        listView?.clipToPadding = false
        listView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is false only at the top of the list, so the divider is
                // hidden there and shown once any row has scrolled up.
                updateTitleBarDivider(recyclerView.canScrollVertically(-1))
            }
        })
        listView?.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY)
        listView?.isVerticalScrollBarEnabled = false
        listView?.setPadding(
            listView.paddingLeft,
            listView.paddingTop,
            listView.paddingRight,
            ResourceUtil.getDimenPixelOffset(R.dimen.dp31)
        )
        return view
    }

    /**
     * Does nothing when the activity is null or is not a BaseActivity; subclasses can override
     * this to opt out.
     */
    open fun updateTitleBarDivider(canScrollUp: Boolean) {
        val baseActivity = activity as? BaseActivity
        val titleBar = baseActivity?.titleBar
        titleBar?.setDividerLineVisibility(canScrollUp)
    }

    /**
     * Rebinds from the current stored values; call it only after onCreatePreferences, because the
     * rows must already exist.
     */
    fun refreshPreferences() {
        initPreferenceState()
    }

    /**
     * This default listener accepts every change without storing anything; subclasses override it
     * to persist values.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        return true
    }

    /**
     * Card style for the rows inflated after this call: preferences read the flag when they are
     * built (their default card group) and the list rows when they lay out.
     */
    fun setCardStyle(cardStyle: Boolean) {
        VListBase.isCardStyle = cardStyle
    }
}
