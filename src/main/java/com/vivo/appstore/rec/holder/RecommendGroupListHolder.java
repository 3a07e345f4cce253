/*
 * Shows one recommendation group as a list row: a title bar, a horizontal strip of tabs and a
 * paging area with one page of apps per tab. Binding fills the title and tabs at once. The page
 * requests are built only after the pager's first layout, because they need its top offset. Tab
 * clicks, page changes and inner item-count changes all go through selectTab and
 * resetViewPagerHeight, which keep the tab strip and the pager height in step. Exposure and click
 * events are reported through the shared analytics and exposure managers.
 */
package com.vivo.appstore.rec.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import adapter.OnItemClickListener;
import com.vivo.appstore.core.AppCore;
import app.report.SspReportUtils;
import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;
import ixvira.IxviRaManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.adapter.RecommendPagerAdapter;
import com.vivo.appstore.rec.adapter.TabAdapter;
import com.vivo.appstore.rec.callback.ExposureCallback;
import com.vivo.appstore.rec.callback.ReportableHolder;
import com.vivo.appstore.rec.callback.PagerCallback;
import com.vivo.appstore.manager.PageLoadHelper;
import com.vivo.appstore.rec.model.RecommendInnerEntity;
import com.vivo.appstore.rec.model.RequestRecommendInner;
import com.vivo.appstore.rec.view.RecommendViewPager;
import com.vivo.appstore.utils.BoolStringUtils;
import com.vivo.appstore.utils.MapJsonUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ClickUtils;
import com.vivo.appstore.view.CommonRecyclerView;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendGroupListHolder extends RecyclerView.ViewHolder implements
        PagerCallback, ReportableHolder, ViewPager.OnPageChangeListener, View.OnClickListener, ExposureCallback {
    private static final String TAG = "AppStore.CommonRec.RecommendGroupListHolder";
    /**
     * Shared across all instances and pre-incremented in the constructor, so each holder's
     * ViewPager gets its own distinct id.
     */
    private static int viewIdSeed;

    private View titleLayout;
    private TextView titleView;
    private View moreView;
    private View dividerView;
    private View emptyFooter;

    private CommonRecyclerView tabRecyclerView;
    private TabAdapter tabAdapter;
    private RecommendViewPager viewPager;
    private RecommendPagerAdapter pagerAdapter;

    private static int smallItemWidth;
    private static int largeItemWidth;
    private static int tabSpacing;
    static {
        Context context = AppCore.getInstance().getContext();
        if (context == null) {
            smallItemWidth = 0;
            largeItemWidth = 0;
            tabSpacing = 0;
        } else {
            Resources resources = context.getResources();
            largeItemWidth = resources.getDimensionPixelOffset(R.dimen.dp_140);
            smallItemWidth = resources.getDimensionPixelOffset(R.dimen.dp_78);
            tabSpacing = resources.getDimensionPixelOffset(R.dimen.dp_12);
        }
    }

    private RecommendInnerEntity recommendEntity;

    /**
     * containerHeight and suspendPosition come from setSuspendInfo. They are read only inside the
     * first-layout callback in bind, so they must be set before that layout completes to take
     * effect.
     */
    private int containerHeight;
    private int suspendPosition;
    private InterceptPierceData interceptPierceData;
    private ReportDataInfo reportDataInfo;

    public RecommendGroupListHolder(ViewGroup parent, @LayoutRes int layoutResId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    private RecommendGroupListHolder(View itemView) {
        super(itemView);
        titleLayout = itemView.findViewById(R.id.layout_title);
        titleView = itemView.findViewById(R.id.tv_recommend_title);
        moreView = itemView.findViewById(R.id.tv_recommend_more);
        moreView.setOnClickListener(this);
        dividerView = itemView.findViewById(R.id.view_recommend_divider);
        emptyFooter = itemView.findViewById(R.id.empty_footer);
        tabRecyclerView = itemView.findViewById(R.id.rv_tab);
        // The header view added below takes adapter position 0. For that reason selectTab and
        // scrollTabToVisible address tab i at adapter position i + 1.
        tabRecyclerView.setLayoutManager(
                new SafeLinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        tabRecyclerView.createHeaderView(tabRecyclerView.getResources()
                .getDimensionPixelOffset(R.dimen.dp_12), tabRecyclerView.getHeight(), android.R.color.transparent);
        tabRecyclerView.addFooterSpace(tabRecyclerView.getResources()
                .getDimensionPixelOffset(R.dimen.dp_20), tabRecyclerView.getHeight(), android.R.color.transparent);
        tabAdapter = new TabAdapter();
        tabRecyclerView.setAdapter(tabAdapter);
        viewPager = itemView.findViewById(R.id.view_pager);
        viewPager.setId(++viewIdSeed);
        pagerAdapter = new RecommendPagerAdapter();
        pagerAdapter.setCallback(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // A tab click moves the pager with animation, which calls onPageSelected and so selectTab.
        // The click itself only adds the analytics report.
        tabRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                viewPager.setCurrentItem(position, true);
                reportTabClick(position);
            }
        });
        tabRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Exposure of the tab strip is checked only once scrolling settles, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ExposureManager.getInstance().checkExposureNow(recyclerView, getCoverRect());
                }
            }
        });
    }

    private Rect getCoverRect() {
        // Returns null when there is no intercept data. Otherwise it returns the Rect stored under
        // "rec_cover_rect", which the exposure checks receive as their cover area.
        return interceptPierceData == null ? null :
            (Rect) interceptPierceData.getExternalParam("rec_cover_rect");
    }

    /**
     * Large-style modules use the 140dp size and all others the 78dp size. recommendEntity must
     * already be bound.
     */
    private int getItemSize() {
        return RecommendUtil.isLargeStyle(recommendEntity.moduleStyle) ? largeItemWidth : smallItemWidth;
    }

    /**
     * The first group in the outer list (index 0) gets no spacing and every later group gets the
     * 12dp spacing. bind uses this to correct the pager's scroll target and maximum height.
     */
    private int getTabSpacing(int outerIndex) {
        return outerIndex == 0 ? 0 : tabSpacing;
    }

    private void reportTabClick(int position) {
        // A position with no tag sends no report. Tab positions are reported 1-based, so tab 0 is
        // sent as "1".
        RecommendInnerEntity.Tag tag = tabAdapter.getItem(position);
        if (tag == null) {
            return;
        }
        Map<String, String> paramMap = new HashMap<>();
        if (reportDataInfo != null) {
            paramMap.put("rec_cont_type", String.valueOf(reportDataInfo.getContentType()));
        }
        paramMap.put("rec_conttab_pos", String.valueOf(position + 1));
        paramMap.put("rec_conttab_id", tag.tagId);
        if (interceptPierceData != null) {
            paramMap.put("rec_scene_id",
                    interceptPierceData.getExternalStringParam("rec_scene_id"));
            paramMap.put("page_id",
                    interceptPierceData.getExternalStringParam("page_id"));
            // result_type is added only when the intercept data actually holds that key, so its
            // absence is not reported as a value.
            if (interceptPierceData.containsKey("result_type")) {
                paramMap.put("result_type",
                        String.valueOf(interceptPierceData.getExternalParam("result_type")));
            }
        }
        AnalyticsReporter.getInstance().reportEventInternal("079|003|01|010", false, false, paramMap);
    }

    /**
     * 手动控制TabTitle是否要显示。
     */
    private void updateTitleStyle() {
        // The title bar is hidden when the entity has no title or the title is empty. The "more"
        // link is shown only when a market URL exists.
        if (!recommendEntity.hasTitle || TextUtils.isEmpty(recommendEntity.title)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleView.setText(recommendEntity.title);
            moreView.setVisibility(TextUtils.isEmpty(recommendEntity.marketUrl) ?
                    View.GONE : View.VISIBLE);
        }
        // Without intercept data the group is styled as a normal group. emptyFooter is shown only
        // for install-recommend groups.
        if (interceptPierceData != null && interceptPierceData.getExternalBooleanParam(
                "rec_install_recommend", false)) {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.color_9a9a9a));
            if (emptyFooter != null) {
                emptyFooter.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setTextColor(ContextCompat.getColor(titleView.getContext(), R.color.color_252525));
            if (emptyFooter != null) {
                emptyFooter.setVisibility(View.GONE);
            }
        }
    }

    public void setSuspendInfo(int containerHeight, int suspendPosition) {
        // Only stores the values; nothing is laid out again here.
        AppLog.debugArgs(TAG, "containerHeight: ", containerHeight, "suspendPosition: ", suspendPosition);
        this.containerHeight = containerHeight;
        this.suspendPosition = suspendPosition;
    }

    @Override
    public void onItemCountChanged(int count) {
        // Called when a page's item count changes, so the pager can grow to fit the new count.
        resetViewPagerHeight(count);
    }

    @Override
    public void onViewRecycled() {
        // Lets the pager adapter release the holders of its pages when this row is recycled.
        pagerAdapter.destroyViewHolders();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped. The click is also ignored without a market URL, or when
        // the first app or its base info is missing, because the report below is built from that
        // first app.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (recommendEntity == null || TextUtils.isEmpty(recommendEntity.marketUrl)) {
            return;
        }
        AppLog.debug(TAG, "marketUrl = " + recommendEntity.marketUrl);
        if (recommendEntity != null && recommendEntity.apps != null && !recommendEntity.apps.isEmpty()) {
            if (recommendEntity.apps.get(0) == null || recommendEntity.apps.get(0).getBaseAppInfo() == null) {
                return;
            }
        } else {
            return;
        }
        Map<String, String> cpdBusMap = SspReportUtils.buildCpdEventMap("06");
        HashMap<String, String> map = new HashMap<>();
        RecommendUtil.fillReportMap(map, reportDataInfo, interceptPierceData);
        map.put("data_nt", BoolStringUtils.toBoolString(recommendEntity.apps.get(0).getBaseAppInfo().isCache()));
        map.put("cpdbus", MapJsonUtils.toJson(cpdBusMap));
        // The keys and values arrays come from the same unchanged HashMap, so their iteration
        // orders match and each key keeps its value.
        AnalyticsReporter.getInstance().reportAppEvent("079|002|01|010",
                recommendEntity.apps.get(0).getBaseAppInfo(), DataAnalyticsMap.newInstance().putKeyValues(map.keySet()
                        .toArray(new String[map.size()]), map.values()
                        .toArray(new String[map.size()])), false, true,
                true);
        // The deep link opens only after the click event has been reported.
        IxviRaManager.startDeepLink(titleView.getContext(), Uri.parse(recommendEntity.marketUrl));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Exposure is reported 500 ms after paging settles: first this holder's tab strip and
        // current page, then a flush of the shared ExposureManager.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportExposure();
                    ExposureManager.getInstance().reportExposure();
                }
            }, 500);
        }
    }

    @Override
    public void onPageSelected(int position) {
        AppLog.debug(TAG, "onPageSelected position: " + position);
        // The chosen tab is stored in the entity, so binding the same data again restores this tab
        // instead of the first.
        selectTab(position);
        if (recommendEntity != null) {
            recommendEntity.currentTabPosition = position;
        }
    }

    @Override
    public void reportExposure() {
        ExposureManager.getInstance().checkExposureNow(tabRecyclerView, getCoverRect());
        // The instanceof test also skips the case where no holder exists for the current page,
        // because null fails it.
        ReportableHolder holder = pagerAdapter.getViewHolder(viewPager.getCurrentItem());
        if (holder instanceof ReportableHolder) {
            holder.reportExposure();
        }
    }

    /**
     * 调整RecommendViewPager的高度。
     *
     * @param count 数量
     */
    private void resetViewPagerHeight(int count) {
        final int size;
        // Large style needs room for one item only; other styles need one item per entry. For
        // example, with a 78dp item and count 3 the target is 234dp in pixels. The pager is only
        // ever made taller here, never shorter.
        if (recommendEntity == null || RecommendUtil.isLargeStyle(recommendEntity.moduleStyle)) {
            size = getItemSize();
        } else {
            size = getItemSize() * count;
        }
        AppLog.debugArgs(TAG, "resetViewPagerHeight--itemCount=", count);
        if (size > viewPager.getHeight()) {
            viewPager.setPagerHeight(size);
        }
    }

    private void selectTab(int position) {
        if (position >= 0) {
            // The whole tab list is refreshed so the old and the new selected tab both redraw.
            tabAdapter.setSelectedIndex(position);
            tabRecyclerView.getAdapter().notifyDataSetChanged();
            // The view is looked up at position + 1 because of the header view. It is null when
            // that tab is not laid out.
            View containerView = tabRecyclerView.getLayoutManager()
                    .findViewByPosition(position + 1);
            scrollTabToVisible(containerView, position);
            // 按当前Tab的条目数更新ViewPager的高度
            resetViewPagerHeight(pagerAdapter.getItemCountAt(position));
        }
    }

    /**
     * 调整顶部Tab展示区域，让Tab紧贴左右两边显示。
     *
     * @param containerView Tab Item View
     * @param position Tab位置
     */
    private void scrollTabToVisible(View containerView, int position) {
        if (containerView != null) {
            int width = containerView.getWidth();
            Rect rect = new Rect();
            containerView.getLocalVisibleRect(rect);
            // Uses the tab's locally visible part. For example, with width 200 and a visible rect
            // from 0 to 120, the tab is cut off on the right and the strip scrolls 80px plus 16dp
            // to the left. When the rect ends at the tab's width but starts after 0, the left side
            // is cut off and the strip scrolls right by the hidden width plus 16dp.
            if (rect.right < width && rect.left == 0) {
                int distance = width - rect.right + ClickUtils.dpToPx(containerView.getContext(), 16);
                tabRecyclerView.smoothScrollBy(distance, 0);
            } else if (rect.left > 0 && rect.right - rect.left == width) {//右边文字不完整
                int distance = width + ClickUtils.dpToPx(containerView.getContext(), 16);
                tabRecyclerView.smoothScrollBy(distance, 0);
            } else if (rect.right == width && rect.left > 0 && rect.left < width) {//左边文字不完整
                int distance = -(rect.left + ClickUtils.dpToPx(containerView.getContext(), 16));
                tabRecyclerView.smoothScrollBy(distance, 0);
            }
        } else {
            // Tab视图未显示时直接滚动到对应位置
            tabRecyclerView.scrollToPosition(position + 1);
        }
    }

    public void bind(RecommendInnerEntity recommendEntity, int position, int type, boolean canMoreVertical,
            InterceptPierceData interceptPierceData) {
        AppLog.debug(TAG, "bind");
        // Rows without apps or tags are left unbound and keep showing whatever they showed before.
        if (recommendEntity == null || recommendEntity.apps == null || recommendEntity.apps.isEmpty()
                || recommendEntity.tagList == null || recommendEntity.tagList.isEmpty()) {
            return;
        }
        // Binding the same entity instance again is skipped, so the pages and their loaded data
        // are not rebuilt. Any other entity, even with equal content, is bound in full.
        if (recommendEntity == this.recommendEntity) {
            return;
        }
        this.recommendEntity = recommendEntity;
        this.interceptPierceData = interceptPierceData;
        reportDataInfo = recommendEntity.reportDataInfo;
        // The divider separates groups, so the first row in the list has none.
        dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // Title
        updateTitleStyle();
        // Tab
        tabAdapter.setReportDataInfo(recommendEntity.reportDataInfo);
        tabAdapter.setInterceptData(interceptPierceData);
        tabAdapter.setItems(recommendEntity.tagList);
        tabAdapter.setSelectedIndex(recommendEntity.currentTabPosition);
        tabAdapter.notifyDataSetChanged();
        // Content
        viewPager.setCanScrollToNextPage(type != 21);
        viewPager.setFirstLayoutCompleteListener(new RecommendViewPager
                .FirstLayoutCompleteListener() {

            @Override
            public void onFirstLayoutComplete() {
                // The listener clears itself first, so the page requests are built only once per
                // bind.
                viewPager.setFirstLayoutCompleteListener(null);
                AppLog.debug(TAG, "onLayoutComplete, start set inner data");
                // getTop is read here because it only holds the final offset after this first
                // layout.
                int top = viewPager.getTop();
                Rect rect = getCoverRect();
                List<RequestRecommendInner> requestInnerList = new ArrayList<>();
                // One request is built per non-null tag. Null tags are skipped, but the tab
                // position of each request still follows the tag's index in tagList.
                for (int index = 0; index < recommendEntity.tagList.size(); index++) {
                    RecommendInnerEntity.Tag tag = recommendEntity.tagList.get(index);
                    if (tag == null) {
                        continue;
                    }
                    RequestRecommendInner recommendInner = new RequestRecommendInner();
                    recommendInner.outerReportDataInfo = recommendEntity.reportDataInfo;
                    recommendInner.alg = tag.tagAlg;
                    recommendInner.scene = recommendEntity.sceneId;
                    recommendInner.attachment = recommendEntity.attachment;
                    recommendInner.exposureNums = recommendEntity.exposureNums;
                    // Only the first tab shares the page-load helper of the intercept data (or
                    // null without it). Every other tab gets a fresh helper.
                    if (index == 0) {
                        recommendInner.setPageLoadHelper(interceptPierceData == null ? null
                                : interceptPierceData.getPageLoadHelper());
                    } else {
                        recommendInner.setPageLoadHelper(PageLoadHelper.create());
                    }
                    recommendInner.needAttachmentInFirstPage = true;
                    recommendInner.packageNames = reportDataInfo != null ?
                            reportDataInfo.getParentPkgName() : "";
                    recommendInner.contentTabId = tag.tagId;
                    recommendInner.contentTabPos = index + 1;
                    recommendInner.style = type;
                    recommendInner.canLoadMoreVertical = canMoreVertical;
                    // The vertical scroll target is the pager top plus the suspend position, less
                    // the group spacing. For example, top 300, suspendPosition 50 and a 36px
                    // spacing give 314; for the first group the spacing is 0, giving 350.
                    recommendInner.shouldVerticalScrollPosition = top + suspendPosition -
                            getTabSpacing(position);
                    recommendInner.coverRect = rect;
                    requestInnerList.add(recommendInner);
                }
                pagerAdapter.setRequestList(requestInnerList);
                pagerAdapter.setInterceptData(interceptPierceData);
                pagerAdapter.setInnerEntity(recommendEntity);
                // The adapter is set again after its request list is filled, so the pager builds
                // its pages from the new data.
                viewPager.setAdapter(pagerAdapter);
                // Restores the stored tab without animation.
                viewPager.setCurrentItem(recommendEntity.currentTabPosition, false);
                // The maximum height is set only when the container reaches below the pager top.
                // For example, container 2000, top 300 and spacing 36 give a maximum of 1736.
                if (containerHeight > top) {
                    viewPager.setMaxHeight(containerHeight - top + getTabSpacing(position));
                }
                // The initial height is one item for large style. Otherwise it is the item size
                // times the group's total app count, and selectTab later adjusts it to each tab's
                // own count.
                if (RecommendUtil.isLargeStyle(RecommendGroupListHolder.this.recommendEntity.moduleStyle)) {
                    viewPager.setPagerHeight(getItemSize());
                } else {
                    AppLog.debugArgs(TAG, "bind--itemCount=", recommendEntity.apps.size(), getItemSize());
                    viewPager.setPagerHeight(getItemSize() * recommendEntity.apps.size());
                }
                viewPager.refreshLayout();
            }
        });
    }
}
