/*
 * Builds the main screen's bottom tab bar inside the activity's TabHost. It uses navigation items
 * from IconDownloadManager, or five built-in icons and titles when none are returned. init loads
 * the items, fills the shared static fragment-class table, inflates one tab view per entry and
 * registers each with the activity callback. It then bolds the current title and attaches click
 * listeners. Icons, titles and backgrounds are kept in parallel lists by tab index for the
 * position getters. Taps either switch tabs, or refresh the fragment already shown and post tab
 * events.
 */
package com.vivo.appstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.fragment.AppCategoryFragment;
import com.vivo.appstore.fragment.BaseFragment;
import com.vivo.appstore.fragment.GameCategoryFragment;
import com.vivo.appstore.fragment.ManagementFragment;
import com.vivo.appstore.fragment.SearchTabFragment;
import com.vivo.appstore.fragment.TopListFragment;
import com.vivo.appstore.fragment.home.HomeFragment;
import com.vivo.appstore.manager.IconDownloadManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.BottomNavigationItemVO;

import app.eventbus.EventBus;
import com.vivo.appstore.event.TabEvent;
import app.image.ImageLoader;
import callback.Refreshable;
import app.analytics4.DataAnalyticsReporter;

import java.util.ArrayList;
import java.util.List;

public class BottomTabManager {

    /**
     * Fragment class per tab index, shared statically by all instances; its length of five also
     * sizes tabTextViews and bounds the default-tab loop in init.
     */
    private static Class<?>[] tabFragmentClasses = new Class<?>[5];
    private TabHost tabHost;
    private Context context;

    /**
     * Items loaded in init; when empty, init builds the built-in default tabs instead.
     */
    private List<BottomNavigationItemVO> navigationItems;

    /**
     * These lists are appended in tab order as views are inflated, so entry i belongs to tab i;
     * normalIcons and clickIcons are only filled for server tabs.
     */
    private List<ImageView> normalIcons;
    private List<ImageView> clickIcons;
    private List<TextView> tabTitles;

    private List<FrameLayout> tabBackgrounds;

    private View homeTabView;
    /**
     * Set from the server item whose link is manager; read through getManagementTabName, which
     * falls back to a string resource while this is empty.
     */
    public static String managementTabName;
    /**
     * Title view per tab index, filled by addTab and read by updateTypeface to bold the selected
     * title.
     */
    private final TextView[] tabTextViews = new TextView[tabFragmentClasses.length];
    private MainTabActivity.TabManager callback;

    /**
     * Only stores its arguments; the per-tab lists stay null until init runs, so use create or
     * call init before relying on the getters.
     */
    public BottomTabManager(Activity context, TabHost tabHost, MainTabActivity.TabManager callback) {
        this.context = context;
        this.tabHost = tabHost;
        this.callback = callback;
    }

    public static BottomTabManager create(MainTabActivity context, TabHost tabHost,
            MainTabActivity.TabManager callback) {
        BottomTabManager item = new BottomTabManager(context, tabHost, callback);
        item.init();
        return item;
    }

    /**
     * Maps a position to its link tag; 0 and any value outside 1 to 4 fall to home, e.g.
     * getTabTag(7) returns home.
     */
    public static String getTabTag(int pos) {
        switch (pos) {
            case 1:
                return "rank";
            case 2:
                return "app";
            case 3:
                return "game";
            case 4:
                return "manager";
            default:
                return "home";
        }
    }

    public static String getManagementTabName() {
        if (TextUtils.isEmpty(managementTabName)) {
            Resources res = AppStoreApplication.getAppContext().getResources();
            return res.getString(R.string.tab_game_manage);
        }
        return managementTabName;
    }

