/*
 * Shows an app's media as a horizontal strip in a RecyclerView and, on demand, as a full-screen
 * pager overlay inflated into a host container; both read the same mediaList, so a strip position
 * and a pager page always name the same item. The list is first filled with placeholders or
 * size-only entries from bindData/bindEmpty, then rebuilt by bindAppInfo from the app info, with
 * at most one VideoItem at position 0 followed by screenshots. Tapping a cell opens the overlay
 * with a scale-and-move animation from that cell, and closing runs it in reverse; the animating
 * flag blocks overlapping transitions. While the video page is shown, the player's view layer is
 * moved out of its small container into the pager page and back. Lifecycle, focus, visibility,
 * scroll, layout and network callbacks either pause the video or re-run autoPlay, which checks a
 * chain of conditions before playing.
 */
package com.vivo.appstore.block;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.R;
import com.vivo.appstore.adapter.NormalRVAdapter;
import com.vivo.appstore.block.entity.ScreenShotEntity;
import com.vivo.appstore.image.framework.ImageOptions;
import com.vivo.appstore.manager.PackageStatusManager;
import com.vivo.appstore.manager.UserExperienceSwitchManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppExtInfo;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.data.ItemTyped;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.DialogUtil;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.video.MediaDownloadView;
import com.vivo.appstore.video.VideoPlayManager;
import com.vivo.appstore.view.DownloadButton;
import com.vivo.appstore.view.HorizontalSpaceItemDecoration;
import com.vivo.appstore.view.NormalRecyclerView;
import com.vivo.appstore.view.pictureview.CustomPhotoView;
import com.vivo.appstore.view.rtlviewpager.RtlViewPager;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.playersdk.common.Constants;
import com.vivo.playersdk.model.VideoTrackInfo;
import com.vivo.playersdk.ui.PlayerControlView;
import com.vivo.playersdk.ui.VivoPlayerView;

import app.image.ImageLoader;
import app.image.api.LoadCallback;

import app.detail.AppDetailBlock2;
import app.detail.DetailRefreshListener;

import app.video.item.VideoItem;

import app.net.request.NetworkChangeHelper;
import app.net.request.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.prefs.PrefsRegistry;

import app.analytics4.DataAnalyticsReporter;

import app.player.PlaybackCallback;
import app.player.PlaybackCallbackAdapter;

/**
 * Acts as its own network-change callback (registered in refreshMediaList), as the download-start
 * listener handed to downloadView.bind, and as a lifecycle observer registered in init when the
 * context is a LifecycleOwner.
 */
public class MediaListView extends LinearLayout implements ResultCallback, DownloadButton.DownloadStartListener, DefaultLifecycleObserver {
    private static final String TAG = "MediaListView";
    private NormalRecyclerView recyclerView;
    private NormalRVAdapter adapter;
    private MediaDownloadView downloadView;
    private RtlViewPager viewPager;
    /**
     * Inflated once by ensurePreviewView into container and kept; its visibility is the "preview
     * shown" state that most methods check before acting.
     */
    private ViewGroup previewView;
    private TextView indicatorView;

    /**
     * Host parent for previewView, supplied by bindData or bindEmpty; ensurePreviewView only
     * inflates the overlay into it when it is non-null.
     */
    private ViewGroup container;
    private Context context;
    private BaseAppInfo appInfo;

    /**
     * Set only by refreshMediaList when it adds a video entry, so when non-null it is the item at
     * mediaList position 0; release clears it.
     */
    private VideoItem videoItem;
    /**
     * Shared by the strip adapter (through setData) and MediaPagerAdapter, which indexes it
     * directly, so a list rebuild must be followed by adapter.setData and, if the overlay is open,
     * a pager refresh.
     */
    private List<ItemTyped> mediaList;
    private InterceptPierceData interceptData;
    private PagerAdapter pagerAdapter;

    private LayoutInflater inflater;
    private AppDetailBlock2 host;
    private DetailRefreshListener callback;

    /**
     * True from the start of an open or close transition until the animator's end listener clears
     * it; openPreview, openVideoPreview, closeAtPosition, closeWithoutAnimation and
     * recyclePagerAdapter all bail out while it is set.
     */
    private boolean animating;
    /**
     * Set when a download starts and cleared when a preview opens; if it is still set when
     * hidePreview runs, callback.onRefresh is fired then, so the refresh is deferred until the
     * overlay closes.
     */
    private boolean pendingRefresh = false;
    /**
     * Current pager page; page 0 with a non-null videoItem is treated as the video page by back
     * handling, exit and configuration changes.
     */
    private int pageIndex;
    /**
     * Cleared when a screenshot without a valid big URL is opened while online; while false, a
     * finished page load leaves the progress bar up and zoom off, until applyBigPicList supplies
     * the big URLs and sets it back.
     */
    private boolean bigPicReady = true;
    /**
     * Latches after the first progress report, and nothing in this class resets it, so
     * reportProgress sends one event per instance.
     */
    private boolean progressReported = false;
    /**
     * Semicolon-separated "width,height" pairs, one per screenshot, taken from jump data or the
     * app info.
     */
    private String ssSize;
    /**
     * A "first,second" pair parsed by parseVideoSize into the video item's position and duration.
     */
    private String videoSize;
    /**
     * Last orientation seen in onConfigurationChanged; the player controller listener reads it to
     * decide how the download view follows the controller.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private boolean downloadEnabled = true;
    /**
     * When set, no video entry is built and reportExposure takes the user-experience branch
     * instead of the normal one.
     */
    private boolean halfMode = false;
    private boolean dataReady = false;
    private String pageKey;


    /**
     * Installed on the play manager from the task posted in bindAppInfo, so it only takes effect
     * after the list has been rebuilt.
     */
    private PlaybackCallback playerListener = new PlaybackCallbackAdapter() {
        @Override
        public void setPreload(boolean preload) {
            // A preload request opens the preview on the video at position 0, using the strip's
            // first cell as the animation origin; any other value closes that page.
            if (preload) {
                showPreviewAt(getItemView(0), 0, true);
                if (videoItem != null) {
                    reportScene(videoItem.getAppInfo(), "2");
                }
            } else {
                closeAtPosition(0);
            }
        }

        @Override
        public void onFinished() {
            reportProgress();
        }

        @Override
        public void onError(int errCode, @Nullable String errMsg, @Nullable Map<String, Object> extInfo) {
            // The error event carries scene "2" when the player is in small-screen mode and "1"
            // otherwise, including when there is no play manager.
            boolean isSmallScreen = videoItem != null && videoItem.getPlayManager() != null && videoItem.getPlayManager().isSmallScreen();
            DataAnalyticsReporter.reportEventInternal("00429|010", false, DataAnalyticsMap.newInstance()
                    .putKeyValue("errcode", String.valueOf(errCode))
                    .putKeyValue("scene", isSmallScreen ? "2" : "1"));
        }
    };

