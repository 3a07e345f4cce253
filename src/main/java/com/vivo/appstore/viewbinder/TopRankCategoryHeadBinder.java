/*
 * Shows a ranking header with two tappable labels: the current rank type's title and its category,
 * where category index 0 shows the generic category text instead of its own name. bindData takes a
 * list of RankTypeList, restores the selection from the items' selected flags, and reports an
 * exposure event. Tapping a label builds a fresh OverlayBottomSheetDialog listing either the rank
 * types or the current rank's categories. Picking a new entry rewrites the selected flags, updates
 * both indices and labels, calls the OnCategorySelectedListener, then reports click and exposure
 * events. bindData must run before any popup, because the popups and reports index rankTypeList by
 * the stored indices.
 */
package com.vivo.appstore.viewbinder;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.analytics4.DataAnalyticsReporter;
import app.clean.ui.TopAppListPage;
import app.halfscreen.HalfScreenManager;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.TopRankTabAdapter;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.LocalActivityManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.RankTypeList;
import com.vivo.appstore.utils.AppConstants;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.StringUtil;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.OverlayBottomSheetDialog;
import com.vivo.springkit.nestedScroll.nestedrefresh.NestedScrollRefreshLoadMoreLayout;

import java.util.List;

public class TopRankCategoryHeadBinder extends ItemViewBinder implements View.OnClickListener {
    private NormalRecyclerView recyclerView;
    private TextView titleView;
    private TextView categoryView;
    private OverlayBottomSheetDialog dialog;
    /**
     * Holds 1 while the rank-type popup is open and 2 for the category popup; showPopup sets it,
     * and setupTabList and its click handler read it to choose their branch.
     */
    private int tabType;

    /**
     * Supplies the rank type, scene name and installed-filter value for the adapter and for every
     * analytics report.
     */
    private TopAppListPage reportParamsProvider;

    private OnCategorySelectedListener listener;
    private List<RankTypeList> rankTypeList;
    /**
     * Both indices stay -1 until bindData resolves them; once both are at least 0, later binds
     * keep them instead of rescanning the data flags, so a user's pick survives a rebind.
     */
    private int selectedRankIndex = -1;
    private int selectedCategoryIndex = -1;

    /**
     * Needs selectedRankIndex to be a valid index into rankTypeList, which bindData guarantees for
     * a non-empty list; a null entry gives an empty string.
     */
    private String getRankTypeKey() {
        RankTypeList item = rankTypeList.get(selectedRankIndex);
        if (item == null) {
            return "";
        }
        return item.type;
    }

    /**
     * Returns the selected category's numeric id as text, or empty when the rank entry is null or
     * has no categories; selectedCategoryIndex must be in range for that category list.
     */
    private String getCategoryIdText() {
        RankTypeList item = rankTypeList.get(selectedRankIndex);
        if (item == null) {
            return "";
        }
        List<RankTypeList.CategoryList> list = item.categoryList;
        if (GeneralUtils.isEmptyList(list)) {
            return "";
        }
        RankTypeList.CategoryList subItem = list.get(selectedCategoryIndex);
        if (subItem == null) {
            return "";
        }
        return String.valueOf(subItem.categoryId);
    }

    /**
     * Records the first category whose selected flag is set; for example flags false, true, false
     * give index 1 and put that name on the label. A match at index 0 keeps the generic label, and
     * no match leaves the index untouched so bindData defaults it to 0.
     */
    private void selectCategory(@Nullable List<RankTypeList.CategoryList> categoryLists) {
        if (GeneralUtils.isEmptyList(categoryLists)) {
            return;
        }
        for (int i = 0; i < categoryLists.size(); i++) {
            RankTypeList.CategoryList subItem = categoryLists.get(i);
            if (subItem.selected) {
                selectedCategoryIndex = i;

                if (selectedCategoryIndex > 0) {
                    showCategoryName(subItem.categoryName);
                }
                return;
            }
        }
    }