    /**
     * Inflates a built-in tab and records its title and background. The first tab created
     * (tabBackgrounds size 1 right after adding) gets the material background and primary-color
     * title, so it looks selected.
     */
    private View createDefaultTabView(Drawable normalDrawable, String tabTitle) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View tabView = inflater.inflate(R.layout.layout_bottom_tab, null);
        ImageView tabImage = (ImageView) tabView.findViewById(R.id.icon_normal);
        tabImage.setBackground(normalDrawable);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_title);
        tabTextView.setText(tabTitle);
        tabTitles.add(tabTextView);
        FrameLayout background = (FrameLayout) tabView.findViewById(R.id.tab_bg);
        tabBackgrounds.add(background);
        if (tabBackgrounds.size() == 1) {
            tabBackgrounds.get(0).setBackgroundResource(R.drawable.bg_material_tab);
            tabTextView.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.primaryColor));
        }
        return tabView;
    }

    /**
     * Inflates a tab for a server item and records its normal icon, click icon, background and
     * title in the per-tab lists, so callers must create tabs in index order.
     */
    private View createNetTabView(BottomNavigationItemVO tabInformation, String title,
            boolean nightMode) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_bottom_tab, null);
        ImageView normal = view.findViewById(R.id.icon_normal);
        ImageView click = view.findViewById(R.id.icon_click);
        normalIcons.add(normal);
        clickIcons.add(click);

        FrameLayout background = view.findViewById(R.id.tab_bg);
        tabBackgrounds.add(background);
        TextView title_tv = view.findViewById(R.id.tab_title);
        title_tv.setText(title);
        tabTitles.add(title_tv);

        // Only the first tab gets the selected look. With Material You on, it uses the material
        // background. Otherwise it uses an oval and title filled with the item's click color, dark
        // or light by nightMode, with a resource color as the parse default.
        if (tabBackgrounds.size() == 1) {
            if (MaterialYouUtil.isMaterialYouEnabled(context)) {
                tabBackgrounds.get(0).setBackgroundResource(R.drawable.bg_material_tab);
                title_tv.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.primaryColor));
            } else {
                int lightColor = R.color.bottom_item_icon_selected;
                int darkColor = R.color.color_5a8cfe;
                title_tv.setTextColor(GeneralUtils.parseColorOrDefault(
                        nightMode ? tabInformation.darkClickBackdrop : tabInformation.clickBackdrop,
                        nightMode ? darkColor : lightColor));

                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(GeneralUtils.parseColorOrDefault(
                        nightMode ? tabInformation.darkClickBackdrop : tabInformation.clickBackdrop,
                        nightMode ? darkColor : lightColor));
                gradientDrawable.setShape(GradientDrawable.OVAL);
                tabBackgrounds.get(0).setBackground(gradientDrawable);
                // normalIcons.get(0) is the first tab's normal icon, added just above, so in the
                // selected state it shows the click image.
                ImageLoader.getInstance().loadIcon(context, 0, tabInformation.iconClickPath, normalIcons.get(0));
            }
        }
        ImageLoader loader = ImageLoader.getInstance();
        // The home tab shows its click image and preloads its normal one, and iconBackPath, when
        // set, goes into the click icon view. Other tabs show the normal image and preload the
        // click one, so a later selection change finds it cached.
        if ("home".equals(tabInformation.link)) {
            loader.loadIcon(context, 0, tabInformation.iconClickPath, normal);
            loader.preload(context, tabInformation.iconPath);
            if (!TextUtils.isEmpty(tabInformation.iconBackPath)) {
                ImageLoader.getInstance().loadIcon(context, 0, tabInformation.iconBackPath, clickIcons.get(0));
            }
        } else {
            loader.loadIcon(context, 0, tabInformation.iconPath, normal);
            loader.preload(context, tabInformation.iconClickPath);
        }
        return view;
    }


    // Maps a tab link to its fragment and records the tab's place in MainTabActivity.
    private static Class<?> getFragmentClass(BottomNavigationItemVO tabInformation) {
        // Unknown links yield null; search records no place, and home is pinned to index 0
        // whatever its place says.
        Class<?> fragmentClass;
        switch (tabInformation.link) {
            case "rank":
                fragmentClass = TopListFragment.class;
                MainTabActivity.RANK_TAB = tabInformation.place;
                break;
            case "app":
                fragmentClass = AppCategoryFragment.class;
                MainTabActivity.APP_TAB = tabInformation.place;
                break;
            case "game":
                fragmentClass = GameCategoryFragment.class;
                MainTabActivity.GAME_TAB = tabInformation.place;
                break;
            case "manager":
                fragmentClass = ManagementFragment.class;
                MainTabActivity.MANAGER_TAB = tabInformation.place;
                break;
            case "home":
                fragmentClass = HomeFragment.class;
                MainTabActivity.HOME_TAB = 0;
                break;
            case "search":
                fragmentClass = SearchTabFragment.class;
                break;
            default:
                fragmentClass = null;
                break;
        }
        return fragmentClass;
    }


    /**
     * Fills the shared table by index. With no items it uses the fixed order home, game, app,
     * search, manager. Slots beyond the item count keep whatever an earlier call stored.
     */
    private void initTabFragments(List<BottomNavigationItemVO> navigationItemVOS) {
        if (GeneralUtils.isEmpty(navigationItemVOS)) {
            tabFragmentClasses[0] = HomeFragment.class;
            tabFragmentClasses[1] = GameCategoryFragment.class;
            tabFragmentClasses[2] = AppCategoryFragment.class;
            tabFragmentClasses[3] = SearchTabFragment.class;
            tabFragmentClasses[4] = ManagementFragment.class;
        } else {
            for (int i = 0; i < navigationItemVOS.size(); i++) {
                BottomNavigationItemVO tabInformation = navigationItemVOS.get(i);
                tabFragmentClasses[i] = getFragmentClass(tabInformation);
            }
        }

    }

    /**
     * Returns false on the first item whose link is outside the six that getFragmentClass maps; an
     * empty list returns true.
     */
    public static boolean isAllKnownLinks(List<BottomNavigationItemVO> navigationItemVOS) {
        for (BottomNavigationItemVO item : navigationItemVOS) {
            String link = item.link;
            if (!("home".equals(link) || "game".equals(link) || "app".equals(link)
                    || "rank".equals(link) || "manager".equals(link) || "search".equals(link))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tags the spec with the fragment's class name and passes that class and the index to the
     * activity callback, so tabFragmentClasses[index] must already be filled by initTabFragments.
     */
    private void addTab(TabHost tabHost, MainTabActivity.TabManager callback, View tabView, int index) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabFragmentClasses[index].getName());
        tabSpec.setIndicator(tabView);
        callback.addTab(tabSpec, tabFragmentClasses[index], null, index);
        tabTextViews[index] = (TextView) tabView.findViewById(R.id.tab_title);
    }


    /**
     * Puts a TabClickListener on each of the first five TabWidget children, so tab taps go through
     * onClick below; missing children are skipped.
     */
    private void setTabClickListeners() {
        if (tabHost != null && tabHost.getTabWidget() != null) {
            for (int i = 0; i < 5; i++) {
                View tabView = tabHost.getTabWidget().getChildAt(i);
                if (tabView != null) {
                    tabView.setOnClickListener(new TabClickListener(i));
                }
            }
        }
    }

    /**
     * Returns null when no server items were loaded or position is outside 0 to 4.
     */
    public BottomNavigationItemVO getNavigationItem(int position) {
        if (!GeneralUtils.isEmpty(navigationItems)) {
            if (position >= 0 && position <= 4) {
                return navigationItems.get(position);
            }
        }
        return null;
    }

    /**
     * These view getters return only when exactly five entries were recorded, so a bar with fewer
     * tabs, or icon lookups on the default tabs, return null.
     */
    public ImageView getNormalIcon(int position) {
        if (position >= 0 && position <= 4) {
            if (!GeneralUtils.isEmpty(normalIcons) && normalIcons.size() == 5) {
                return normalIcons.get(position);
            }
        }
        return null;

    }

    public FrameLayout getTabBackground(int position) {
        if (position >= 0 && position <= 4) {
            if (!GeneralUtils.isEmpty(tabBackgrounds) && tabBackgrounds.size() == 5) {
                return tabBackgrounds.get(position);
            }
        }
        return null;

    }

    public View getHomeTabView() {
        return homeTabView;
    }

    public ImageView getClickIcon(int position) {
        if (position >= 0 && position <= 4) {
            if (!GeneralUtils.isEmpty(clickIcons) && clickIcons.size() == 5) {
                return clickIcons.get(position);
            }
        }
        return null;

    }

    public TextView getTabTitle(int position) {

        if (position >= 0 && position <= 4) {
            if (!GeneralUtils.isEmpty(tabTitles) && tabTitles.size() == 5) {
                return tabTitles.get(position);
            }
        }
        return null;
    }

    /**
     * Reads night mode, loads items, resets the per-tab lists, fills the fragment table, then
     * builds default or server tabs. Typeface and click listeners come last because they read the
     * titles and tab views added here.
     */
    public void init() {
        boolean isNightMode = WindowUtil.isNightMode(context);
        navigationItems = IconDownloadManager.getInstance().getBottomNavigationItems(isNightMode);
        normalIcons = new ArrayList<>();
        clickIcons = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabBackgrounds = new ArrayList<>();
        initTabFragments(navigationItems);
        if (GeneralUtils.isEmpty(navigationItems)) {
            TypedArray defaultNormalIcons =
                    context.getResources().obtainTypedArray(R.array.bottom_icon_normal_array);
            String[] defaultTitles = context.getResources().getStringArray(R.array.bottom_titles);
            // One tab per table slot, taking drawable i and title i from the resource arrays; the
            // TypedArray is recycled once the loop ends.
            for (int i = 0; i < tabFragmentClasses.length; i++) {
                View tabView = createDefaultTabView(defaultNormalIcons.getDrawable(i), defaultTitles[i]);
                addTab(tabHost, callback, tabView, i);
                if (i == 0) {
                    homeTabView = tabView;
                }
            }
            defaultNormalIcons.recycle();
            AppLog.logDebugWithTag("BottomTabManager", "load default icons");
        } else {
            // One tab per server item in list order; the home item's view becomes homeTabView and
            // the manager item's name becomes managementTabName.
            for (int i = 0; i < navigationItems.size(); i++) {
                BottomNavigationItemVO navigationItem = navigationItems.get(i);
                View tabView = createNetTabView(navigationItem, navigationItem.name, isNightMode);
                addTab(tabHost, callback, tabView, i);
                if ("home".equals(navigationItem.link)) {
                    homeTabView = tabView;
                } else if ("manager".equals(navigationItem.link)) {
                    managementTabName = navigationItem.name;
                }
            }
            AppLog.logDebugWithTag("BottomTabManager", "load net icons");
        }
        updateTypeface(tabHost);
        setTabClickListeners();
    }

    /**
     * Scans server items for a rank link and stops at the first; the default tab set returns false
     * because it has no items.
     */
    public boolean hasRankTab() {
        if (GeneralUtils.isEmpty(navigationItems)) {
            return false;
        }
        boolean hasRank = false;
        for (int i = 0; i < navigationItems.size(); i++) {
            String rankLink = navigationItems.get(i).link;
            if ("rank".equals(rankLink)) {
                hasRank = true;
                break;
            }
        }
        return hasRank;
    }

    /**
     * Bolds the title at the host's current index and sets every other title regular; indices with
     * no recorded title view are skipped.
     */
    public void updateTypeface(TabHost tabHost) {
        for (int i = 0; i < tabFragmentClasses.length; i++) {
            TextView textView = tabTextViews[i];
            if (textView != null) {
                if (i == tabHost.getCurrentTab()) {
                    textView.setTypeface(AppConstants.boldTypeface);
                } else {
                    textView.setTypeface(AppConstants.regularTypeface);
                }
            }
        }
    }

    /**
     * Handles taps for one tab index, fixed when the listener is created.
     */
    private class TabClickListener implements View.OnClickListener {
        private int position;

        TabClickListener(int position) {
            this.position = position;
        }

        /**
         * True only when the home tab view exists and its icon_click child is visible; this view
         * serves as the red dot.
         */
        private boolean isRedDotVisible() {
            if (homeTabView == null) {
                return false;
            }
            View redDot = homeTabView.findViewById(R.id.icon_click);
            if (redDot == null) {
                return false;
            }
            return redDot.getVisibility() == View.VISIBLE;
        }

        /**
         * Reports the tap with a one-based position, e.g. index 0 is sent as 1, plus the
         * fragment's simple class name.
         */
        private void reportTabClick(int position, String tabName) {
            DataAnalyticsMap map = DataAnalyticsMap.newInstance();
            map.putPosition(position + 1);
            map.putKeyValue("bottom_tab_name", tabName);
            DataAnalyticsReporter.reportEventInternal("00189|010", false, map);
        }

        @Override
        public void onClick(View v) {
            // In night mode a tap on the manager tab is ignored entirely, before any switch,
            // refresh or event.
            if (MainTabActivity.MANAGER_TAB == position && StatusBarUtils.isNightMode(v.getContext())) {
                return;
            }
            int currentTabIndex = tabHost.getCurrentTab();
            if (this.position == currentTabIndex) {
                AppLog.logDebugObjects("BottomTabManager", "click already showed tab:", currentTabIndex);
                // Clicking the tab already shown refreshes its fragment
                BaseFragment fragment = callback.getCurrentFragment();
                // Only Refreshable fragments are refreshed and reported, and the search tab skips
                // both in night mode.
                if (fragment instanceof Refreshable) {
                    if ((fragment instanceof SearchTabFragment) && (StatusBarUtils.isNightMode(v.getContext()))) {
                        return;
                    }
                    ((Refreshable) fragment).onRefresh();
                    // On tab 0 with the red dot showing, the refresh also sets request type 6 and
                    // posts TabEvent(2).
                    if (currentTabIndex == 0 && isRedDotVisible()) {
                        AppLog.logDebugWithTag("BottomTabManager", "post EVENT refresh");
                        UserActionRecord.getInstance().setReqType("6");
                        EventBus.getDefault().post(new TabEvent(2));
                    }
                    reportTabClick(position, fragment.getClass().getSimpleName());
                }
            } else {
                AppLog.logDebugObjects("BottomTabManager", "current click tab", this.position);
                // Switching only changes the current tab; no analytics event is reported on this
                // path.
                tabHost.setCurrentTab(this.position);
            }

            // currentTabIndex was read before any switch, so TabEvent(1) is posted whenever the
            // tap came while tab 0 was shown, whether it refreshed tab 0 or left it.
            if (currentTabIndex == 0) {
                EventBus.getDefault().post(new TabEvent(1));
            }
        }
    }


    /** The activity's tab host the tabs were added to. */
    public TabHost getTabHost() {
        return tabHost;
    }
}
