/*
 * Keeps two search-page switches in memory and in the default preferences: moveUpOnTabClick, which
 * defaults to true, and enterOtherTab, which defaults to false; both are read once at
 * construction.
 */
package search.report

import app.prefs.PrefsRegistry

class SearchConfig {

    companion object {
        private const val KEY_ENTER_OTHER_TAB = "search_enter_other_tab"
        private const val KEY_CLICK_TAB_MOVE_UP = "search_click_tab_move_up"
    }

    var moveUpOnTabClick: Boolean = PrefsRegistry.getDefaultPrefs().getBoolean(KEY_CLICK_TAB_MOVE_UP, true)
        private set

    // 是否显示其他榜单及用户最后一次选择结果
    var enterOtherTab: Boolean = PrefsRegistry.getDefaultPrefs().getBoolean(KEY_ENTER_OTHER_TAB, false)
        private set

    /**
     * The fields are updated before the preferences are written, so this instance sees the new
     * values at once.
     */
    fun saveConfig(moveUp: Boolean, enterOtherTab: Boolean) {
        this.moveUpOnTabClick = moveUp
        this.enterOtherTab = enterOtherTab
        PrefsRegistry.getDefaultPrefs().putBoolean(KEY_CLICK_TAB_MOVE_UP, moveUp)
        PrefsRegistry.getDefaultPrefs().putBoolean(KEY_ENTER_OTHER_TAB, enterOtherTab)
    }
}