    /**
     * Maps the clicked holder back to mediaList and opens the overlay as a screenshot preview or a
     * video preview; taps arriving before an app info is bound are ignored.
     */
    private BaseViewBinder.OnItemViewClickListener itemViewClickListener = new BaseViewBinder.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(BaseViewBinder holder, View view) {
            if (holder == null || view == null || appInfo == null) {
                return;
            }
            final int position = holder.getPosition2();
            // The holder position can lag behind a list that was just replaced with a shorter one,
            // so out-of-range positions are dropped instead of indexed.
            if (position > mediaList.size() - 1) {
                return;
            }
            final ItemTyped itemData = mediaList.get(position);
            if (itemData instanceof ScreenShotEntity) {
                final ScreenShotEntity screenShotEntity = (ScreenShotEntity) itemData;
                if (TextUtils.isEmpty(screenShotEntity.getSmallPicUrl()) || TextUtils.isEmpty(screenShotEntity.getSmallPicUrl())) {
                    return;
                }
                // For example, an entity built from small URLs only, tapped while online, sets
                // bigPicReady false so the page load callback keeps the spinner and leaves zoom
                // disabled.
                if (!screenShotEntity.isBigPicUrlValid() && NetUtils.isNetworkAvailable()) {
                    bigPicReady = false;
                }
                // The strip video is paused after the screenshot preview opens, since the overlay
                // covers it.
                showPreviewAt(view, position, false);
                pauseVideo();
            } else if (itemData instanceof VideoItem) {
                // Passing true sends the open through openVideoPreview, which also moves the
                // player into its small-screen state when the animation ends.
                showPreviewAt(view, position, true);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Zero offset in both units means the pager has settled exactly on a page rather than
            // being mid-drag.
            if (positionOffset == 0 && positionOffsetPixels == 0 && viewPager != null) {
                // Screenshot pages are tagged with their position in instantiateItem; video pages
                // carry no tag, so on the video page this lookup yields null and every zoomed
                // photo is reset.
                View view = viewPager.findViewWithTag(position);
                // 遍历触发
                int childCount = viewPager.getChildCount();
                if (childCount > 0) {
                    for (int index = 0; index < childCount; index++) {
                        View tempView = viewPager.getChildAt(index);
                        final CustomPhotoView tempImageView = tempView.findViewById(R.id.media_photo_view);
                        // Any page other than the settled one that is zoomed in is reset to scale
                        // 1, so swiping back to it starts unzoomed.
                        if (view != tempView && tempImageView != null && tempImageView.getScale() > 1.0) {
                            tempImageView.setScale(1.0f);
                        }
                    }
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (pagerAdapter == null) return;
            pageIndex = position;
            // Keeps the strip scrolled to the same item the pager is showing, so the close
            // animation has a visible cell to shrink into.
            scrollToPage(position);
            if (videoItem != null && videoItem.getPlayManager() != null) {
                // 切页时停止播放
                if (videoItem.getPlayManager().isPlaying()) {
                    videoItem.getPlayManager().pausePlayer();
                }
                // 防止被横屏
                if (position == 0) {
                    // Returning to page 0 puts the player back into its small-screen state; other
                    // pages only request portrait on the activity.
                    videoItem.getPlayManager().switchToSmallScreen();
                } else if (context instanceof Activity) {
                    ((Activity) context).setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);
                }
            }
            // The indicator is one-based, so page 0 shows "1/N".
            setIndicatorIndex(position + 1);
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // The exit type sent with the exit event is "3" for the share icon, "2" for the
            // download button and "1" for any other view, such as a page or photo tap.
            String exitType = id == R.id.iv_share ? "3" : (id == R.id.btn_download ? "2" : "1");
            exitPreview(exitType);
        }
    };

    @Override
    public void onDownloadStart() {
        pendingRefresh = true;
        // Index 7 is sent for the video page in landscape, 6 for the video page in portrait, and 4
        // for a screenshot page or when there is no video.
        if (videoItem != null && pageIndex == 0) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                callback.onIndexChanged(7);
            } else {
                callback.onIndexChanged(6);
            }
        } else {
            callback.onIndexChanged(4);
        }
    }

    /**
     * Each guard below is checked in order and any failure returns silently after logging: a strip
     * and video must exist, the context must be an Activity with no dialog showing, and the app
     * info must be live rather than cached.
     */
    public void autoPlay() {
        if (recyclerView == null || videoItem == null) {
            AppLog.logError(TAG, "auto play failed! has dialog show");
            return;
        }
        // 有弹窗时不自动播放
        if (!(context instanceof Activity) || DialogUtil.hasShowingDialog((Activity) context)) {
            AppLog.logError(TAG, "auto play failed! has dialog show");
            return;
        }
        if (appInfo == null || appInfo.isCache()) {
            AppLog.logError(TAG, "auto play failed! no data or is cache!!!");
            return;
        }
        // The mode defaults to 1. Mode 2 never auto-plays; mode 1 auto-plays only when the cached
        // connection type equals 1; any other mode skips this check.
        final int videoPlayMode = PrefsRegistry.getDefaultPrefs().getInt("VIDEO_PLAY_MODE", 1);
        if (videoPlayMode == 2 || (videoPlayMode == 1 && NetUtils.getCachedConnectionType() != 1)) {
            AppLog.logError(TAG, "auto play failed! mode:" + videoPlayMode);
            return;
        }
        // 预览状态下
        if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
            playVideo();
            return;
        }

        // 判断第一个位置的控件是否被遮挡
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
        if (!(holder instanceof VideoItemBinder)) {
            AppLog.logError(TAG, "auto play failed! first is not video holder");
            return;
        }
        if (!ViewExtensionsKt.isViewMostlyVisible(((VideoItemBinder) holder).itemView)) {
            return;
        }
        playVideo();
    }

    @Override
    public void onResult(boolean state) {
        if (!state) {
            return;
        }
        if (!isVideoPlaying()) {
            return;
        }
        // 停止后重新触发播放
        if (videoItem != null && videoItem.getPlayManager() != null) {
            videoItem.getPlayManager().stopPlayback();
        }
        autoPlay();
    }

    public void setDownloadEnabled(boolean enable) {
        downloadEnabled = enable;
    }

    /**
     * Builds one pager page per mediaList entry: a video page that hosts the play manager's view
     * layer, or a zoomable screenshot page loading the big picture.
     */
    private class MediaPagerAdapter extends PagerAdapter {
        private boolean needRefresh;
        /**
         * Decoded images are capped at 480 by 640 dp, converted to pixels once when the adapter is
         * created.
         */
        int maxWidth = ScreenUtils.dpToPx(context, 480f);
        int maxHeight = ScreenUtils.dpToPx(context, 640f);

        /**
         * Leftover pages from an earlier adapter are removed only while the overlay is hidden, so
         * an adapter created during a visible preview does not tear down the pages on screen.
         */
        public MediaPagerAdapter() {
            super();
            // 清空老的View
            if (previewView.getVisibility() != View.VISIBLE && viewPager != null) {
                viewPager.removeAllViews();
            }
        }

        @NonNull
        private ImageOptions buildOptions(ImageOptions.Builder2 builder2) {
            final ImageOptions options = builder2.build();
            options.setHighQuality(true);
            options.setMaxSize(new ImageOptions.Size(maxWidth, maxHeight));
            options.setScaleType(ImageOptions.ImageScaleType.FITCENTER);
            options.setFadeIn(false);
            return options;
        }

        /**
         * Uses the strip holder at the same position to borrow its already loaded thumbnail as
         * placeholder, so the page shows the small picture until the big one arrives; the URL is
         * set only for screenshot entries.
         */
        private ImageOptions buildItemOptions(int position) {
            // 已经加载成功了
            final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
            Drawable pictureDrawable = null;
            if (holder instanceof ScreenShotItemBinder) {
                pictureDrawable = ((ScreenShotItemBinder) holder).pictureDrawable;
            }
            ImageOptions.Builder2 builder2 = new ImageOptions.Builder2();
            if (pictureDrawable != null && position >= 0) {
                builder2.setPlaceholder(pictureDrawable);
            }
            final ImageOptions imageOptions = buildOptions(builder2);
            final ItemTyped itemData = mediaList.get(position);
            if (itemData instanceof ScreenShotEntity) {
                final ScreenShotEntity entity = (ScreenShotEntity) itemData;
                imageOptions.setUrl(entity.getBigPicUrl());
            }

            return imageOptions;
        }

        public void setNeedRefresh(boolean refresh) {
            this.needRefresh = refresh;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            AppLog.logDebugObjects(TAG, "destroyItem position:", position);
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return context == null || appInfo == null || GeneralUtils.isEmpty(mediaList) ? 0 : mediaList.size();
        }


        /**
         * By default every page reports POSITION_NONE, so notifyDataSetChanged destroys and
         * rebuilds all pages; after setNeedRefresh(true) the superclass answer keeps existing
         * pages in place.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            if (needRefresh) {
                return super.getItemPosition(object);
            }
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every page is built from mediaList at the same position, so the list must not shrink
            // while the pager is attached.
            AppLog.logDebugObjects(TAG, "instantiateItem position:", position);
            final ItemTyped itemData = mediaList.get(position);
            if (itemData instanceof VideoItem) {
                // Video page: the cover is loaded from the item's video URL field (which holds the
                // cover picture), then the play manager's replace layer is moved in from wherever
                // it currently sits.
                ViewGroup videoView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.appstore_detail_media_video_item, container, false);
                final ImageView ivVideoCover = videoView.findViewById(R.id.iv_video_cover);
                if (videoItem != null && videoItem.getPlayManager() != null) {
                    final VideoPlayManager playManager = videoItem.getPlayManager();
                    final ImageOptions options = buildOptions(new ImageOptions.Builder2());
                    options.setUrl(videoItem.getVideoUrl());
                    ImageLoader.getInstance().displayImage(context, 5, ivVideoCover, options);
                    // 设置封面
                    playManager.setSecondaryCover(ivVideoCover);
                    final View videoReplaceLayer = playManager.getVideoReplaceLayer();
                    ((ViewGroup) videoReplaceLayer.getParent()).removeView(videoReplaceLayer);
                    videoView.addView(videoReplaceLayer);
                    container.addView(videoView);

                    // The controller listener is attached each time a video page is built, which
                    // needs getPlayerView to be non-null.
                    bindControllerListener();
                }
                return videoView;
            }

            // 普通截屏
            final View shotView = inflateShotItem(container, position);
            final VProgressBar progressBar = shotView.findViewById(R.id.progressbar);
            shotView.setOnClickListener(clickListener);
            final CustomPhotoView photoView = shotView.findViewById(R.id.media_photo_view);
            photoView.setOnClickListener(clickListener);
            final ImageOptions imageOptions = buildItemOptions(position);
            // A successful load hides the spinner and enables zoom only when bigPicReady is set; a
            // failure always hides the spinner and leaves zoom off.
            imageOptions.setLoadCallback(new LoadCallback() {
                @Override
                public void onSuccess(Object data, Object mark) {
                    if (progressBar != null && bigPicReady) {
                        progressBar.setVisibility(GONE);
                    }
                    // 有大图的时候才可缩放，否则显示过于小的尺寸
                    if (photoView != null && bigPicReady) {
                        photoView.setNeedZoom(true);
                    }
                }

                @Override
                public void onFailure(@Nullable Exception e) {
                    if (progressBar != null) {
                        progressBar.setVisibility(GONE);
                    }
                }
            });
            ImageLoader.getInstance().displayImage(context, 5, photoView, imageOptions);
            // The position tag is what onPageScrolled uses to find the settled page.
            shotView.setTag(position);
            container.addView(shotView);
            return shotView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }
    }

    public MediaListView(Context context) {
        this(context, null);
    }

    public MediaListView(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaListView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the strip, adds item spacing, forces the recycler's cache, builds the adapter, then
     * wires scroll handling; the observer registration lets lifecycle events pause, resume and
     * finally release the player.
     */
    public void init(final Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.appstore_detail_media_list, this, true);
        setLayoutParams(new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = findViewById(R.id.media_recycler_view);
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(
                ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.common_module_divider_line_height),
                ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.common_dialog_space_14)));
        // 设置缓存
        recyclerView.setForceCache(true);
        initAdapter();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement may push the video cell off the start edge, so exposure is
                // re-checked on each scroll event.
                triggerExposureCheck();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is only retried once scrolling stops, so a fling does not start and
                // stop the player repeatedly.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlay();
                }
            }
        });
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    public boolean isVideoPlaying() {
        return videoItem != null && videoItem.getPlayManager() != null && videoItem.getPlayManager().isPlaying();
    }

    public boolean isPreviewShown() {
        return previewView != null && previewView.getVisibility() == View.VISIBLE;
    }

    public boolean isVideoEnabled() {
        // True in image save mode on a mobile connection; refreshMediaList builds a video entry
        // only when this returns false.
        return ImageLoader.getInstance().isSaveMode() && NetUtils.isMobileConnected(context);
    }

    /**
     * Returns false when no overlay is showing, so the caller handles back itself; on the video
     * page in small-screen mode it runs the animated close, and otherwise exits with type "4".
     */
    public boolean handleBackPress() {
        if (previewView == null || previewView.getVisibility() == View.GONE) {
            return false;
        }
        final boolean isSmallScreen = pageIndex == 0 && videoItem != null && videoItem.getPlayManager() != null && videoItem.getPlayManager().isSmallScreen();
        if (isSmallScreen) {
            closeAtPosition(pageIndex);
            return true;
        }
        return exitPreview("4");
    }

    /**
     * Unregisters the network listener and releases the player before dropping references;
     * afterwards recyclerView and videoItem are null, so autoPlay and the exposure check return
     * early.
     */
    public void release() {
        NetworkChangeHelper.getInstance().unregisterListener(this);
        if (videoItem != null && videoItem.getPlayManager() != null) {
            videoItem.getPlayManager().release();
            videoItem = null;
        }
        if (recyclerView != null) {
            recyclerView.removeAllViews();
            recyclerView = null;
        }
        if (viewPager != null) {
            viewPager.clearAnimation();
            viewPager = null;
        }
        if (mediaList != null) {
            mediaList.clear();
        }
        pagerAdapter = null;
        appInfo = null;
    }

    public void onLayoutChange(int top, int bottom) {
        // A playing video is paused when the strip is no longer mostly visible; otherwise autoPlay
        // decides whether to start it.
        if (videoItem != null && isVideoPlaying()) {
            // 列表不可见时暂停
            if (!ViewExtensionsKt.isViewMostlyVisible(recyclerView)) {
                pauseVideo();
                return;
            }
        }
        autoPlay();
    }

    /**
     * Fills in big-picture URLs that arrive after the list was built, without rebuilding the list
     * or the strip.
     */
    public void applyBigPicList(BaseAppExtInfo baseAppExtInfo) {
        if (baseAppExtInfo == null || appInfo == null || context == null || GeneralUtils.isEmpty(mediaList)) {
            return;
        }
        // 大图逻辑
        final List<String> bigAppScreenShots = baseAppExtInfo.getAppBigScreenShots();
        if (GeneralUtils.isEmpty(bigAppScreenShots)) {
            return;
        }
        // 补全大图
        appInfo.setBigAppScreenShots(bigAppScreenShots);
        // When a video occupies position 0, screenshots are shifted by one. Example: [video, s0,
        // s1, s2] with bigs [b0, b1] gives s0 = b0 and s1 = b1, while s2 keeps its URL because
        // index 2 is not below bigSize.
        int offSet = (mediaList.get(0) instanceof VideoItem) ? 1 : 0;
        final int mediaSize = mediaList.size();
        final int bigSize = bigAppScreenShots.size();
        for (int i = offSet; i < mediaSize; i++) {
            int index = (offSet == 1) ? i - 1 : i;
            updateBigPic(bigAppScreenShots, i, index, bigSize);
        }

        // 预览时缺少大图，需要刷新
        if (!bigPicReady && pagerAdapter != null) {
            bigPicReady = true;
            pagerAdapter.notifyDataSetChanged();
            ((MediaPagerAdapter) pagerAdapter).setNeedRefresh(true);
        }
        // Cleared flags are restored even when no pager exists, so later loads may hide the
        // spinner and enable zoom.
        bigPicReady = true;
    }

    @Nullable
    public VivoPlayerView getPlayerView() {
        // Null when there is no video or no play manager.
        return videoItem == null || videoItem.getPlayManager() == null ? null : videoItem.getPlayManager().getPlayerView();
    }

    /**
     * Null input is ignored; the list and strip are rebuilt only when the video URL or screenshot
     * list differ, and the first call always rebuilds because isSameMedia is false for a null old
     * info.
     */
    public void bindAppInfo(BaseAppInfo baseAppInfo) {
        if (baseAppInfo == null || context == null) return;
        // 变更app内容时才做更新
        if (!isSameMedia(appInfo, baseAppInfo)) {
            // Assigned before refreshMediaList because that method reads appInfo rather than
            // taking a parameter.
            appInfo = baseAppInfo;
            refreshMediaList();
            adapter.setData(mediaList);
        }
        // Assigned again outside the branch so other fields such as status are refreshed even when
        // the media is unchanged.
        appInfo = baseAppInfo;
        pageKey = PackageStatusManager.getAppStatusCheckedKey(baseAppInfo);
        // An open overlay is refreshed so its pages match the current list.
        if (pagerAdapter != null && previewView != null && previewView.getVisibility() == View.VISIBLE) {
            pagerAdapter.notifyDataSetChanged();
        }
        // post 代表在最后执行，确保视频内容已经更新完毕
        MainHandlerUtils.post(() -> {
            if (videoItem != null && videoItem.getPlayManager() != null) {
                videoItem.getPlayManager().setPlaybackListener(playerListener);
            }
            autoPlay();
        });
        // 重新绑定的时候再次判断下是否绘制下载
        if (!downloadEnabled && downloadView != null) {
            downloadView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only when the overlay is on the video page: the controller is hidden, the download view
        // and player get the new configuration, and a scene event is sent with "3" in landscape or
        // "2" in portrait.
        if (previewView != null && previewView.getVisibility() == View.VISIBLE && videoItem != null
                && videoItem.getPlayManager() != null && pageIndex == 0) {
            // getPlayerView cannot be null here because the video item and play manager were just
            // checked.
            getPlayerView().hideController();
            if (downloadEnabled) {
                downloadView.onConfigurationChanged(newConfig);
            }
            videoItem.getPlayManager().applyConfiguration(newConfig);

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                reportScene(videoItem.getAppInfo(), "3");
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                reportScene(videoItem.getAppInfo(), "2");
            }
        }
        // Independently of the preview, the pager and indicator are switched for the new
        // orientation; the indicator is hidden in landscape and shown in portrait, and other
        // orientations leave the stored value unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.orientation = newConfig.orientation;
            if (viewPager != null) {
                viewPager.onLandscape();
            }
            if (indicatorView != null) {
                indicatorView.setVisibility(GONE);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.orientation = newConfig.orientation;
            if (viewPager != null) {
                viewPager.onPortrait();
            }
            if (indicatorView != null) {
                indicatorView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
        release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While the overlay is showing, the video plays inside it rather than in this strip, so
        // detaching the strip leaves playback running.
        if (previewView != null && previewView.getVisibility() == View.VISIBLE) {
            return;
        }
        pauseVideo();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        pauseVideo();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        autoPlay();
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {

    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {

    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE pauses; INVISIBLE leaves playback as it is.
        if (visibility == View.GONE) {
            pauseVideo();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus, for example to a dialog, pauses; regaining it lets autoPlay decide again,
        // and autoPlay itself refuses while a dialog is showing.
        if (!hasFocus) {
            pauseVideo();
        } else {
            autoPlay();
        }
    }

    /**
     * Stores the overlay container, host and refresh callback, then builds a provisional list:
     * size-only entries from jump data when available, otherwise three placeholders.
     */
    public void bindData(ViewGroup container, AppDetailBlock2 host, DetailRefreshListener listener) {
        this.container = container;
        this.host = host;
        this.callback = listener;
        this.dataReady = true;
        if (host == null) {
            return;
        }
        if (host.getJumpData() != null && host.getJumpData().getBaseAppInfo() != null) {
            ssSize = host.getJumpData().getBaseAppInfo().getSsSize();
            videoSize = host.getJumpData().getBaseAppInfo().getVideoSize();
            loadScreenShots();
        } else {
            loadDefaultList();
        }
    }

    /**
     * Same as bindData but without a host, so host-only reports and preview-controller updates are
     * skipped later.
     */
    public void bindEmpty(ViewGroup container, DetailRefreshListener listener) {
        this.container = container;
        this.callback = listener;
        this.dataReady = true;
        loadDefaultList();
    }

    public void setHalfMode(boolean halfMode) {
        this.halfMode = halfMode;
        // The adapter's binder flag follows halfMode; the list itself only reflects the new value
        // on the next rebuild.
        if (adapter != null) {
            adapter.setBinderFlag(halfMode);
        }
    }

    public void setInterceptPierceData(InterceptPierceData interceptData) {
        this.interceptData = interceptData;
        if (adapter != null) {
            adapter.setInterceptPierceData(interceptData);
        }
    }

    /**
     * Closes the video page: in landscape it calls switchToFullScreen and hides the overlay at
     * once, in portrait it runs the shrink animation and calls switchToFullScreen when it ends.
     */
    private void closeAtPosition(int position) {
        if (context == null || animating) {
            return;
        }
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (previewView == null || previewView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (videoItem == null || videoItem.getPlayManager() == null) {
            return;
        }
        // The context is cast to Activity without a check, so this view must live in an Activity.
        WindowUtil.setDefaultBarStyle((Activity) context);
        final View view = getItemView(position);
        // With no strip cell to shrink into, the overlay is hidden without animation.
        if (view == null) {
            hidePreview();
            return;
        }
        videoItem.getPlayManager().hideController2();
        if (context.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            videoItem.getPlayManager().switchToFullScreen();
            // 修改横屏模式背景色
            if (GeneralUtils.isAndroid15OrLater() && !WindowUtil.isNightMode(context)) {
                ((Activity) context).getWindow().getDecorView().setBackgroundColor(Color.WHITE);
            }
            hidePreview();
        } else {
            // Set before the animator starts; its end listener clears it and then hides the
            // preview.
            animating = true;
            buildTransitionAnimator(viewPager, view, false,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            videoItem.getPlayManager().switchToFullScreen();
                        }
                    }).start();
        }
    }

    /**
     * Reuses the cached pager adapter when present; recyclePagerAdapter discards large ones so a
     * fresh adapter is built next time.
     */
    private PagerAdapter obtainPagerAdapter() {
        final PagerAdapter adapter = pagerAdapter;
        if (adapter != null) {
            AppLog.logDebugWithTag(TAG, "use old cache PagerAdapter");
            return adapter;
        }
        pagerAdapter = new MediaPagerAdapter();
        AppLog.logDebugWithTag(TAG, "create new PagerAdapter");
        return pagerAdapter;
    }

    /**
     * In landscape the download view follows the controller's visibility and the video height is
     * reset when the controls appear; in portrait the download view stays visible and the height
     * is adjusted instead.
     */
    private void bindControllerListener() {
        getPlayerView().setControllerListener(new PlayerControlView.ControllerListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // 显示控制条，下载按钮也需要显示，反之
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (downloadView != null && downloadEnabled) {
                        downloadView.setVisibility(visibility);
                    }
                    // 控制条显示时重新计算视频高度
                    if (visibility == View.VISIBLE && videoItem != null && videoItem.getPlayManager() != null) {
                        videoItem.getPlayManager().resetVideoHeight();
                    }
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (downloadView != null && downloadEnabled) {
                        downloadView.setVisibility(View.VISIBLE);
                    }
                    // 控制条显示时重新计算视频高度
                    if (visibility == View.VISIBLE && videoItem != null && videoItem.getPlayManager() != null) {
                        videoItem.getPlayManager().adjustVideoHeight();
                    }
                }
            }

            @Override
            public void onProgressUpdated(int progress) {

            }

            @Override
            public void onBackButtonClicked() {

            }

            @Override
            public void onShowTrackSelectDialog(ArrayList<VideoTrackInfo> videoTrackInfoList) {

            }
        });
    }

    /**
     * Three empty entities keep the strip's shape before real media arrives; a new list object is
     * created, so the adapter must be given it again.
     */
    private void createPlaceholderList() {
        // 初始化默认数据
        mediaList = new ArrayList<>();
        // 用占位数据
        for (int i = 0; i < 3; i++) {
            final ScreenShotEntity screenShotEntity = new ScreenShotEntity();
            mediaList.add(screenShotEntity);
        }
    }

    /**
     * Without screenshot sizes it falls back to placeholders. Example: ssSize "720,1280;720,1280"
     * with a non-empty videoSize outside half mode gives [VideoItem, 720x1280 entity, 720x1280
     * entity].
     */
    private void loadScreenShots() {
        if (TextUtils.isEmpty(ssSize)) {
            // 还未接到数据，暂时用占位图展示
            loadDefaultList();
            return;
        }

        // 初始化默认数据
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        // 每次都需要重置下数据
        mediaList.clear();

        if (!TextUtils.isEmpty(videoSize) && !halfMode) {
            // This local VideoItem shadows the field, so the videoItem field is not set by this
            // method.
            final VideoItem videoItem = new VideoItem();
            parseVideoSize(videoItem, videoSize);
            mediaList.add(videoItem);
        }
        final String[] sizes = ssSize.split(";");
        for (String size : sizes) {
            final ScreenShotEntity screenShotEntity = new ScreenShotEntity();
            parseShotSize(screenShotEntity, size);
            mediaList.add(screenShotEntity);
        }

        if (adapter != null) {
            adapter.setData(mediaList);
        }
    }

    /**
     * Returns false when no overlay is showing. On the video page the close goes through
     * closeAtPosition; on other pages the play layer is first moved back into the play manager's
     * small container, then the animated close runs and, with a host, the exit type is reported.
     */
    private boolean exitPreview(String exitType) {
        if (previewView == null || previewView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (videoItem != null && videoItem.getPlayManager() != null) {
            if (pageIndex == 0) {
                closeAtPosition(pageIndex);
                return true;
            }
            final View playLayer = videoItem.getPlayManager().getVideoReplaceLayer();
            ((ViewGroup) playLayer.getParent()).removeView(playLayer);
            videoItem.getPlayManager().getSmallContainer().addView(playLayer);
            videoItem.getPlayManager().switchToFullScreen();
        }
        closeWithoutAnimation(pageIndex);
        if (host != null) {
            DataAnalyticsReporter.reportUserExperienceIntercept("014|016|48|010", true, DataAnalyticsMap.newInstance()
                    .putKeyValue("exit_type", exitType));
        }
        return true;
    }

    /**
     * Returns -1 when the layout manager is not linear or the lookup throws, so callers treat it
     * as "unknown".
     */
    private int findFirstVisiblePosition() {
        int pos = -1;
        try {
            final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "findFirstVisibleItemPosition e:", e);
        }
        return pos;
    }

    /**
     * Animates the pager between full screen and the strip cell: reverse true grows it from the
     * cell (open), false shrinks it into the cell (close), while the overlay background fades
     * between alpha 0 and 255 over 200 ms.
     */
    private Animator buildTransitionAnimator(View mEnlargeView, View shotView, boolean reverse, AnimatorListenerAdapter listener) {
        final AnimatorSet animatorSet = new AnimatorSet();
        final Context viewContext = mEnlargeView.getContext();
        final float screenWidth = DeviceUtils.getScreenWidth(viewContext);
        final float screenHeight = DeviceUtils.getScreenHeight(viewContext);
        float statusBarHeight = ScreenUtils.getStatusBarHeight(viewContext);
        // 以左上角为缩放中心
        mEnlargeView.setPivotX(0);
        mEnlargeView.setPivotY(0);

        // Example: a 270 px wide cell on a 1080 px screen gives scaleSmall 0.25.
        final float scaleSmall = shotView.getWidth() / screenWidth;
        final float startScaleXY = reverse ? scaleSmall : 1.0f;
        final float endScaleXY = reverse ? 1.0f : scaleSmall;

        final float startAlpha = reverse ? 0 : 255;
        final float endAlpha = reverse ? 255 : 0;

        final int[] location = new int[2];
        shotView.getLocationInWindow(location);
        // Centres the scaled pager on the cell. Example: cell at x 100, width 270, screen 1080,
        // scale 0.25 gives 100 + 135 - 135 = 100, so the pager's left edge meets the cell's.
        final float shotTranX = (float) location[0] + shotView.getWidth() / 2f - screenWidth * scaleSmall / 2f;
        // Height uses screen plus status bar. Example: cell at y 500, height 480, screen 2340,
        // status bar 60, scale 0.25 gives 500 + 240 - 300 = 440, aligning both centres at 740.
        final float shotTranY = (float) location[1] + shotView.getHeight() / 2f - (screenHeight + statusBarHeight) * scaleSmall / 2f;
        final float startTranX = reverse ? shotTranX : 0;
        final float endTranX = reverse ? 0 : shotTranX;
        final float startTranY = reverse ? shotTranY : 0;
        final float endTranY = reverse ? 0 : shotTranY;
        // When GeneralUtils.isAndroid15OrLater() holds outside night mode, the window background
        // is set before the animation: white when closing, black when opening.
        if (!reverse) {
            if (GeneralUtils.isAndroid15OrLater() && !WindowUtil.isNightMode(context)) {
                ((Activity) context).getWindow().getDecorView().setBackgroundColor(Color.WHITE);
            }
        } else {
            if (GeneralUtils.isAndroid15OrLater() && !WindowUtil.isNightMode(context)) {
                ((Activity) context).getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            }
        }
        Animator valueAnimator0 = ObjectAnimator.ofFloat(mEnlargeView, "scaleX", startScaleXY, endScaleXY);
        Animator valueAnimator1 = ObjectAnimator.ofFloat(mEnlargeView, "scaleY", startScaleXY, endScaleXY);
        Animator valueAnimator2 = ObjectAnimator.ofFloat(mEnlargeView, "translationX", startTranX, endTranX);
        Animator valueAnimator3 = ObjectAnimator.ofFloat(mEnlargeView, "translationY", startTranY, endTranY);
        // The background drawable is mutated first so changing its alpha does not affect other
        // users of the same drawable state.
        Animator valueAnimator4 =
                ObjectAnimator.ofInt(previewView.findViewById(R.id.anim_root_view).getBackground().mutate(), "alpha", (int) startAlpha, (int) endAlpha);
        animatorSet.playTogether(valueAnimator0, valueAnimator1, valueAnimator2, valueAnimator3, valueAnimator4);
        animatorSet.setDuration(200);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The download view is hidden for the whole transition so it does not float over
                // the moving pager.
                downloadView.setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the caller's listener runs, so that listener may start another
                // transition.
                animating = false;
                if (reverse && !shouldHideDownload()) {
                    downloadView.show();
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // The overlay is hidden only after the close animation has finished, after the
                // caller's listener has run.
                if (!reverse) {
                    hidePreview();
                }
            }
        });
        return animatorSet;
    }

    /**
     * Prefers the holder bound at the position; if none is bound, falls back to the layout
     * manager's first child, which may be a different item or null.
     */
    private View getItemView(int position) {
        if (context == null || recyclerView == null) {
            return null;
        }
        if (position < 0 || position >= adapter.getItemCount()) {
            return null;
        }
        final RecyclerView.ViewHolder childViewHolder = recyclerView.findViewHolderForLayoutPosition(position);
        View view = childViewHolder != null ? childViewHolder.itemView : null;
        if (view != null && recyclerView.getLayoutManager() != null) {
            return view;
        }
        AppLog.logError(TAG, "getSmallShotImageView  view == null");
        return recyclerView.getLayoutManager().getChildAt(0);
    }

    /**
     * Only matters when there is a video; a first visible position above 0 means the video cell at
     * position 0 has fully left the start, so playback pauses, while -1 changes nothing.
     */
    private void triggerExposureCheck() {
        if (videoItem == null) {
            return;
        }
        // 滑动之后，播放中的视频需要暂停
        final int first = findFirstVisiblePosition();
        if (first > 0) {
            pauseVideo();
        }
    }

    /**
     * The inflater is created lazily and cached for later pages and the overlay.
     */
    private FrameLayout inflateShotItem(ViewGroup container, int position) {
        AppLog.logDebugObjects(TAG, "index:", position);
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        return (FrameLayout) inflater.inflate(R.layout.appstore_media_shot_item, container, false);
    }

    /**
     * On reuse only the download view is rebound or hidden; the first call inflates the overlay
     * into container and wires the pager, indicator, download button and share icon.
     */
    private ViewGroup ensurePreviewView() {
        if (previewView != null) {
            if (downloadView != null) {
                if (downloadEnabled) {
                    downloadView.bind(appInfo, this);
                } else {
                    downloadView.setVisibility(GONE);
                }
            }
            return previewView;
        }
        if (inflater == null) {
            inflater = LayoutInflater.from(context);
        }
        if (container != null) {
            previewView = (ViewGroup) inflater.inflate(R.layout.appstore_media_detail, container, false);
            container.addView(previewView);
        }
        FrameLayout toolbar = previewView.findViewById(R.id.layout_title);
        int statusBarHeight = (int) ScreenUtils.getStatusBarHeight(context);
        ViewGroup.LayoutParams toolbarParams = toolbar.getLayoutParams();
        // The overlay is laid out under the status bar (see showPreviewAt), so the toolbar is made
        // taller by the status bar height and padded down by the same amount to keep its content
        // below it.
        toolbarParams.height = ResourceUtil.getDimenPixelOffsetWithContext(context,
                R.dimen.appstore_detail_toolbar_height) + statusBarHeight;
        toolbar.setLayoutParams(toolbarParams);
        toolbar.setPaddingRelative(ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.common_module_lr_margin),
                statusBarHeight, 0, 0);

        viewPager = previewView.findViewById(R.id.media_view_pager);
        // Visible from creation, so pager adapters built during this first preview do not clear
        // its pages.
        previewView.setVisibility(VISIBLE);
        viewPager.addOnPageChangeListener(pageChangeListener);
        indicatorView = previewView.findViewById(R.id.media_indicator);
        downloadView = previewView.findViewById(R.id.btn_download);
        // Download is offered only when shouldHideDownload is false and downloading is enabled.
        if (!shouldHideDownload() && downloadEnabled) {
            downloadView.bind(appInfo, this);
        } else {
            downloadView.setVisibility(GONE);
        }
        previewView.findViewById(R.id.iv_share).setOnClickListener(clickListener);
        final ImageView ivShare = previewView.findViewById(R.id.iv_share);
        ivShare.setImageDrawable(ToolbarIconHelper.INSTANCE.getShareIcon(context));
        ivShare.setOnClickListener(clickListener);
        return previewView;
    }

    private void initAdapter() {
        // Starts with no data; the list is supplied later through setData.
        adapter = new NormalRVAdapter(null);
        adapter.setBinderFlag(halfMode);
        recyclerView.setAdapter(adapter);
        recyclerView.registerExposure();
        recyclerView.setmExposureJson(true);
        // 曝光只上报一次
        recyclerView.setExposureOnce(true);
        adapter.setViewListener(itemViewClickListener);
    }

    /**
     * Adds app ids to the adapter's pass-through data, then rebuilds mediaList; when the info has
     * no video and no screenshots it returns before clearing, so the previous list, for example
     * placeholders, stays.
     */
    private void refreshMediaList() {
        if (appInfo == null) {
            return;
        }
        // The adapter's pass-through data is used without a null check.
        final InterceptPierceData interceptPierceData = adapter.getInterceptPierceData();
        interceptPierceData.addExternalParam("update", PackageStatusManager.getAppStatusCheckedKey(appInfo));
        interceptPierceData.addExternalParam("id", appInfo.getAppId());
        interceptPierceData.addExternalParam("package", appInfo.getAppPkgName());

        final String videoUrl = appInfo.getVideoUrl();
        final String videoCoverUrl = appInfo.getVideoCoverPic();
        List<String> smallAppScreenShots = appInfo.getAppScreenShots();
        final List<String> bigAppScreenShots = appInfo.getAppBigScreenShots();
        if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(videoCoverUrl) && GeneralUtils.isEmpty(smallAppScreenShots) && GeneralUtils.isEmpty(bigAppScreenShots)) {
            AppLog.logDebugWithTag(TAG, "video & screen all empty, not clear");
            return;
        }

        // 初始化默认数据
        if (mediaList == null) {
            mediaList = new ArrayList<>();
        }
        mediaList.clear();
        // Reset before the rebuild, so a list without video leaves the field null and video-only
        // paths stop.
        videoItem = null;
        // The video entry needs both a video URL and a cover URL, requires isVideoEnabled to be
        // false, and is skipped in half mode.
        if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoCoverUrl) && !isVideoEnabled() && !halfMode) {
            final VideoItem newVideoItem = new VideoItem();
            // The video id holds the playable URL used by playVideo, while the video URL field
            // holds the cover picture loaded for the pager page.
            newVideoItem.setVideoId(videoUrl);
            newVideoItem.setVideoUrl(videoCoverUrl);
            newVideoItem.setAppInfo(appInfo);
            parseVideoSize(newVideoItem, appInfo.getVideoSize());
            mediaList.add(newVideoItem);
            videoItem = newVideoItem;
            // Registered only when a video entry exists; release unregisters it.
            NetworkChangeHelper.getInstance().registerListener(this);
        }

        // Each small screenshot gets the big URL at the same index if present, otherwise its own
        // small URL with the valid flag left unset. Example: small [s0, s1, s2] and big [b0] give
        // big URLs b0, s1 and s2, with only s0 marked valid.
        if (smallAppScreenShots != null) {
            ssSize = appInfo.getSsSize();
            String[] sizes = TextUtils.isEmpty(ssSize) ? new String[]{} : ssSize.split(";");
            for (int index = 0; index < smallAppScreenShots.size(); index++) {
                final ScreenShotEntity screenShotEntity = new ScreenShotEntity();
                // 补充信息
                screenShotEntity.setBaseAppInfo(appInfo);
                screenShotEntity.setSmallPicUrl(smallAppScreenShots.get(index));
                if (bigAppScreenShots != null && bigAppScreenShots.size() > index) {
                    screenShotEntity.setBigPicUrl(bigAppScreenShots.get(index));
                    screenShotEntity.setBigPicUrlValid(true);
                    // Any valid big picture marks big pictures as ready, so page loads hide the
                    // spinner and enable zoom.
                    bigPicReady = true;
                } else {
                    screenShotEntity.setBigPicUrl(smallAppScreenShots.get(index));
                }
                // Sizes are applied by index; screenshots beyond the size list keep default
                // dimensions.
                if (index < sizes.length) {
                    parseShotSize(screenShotEntity, sizes[index]);
                }
                mediaList.add(screenShotEntity);
            }
        }
    }

    /**
     * A null side counts as different, so the first bind always rebuilds; video URL and screenshot
     * list must both be equal, the list being compared element by element.
     */
    private boolean isSameMedia(BaseAppInfo oldApp, BaseAppInfo newApp) {
        if (oldApp == null || newApp == null) {
            return false;
        }
        final boolean sameVideo = Objects.equals(oldApp.getVideoUrl(), newApp.getVideoUrl());
        final boolean sameScreen = Objects.equals(oldApp.getAppScreenShots(), newApp.getAppScreenShots());
        return sameVideo && sameScreen;
    }

    private void scrollToPage(int index) {
        // Out-of-range indexes are ignored, so a pager page that no longer exists in the strip
        // does nothing.
        if (recyclerView == null || adapter == null || index < 0 || index >= adapter.getItemCount()) {
            return;
        }
        recyclerView.scrollToPosition(index);
    }

    /**
     * Hidden with no app info or when disabled, and also for order games and apps failing the
     * compatibility, security or sell checks.
     */
    private boolean shouldHideDownload() {
        return appInfo == null || !downloadEnabled || appInfo.getOrderInfo().isOrderGameApp()
                || !appInfo.checkCompatibleState() || !appInfo.checkSecurityState() || !appInfo.checkSellState();
    }

    private void pauseVideo() {
        if (videoItem != null && videoItem.getPlayManager() != null) {
            videoItem.getPlayManager().pausePlayer();
        }
    }

    /**
     * Order matters: the overlay and pager must exist before the adapter is set, the current item
     * and indicator are set before the open animation, and exposure is reported last.
     */
    private void showPreviewAt(View targetView, int position, boolean firstIsVideo) {
        // Opening a preview cancels any refresh deferred by an earlier download start.
        pendingRefresh = false;
        ensurePreviewView();
        // The context is cast to Activity here too, so this path needs an Activity host.
        Window window = ((Activity) context).getWindow();
        // 布局延伸到状态栏下，状态栏使用浅色模式
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setNavigationBarColor(Color.BLACK);
        pagerAdapter = obtainPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        setIndicatorIndex(position + 1);
        if (position == 0) {
            // Opening on the first item also scrolls the strip back to it, so the close animation
            // has a visible cell to return to.
            scrollToPage(0);
        }
        if (firstIsVideo) {
            openVideoPreview(position, targetView);
        } else {
            openPreview(position, targetView);
        }
        reportExposure(position);
    }

    /**
     * Does nothing if the player is already playing; a paused player resumes where it was, while
     * any other state is reset with markStopped and started again from the video id.
     */
    private void playVideo() {
        if (videoItem == null) {
            return;
        }
        VideoPlayManager videoPlayManager = videoItem.getPlayManager();
        if (videoPlayManager == null) return;
        if (videoPlayManager.isPlaying()) return;

        // 暂停状态下直接恢复播放
        if (videoPlayManager.getPlayerState() == Constants.PlayerState.PAUSED) {
            videoPlayManager.resumePlayback();
            return;
        }
        videoPlayManager.markStopped();
        videoPlayManager.play(videoItem.getVideoId());
    }

    /**
     * Shows the overlay and tells the host's preview controller; animating is set here and cleared
     * by the transition animator's end listener.
     */
    private void showPreview(int pos) {
        pageIndex = pos;
        previewView.setVisibility(VISIBLE);
        if (host != null) {
            host.getPreviewController().setPreviewShowing(true);
        }
        animating = true;
    }

    /**
     * Only a hidden, idle overlay with more than five pages has its adapter dropped; for example
     * six pages are recycled while five are kept for reuse by obtainPagerAdapter.
     */
    private void recyclePagerAdapter() {
        if (previewView.getVisibility() == VISIBLE || animating || viewPager == null
                || pagerAdapter == null || pagerAdapter.getCount() <= 5) {
            AppLog.logDebugWithTag(TAG, "recylePagerAdapter failed !");
            return;
        }
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        pagerAdapter = null;
        AppLog.logDebugWithTag(TAG, "recylePagerAdapter success");
    }

    /**
     * Only reported when a host is present.
     */
    private void reportScene(BaseAppInfo baseAppInfo, String scene) {
        if (baseAppInfo == null || host == null) {
            return;
        }
        DataAnalyticsReporter.reportEventJump("014|023|02|010", false, DataAnalyticsMap.newInstance()
                .putPackage(baseAppInfo.getAppPkgName())
                .putUpdate(PackageStatusManager.getAppStatusCheckedKey(baseAppInfo))
                .putKeyValue("scene", scene));
    }

    /**
     * Three branches: outside half mode with a host a detail event, outside half mode without a
     * host a search-context event from the adapter's pass-through data, and in half mode with the
     * user-experience switch on an event built from interceptData.
     */
    private void reportExposure(int position) {
        if (appInfo != null) {
            if (!halfMode) {
                if (host != null) {
                    DataAnalyticsReporter.reportEventIntercept("014|016|01|010", false, DataAnalyticsMap.newInstance()
                            .putUpdate(pageKey)
                            .putAppId(appInfo.getAppId())
                            .putPackage(appInfo.getAppPkgName())
                            .putPosition(position + 1));
                } else {
                    final InterceptPierceData interceptPierceData = adapter.getInterceptPierceData();
                    DataAnalyticsReporter.reportUserExperienceIntercept("055|023|01|010", false, DataAnalyticsMap.newInstance()
                            .putTotalSearchId(interceptPierceData.getTotalSearchId())
                            .putSearchKeyword(interceptPierceData.getSearchKeyword())
                            .putSearchRequestId(interceptPierceData.getExternalStringParam("searchRequest_id"))
                            .putSearchResultCategory(interceptPierceData.getExternalStringParam("result_category"))
                            .putPos(interceptPierceData.getExternalStringParam("pos")));
                }
            } else if (UserExperienceSwitchManager.INSTANCE.isUserExperienceOn()) {
                if (interceptData != null) {
                    DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance();
                    dataAnalyticsMap.put("package", interceptData.getExternalStringParam("package"));
                    dataAnalyticsMap.put("jump_type", interceptData.getExternalStringParam("jump_type"));
                    dataAnalyticsMap.put("from_pkg", interceptData.getExternalStringParam("from_pkg"));
                    dataAnalyticsMap.put("channel", interceptData.getExternalStringParam("channel"));
                    DataAnalyticsReporter.reportEventIntercept("107|009|01|010", false, dataAnalyticsMap);
                }
            }
        }
    }


    /**
     * Sent once per instance; with a host it carries the play progress, without one it carries the
     * search context instead, if the adapter has any.
     */
    private void reportProgress() {
        if (videoItem == null || videoItem.getPlayManager() == null) {
            return;
        }
        if (progressReported) {
            return;
        }
        progressReported = true;
        if (host != null) {
            DataAnalyticsReporter.reportEventJump("014|023|41|010", false, DataAnalyticsMap.newInstance()
                    .putPackage(videoItem.getAppInfo().getAppPkgName())
                    .putUpdate(PackageStatusManager.getAppStatusCheckedKey(videoItem.getAppInfo()))
                    .putKeyValue("progress", String.valueOf(videoItem.getPlayManager().getPlayProgress())));
        } else {
            final InterceptPierceData interceptPierceData = adapter.getInterceptPierceData();
            if (interceptPierceData != null) {
                DataAnalyticsReporter.reportUserExperienceIntercept("055|024|41|010", false, DataAnalyticsMap.newInstance()
                        .putTotalSearchId(interceptPierceData.getTotalSearchId())
                        .putSearchKeyword(interceptPierceData.getSearchKeyword())
                        .putSearchRequestId(interceptPierceData.getExternalStringParam("searchRequest_id"))
                        .putSearchResultCategory(interceptPierceData.getExternalStringParam("result_category"))
                        .putPos(interceptPierceData.getExternalStringParam("pos")));
            }
        }
    }

    /**
     * Skipped while another transition runs or when there is no cell to grow from.
     */
    private void openPreview(int position, View targetView) {
        if (animating || targetView == null || context == null || previewView == null) {
            return;
        }
        showPreview(position);
        buildTransitionAnimator(viewPager, targetView, true, null).start();
    }

    /**
     * Visibility is set to GONE before recyclePagerAdapter, which refuses while the overlay is
     * visible; the deferred refresh runs last, once the overlay is gone.
     */
    private void hidePreview() {
        if (previewView == null) {
            return;
        }
        if (downloadView != null) {
            downloadView.release();
        }
        previewView.setVisibility(GONE);
        if (host != null) {
            host.getPreviewController().setPreviewShowing(false);
        }
        recyclePagerAdapter();
        if (pendingRefresh) {
            pendingRefresh = false;
            callback.onRefresh();
        }
    }

    /**
     * Despite the name, this runs the closing animation when the strip cell exists; only a missing
     * cell hides the overlay directly.
     */
    private void closeWithoutAnimation(int position) {
        if (context == null || animating) {
            return;
        }
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        if (previewView == null || previewView.getVisibility() != View.VISIBLE) {
            return;
        }
        WindowUtil.setDefaultBarStyle((Activity) context);
        final View view = getItemView(position);
        if (view == null) {
            hidePreview();
            return;
        }
        animating = true;
        buildTransitionAnimator(viewPager, view, false, null).start();
    }

    /**
     * Like openPreview but requires a play manager; controls are hidden during the grow animation
     * and the small-screen switch happens when it ends.
     */
    private void openVideoPreview(int position, View targetView) {
        if (animating || targetView == null || context == null || previewView == null) {
            return;
        }
        if (videoItem == null || videoItem.getPlayManager() == null) {
            return;
        }
        showPreview(position);
        videoItem.getPlayManager().hideController2();
        buildTransitionAnimator(viewPager, targetView, true, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                videoItem.getPlayManager().switchToSmallScreen();
            }
        }).start();
    }

    /**
     * `offSet` is the mediaList position and `index` the big-picture index; non-screenshot entries
     * and indexes beyond the big list are left unchanged.
     */
    private void updateBigPic(List<String> bigPicList, int offSet, int index, int bigSize) {
        final ItemTyped itemData = mediaList.get(offSet);
        if (itemData instanceof ScreenShotEntity && index < bigSize) {
            final ScreenShotEntity entity = (ScreenShotEntity) itemData;
            entity.setBigPicUrl(bigPicList.get(index));
            entity.setBigPicUrlValid(true);
        }
    }

    /**
     * Replaces the list with placeholders and pushes them to the strip.
     */
    private void loadDefaultList() {
        createPlaceholderList();
        if (adapter != null) {
            adapter.setData(mediaList);
        }
    }

    /**
     * Writes a one-based "current/total" label, for example "2/5", and shows the indicator;
     * indicatorView must already exist, which ensurePreviewView guarantees before the first call.
     */
    private void setIndicatorIndex(int pageIndex) {
        if (GeneralUtils.isEmpty(mediaList)) {
            return;
        }
        String text = pageIndex + "/" + mediaList.size();
        indicatorView.setText(text);
        indicatorView.setVisibility(VISIBLE);
    }

    /**
     * Parses "width,height", for example "720,1280" into width 720 and height 1280; fewer than two
     * parts leave the entity unchanged and extra parts are ignored.
     */
    private void parseShotSize(ScreenShotEntity itemBean, String size) {
        if (itemBean == null || TextUtils.isEmpty(size)) {
            return;
        }
        String[] strings = size.split(",");
        if (strings.length < 2) {
            return;
        }
        String widthStr = strings[0];
        String heightStr = strings[1];
        itemBean.setWidth(NumberUtils.parseInt(widthStr));
        itemBean.setHeight(NumberUtils.parseInt(heightStr));
    }

    /**
     * Parses a "first,second" pair into the item's position and duration; fewer than two parts
     * leave the item unchanged.
     */
    private void parseVideoSize(VideoItem videoItem, String size) {
        if (videoItem == null || TextUtils.isEmpty(size)) {
            return;
        }
        String[] strings = size.split(",");
        if (strings.length < 2) {
            return;
        }
        String startStr = strings[0];
        String endStr = strings[1];
        videoItem.setPosition(NumberUtils.parseInt(startStr));
        videoItem.setDuration(NumberUtils.parseInt(endStr));
    }
}
