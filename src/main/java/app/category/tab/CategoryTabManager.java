/*
 * Keeps a vertical tab list and a content pager in step, and the constructor registers this object
 * as the listener of both. Tapping a tab only moves the pager. The pager's onProgress and onError
 * callbacks move the selection one tab back or forward, highlight it in the adapter and scroll the
 * list to show it. Categories enter through addCategories, which preloads icons and fills the
 * adapter before addTabs appends pages to the pager.
 */
package app.category.tab;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import com.vivo.appstore.category.data.CategoryTabAdapter;
import com.vivo.appstore.category.model.CategoryTabData;
import com.vivo.appstore.category.widget.CategoryContentPager;
import com.vivo.appstore.model.jsondata.CategoryDetail;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

import app.net.request.ApiUrls;

import app.callback5.StatusListener;
import app.category.tab.TabSelectListener;

public class CategoryTabManager implements StatusListener, TabSelectListener {
    private static final String TAG = "CategoryTabManager";
    /**
     * Grows across addTabs calls, and the pager is always given the whole accumulated list.
     */
    private final List<CategoryTabData> tabs = new ArrayList<>();

    private Context context;
    private CategoryTabAdapter tabAdapter;
    private CategoryContentPager contentPager;
    private BaseRecyclerView recyclerView;

    public CategoryTabManager(@NonNull Context context, @NonNull CategoryTabAdapter tabAdapter, @NonNull CategoryContentPager contentPager, @NonNull BaseRecyclerView recyclerView) {
        this.context = context;
        this.tabAdapter = tabAdapter;
        this.contentPager = contentPager;
        this.recyclerView = recyclerView;
        this.tabAdapter.setTabListener(this);
        this.contentPager.setListener(this);
    }

    // Scrolls the tab list so that the tab at tabPos becomes fully visible
    private void adjustTabScroll(int tabPos) {
        if (recyclerView == null) {
            return;
        }
        View view = recyclerView.getLayoutManager().findViewByPosition(tabPos);
        // A null view means the tab is not laid out yet, so the list jumps to it without
        // animation.
        if (view == null) {
            recyclerView.scrollToPosition(tabPos);
            return;
        }
        int originalHeight = view.getHeight();
        Rect localVisible = new Rect();
        view.getLocalVisibleRect(localVisible);
        int bottom = localVisible.bottom;
        // Clipped at the bottom: a 100-high tab with visible rows 0..60 scrolls down by 40.
        if (bottom < originalHeight && localVisible.top == 0) {
            recyclerView.smoothScrollBy(0, originalHeight - bottom);
        } else if (localVisible.top > 0 && bottom - localVisible.top == originalHeight) {
            recyclerView.smoothScrollBy(0, originalHeight);
        } else if (bottom == originalHeight && localVisible.top > 0 && localVisible.top < originalHeight) {
            recyclerView.smoothScrollBy(0, -localVisible.top);
        }
    }

    @Override
    public void onTabSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onProgress(int position) {
        // Position 0 has no earlier tab and is ignored; otherwise the previous tab is selected,
        // highlighted and scrolled into view.
        if (position > 0) {
            int targetPosition = position - 1;
            selectTab(targetPosition);
            tabAdapter.selectPosition(targetPosition);
            adjustTabScroll(targetPosition);
        }
    }

    @Override
    public void onError(int position) {
        // Only moves forward when a later tab exists, judged by the adapter's item count.
        if (position < tabAdapter.getItemCount() - 1) {
            int targetPosition = position + 1;
            selectTab(targetPosition);
            tabAdapter.selectPosition(targetPosition);
            adjustTabScroll(targetPosition);
        }
    }

    public void addCategories(List<CategoryDetail> categories, boolean isNeedPreload) {
        // Icons with valid URLs are preloaded before the adapter receives the list; null entries
        // are skipped here and in addTabs.
        if (GeneralUtils.isEmptyCollection(categories)) {
            return;
        }
        for (CategoryDetail categoryDetail : categories) {
            if (categoryDetail != null && ApiUrls.isValidUrl(categoryDetail.getIcon())) {
                ImageLoader.getInstance().preload(context, categoryDetail.getIcon());
            }
        }
        tabAdapter.setCategories(categories);
        addTabs(categories, isNeedPreload);
    }

    public void addTabs(List<CategoryDetail> categories, boolean isNeedPreload) {
        if (GeneralUtils.isEmptyCollection(categories)) {
            AppLog.logDebugWithTag(TAG, "addTabs categoryDetails is Empty");
            return;
        }
        // Indexes continue from the tabs already held: with 3 existing tabs, a batch of 2 gets
        // indexes 3 and 4. A null entry is skipped but still uses up its index.
        int tabsSize = tabs.size();
        CategoryTabData categoryTabData;
        for (int i = 0; i < categories.size(); i++) {
            CategoryDetail categoryDetail = categories.get(i);
            if (categoryDetail != null) {
                categoryTabData = new CategoryTabData(tabsSize + i, categoryDetail);
                // When no further batch is expected, the final entry of this batch is flagged as
                // the last category; if that entry is null, no tab gets the flag.
                if (!isNeedPreload && i == categories.size() - 1) {
                    AppLog.logDebugObjects(TAG, "addTabs the last tab ", categoryTabData);
                    categoryTabData.setIsLastCategory(true);
                }
                tabs.add(categoryTabData);
            }
        }
        contentPager.setData(tabs);
    }

    public void reset() {
        if (tabAdapter != null) {
            tabAdapter.clearTabListener();
        }
        if (contentPager != null) {
            contentPager.release();
        }
    }

    public void selectTab(int position) {
        contentPager.setCurrentItem(position);
    }
}
