/*
 * Shows category tabs in a RecyclerView and their content in a CategoryContentPager, with
 * CategoryTabManager keeping the two in step. createView must run before initContent: it inflates
 * the layout chosen by taskMode and finds the views that initContent then wires to the tab
 * adapter, pager adapter and a ProxyPresenter loader. The loader delivers a CategoryEntity to
 * setData, which records the page visit. setData then sets load type 4 for a null result, type 2
 * for a result without records, or hides the load view and fills the tabs. Scroll offsets go to an
 * optional ItemActionListener, and exposure is checked when scrolling stops and 500 ms after data
 * arrives.
 */
package app.clean.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics3.ExposureManager;
import app.analytics4.DataReportHelper;
import app.category.tab.CategoryTabManager;
import app.fragment.CategoryPagerAdapter;
import app.install.guide.LifecyclePresenter;
import app.install.guide.ProxyPresenter;
import app.pagevisit.PageVisitManager;

import appstore.contract.DataView;
import appstore.contract.ItemDataView;

import com.vivo.appstore.R;
import com.vivo.appstore.category.data.CategoryTabAdapter;
import com.vivo.appstore.category.widget.CategoryContentPager;
import com.vivo.appstore.model.jsondata.CategoryEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.ItemActionListener;
import com.vivo.appstore.view.ListenerProvider;
import com.vivo.appstore.view.LoadDefaultView;
import com.vivo.appstore.view.Refreshable;

public class CategoryListPage extends BaseLoadPage implements ItemDataView<CategoryEntity>, Refreshable {
    /**
     * Created in initContent but replaceable through setPresenter. getLoader returns it for
     * BaseLoadPage's loads and retries.
     */
    private DataView<CategoryEntity> dataLoader;
    private CategoryTabManager scrollHelper;
    private LinearLayout tabContainer;
    private BaseRecyclerView recyclerView;
    private CategoryContentPager contentPager;
    private FragmentManager fragmentManager;
    private ItemActionListener scrollCallback;
    private CategoryTabAdapter tabAdapter;
    /**
     * Top padding in pixels applied to the page view. It stays 0 when the shorter constructor is
     * used.
     */
    private int topOffset;
    private String enterOrigin;
    private CategoryPagerAdapter pagerAdapter;

    public CategoryListPage(Context context, String pageKey, int taskMode, int pageMode, FragmentManager fragmentManager) {
        super(context, pageKey, taskMode, pageMode);
        this.fragmentManager = fragmentManager;
    }

    public CategoryListPage(Context context, String pageKey, int taskMode, int pageMode, FragmentManager fragmentManager, int topOffset) {
        super(context, pageKey, taskMode, pageMode);
        this.fragmentManager = fragmentManager;
        this.topOffset = topOffset;
    }

    @Override
    protected boolean isListEmpty() {
        // Before initContent there is no adapter and this returns false, so BaseLoadPage does not
        // retry a page whose tabs are not set up.
        return tabAdapter != null && tabAdapter.getItemCount() <= 0;
    }

    @Override
    protected LoadDefaultView getLoadDefaultView() {
        // The cast works only because createView assigns a LoadDefaultView to loadView.
        return (LoadDefaultView) loadView;
    }

    @Override
    public LifecyclePresenter getLoader() {
        return dataLoader;
    }

    private String buildVisitEventId() {
        // pageMode 1 takes precedence over taskMode. For example, pageMode 1 with taskMode 0 gives
        // "003|013|28|010" here, while getPageVisitEventId still gives "008|007|28|010".
        if (pageMode == 1) {
            return "003|013|28|010";
        }
        if (taskMode == 0) {
            return "008|007|28|010";
        }
        return "011|007|28|010";
    }

    private void reportPageVisit() {
        // Called at the top of setData, so every delivery from the loader, null or not, is
        // reported to PageVisitManager.
        getPageVisitRecord().setFromPageId(buildVisitEventId());
        PageVisitManager.getInstance().onPageLoaded(CategoryListPage.this);
    }

