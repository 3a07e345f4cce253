/*
 * Drives the home page's top banner carousel. initView measures a shown height and a collapsed
 * height and hooks the banner's click and page-change listeners. notifyAdvDataChanged then does
 * one of three things: it collapses the area for an empty list, keeps the current carousel when
 * network data matches what is shown, or rebinds the carousel. advList, currentIndex, isAttached
 * and isAbovePercent are shared state: a page change moves currentIndex and reports the event
 * built by onItemExposure, which yields one only while the item view is attached and
 * isAbovePercent holds. Attach and detach callbacks start and pause auto-cycling, and clicks
 * report an event before navigating by bannerType.
 */
package com.vivo.appstore.viewbinder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.vivo.analytics.trace.TraceEvent;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.TopicAppListActivity;
import app.image.ImageLoader;
import com.vivo.appstore.jump.JumpHelper;
import com.vivo.appstore.manager.SystemBarManager;
import com.vivo.appstore.model.ParamMap;
import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.HomeTopAdvEntity;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DiffCheckData;
import com.vivo.appstore.utils.ListUtils;
import com.vivo.appstore.view.BannerOuterAppsView;
import com.vivo.appstore.view.CycleBannerView;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.viewhelper.TopAdvViewHelper;
import com.vivo.appstore.web.WebActivity;

import java.util.HashMap;
import java.util.List;

public class HomeTopAdvBinder extends ItemViewBinder implements NormalRecyclerView.OnItemAttachStateListener {
    private CycleBannerView bannerView;
    private ViewGroup container;
    private HomeTopAdvEntity advEntity;
    /**
     * Pixel height of the item while banners are shown; hideHeight below is the height kept when
     * the area is collapsed.
     */
    private int showHeight;
    private List<HomeTopAdvEntity.BannerEntry> advList;
    /**
     * 0 until the first show or hide, 1 once shown, 2 once hidden; the early returns in
     * showAdvArea and hideAdvArea make repeated calls do nothing and notify viewHelper only on a
     * change.
     */
    private int advAreaState = 0;
    private TopAdvViewHelper viewHelper;
    /**
     * Index into advList of the last selected page, already reduced modulo the list size; it
     * starts at 0, so a first selection of page 0 reports nothing from onPageSelected.
     */
    private int currentIndex;
    private boolean isAttached = false;
    /**
     * Starts true and is only changed through setIsAbovePercent; while false, onItemExposure
     * returns null.
     */
    private boolean isAbovePercent = true;
    private int hideHeight;

    public HomeTopAdvBinder(ViewGroup _parentView, int message) {
        super(_parentView, message);
    }

    @Override
    public void initView(View view) {
        int statusBarHeight = SystemBarManager.getInstance().getStatusBarHeight();
        showHeight =
                context.getResources().getDimensionPixelSize(R.dimen.banner_image_height);
        // The collapsed height is the status bar height plus the banner's top and bottom margins,
        // so the item keeps that much space even with the banner gone.
        hideHeight = statusBarHeight
                + context.getResources().getDimensionPixelSize(R.dimen.banner_image_height_marginTop)
                + context.getResources().getDimensionPixelSize(R.dimen.banner_image_height_marginBottom);
        container = (ViewGroup) getItemView();
        bannerView = (CycleBannerView) findViewById(R.id.banner_view);
        // The two drawables are handed to the carousel as the page indicator dots.
        bannerView.setIndicatorDrawables(R.drawable.banner_info_dot_with_shadow, R.drawable.banner_info_dot_no_shadow);
        bannerView.setBannerPageClickListener(new CycleBannerView.BannerPageClickListener() {
            @Override
            public void onBannerPageClick(View view, int index) {
                // The index argument is not used here; onBannerClick reads the index from the page
                // view's tag, which BannerItemCreator.bindView sets.
                onBannerClick(view);
            }
        });
        // Page changes feed currentIndex and exposure reporting through
        // ViewPageOnPageChangeListener.
        bannerView.addOnPageChangeListener(new ViewPageOnPageChangeListener());
    }

    private void showAdvArea() {
        AppLog.info("AppStore.HomeTopAdvBinder", "showAdvArea");
        if (advAreaState == 1) {
            return;
        }
        if (container == null) {
            container = (ViewGroup) getItemView();
        }
        // The height is written straight into the existing layout params, so the item view must
        // already have them.
        container.getLayoutParams().height = showHeight;
        bannerView.setVisibility(View.VISIBLE);
        advAreaState = 1;
        if (viewHelper != null) {
            viewHelper.onAdvAreaShown();
        }
    }

