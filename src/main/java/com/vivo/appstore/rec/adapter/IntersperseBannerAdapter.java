/*
 * Drives a horizontal banner carousel in a RecyclerView that can scroll without end. Once two or
 * more banners exist, getItemCount reports Integer.MAX_VALUE, and each method folds the adapter
 * position back onto the list with modulo. bannerStyle picks the family of view types: 32 gives
 * top banners, and 31 gives inserted banners, inserted app banners and topic rows.
 * onCreateViewHolder and onBindViewHolder then build and fill a holder for each type. onItemClick
 * reports analytics and then routes by bannerType to a topic list, app detail, web page or deep
 * link, and appointment banners wait for sign-in first. Exposure is reported under a fresh
 * reportKey made in onItemsChanged, and the download task listener lets a clicked banner be
 * removed once its package reaches status 4.
 */
package com.vivo.appstore.rec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.report.SspReportUtils;

import com.vivo.appstore.adapter.BaseAdapter;
import com.vivo.appstore.manager.AppManagerDownloadButtonBgManager;
import com.vivo.appstore.manager.DecisionFactoryManager;
import com.vivo.appstore.manager.DownloadButtonConfig;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ReportDataInfo;
import com.vivo.appstore.model.data.DecisionViewParams;
import com.vivo.appstore.model.jsondata.BannerInfo;
import com.vivo.appstore.model.jsondata.BannerTopicAppInfo;
import com.vivo.appstore.model.jsondata.DecisionFactorEntity;
import com.vivo.appstore.rec.R;
import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.rec.holder.BannerHolder.BaseExAppViewHolder;
import com.vivo.appstore.rec.holder.BannerHolder.InsertBannerExAppViewHolder;
import com.vivo.appstore.rec.holder.BannerHolder.InsertBannerExTopicViewHolder;
import com.vivo.appstore.rec.holder.BannerHolder.InsertBannerViewHolder;
import com.vivo.appstore.rec.holder.BannerHolder.TopBannerExAppViewHolder;
import com.vivo.appstore.rec.holder.BannerHolder.TopBannerViewHolder;
import com.vivo.appstore.utils.FontScaleUtil;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.DeviceUtils2;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.view.BaseRecyclerView;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.SafeLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.image.ImageLoader;

import adapter.OnItemClickListener;

import app.download.DownloadTaskManager;

import app.analytics3.AnalyticsReporter;
import app.analytics3.ExposureManager;

import app.report3.ExposureDataProvider;
import app.report3.ExposureListener;
import app.config.AppContext;
import app.image.api.LoadCallback;
import exposure.ExposureItem;
import android.app.Activity;
import app.account.VivoAccountHelper;
import applist.AppListRouter;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.web.WebActivity;
import ixvira.IxviRaManager;