    @Override
    public void onDestroy() {
        AppLog.logDebugWithTag("CategoryListPage", "onDestroy: ");
        // Both may be null if initContent never ran.
        if (dataLoader != null) {
            dataLoader.destroy();
        }
        if (scrollHelper != null) {
            scrollHelper.reset();
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        AppLog.logDebugObjects("CategoryListPage", "onPageShow, mTaskMode：", taskMode);
        if (tabContainer != null) {
            // Re-reads the origin on each show after createView, falling back to "2" when there is
            // no "origin" extra. The list's view tag set in createView is not updated here.
            enterOrigin = extraParams.containsKey("origin")?
                extraParams.get("origin"): "2";
            AppLog.logDebugWithTag("CategoryListPage", "onPageShow, mEnterOrigin : " + enterOrigin);
        }
    }

    @Override
    protected void retryLoad() {
        LoadDefaultView loadDefaultView = getLoadDefaultView();
        // While the load view is visible with type 1, a load is already running, so this retry is
        // only logged and skipped.
        if (loadDefaultView != null && loadDefaultView.getVisible() == View.VISIBLE
                && loadDefaultView.getLoadType() == 1) {
            AppLog.logError("CategoryListPage", "this is loading data");
        } else {
            super.retryLoad();
        }
    }

    @Override
    public void scrollToTop() {
        AppLog.logDebugWithTag("CategoryListPage", "CategoryListPage not need to scroll to top!");
    }

    public View createView() {
        // Task mode 0 uses the hp_ category layout and pager id; any other value uses the game
        // category layout and its pager id.
        if (taskMode == 0) {
            pageView = LayoutInflater.from(context).inflate(R.layout.app_store_hp_category_layout,
                    null, false);
            contentPager = (CategoryContentPager) pageView.findViewById(R.id.hp_category_pager_container);
        } else {
            pageView = LayoutInflater.from(context).inflate(R.layout.app_store_game_category_layout,
                    null, false);
            contentPager = (CategoryContentPager) pageView.findViewById(R.id.gamecategory_pager);
        }
        pageView.setPadding(0, topOffset, 0, 0);
        tabContainer = pageView.findViewById(R.id.hp_category_container);
        recyclerView = pageView.findViewById(R.id.hp_category_list);
        // Runs after recyclerView is found, because showNetworkTip does nothing without it.
        showNetworkTip();
        loadView = (LoadDefaultView) pageView.findViewById(R.id.load_view);
        enterOrigin = extraParams.get("origin");
        if (TextUtils.isEmpty(enterOrigin)) {
            enterOrigin = "2";
        }
        // Stores the origin on the list as a view tag under R.id.tag_origin. Later changes to
        // enterOrigin do not update this tag.
        recyclerView.setTag(R.id.tag_origin, enterOrigin);

        return pageView;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        showNetworkTip();
    }

    private void showNetworkTip() {
        // Only foldable devices get the snackbar. Its bottom distance is the pad snackbar
        // dimension in split mode and the bottom tab height otherwise.
        if (context != null && recyclerView != null && DeviceUtils2.isFoldable()) {
            if (DeviceUtils2.isFoldableSplit(context)) {
                final int distance = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.pad_category_snack_bar_bottom);
                ScreenUtils.showSnackBar(recyclerView, distance, 0);
            } else {
                final int distance = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.main_bottom_tab_height);
                ScreenUtils.showSnackBar(recyclerView, distance, 0);
            }
        }
    }

    public void initContent() {
        loadView.setRetryLoadListener(this);
        // The page itself is the view side of this presenter. Because the loader is created here,
        // a setPresenter call made before initContent is overwritten.
        dataLoader = new ProxyPresenter<>(this, pageKey, taskMode);
        // Starts with no data and is filled later through scrollHelper in setData.
        tabAdapter = new CategoryTabAdapter(null);
        tabAdapter.setTabStyle(taskMode);
        tabAdapter.setDefaultItemViewType(93);
        recyclerView.setAdapter(tabAdapter);
        recyclerView.addScrollListener(new BaseRecyclerView.ScrollListener() {
            @Override
            public void onScrolled2(BaseRecyclerView recyclerView,
                    int dx, int dy) {
                if (null != scrollCallback) {
                    // Passes the list's total vertical offset, not the per-event dy.
                    scrollCallback.onItemAction(recyclerView.computeVerticalScrollOffset());
                }
            }

            @Override
            public void onScrollStateChanged2(BaseRecyclerView recyclerView,
                    int newState) {
                if (null != recyclerView && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动停止时检测曝光
                    ExposureManager.getInstance().checkExposureNow(recyclerView, null);
                }
            }
        });
        // The pager adapter gets the first segment of the visit event id, which depends only on
        // taskMode.
        pagerAdapter = new CategoryPagerAdapter(fragmentManager, contentPager.getId(), taskMode,
            DataReportHelper.getFirstSegment(getPageVisitEventId()));
        contentPager.setAdapter(pagerAdapter);
        // Needs tabAdapter, contentPager and recyclerView, so it is built last.
        scrollHelper = new CategoryTabManager(context, tabAdapter, contentPager, recyclerView);
    }

    public void setScrollCallback(ListenerProvider callback) {
        // A null provider leaves any earlier listener in place.
        if (null != callback) {
            scrollCallback = callback.getItemActionListener();
        }
    }

    @Override
    public void setData(CategoryEntity result) {
        reportPageVisit();
        if (result == null) {
            loadView.setLoadType(4);
            AppLog.logInfo("CategoryListPage", "result is null");
            return;
        }
        if (!result.hasRecord()) {
            loadView.setLoadType(2);
            return;
        }
        loadView.setVisible(View.GONE);
        tabContainer.setVisibility(View.VISIBLE);
        // The second argument tells the tab manager whether the loader already holds data.
        scrollHelper.addCategories(result.getCategoryList(), dataLoader.hasData());
        ExposureManager.getInstance().checkExposureDelayed(recyclerView, null, 500);
    }

    @Override
    public void refresh2() {
        // Reloads only when the loader already has data. An empty page is left to BaseLoadPage's
        // retry paths.
        if (dataLoader.hasData()) {
            dataLoader.start();
        }
    }

    @Override
    public String getPageVisitEventId() {
        // Ignores pageMode, unlike buildVisitEventId.
        return (taskMode == 0) ? "008|007|28|010" : "011|007|28|010";
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
    }

    /** The loader that fills this page; the page makes its own in initContent. */
    @Override
    public void setPresenter(DataView presenter) {
        this.dataLoader = presenter;
    }
}