    public TopRankCategoryHeadBinder(ViewGroup root, TopAppListPage reportParamsProvider) {
        super(root, R.layout.appstore_item_rank_category_head);
        this.reportParamsProvider = reportParamsProvider;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {

    }

    @Override
    protected void bindData(Object data) {
        super.bindData(data);
        // Unchecked cast: data must be a List of RankTypeList; an empty list returns before the
        // title or the exposure report is touched.
        rankTypeList = (List<RankTypeList>) data;
        if (GeneralUtils.isEmptyList(rankTypeList)) {
            return;
        }
        // Scans only while a selection is unresolved: the first rank with its flag set wins and
        // its categories are scanned, so rank 2 flagged with no flagged category gives rank 2 and,
        // below, category 0.
        if (selectedRankIndex < 0 || selectedCategoryIndex < 0) {
            for (int i = 0; i < rankTypeList.size(); i++) {
                RankTypeList item = rankTypeList.get(i);
                if (item.selected) {
                    selectedRankIndex = i;
                    selectCategory(item.categoryList);
                    break;
                }
            }
        }
        // With no flags set anywhere, falls back to the first rank and its first category.
        if (selectedRankIndex < 0) {
            selectedRankIndex = 0;
        }
        if (selectedCategoryIndex < 0) {
            selectedCategoryIndex = 0;
        }

        titleView.setText(rankTypeList.get(selectedRankIndex).title);

        // Every bind reports exposure with the resolved rank key and category id.
        reportExposure();
    }

    @Override
    protected void initViews(View root) {
        titleView = (TextView) findViewById(R.id.top_rank_title);
        titleView.setSelected(true);
        titleView.setTypeface(AppConstants.boldTypeface);
        categoryView = (TextView) findViewById(R.id.top_rank_category);
        // Each label reports its click with the current label text before opening its popup, so
        // the report carries the text from before any new pick.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportTitleClick();
                showPopup(1);
            }
        });

        categoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCategoryTabClick();
                showPopup(2);
            }
        });
    }

    /**
     * Dismisses the open sheet, if any, when this binder receives a click as a listener.
     */
    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fills the popup's RecyclerView with the rank entries or the categories and installs the
     * click handler that applies a pick; tabType must already be set by showPopup.
     */
    private void setupTabList(View root, List<?> list) {
        recyclerView = root.findViewById(R.id.rank_tab_list);
        // The rank popup gets an empty spacer of the tab-bottom-padding height as its title; the
        // category popup instead gets a titled header later in showPopup.
        if (tabType == 1) {
            View view = new View(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.getDimenPixelOffset(R.dimen.appstore_top_rank_tab_bottom_padding));
            view.setLayoutParams(params);
            dialog.setTitleView(view);
        }
        TopRankTabAdapter adapter = new TopRankTabAdapter(null, reportParamsProvider.getRankType2(),
                reportParamsProvider.getSceneName2());
        adapter.setDefaultItemViewType(109);

        recyclerView.setAdapter(adapter);
        recyclerView.registerExposure();
        recyclerView.setIsTagEvent(true);
        recyclerView.setmExposureJson(true);
        recyclerView.setExposureOnce(true);

        adapter.setData(list);
        adapter.setViewListener(new BaseViewBinder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(BaseViewBinder viewHolder, View view) {
                // A tap on the entry that is already selected only closes the sheet, with no
                // listener call and no report.
                int position = viewHolder.getPosition2();
                if (tabType == 1) {
                    // rank tab click
                    if (selectedRankIndex == position) {
                        dialog.dismiss();
                        return;
                    }
                    RankTypeList item = rankTypeList.get(position);

                    // The listener receives the new rank's type and its first category id, or 0
                    // when that rank has no categories, before any local state changes.
                    if (listener != null) {
                        listener.onSelected(item.type, GeneralUtils.isEmptyList(item.categoryList)
                                ? 0 : item.categoryList.get(0).categoryId);
                    }
                    // update select status
                    for (int i = 0; i < rankTypeList.size(); i++) {
                        rankTypeList.get(i).selected = (i == position);
                    }
                    // A new rank always restarts at category 0, which is why the category label
                    // goes back to the generic text.
                    selectedRankIndex = position;
                    selectedCategoryIndex = 0;
                    List<RankTypeList.CategoryList> categoryList = rankTypeList.get(position).categoryList;
                    for (int i = 0; categoryList != null && i < categoryList.size(); i++) {
                        categoryList.get(i).selected = (i == 0);
                    }
                    // notify rank title update
                    titleView.setText(rankTypeList.get(selectedRankIndex).title);
                    showAllCategoryLabel();

                    // Reported after the indices change, so app_dimension carries the newly chosen
                    // rank type.
                    reportRankTypeClick();
                } else {
                    // category tab click
                    if (selectedCategoryIndex == position) {
                        dialog.dismiss();
                        return;
                    }
                    // Categories always come from the currently selected rank; showPopup opens
                    // this tab only when that list is non-empty.
                    RankTypeList item = rankTypeList.get(selectedRankIndex);
                    List<RankTypeList.CategoryList> list = item.categoryList;
                    int categoryId = list.get(position).categoryId;

                    if (listener != null) {
                        listener.onSelected(item.type, categoryId);
                    }
                    // update select status
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).selected = (i == position);
                    }
                    selectedCategoryIndex = position;
                    // Position 0 restores the generic label; any other position shows and
                    // highlights the category's own name.
                    if (position == 0) {
                        showAllCategoryLabel();
                    } else {
                        showCategoryName(list.get(selectedCategoryIndex).categoryName);
                    }

                    reportCategoryClick();
                }
                // Refreshes the rows so the rewritten flags show, closes the sheet, and reports
                // exposure for the new rank and category pair.
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                reportExposure();
            }
        });

    }

    /**
     * Reports the new rank type; rank_type and scene are added only as a pair, and screen_style is
     * 1 when the inherited selected flag is set, otherwise 2.
     */
    private void reportRankTypeClick() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("app_dimension", getRankTypeKey());
        addRankTypeScene(map);
        map.putKeyValueCompliance("screen_style", selected ? "1" : "2");
        DataAnalyticsReporter.reportEventJump("", false, map);
    }

    private void reportCategoryClick() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("app_en_type", getCategoryIdText());
        addRankTypeScene(map);
        map.putKeyValueCompliance("screen_style", selected ? "1" : "2");
        DataAnalyticsReporter.reportEventJump("", false, map);
    }

    /**
     * Reads the label text at tap time, before the popup can change it.
     */
    private void reportCategoryTabClick() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("rank_type", reportParamsProvider.getRankType2())
                .putKeyValue("list_name", categoryView.getText().toString());
        addScene(map);
        DataAnalyticsReporter.reportEventInternal("", true, map);
    }

    private void reportTitleClick() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("rank_type", reportParamsProvider.getRankType2())
                .putKeyValue("list_name", titleView.getText().toString());
        addScene(map);
        DataAnalyticsReporter.reportEventInternal("", true, map);
    }

    /**
     * scene and screen_style are added only while the user-experience switch is on, and scene is
     * also left out when empty.
     */
    private void reportExposure() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putKeyValue("rank_type", reportParamsProvider.getRankType2())
                .putKeyValue("app_dimension", getRankTypeKey())
                .putKeyValue("app_en_type", getCategoryIdText())
                .putKeyValue("if_install", reportParamsProvider.getFilterInstalledValue());
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
            if (!TextUtils.isEmpty(reportParamsProvider.getSceneName2())) {
                map.putKeyValue("scene", reportParamsProvider.getSceneName2());
            }
            map.putKeyValue("screen_style", selected ? "1" : "2");
        }
        DataAnalyticsReporter.reportEventJump("", false, map);
    }

    /**
     * Adds rank_type and scene together or not at all: the switch must be on and both values must
     * be non-empty.
     */
    private void addRankTypeScene(DataAnalyticsMap map) {
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()
                && !TextUtils.isEmpty(reportParamsProvider.getRankType2()) && !TextUtils.isEmpty(reportParamsProvider.getSceneName2())) {
            map.putKeyValue("rank_type", reportParamsProvider.getRankType2());
            map.putKeyValue("scene", reportParamsProvider.getSceneName2());
        }
    }

    private void addScene(DataAnalyticsMap map) {
        if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn() && !TextUtils.isEmpty(reportParamsProvider.getSceneName2())) {
            map.putKeyValue("scene", reportParamsProvider.getSceneName2());
        }
    }

    /**
     * setCompoundDrawablesRelative draws with the drawable's current bounds, so they are set to
     * its intrinsic size first; the arrow sits on the end side, and a null drawable leaves the old
     * one in place.
     */
    private void setCategoryDrawable(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            categoryView.setCompoundDrawablesRelative(null, null, drawable, null);
        }
    }

    /**
     * Highlighted style for a specific category: accent color, bold text, selected background and
     * the down arrow.
     */
    private void showCategoryName(String categoryName) {
        categoryView.setBackgroundResource(R.drawable.rank_category_selected_bg);
        categoryView.setText(categoryName);
        categoryView.setTextColor(MaterialYouUtil.getThemeColor(context, R.attr.colorAccent));
        categoryView.setTypeface(AppConstants.boldTypeface);
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.rank_arrow_down);
        setCategoryDrawable(drawable);
    }

    /**
     * Plain style for the generic category text; it sets the same properties as showCategoryName,
     * so either one fully overwrites the other.
     */
    private void showAllCategoryLabel() {
        categoryView.setBackgroundResource(R.drawable.rank_category_normal_bg);
        categoryView.setText(R.string.app_category);
        categoryView.setTextColor(ResourceUtil.getThemeAttrValue(context, R.attr.textsub));
        categoryView.setTypeface(AppConstants.regularTypeface);
        setCategoryDrawable(ResourceUtil.getDrawableById(R.drawable.rank_arrow_normal));
    }

    /**
     * Taps toggle: if a sheet is showing it is only dismissed and tabType stays as it was.
     * Otherwise a new dialog and layout are built each time, so no list state carries over between
     * openings.
     */
    private void showPopup(int tabType) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            return;
        }
        this.tabType = tabType;
        dialog = new OverlayBottomSheetDialog(context);
        View root = View.inflate(context, R.layout.appstore_rank_list_tab_popup, null);
        NestedScrollRefreshLoadMoreLayout layout = root.findViewById(R.id.overlay_refresh_list);
        layout.M(false);
        layout.H(false);

        if (tabType == 1) {
            // rank tab
            if (GeneralUtils.isEmptyList(rankTypeList)) {
                // With no ranks there is nothing to list, so this returns without showing the
                // newly created dialog.
                return;
            }
            List<?> list = rankTypeList;
            setupTabList(root, list);
        } else {
            // category tab
            String title = StringUtil.getStringResource(R.string.app_category);
            // Uses selectedRankIndex, so bindData must already have run on a non-empty list; an
            // empty category list aborts without showing.
            RankTypeList item = rankTypeList.get(selectedRankIndex);
            if (item == null) {
                return;
            }
            List<RankTypeList.CategoryList> list = item.categoryList;
            if (GeneralUtils.isEmptyList(list)) {
                return;
            }

            setupTabList(root, list);
            // adjust position
            int height = (DetailInfoManager.getInstance().getScreenHeight()
                    - ResourceUtil.getDimenPixelOffset(
                    R.dimen.appstore_rank_list_tab_popup_margin_top)
                    - DetailInfoManager.getInstance().getStatusBarHeight()
                    - NavigationBarUtil.getNavigationBarHeight(
                    LocalActivityManager.getInstance().getCurrentActivity())) / 2;
            // height is half the usable screen (screen height minus top margin, status bar and
            // navigation bar), and dividing it by the row height gives how many rows fit above
            // mid-sheet.
            int itemHeight = ResourceUtil.getDimenPixelOffset(
                    R.dimen.appstore_item_height_category_tab);
            // Scrolls so the selected row lands about mid-sheet: with height 800 and rows of 100,
            // selected index 12 scrolls to row 4, while index 5 gives -3 and no scroll.
            int position = selectedCategoryIndex - height / itemHeight;
            if (position > 0) {
                recyclerView.scrollToPositionWithOffset(position, 0);
            }
            // The category popup's title uses the generic category text and has a close action
            // that dismisses the sheet.
            dialog.setTitleView(HalfScreenManager.INSTANCE.createTitleView(root.getContext(), title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }));
        }
        dialog.setContentView(root);
        dialog.setDraggable(false);
        dialog.setSheetBackgroundColor(ResourceUtil.getThemeAttrValue(context, R.attr.launcher));
        // Applies only when the inherited selected flag is set: rounded corners, and the sheet is
        // registered with HalfScreenManager while it is shown. The lambdas use this.dialog because
        // their parameter shadows the field.
        if (selected) {
            // set custom radius
            dialog.setCornerRadius(ResourceUtil.getDimenPixelOffset(R.dimen.edge_24));
            dialog.setOnShowListener(dialog -> HalfScreenManager.INSTANCE.addPendingSheet(this.dialog));
            dialog.setOnDismissListener(dialog -> HalfScreenManager.INSTANCE.removePendingSheet(this.dialog));
        }
        // Style is applied before show(), and the window is read after show(); the null check
        // covers a dialog that has no window.
        dialog.applyStyle();

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * categoryId is 0 when the chosen rank has no categories.
     */
    public interface OnCategorySelectedListener {
        void onSelected(String rankType, int categoryId);
    }

}