public class IntersperseBannerAdapter extends BaseAdapter<BannerInfo, RecyclerView.ViewHolder>
        implements
        ExposureDataProvider,
        ExposureListener,
        OnItemClickListener,
        DownloadButton.DownloadStartViewListener,
        DownloadTaskManager.TaskListener {

    /**
     * Static counter shared by every instance. Each onItemsChanged call with a non-null list takes
     * the next value, so each data set gets its own exposure key.
     */
    private static int sTrackSeq;
    /**
     * When true, adjustFontSize may limit the app name to one line and scale the download button
     * text for large font settings.
     */
    protected boolean adaptFontSize;
    /**
     * 32 selects view types 1 and 2, and 31 selects types 3, 4 and 5; any other value gives type
     * 1. It is also passed as the position in DecisionViewParams, and style 32 marks app banners
     * with atypical source "2".
     */
    private final int bannerStyle;
    /**
     * Values 1 and 2 make isCompactLayout true. Value 1 also requests expanded decision factors
     * and restyles the download button in fixDownloadButton.
     */
    private final int layoutMode;
    /**
     * When null or empty, getDecisionFactorsOrDefault substitutes a single default factor.
     */
    protected List<DecisionFactorEntity> decisionFactors;
    /**
     * Supplies page_id, the preload flag and the module code. It must be set before exposure
     * tracking binds anything.
     */
    protected InterceptPierceData interceptData;
    protected ReportDataInfo reportData;
    private int pageSource;
    /**
     * Stays null until onItemsChanged runs. bindClickTrack skips exposure binding while it is
     * empty.
     */
    private String reportKey;
    private String moreText;
    private String title;
    /**
     * Folded list index of the last clicked banner, or -1 for none. onTaskProgress and
     * removeSelected use it to find the banner to drop.
     */
    private int selectedPosition = -1;
    /**
     * Only one sign-in listener is kept at a time. A new intercepted click removes the previous
     * listener before registering its own.
     */
    private VivoAccountHelper.LoginStateListener pendingLoginListener;
    /**
     * Maps a package name to the download button text color sampled from that banner's bitmap, so
     * later binds reuse the color instead of sampling again. clearHolders empties it.
     */
    private final Map<String, Integer> colorCache = new HashMap<>();
    /**
     * Weak references let holders be collected, while clearHolders can still reach the live ones
     * to unregister their status listeners.
     */
    private List<WeakReference<BaseExAppViewHolder>> holderRefs = new ArrayList<>();

    /**
     * Style and layout mode are final for the adapter's life. The font flag is only stored here
     * and read when holders are created.
     */
    public IntersperseBannerAdapter(int style, int layout, boolean adaptFont) {
        this.bannerStyle = style;
        layoutMode = layout;
        adaptFontSize = adaptFont;
    }

    /**
     * Inflates with attachToRoot false, so RecyclerView attaches the view itself while the
     * parent's layout params still apply.
     */
    private View inflateItem(ViewGroup parent, int layout) {
        Context context = parent.getContext();
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    /**
     * A color counts as cached only when the map holds a non-null value for the banner's package.
     * A null banner gives false.
     */
    private boolean hasCachedColor(BannerInfo bannerInfo) {
        if (bannerInfo == null) {
            return false;
        }
        return colorCache.containsKey(bannerInfo.packageName) && colorCache.get(
                bannerInfo.packageName) != null;
    }

    private boolean isStyle31() {
        return bannerStyle == 31;
    }

    /**
     * Compares against the banner at selectedPosition. When nothing is selected (-1) or the index
     * is past the list, getBannerAt returns null and the result is false.
     */
    private boolean isSelectedPackage(String packageName) {
        BannerInfo bannerInfo = getBannerAt(selectedPosition);
        if (bannerInfo == null) {
            return false;
        }
        return TextUtils.equals(packageName, bannerInfo.packageName);
    }

    /**
     * An app banner with an extra button image needs bannerType 2 and a non-empty bannerExBtnPic.
     */
    private boolean isExBtnBanner(BannerInfo bannerInfo) {
        if (bannerInfo == null) {
            return false;
        }
        return 2 == bannerInfo.bannerType && !TextUtils.isEmpty(bannerInfo.bannerExBtnPic);
    }

    /**
     * A topic banner needs bannerType 1, a button image and at least three topic apps.
     * bindTopicHolder depends on that lower bound when it picks three or four apps.
     */
    private boolean isTopicBanner(BannerInfo info) {
        if (info == null) {
            return false;
        }
        return !GeneralUtils.isEmptyList(info.topicApps) && 1 == info.bannerType
                && !TextUtils.isEmpty(info.bannerExBtnPic) && info.topicApps.size() >= 3;
    }

    private boolean isStyle32() {
        return bannerStyle == 32;
    }

    /**
     * Binds exposure tracking only after intercept data is set and a reportKey exists. realPos is
     * the raw adapter position, and getExposureData folds it again with modulo.
     */
    private void bindClickTrack(RecyclerView.ViewHolder holder, BannerInfo bannerInfo, int realPos) {
        if (interceptData != null && !TextUtils.isEmpty(reportKey)) {
            ExposureManager.Builder builder = new ExposureManager.Builder()
                    .setKey(reportKey)
                    .setPosition(realPos)
                    .setModel(this);
            ExposureManager.getInstance().bindExposure(holder.itemView, bannerInfo, builder.build());
        }
    }

    /**
     * Passes the app and its one or two containers to DecisionFactoryManager, which fills them
     * from the decision factors. layoutMode 1 asks for the expanded form.
     */
    private void dispatchAppAction(@NonNull Context context, @NonNull BaseAppInfo appInfo, @Nullable
            ViewGroup first, @Nullable ViewGroup second) {
        DecisionFactoryManager.bindFactors(
                DecisionViewParams.create()
                        .setContext(context)
                        .setAppInfo(appInfo)
                        .setContainer(first)
                        .setSecondContainer(second)
                        .setDecisionFactors(getDecisionFactorsOrDefault())
                        .setExpanded(layoutMode == 1)
                        .setPosition(bannerStyle));
    }

    /**
     * Sets both the normal and the pressed text color and writes the config back, so pressing the
     * button keeps the sampled color.
     */
    private void applyButtonColor(TopBannerExAppViewHolder holder, int color) {
        if (holder != null && holder.downloadButton != null) {
            DownloadButtonConfig config = holder.downloadButton.getDlButtonConfig();
            if (config != null) {
                config.setTextColor(color);
                config.setPressedTextColor(color);
            }
            holder.downloadButton.setDlButtonConfig(config);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Fills the report fields on the app info before showing the icon and name. The button carries
     * the app info as its tag, and onDownloadStartView reads that tag back. A banner without app
     * info leaves the holder untouched.
     */
    private <T extends BaseExAppViewHolder> void bindBannerData(T holder, BannerInfo item, int position) {
        if (holder == null || item == null) {
            return;
        }
        BaseAppInfo appInfo = item.getBaseAppInfo();
        if (appInfo != null) {
            // The slot is 1-based and folded. With 3 banners, raw position 7 gives 7 % 3 + 1 = 2.
            appInfo.getReportDataInfo()
                    .setBannerPosition(String.valueOf(position % getItems().size() + 1));
            appInfo.getReportDataInfo().setBannerId(String.valueOf(item.bannerId));
            appInfo.getReportDataInfo()
                    .setBannerContentType(String.valueOf(mapBannerTypeToContent(item.bannerType)));
            appInfo.getReportDataInfo().setBannerTopicId(String.valueOf(item.relativeId));
            holder.appInfo = appInfo;
            holder.saveModeIconView.loadImage(item.icon);
            holder.appNameView.setText(item.title);
            holder.downloadButton.setTag(appInfo);
            holder.downloadButton.setDownloadStartListener(this);
            // Compact layouts turn off the open-button animation on the download button.
            if (isCompactLayout()) {
                holder.downloadButton.setOpenBtnAnimStatus(false);
            }
        }
    }

    /**
     * Builds a new horizontal row, adapter and layout manager on each bind. It shows the shared
     * title, shows the subtitle only when moreText is non-empty, and feeds the row three or four
     * topic apps.
     */
    private void bindTopicHolder(InsertBannerExTopicViewHolder holder, BannerInfo item) {
        if (holder == null || item == null) {
            return;
        }
        ImageLoader.getInstance()
                .loadBanner(holder.itemView.getContext(), holder.bannerImage, item.bannerExBtnPic);
        holder.topicTitleView.setText(title);
        // An empty or null moreText hides the subtitle view instead of showing blank text.
        if (TextUtils.isEmpty(moreText)) {
            setViewVisibility(holder.topicSubtitleView, View.GONE);
        } else {
            setViewVisibility(holder.topicSubtitleView, View.VISIBLE);
            holder.topicSubtitleView.setText(moreText);
        }
        BannerTopicAdapter adapter = new BannerTopicAdapter(holder.itemView);
        LinearLayoutManager manager =
                new SafeLinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        holder.topicRecyclerView.setNestedScrollingEnabled(false);
        holder.topicRecyclerView.setAdapter(adapter);
        // Touches on the inner row go to the item view's onTouchEvent, and that result is
        // returned, so the outer banner still receives them.
        holder.topicRecyclerView.setOnTouchListener((v, event) -> holder.itemView.onTouchEvent(event));
        holder.topicRecyclerView.setLayoutManager(manager);
        int num = item.topicApps.size();
        // Repeats the minimum from isTopicBanner. With fewer than three apps the row keeps its
        // adapter but gets no items or spacing.
        if (num < 3) {
            return;
        }
        // Exactly 3 apps keep the wider dp_66 spacing. Four or more are cut to the first 4 with
        // dp_25 spacing, so 6 apps show apps 0 to 3.
        int dimen = R.dimen.dp_66;
        int finalNum = 3;
        if (num == 3) {
            finalNum = num;
        } else {
            finalNum = 4;
            dimen = R.dimen.dp_25;
        }
        List<BannerTopicAppInfo> infoList = item.topicApps.subList(0, finalNum);
        // Replaces the spacing decoration instead of adding one, so rebinding the same holder does
        // not stack gaps.
        addSpaceDecoration(holder.topicRecyclerView, dimen);
        holder.topicRecyclerView.setHasFixedSize(true);
        adapter.setItems(infoList);
    }

    /**
     * The inserted app banner sets a fixed 13sp name size in pixels, loads the button image and
     * fills the shared app data. It then lays out decision factor rows in the two line containers.
     */
    private void bindExAppHolder(InsertBannerExAppViewHolder holder, BannerInfo item, int position) {
        if (holder == null || item == null) {
            return;
        }
        holder.appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                holder.itemView.getContext()
                        .getResources()
                        .getDimensionPixelSize(com.vivo.appstore.core.R.dimen.sp_13));
        ImageLoader.getInstance()
                .loadBanner(holder.itemView.getContext(), holder.bannerImage, item.bannerExBtnPic);
        bindBannerData(holder, item, position);
        dispatchAppAction(holder.itemView.getContext(), item.getBaseAppInfo(), holder.firstLineLayout,
                holder.secondLineLayout);
    }

    /**
     * The top app banner sets a 12sp name size. The first time a package appears, its image loads
     * through a callback that samples a text color. Once a color is cached, the image loads
     * plainly and the cached color is applied right after binding.
     */
    private void bindTopBannerExHolder(TopBannerExAppViewHolder holder, BannerInfo item,
            int position) {
        if (holder == null || item == null) {
            return;
        }
        holder.appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                holder.appNameView.getContext()
                        .getResources()
                        .getDimensionPixelSize(com.vivo.appstore.core.R.dimen.sp_12));
        if (hasCachedColor(item)) {
            ImageLoader.getInstance()
                    .loadBanner(holder.itemView.getContext(), holder.bannerImage, item.bannerExBtnPic);
        } else {
            ImageLoader.getInstance().loadBanner(holder.itemView.getContext(), holder.bannerImage,
                    new LoadCallback<Object>() {
                        @Override
                        public void onSuccess(Object result, Object model) {
                            // Checks the cache again because another bind of the same package may
                            // have stored a color while this load was in progress. Only bitmap
                            // drawables can be sampled.
                            if (!hasCachedColor(item) && result instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
                                if (bitmap == null) {
                                    return;
                                }
                                Context context = AppContext.getInstance().getContext();
                                // Samples the pixel at half the stroke width from the left edge
                                // and at mid height, with the colorful_img_text color also passed
                                // in. A 5 px stroke on a 200 px tall bitmap reads pixel (2, 100),
                                // because of integer division.
                                int color =
                                        ImageUtil.getPixelColor(bitmap,
                                                ResourceUtil.getDimenPixelOffset(
                                                        R.dimen.top_banner_stroke_width) / 2,
                                                bitmap.getHeight() / 2,
                                                context.getResources().getColor(
                                                        com.vivo.appstore.core.R.color.colorful_img_text));
                                // Applies the color to the holder that started the load and caches
                                // it for later binds of the same package.
                                applyButtonColor(holder, color);
                                colorCache.put(item.packageName, color);
                            }
                        }

                        @Override
                        public void onFailure(@Nullable Exception e) {

                        }
                    }, item.bannerExBtnPic);
        }
        // On a first bind the cache is empty, so the callback colors the button once the image
        // arrives. On later binds this step applies the cached color at once.
        bindBannerData(holder, item, position);
        if (hasCachedColor(item)) {
            applyButtonColor(holder, colorCache.get(item.packageName));
        }
    }

    /**
     * Removes only when exactly one decoration is present, and inserts the new one at index 0.
     * Repeated binds therefore keep a single spacing decoration.
     */
    private void addSpaceDecoration(RecyclerView recyclerView, int dimen) {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getItemDecorationCount() == 1) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(
                new BaseRecyclerView.SpaceItemDecoration(ResourceUtil.getDimenPixelOffset(dimen), 0, false), 0);
    }

    /**
     * Called once for each holder that has a download button, so clearHolders can undo its status
     * listener registration.
     */
    private void trackHolder(BaseExAppViewHolder holder) {
        holderRefs.add(new WeakReference<>(holder));
    }

    /**
     * Checks bounds against the real list size from super.getItemCount, not the looping count. It
     * returns null outside that range, for example at selectedPosition -1.
     */
    private BannerInfo getBannerAt(int position) {
        if (position < 0 || position >= super.getItemCount()) {
            return null;
        }
        return getItem(position);
    }

    /**
     * Maps bannerType to the content_type report code: 1 gives 1, 2 gives 0, 3 gives 2, and any
     * other type gives -1.
     */
    private int mapBannerTypeToContent(int type) {
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 0;
            case 3:
                return 2;
        }
        return -1;
    }

    /**
     * Data source "0" is reported as "3" only when intercept data flags the page as preloaded.
     * Every other source is returned unchanged.
     */
    private String adjustPreloadSource(String src) {
        if (interceptData != null && interceptData.getExternalBooleanParam("is_preLoad", false) &&
                "0".equals(src)) {
            return "3";
        }
        return src;
    }

    /**
     * Builds a new single-entry default list on every call when no factors are set, so callers
     * never receive null or an empty list.
     */
    private List<DecisionFactorEntity> getDecisionFactorsOrDefault() {
        if (GeneralUtils.isEmptyList(decisionFactors)) {
            List<DecisionFactorEntity> defaults = new ArrayList<>();
            // 未设置决策因子，使用默认值 (1, 1, "category")
            defaults.add(new DecisionFactorEntity(1, 1, "category"));
            return defaults;
        }
        return decisionFactors;

    }

    @NonNull
    private static String mapPackageStatus(int status) {
        if (4 == status) {
            return "2";
        } else if (10 == status || 501 == status) {
            return "4";
        } else if (1 == status || 502 == status || 7 == status || 13 == status) {
            return "3";
        } else if (3 == status) {
            return "5";
        } else if (32 == status) {
            return "7";
        } else if (31 == status) {
            return "6";
        }
        return "1";
    }

    /**
     * Routes the click by bannerType; types without a case, such as 4 or 6, do nothing. pos is the
     * folded list index passed from onItemClick.
     */
    private void onBannerClick(View view, int pos, BannerInfo item) {
        BaseAppInfo appInfo;
        InterceptPierceData data;
        switch (item.bannerType) {
            case 1: // 专题banner
                // The topic list page gets the package name as title, the list position, the
                // relative id as content id, the banner id as material id, and origin 1.
                data = new InterceptPierceData();
                data.setmTitle(item.packageName);
                data.setmListPos(pos);
                data.setmContentId(item.relativeId);
                data.setmMaterielId(item.bannerId);
                data.setmOrigin(1);
                AppListRouter.startTopicAppListPage(view.getContext(), data);
                break;
            case 2: // app banner
                appInfo = new BaseAppInfo();
                appInfo.setAppPkgName(item.packageName);
                appInfo.setAppId(item.relativeId);
                appInfo.setAppTitle(item.title);
                appInfo.setAppIconUrl(item.icon);
                // The banner's extra params are appended after the basic fields. The client track
                // info set just below comes from onItemClick, which stored it on the banner before
                // routing here.
                item.appendParam2BaseAppInfo(appInfo);
                // Banners in style 32, or banners whose non-standard SSP info has track urls, are
                // marked with atypical source "2".
                if (bannerStyle == 32 || !GeneralUtils.isEmptyMap(
                        item.getNonStandardSSPInfo().getAppTrackUrls())) {
                    appInfo.setAtypicalSource(
                            "2");
                }
                appInfo.setClientTrackInfo(item.clientTrackInfo);
                String pageId = interceptData != null ? interceptData.getExternalStringParam("page_id") : null;
                // On pages with id "127" or "003", the detail page is started for a result with
                // request code 10002. Other pages, or no intercept data, start it plainly.
                if ("127".equals(pageId) || "003".equals(pageId)) {
                    AppDetailActivity.startForResultFromAppInfo(view.getContext(), appInfo, null,
                            10002);
                    break;
                }
                AppDetailActivity.startFromAppInfo(view.getContext(), appInfo, null);
                break;
            case 3:
                // Passes a query-style string with the banner id and origin 1 to the web page,
                // together with the URL and relative id.
                String extraJson = "banner_id=" + item.bannerId + "&origin=1";
                WebActivity
                        .launchWebActivity(view.getContext(), item.relativeUrl, item.relativeId, extraJson);
                break;
            case 5:
                // Opens the deep link only when a URL exists; an empty URL makes the click do
                // nothing.
                if (!TextUtils.isEmpty(item.relativeUrl)) {
                    IxviRaManager
                            .startDeepLink(view.getContext(), Uri.parse(item.relativeUrl));
                }
                break;
            case 9:
            case 10:
                // 被拦截时由回调重新触发点击
                if (!interceptAccountCheck(view,
                        () -> onBannerClick(view, pos, item))) {
                    if (!TextUtils.isEmpty(item.relativeUrl)) {
                        // Appends three parameters in order. Banner 12 with content 34 adds
                        // appointment_source 3, banner_id 12 and content_id 34 to the link.
                        String uri = DeepLinkUtils.appendQueryParam(item.relativeUrl, "appointment_source", "3");
                        uri = DeepLinkUtils.appendQueryParam(uri, "banner_id", String.valueOf(item.bannerId));
                        uri = DeepLinkUtils.appendQueryParam(uri, "content_id", String.valueOf(item.relativeId));
                        IxviRaManager.startDeepLink(view.getContext(), Uri.parse(uri));
                    }
                }
                break;
        }
    }

    /**
     * Runs once at holder creation for types with a download button. It adjusts fonts, styles the
     * button, registers the holder's status listener, and records the holder so clearHolders can
     * undo the registration.
     */
    private <T extends BaseExAppViewHolder> void bindHolderCommon(T holder) {
        if (holder == null) {
            return;
        }
        adjustFontSize(holder.appNameView, holder.downloadButton);
        fixDownloadButton(holder.downloadButton);
        holder.registerStatusListener();
        trackHolder(holder);
    }

    /**
     * No work happens at download start here. Reporting for the button is done in
     * onDownloadStartView.
     */
    @Override
    public void onDownloadStart() {

    }

    /**
     * True for layout modes 1 and 2. bindBannerData then disables the open-button animation.
     */
    protected boolean isCompactLayout() {
        return layoutMode == 1 || layoutMode == 2;
    }

    /**
     * Package events are ignored. Removal of a clicked banner depends on onTaskProgress instead.
     */
    @Override
    public void onPackageEvent(String pkg) {

    }

    /**
     * Unregisters each holder that is still reachable and drops its reference. It then empties the
     * color cache, so the next bind samples colors again.
     */
    public void clearHolders() {
        Iterator<WeakReference<BaseExAppViewHolder>> iterator = holderRefs.iterator();
        while (iterator.hasNext()) {
            BaseExAppViewHolder holder = iterator.next().get();
            if (holder != null) {
                holder.unregisterStatusListener();
                iterator.remove();
            }
        }
        colorCache.clear();
    }

    /**
     * Task progress reaches onTaskProgress only between registerListener and unregisterListener,
     * so selection-based removal works only in that window.
     */
    public void registerListener() {
        DownloadTaskManager.getInstance().addListener(this);
    }

    /**
     * Replaces the factors used by later dispatchAppAction calls. Holders already bound keep their
     * current rows until they are bound again.
     */
    public void setDecisionFactors(List<DecisionFactorEntity> factors) {
        decisionFactors = factors;

    }

    public void setInterceptData(InterceptPierceData data) {
        interceptData = data;

    }

    /**
     * Filled into every report map through RecommendUtil.fillReportMap, on exposure, click and
     * download start alike.
     */
    public void setReportData(ReportDataInfo data) {
        reportData = data;

    }

    /**
     * Controls whether the special scene removal applies, and is also the page value in the client
     * track JSON sent at download start.
     */
    public void setPageSource(int source) {
        pageSource = source;

    }

    public void setMoreText(String text) {
        moreText = text;

    }

    /**
     * Folds the position onto the list and builds the map that onExposureReport reads back by the
     * same keys. It returns null when no banner is found. With 5 banners, position 12 gives
     * realPos 2 and slot "3".
     */
    @Override
    public Map<String, Object> getExposureData(View view, int position) {
        int realPos = position % getItems().size();
        BannerInfo banner = getItem(realPos);
        if (banner == null) {
            return null;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("banner_id", String.valueOf(banner.bannerId));
        extra.put("content_type", String.valueOf(mapBannerTypeToContent(banner.bannerType)));
        extra.put("topic_id", String.valueOf(banner.relativeId));
        extra.put("package", banner.packageName);
        extra.put("data_type", banner.getDataSrc());
        extra.put("data_nt", banner.getDataNt());
        extra.put("ai_mapContext", banner.algBuried);
        extra.put("trackParam", banner.trackParam);
        // overlay_desc is added only when the exposure manager has a valid callback. It lists the
        // module code from intercept data, when that is set, followed by the 1-based slot.
        if (ExposureManager.getInstance().hasValidCallback()) {
            List<String> markIds = new ArrayList<>();
            if (interceptData != null) {
                markIds.add(interceptData.getExternalStringParam("rec_module_code"));
            }
            markIds.add(String.valueOf(realPos + 1));
            extra.put("overlay_desc", markIds);
        }
        String modTy = banner.modType;
        int modDe = NumberUtils.parseInt(banner.sceneId);
        String pageId = interceptData != null ? interceptData.getExternalStringParam("page_id") : null;
        String topicPos = String.valueOf(banner.topicPosition);
        String appPos = String.valueOf(realPos + 1);
        String clientId = banner.clientReqId;
        // Combines the banner's mod type, its parsed scene id, page id, topic position, 1-based
        // slot and client request id into the client track info.
        extra.put("client_track_info",
                AnalyticsReporter.getInstance().buildPageJson(modTy, modDe, pageId, topicPos, appPos, clientId));
        return extra;

    }

    /**
     * Shown as the heading of topic holders on their next bind.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Acts only when adaptFontSize is on and either the global font scale exceeds
     * FontScaleUtil.maxFontScale, or the device is foldable with a system font scale above 1.0. It
     * then limits the name to one line and scales the button's default text size.
     */
    protected void adjustFontSize(TextView nameView, DownloadButton dealBtn) {
        if (nameView == null || dealBtn == null || !adaptFontSize) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        float fontScale = context.getResources().getConfiguration().fontScale;
        final int texViewLines = 1;
        if (FontScaleUtil.fontScale > FontScaleUtil.maxFontScale
                || (DeviceUtils2.isFoldable() && fontScale > 1.00)) {
            nameView.setMaxLines(texViewLines);
            int defaultSize = dealBtn.getDefaultSize();
            defaultSize = (int) FontScaleUtil.scaleFontSize(defaultSize);
            dealBtn.setDefaultSize(defaultSize);
        }
    }

    /**
     * Only layoutMode 1 changes the button. It switches to the app manager style unless Material
     * You is active, and turns off force dark in both cases.
     */
    protected void fixDownloadButton(DownloadButton button) {
        if (button == null) {
            return;
        }
        if (layoutMode == 1) {
            if (!MaterialYouUtil.isMaterialYouActive()) {
                button.setButtonConfig(
                        AppManagerDownloadButtonBgManager.getInstance(),
                        DownloadButtonConfig.forAppManager(button.getContext()));
            }
            WindowUtil.setForceDark(button, false);
        }
    }

    public void unregisterListener() {
        DownloadTaskManager.getInstance().removeListener(this);
    }

    /**
     * Handles batches only for this adapter's current key. It first sends an SSP exposure for each
     * item, then one analytics event built from the first item's exposure data.
     */
    @Override
    public void onExposureReport(String key, List<ExposureItem> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (reportKey != key) {
            return;
        }
        if (!GeneralUtils.isEmptyList(list) && getItems() != null && !getItems().isEmpty()) {
            for (ExposureItem item : list) {
                // Mark ids are raw positions, so they are folded first; with 4 banners, mark id 9
                // gives banner 1. A negative id leaves a negative remainder that the range check
                // skips.
                int viewMarkId = item.viewMarkId % getItems().size();
                if (viewMarkId >= 0 && viewMarkId < getItems().size()) {
                    BannerInfo bannerInfo = getItems().get(viewMarkId);
                    if (bannerInfo != null) {
                        SspReportUtils.reportSingleWithPage(
                                AppContext.getInstance().getContext(),
                                bannerInfo.getNonStandardSSPInfo(),
                                "003",
                                "2",
                                bannerInfo.packageName);
                    }
                }
            }
        }
        DataAnalyticsMap hashMap = DataAnalyticsMap.newInstance();
        RecommendUtil.fillReportMap(hashMap, reportData, interceptData);
        // Only the first item supplies banner fields for the event. The other items contribute
        // only their SSP reports above.
        ExposureItem item2 = list.get(0);
        hashMap.put("banner_id", (String) item2.exposureData.get("banner_id"));
        hashMap.put("content_type", (String) item2.exposureData.get("content_type"));
        hashMap.putDataSrc((String) item2.exposureData.get("data_type"));
        hashMap.putDataNt((String) item2.exposureData.get("data_nt"));
        hashMap.putClientTrackInfo((String) item2.exposureData.get("client_track_info"));
        String ai_mapContext = (String) item2.exposureData.get("ai_mapContext");
        String trackParam = (String) item2.exposureData.get("trackParam");
        hashMap.putAiMapContextAndTrackParam(ai_mapContext, trackParam);

        String topicId = (String) item2.exposureData.get("topic_id");
        // Topic id "0" is left out of the event, as is an empty package name.
        if (!"0".equals(topicId)) {
            hashMap.put("topic_id", topicId);
        }
        String packageName = (String) item2.exposureData.get("package");
        if (!TextUtils.isEmpty(packageName)) {
            hashMap.put("package", packageName);
        }
        AnalyticsReporter.getInstance().reportMapEvent("079|004|02|010", hashMap, false, true);
    }

    /**
     * Each non-null list gets a new key and a listener registration. With sTrackSeq at 5, the key
     * ends in "_5" and the counter becomes 6.
     */
    @Override
    protected void onItemsChanged() {
        if (getItems() != null) {
            reportKey = "079|004|02|010" + "_" + (sTrackSeq++);
            ExposureManager.getInstance().registerListener(reportKey, this);
        }
    }

    /**
     * A null or empty list gives 0, and one banner gives 1 with no looping. Two or more give
     * Integer.MAX_VALUE so the carousel scrolls on; with 3 banners, position Integer.MAX_VALUE - 1
     * still folds to index 0.
     */
    @Override
    public int getItemCount() {
        if (GeneralUtils.isEmptyList(getItems())) {
            return 0;
        } else if (getItems().size() < 2) {
            return 1;
        }
        return Integer.MAX_VALUE;

    }

    /**
     * Folds the raw position before looking up the banner. Style 32 gives type 2 for an app banner
     * with a button image, else 1. Style 31 gives 4 for that case, 5 for a topic banner, else 3. A
     * missing banner or any other style gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        BannerInfo bannerInfo = getItem(position % getItems().size());
        if (bannerInfo == null) {
            return 1;
        }
        if (isStyle32()) {
            if (isExBtnBanner(bannerInfo)) {
                return 2;
            } else {
                return 1;
            }
        } else if (isStyle31()) {
            if (isExBtnBanner(bannerInfo)) {
                return 4;
            } else if (isTopicBanner(bannerInfo)) {
                return 5;
            } else {
                return 3;
            }
        }
        return 1;
    }

    /**
     * Reads the app info that bindBannerData stored as the button's tag. It returns unless that
     * info has a status DownloadTaskManager recognises. It then sends an SSP click track with the
     * mapped status, followed by a download event with the banner report fields.
     */
    @Override
    public void onDownloadStartView(View view) {
        if (view == null || !(view.getTag() instanceof BaseAppInfo)) {
            return;
        }
        BaseAppInfo app = (BaseAppInfo) view.getTag();
        if (app == null || !DownloadTaskManager.isKnownStatus(app.getPackageStatus())) {
            return;
        }
        SspReportUtils.reportClickTracks(
                view.getContext(),
                app.getNonStandardSSPInfo(),
                "003",
                "2",
                app.getAppPkgName(),
                mapPackageStatus(app.getPackageStatus()));
        Map<String, String> cpdEventMap = SspReportUtils.buildCpdEventMap("07");
        DataAnalyticsMap hashMap = DataAnalyticsMap.newInstance();
        RecommendUtil.fillReportMap(hashMap, reportData, interceptData);
        // The data source goes through adjustPreloadSource, so preloaded pages report source "0"
        // as "3".
        hashMap.putDataSrc(adjustPreloadSource(app.getDataSrcType()));
        hashMap.putDataNt(app.getDataNt());
        hashMap.putCacheTime(app.getCacheTime(), app.isCache());
        hashMap.put("id", String.valueOf(app.getAppId()));
        hashMap.put("package", app.getAppPkgName());
        hashMap.put("position", app.getReportDataInfo().getBannerPosition());
        hashMap.put("banner_id", app.getReportDataInfo().getBannerId());
        hashMap.put("content_type", app.getReportDataInfo().getBannerContentType());
        hashMap.put("topic_id", app.getReportDataInfo().getBannerTopicId());
        hashMap.put("update",
                DownloadTaskManager.mapStatusToType(app.getPackageStatus(), app.getAppPkgName()));
        hashMap.put("pkg_size", String.valueOf(app.getTotalSizeByApk()));
        hashMap.put("cpdbus", JsonUtil.toJsonSafely(cpdEventMap));
        hashMap.put("extensionParam", app.getSSPInfo().getExtensionParam());
        hashMap.put("ai_mapContext", app.getAlgBuried());
        hashMap.put("trackParam", app.getTrackParam());

        // page_id comes from the map after fillReportMap has filled it, with "1" as mod type and
        // pageSource as page value. The result is written back onto the app so later steps can
        // read it.
        String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson("1", pageSource, hashMap.get("page_id"), String.valueOf(app.getTopicPosition()), String.valueOf(app.getPosition()), app.getClientReqId());
        hashMap.put("client_track_info", clientTrackInfo);
        app.setClientTrackInfo(clientTrackInfo);

        SspReportUtils.reportTrackEvents(view.getContext(), app.getSSPInfo(), app.getPosition(), 1);
        AnalyticsReporter.getInstance().reportAppEvent(
                "079|004|03|010",
                app,
                hashMap,
                false,
                true,
                false);
    }

    /**
     * Folds the position, ignores fast repeated clicks and records the selection. It then reports
     * the click event and an SSP click track with status "0" before routing through onBannerClick.
     */
    @Override
    public void onItemClick(View view, int pos) {
        int realPos = pos % getItems().size();
        BannerInfo banner = getItem(realPos);
        if (banner == null) {
            return;
        }
        if (!ScreenUtils.isFastClick()) {
            selectedPosition = realPos;
            DataAnalyticsMap hashMap = DataAnalyticsMap.newInstance();
            RecommendUtil.fillReportMap(hashMap, reportData, interceptData);
            hashMap.put("banner_id", String.valueOf(banner.bannerId));
            hashMap.put("content_type", String.valueOf(mapBannerTypeToContent(banner.bannerType)));
            hashMap.putAiMapContextAndTrackParam(banner.algBuried, banner.trackParam);
            hashMap.putDataSrc(banner.getDataSrc());
            hashMap.putDataNt(banner.getDataNt());
            int sceneType = NumberUtils.parseInt(banner.sceneId);
            String clientTrackInfo = AnalyticsReporter.getInstance().buildPageJson(banner.modType, sceneType, hashMap.get("page_id"), String.valueOf(banner.topicPosition), String.valueOf(realPos + 1), banner.clientReqId);
            hashMap.put("client_track_info", clientTrackInfo);
            // Stored on the banner so the app banner route in onBannerClick passes the same track
            // info to the detail page.
            banner.clientTrackInfo = clientTrackInfo;

            // The topic id is reported only for type 1 banners and the package only for type 2, so
            // the other types send neither.
            if (1 == banner.bannerType) {
                hashMap.put("topic_id", String.valueOf(banner.relativeId));
            }
            if (2 == banner.bannerType) {
                hashMap.put("package", banner.packageName);
            }
            AnalyticsReporter.getInstance().reportEventInternal("079|004|01|010",
                    true, true, hashMap);
            SspReportUtils.reportClickTracks(
                    view.getContext(),
                    banner.getNonStandardSSPInfo(),
                    "003",
                    "2",
                    banner.packageName, "0");
            onBannerClick(view, realPos, banner);
        }
    }

    /**
     * Removal needs all four conditions: a banner is selected, the status is 4, the page source is
     * a special scene, and the package matches the selected banner.
     */
    @Override
    public void onTaskProgress(String pkg, int status, int err_code) {
        if (selectedPosition != -1 && status == 4 &&
                RecommendUtil.isSpecialRecScene(pageSource) &&
                isSelectedPackage(pkg)) {
            removeSelected();
        }
    }

    /**
     * Runs the base bind first, then fills the holder by view type. The type is recomputed from
     * the same raw position, so it matches the holder onCreateViewHolder built. Every bound item
     * then gets exposure binding.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        super.onBindViewHolder(holder, pos);
        BannerInfo item = getItem(pos % getItems().size());
        if (item == null) {
            return;
        }
        switch (getItemViewType(pos)) {
            case 2: // 头图2带功能按钮app banner
                bindTopBannerExHolder((TopBannerExAppViewHolder) holder, item, pos);
                break;
            case 3: // 夹心banner
                InsertBannerViewHolder vh = (InsertBannerViewHolder) holder;
                ImageLoader.getInstance().loadBanner(holder.itemView.getContext(), vh.bannerImage,
                        item.bannerPic);
                break;
            case 4: // 夹心带功能按钮app banner
                bindExAppHolder((InsertBannerExAppViewHolder) holder, item, pos);
                break;
            case 5: // 夹心专题banner
                bindTopicHolder((InsertBannerExTopicViewHolder) holder, item);
                break;
            case 1:
                TopBannerViewHolder topVH = (TopBannerViewHolder) holder;
                ImageLoader.getInstance().loadBanner(holder.itemView.getContext(), topVH.bannerImage,
                        item.bannerPic);
                break;
        }
        bindClickTrack(holder, item, pos);
    }

    /**
     * Only types 2 and 4 receive bindHolderCommon, because only they carry a download button. An
     * unknown type gets an empty placeholder view.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 2: // 头图2带功能按钮app banner
                TopBannerExAppViewHolder exAppViewHolder = new TopBannerExAppViewHolder(
                        inflateItem(parent, R.layout.rec_item_horizontal_banner2_ex_app));
                holder = exAppViewHolder;
                bindHolderCommon(exAppViewHolder);
                break;
            case 3: // 夹心banner
                holder = new InsertBannerViewHolder(
                        inflateItem(parent, R.layout.rec_item_horizontal_banner));
                break;
            case 4: // 夹心带功能按钮app banner
                InsertBannerExAppViewHolder exAppViewHolder2 =
                        new InsertBannerExAppViewHolder(
                                inflateItem(parent, R.layout.rec_item_horizontal_banner_ex_app));
                holder = exAppViewHolder2;
                bindHolderCommon(exAppViewHolder2);
                break;
            case 5: // 夹心专题banner
                holder = new InsertBannerExTopicViewHolder(
                        inflateItem(parent, R.layout.rec_item_horizontal_banner_ex_topic));
                break;
            case 1:
                holder = new TopBannerViewHolder(
                        inflateItem(parent, R.layout.rec_item_horizontal_banner2));
                break;
            default:
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {
                };
                break;
        }
        // Marks every holder as not recyclable, so RecyclerView does not return it to the recycled
        // pool for reuse at another position.
        holder.setIsRecyclable(false);
        return holder;

    }

    /**
     * Clears the selection, so later task progress events can no longer trigger removeSelected.
     */
    public void resetSelection() {
        selectedPosition = -1;
    }

    /**
     * Removes the selected banner only in special scenes, and only when
     * RecommendUtil.isBannerInstallFiltered accepts it given the real list size. The full refresh
     * then rebinds every visible item.
     */
    public void removeSelected() {
        if (selectedPosition != -1 && RecommendUtil.isSpecialRecScene(pageSource)) {
            if (selectedPosition <= -1) {
                return;
            }
            BannerInfo bannerInfo = getBannerAt(selectedPosition);
            if (RecommendUtil.isBannerInstallFiltered(bannerInfo, super.getItemCount())) {
                getItems().remove(selectedPosition);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Appointment banners need a signed-in account: when there is none, sign-in is asked for and
     * the click runs again once it succeeds. Returns true when the click was held for sign-in.
     */
    private boolean interceptAccountCheck(View view, final Runnable retry) {
        final VivoAccountHelper helper = VivoAccountHelper.getInstance();
        // No sign-in is requested when the account is already signed in, or when the view's
        // context is not an Activity, because requestLogin needs an Activity. In both cases the
        // click goes ahead.
        if (helper.isLoggedIn() || !(view.getContext() instanceof Activity)) {
            return false;
        }
        if (pendingLoginListener != null) {
            helper.removeListener(pendingLoginListener);
        }
        // The listener acts only on a successful sign-in. It removes itself, clears the field if
        // it is still the current listener, and then reruns the click. A false state change leaves
        // it registered.
        pendingLoginListener = new VivoAccountHelper.LoginStateListener() {
            @Override
            public void onLoginStateChanged(boolean isLoggedIn) {
                if (isLoggedIn) {
                    helper.removeListener(this);
                    if (pendingLoginListener == this) {
                        pendingLoginListener = null;
                    }
                    retry.run();
                }
            }
        };
        helper.requestLogin((Activity) view.getContext(), pendingLoginListener);
        return true;
    }
}