    private void hideAdvArea() {
        AppLog.info("AppStore.HomeTopAdvBinder", "disappearAdvArea");
        if (advAreaState == 2) {
            return;
        }
        if (container == null) {
            container = (ViewGroup) getItemView();
        }
        container.getLayoutParams().height = hideHeight;
        // Cycling is paused before the banner goes GONE, so a hidden carousel does not keep
        // turning pages.
        pauseCycleBannerView();
        bannerView.setVisibility(View.GONE);
        advAreaState = 2;
        if (viewHelper != null) {
            viewHelper.onAdvAreaHidden();
        }
    }

    /**
     * Handles a tap on a banner page: it finds the entry by the view's Integer tag, reports a
     * click event, then opens a target chosen by bannerType. A missing tag, a non-Integer tag, or
     * an index past the end of advList does nothing.
     */
    private void onBannerClick(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof Integer) {
            int index = (int) tag;
            if (advList != null && advList.size() > index) {
                HomeTopAdvEntity.BannerEntry record = advList.get(index);
                ParamMap paramMap = DataAnalyticsMap.newInstance();
                // Positions are reported 1-based, so the first banner (index 0) is sent as "1".
                DataAnalyticsMap analyticsMap = ((DataAnalyticsMap) paramMap.putKeyValue("position", String.valueOf(index + 1)))
                        .putKeyValue("banner_id", String.valueOf(record.bannerId))
                        .putKeyValue("content_type", String.valueOf(record.getContentType()));
                // The extra key depends on the type: topic banners (1) add topic_id from
                // contentId, app banners (2) add the package name, and other types add nothing.
                if (record.bannerType == 1) {
                    analyticsMap.putKeyValue("topic_id", String.valueOf(record.contentId));
                } else if (record.bannerType == 2) {
                    analyticsMap.putKeyValue("package", record.packageName);
                }
                DataAnalyticsReporter.reportEvent("003|001|01|010", true, true, analyticsMap,
                        analyticsMap.clone(), false);
                // Type 2 opens app detail, 3 opens a web page, 5 jumps through the link URI, and 1
                // opens a topic app list; any other type is only logged.
                switch (record.bannerType) {
                    case 2: {
                        AppDetailJumpData data = new AppDetailJumpData(record.packageName, record.contentId);
                        data.setSource(record.source);
                        AppDetailActivity.start(context, data);
                        break;
                    }
                    case 3:
                        long bannerId = record.bannerId;
                        // The extra query string carries the id and 1-based position, e.g.
                        // bannerId 42 at index 0 gives "banner_id=42&position=1&origin=0".
                        WebActivity.launch(context, record.linkUrl, record.contentId,
                                "banner_id=" + bannerId + "&position=" + (index + 1) + "&origin=0");
                        break;
                    case 5: {
                        // An empty link makes a type 5 banner a no-op click.
                        if (!TextUtils.isEmpty(record.linkUrl)) {
                            Uri uri = Uri.parse(record.linkUrl);
                            JumpHelper.jumpByUri(context, uri);
                        }
                        break;
                    }
                    case 1:
                        InterceptPierceData data = new InterceptPierceData();
                        data.setmOrigin(0);
                        data.setmContentId(record.contentId);
                        data.setmMaterielId(record.bannerId);
                        data.setmListPos(index);
                        TopicAppListActivity.launch(context, data);
                        break;
                    default:
                        AppLog.debug("AppStore.HomeTopAdvBinder", "record.mBannerType:" + record.bannerType);
                }
                HashMap<String, String> adMap = new HashMap<>();
                adMap.put("banner_id", String.valueOf(record.bannerId));
            }
        }
    }

    /**
     * Sends a separate exposure event for a banner that carries outer apps, with the banner id and
     * the app list string built by BannerOuterAppsView; onItemExposure calls it alongside its own
     * event.
     */
    private void reportOuterAppExposure(HomeTopAdvEntity.BannerEntry record) {
        if (record == null) {
            return;
        }
        AppLog.debug("AppStore.HomeTopAdvBinder", "reportOuterAppExposure");
        String appList = BannerOuterAppsView.getAppListString2(record);
        TraceEvent traceEvent = DataAnalyticsReporter.buildTraceEvent("003|022|02|010",
                false, true, new String[] {"banner_id", "applist"},
                new String[]{String.valueOf(record.bannerId), appList}, false);
        DataAnalyticsReporter.reportTraceEvent(traceEvent);
    }

    public void release() {
    }

    public void setViewHelper(TopAdvViewHelper viewHelper) {
        this.viewHelper = viewHelper;
    }

    /**
     * showTool decides whether cycling starts after a rebind; the early-return paths never start
     * it.
     */
    public void notifyAdvDataChanged(boolean showTool, HomeTopAdvEntity advEntity) {
        List<HomeTopAdvEntity.BannerEntry> adDatas = advEntity.getRecordList();
        // An empty list only collapses the area; advEntity and advList keep their old values, so
        // hasAdvData can still return true.
        if (ListUtils.isEmpty(adDatas)) {
            hideAdvArea();
            AppLog.info("AppStore.HomeTopAdvBinder", "advList is empty");
            return;
        }

        // Only network data that replaces data already shown is diffed; any other data always
        // rebinds the carousel.
        if (advEntity.isFromNetwork()) {
            if (this.advEntity != null && !ListUtils.isEmpty(advList)) {
                DiffCheckData<HomeTopAdvEntity.BannerEntry> checkSimpleDiff = new DiffCheckData(this.advList, adDatas);
                checkSimpleDiff.setItemComparator(new DiffCheckData.ItemComparator<HomeTopAdvEntity.BannerEntry>() {
                    @Override
                    public boolean isSameItem(HomeTopAdvEntity.BannerEntry first, HomeTopAdvEntity.BannerEntry second) {
                        // A null entry on either side never matches, so it counts as a difference.
                        if (first == null || second == null) {
                            return false;
                        }
                        String firstKey = first.getDiffKey();
                        String secondKey = second.getDiffKey();
                        // Entries match when their diff keys are equal.
                        boolean isShow = firstKey.equals(secondKey);
                        return isShow;
                    }
                });
                boolean isSameData = checkSimpleDiff.isSameData();
                // Same data takes over the new source and makes sure the area is shown. The banner
                // is not rebound, so the carousel keeps its current page.
                if (isSameData) {
                    this.advEntity.setSource(advEntity.getSource());
                    showAdvArea();
                    AppLog.info("AppStore.HomeTopAdvBinder", "HomeTopAdvBinder checkSimpleDiff is false");
                    return;
                }
            }
        }
        // The area is shown before binding, and advList is replaced only after setBannerData,
        // together with advEntity, so the click and exposure code index the new list.
        showAdvArea();
        this.advEntity = advEntity;
        bannerView.setBannerData(adDatas, new BannerItemCreator());
        container.setVisibility(View.VISIBLE);
        advList = adDatas;
        if (showTool) {
            bannerView.startCycle();
        }
        AppLog.debug("AppStore.HomeTopAdvBinder", "notifyAdvDataChanged end !");
    }

    public class ViewPageOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Only logs; with a single banner or none there is nothing to track while scrolling.
            if (advList == null || advList.size() <= 1 || position < 0) {
                AppLog.debug("AppStore.HomeTopAdvBinder", "ViewPageOnPageChangeListener onPageScrolled mAdvDatas is lower than one!");
                return;
            }
            if (positionOffset <= 0.01F || positionOffset > 1.0F) {
                AppLog.debug("AppStore.HomeTopAdvBinder", "ViewPageOnPageChangeListener onPageScrolled mAdvDatas is lower than one!");
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (ListUtils.isEmpty(advList)) {
                return;
            }
            if (position >= 0) {
                // The raw position is reduced modulo the list size; e.g. with three banners,
                // position 7 maps to index 1.
                position %= advList.size();
                if (currentIndex != position) {
                    currentIndex = position;
                    // Exposure is reported only when the selection actually moves to another
                    // banner.
                    TraceEvent traceEvent = onItemExposure();
                    DataAnalyticsReporter.reportTraceEvent(traceEvent);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Events for other views are ignored; only this binder's own item view changes isAttached
        // and pauses cycling.
        if (view != null && view == getItemView()) {
            isAttached = false;
            pauseCycleBannerView();
        }
    }

    @Override
    public boolean hasAdvData() {
        return advEntity != null && !ListUtils.isEmpty(advList);
    }

    @Override
    public TraceEvent onItemExposure() {
        super.onItemExposure();
        AppLog.debug("AppStore.HomeTopAdvBinder", "HomeTopAdvBinder onItemExposure");
        if(advList == null || (currentIndex < 0 || advList.size() <= currentIndex)){
            return null;
        }
        if (!isAttached) {
            AppLog.debug("AppStore.HomeTopAdvBinder", "HomeTopAdvBinder onItemExposure mIsAttached is false and return");
            return null;
        }
        if (!isAbovePercent) {
            AppLog.debug("AppStore.HomeTopAdvBinder", "HomeTopAdvBinder onItemExposure is not above percent");
            return null;
        }
        AppLog.debug("AppStore.HomeTopAdvBinder", "HomeTopAdvBinder onItemExposure index: " + currentIndex + " isFromNetwork:" + advEntity.isFromNetwork());

        HomeTopAdvEntity.BannerEntry record = advList.get(currentIndex);
        String[] paramKeys = null;
        String[] paramValues = null;
        // The outer-app event is sent here directly, while the main event is returned for the
        // caller to report.
        if (record.hasOuterApps()) {
            reportOuterAppExposure(record);
        }
        if (record.bannerType == 1) {
            paramKeys = new String[]{"position", "banner_id", "content_type", "topic_id"};
            paramValues = new String[]{String.valueOf(currentIndex + 1), String.valueOf(record.bannerId), String.valueOf(record.getContentType()), String.valueOf(record.contentId)};

        } else if (record.bannerType == 2) {
            paramKeys = new String[]{"position", "banner_id", "content_type", "package"};
            paramValues = new String[]{String.valueOf(currentIndex + 1), String.valueOf(record.bannerId), String.valueOf(record.getContentType()), record.packageName};
        } else {
            paramKeys = new String[]{"position", "banner_id", "content_type"};
            paramValues = new String[]{String.valueOf(currentIndex + 1), String.valueOf(record.bannerId), String.valueOf(record.getContentType())};
        }
        TraceEvent traceEvent = DataAnalyticsReporter.buildTraceEvent("003|001|02|010", false, true, paramKeys, paramValues, false);
        return traceEvent;
    }

    public void pauseCycleBannerView() {
        AppLog.debug("AppStore.HomeTopAdvBinder", "pauseCycleBannerView");
        if (bannerView != null) {
            bannerView.pauseCycle();
        }
    }

    /**
     * Only gates onItemExposure; it neither starts nor pauses cycling.
     */
    public void setIsAbovePercent(boolean isAbovePercent) {
        this.isAbovePercent = isAbovePercent;
        AppLog.debugWithValue("AppStore.HomeTopAdvBinder", "HomeTopAdvBinder setIsAbovePercent:", isAbovePercent);
    }

    public void startCycleBannerView() {
        AppLog.debug("AppStore.HomeTopAdvBinder", "startCycleBannerView mIsAttached:" + isAttached);
        // Calls made while detached are ignored; cycling then resumes from onViewAttachedToWindow.
        if (bannerView != null && isAttached) {
            bannerView.startCycle();
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        AppLog.debug("AppStore.HomeTopAdvBinder", "onViewAttachedToWindow , mAdvDatas = " + advList + " , child = " + view);
        if (view != null && view == getItemView()) {
            isAttached = true;
            // Cycling resumes on attach only when banners are bound.
            if (!ListUtils.isEmpty(advList) && bannerView != null) {
                startCycleBannerView();
            }
        }
    }

    /**
     * Creates and binds carousel pages. createView keeps the last inflated root and image in
     * fields, and bindView writes to those fields, so each bind applies to the most recently
     * created page view.
     */
    public static class BannerItemCreator implements CycleBannerView.ItemViewCreator<HomeTopAdvEntity.BannerEntry> {
        private View rootView;
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Inflated without a parent; the carousel attaches the returned view itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.home_top_banner_layout, null);
            imageView = rootView.findViewById(R.id.banner_item_view);
            return rootView;
        }

        @Override
        public void bindView(Context context, int index, HomeTopAdvEntity.BannerEntry entry) {
            if (entry == null || imageView == null) {
                return;
            }
            // The tag holds the page index that onBannerClick reads to find the entry.
            rootView.setTag(index);
            ImageLoader.getInstance().loadImage(context, entry.imageUrl, imageView);
            if (!entry.hasOuterApps()) {
                return;
            }
            // The outer-apps section is inflated from a stub only for entries with outer apps; if
            // the stub or the inflated view is not found, binding stops after the image.
            ViewStub outerAppsViewStub = rootView.findViewById(R.id.banner_outer_app_view_stub);
            if (outerAppsViewStub == null) {
                return;
            }
            outerAppsViewStub.inflate();
            BannerOuterAppsView outerAppsView = rootView.findViewById(R.id.banner_item_add_outer_app);
            if (outerAppsView == null) {
                return;
            }
            outerAppsView.setVisibility(View.VISIBLE);
            outerAppsView.setData(entry);
        }
    }
}
