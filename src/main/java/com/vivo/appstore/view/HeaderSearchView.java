/*
 * A home-page header that combines a search box showing rotating hint words, an optional voice
 * entry and a download-manager button whose visibility follows a configured mode and the number of
 * running downloads. Inflation finds the child views and registers with EventBus and the context's
 * component callbacks; detaching unregisters both, and the next attach registers them again.
 * Preference-change events for the download count drive Lottie in and out animations, while a
 * value animator moves the search container's end margin between zero and the icon size.
 * Search-box clicks either go to an installed listener or open the search screen with the current
 * carousel entity, label, prefix flag, session id and atmosphere state. Night mode and the
 * atmosphere flag choose the icon tints and the backgrounds.
 */
package com.vivo.appstore.view;

import app.analytics4.DataAnalyticsReporter;
import app.analytics4.DataReportHelper;
import app.common.PrivacyDialogManager;
import app.notify5.AppIconHelper;
import app.pagevisit.PageVisit;
import app.prefs.AppSettingHelper;
import app.prefs.PrefsRegistry;
import app.prefs.SpChangeEvent;
import app.task.ThreadPools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.SearchCarouselWordEntity;
import com.vivo.appstore.model.jsondata.HotKeyInfo;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.search.VoiceInputHelper;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.AppIconUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ImageUtil;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.SearchUtils;
import com.vivo.appstore.utils.ToolbarIconHelper;
import com.vivo.appstore.utils.ViewExtensionsKt;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.vzstd.R;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页顶部搜索框（含下载按钮）
 */
public class HeaderSearchView extends LinearLayout implements View.OnClickListener, ComponentCallbacks2 {

    // UI 控件
    private ImageView backgroundImage;
    /**
     * Hidden when the home logo is displayed, shown otherwise.
     */
    private ImageView searchIcon;
    private TextCarouselView carouselView;
    private View voiceContainer;
    private ImageView voiceButton;
    private View.OnClickListener voiceInputListener;
    /**
     * Shown or made invisible depending on the download mode; it is never set to GONE here, so its
     * slot in the layout stays reserved.
     */
    private RelativeLayout downloadContainer;
    // 下载数字角标
    private DownloadBadgeNumView downloadBadge;
    // 下载动画
    private LottieAnimationView downloadAnimView;
    // 搜索按钮
    private RelativeLayout searchBox;
    private LinearLayout searchBoxContainer;
    // 基础上下文与事件监听
    private Context context;
    /**
     * When set, onClick consults it before the default launch: a plain listener replaces the
     * launch entirely, while a SearchBoxClickListener runs first and stops the launch only if its
     * interceptClick returned true.
     */
    private View.OnClickListener searchBoxListener = null;
    private AtmosphereShowListener atmosphereListener = null;
    /**
     * Gate for the download animations. Only onDownloadCountChanged sets it to true, and mode 1 of
     * setDownloadStatus resets it, so animations play only after a count-change event that arrives
     * after the last setDownloadStatus.
     */
    private boolean downloadListening = false;
    /**
     * While true, showSearchLabel leaves the carousel text alone, though it still records the new
     * label.
     */
    private boolean inTransition = false;   // 是否处于转场动画中
    private boolean displayHomeLogo;

    // 搜索状态相关
    private boolean atmosphereActive;
    // 下载动画状态
    public String downloadButtonDisplay;
    /**
     * Last known "has tasks" state, so count changes animate only when the count crosses between
     * zero and non-zero.
     */
    private boolean downloading;
    private String searchSessionId;
    // 搜索展示词
    private SearchCarouselWordEntity.SearchCarouselItem searchLabel;
    private SearchCarouselWordEntity searchRecord;
    private boolean hasPrefix;
    // 公共工具
    private final PathInterpolator interpolator = new PathInterpolator(0.17f, 0.89f, 0.39f, 1.0f);
    /**
     * Main-looper handler used only for the delayed exit step, so that removeCallbacksAndMessages
     * in onDetachedFromWindow can cancel that step.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on detach so that onAttachedToWindow re-registers only after an actual unregister, which
     * avoids a second EventBus registration on the first attach.
     */
    private boolean registrationsRemoved = false;

    public HeaderSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Forces the view to full width with a fixed height of getIconSizeLarge, and creates
        // layout params if the view has none yet.
        ViewGroup.LayoutParams params = getLayoutParams();
        int height = ViewExtensionsKt.getIconSizeLarge();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = height;
        }
        setLayoutParams(params);
        initViews();
    }

    /**
     * 初始化子 View 引用并设置监听。
     */
    private void initViews() {
        // Paired with the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
        // 搜索图标（默认状态显示）
        searchIcon = findViewById(R.id.search_meta_icon);
        // 语音入口热区
        voiceContainer = findViewById(R.id.search_voice_container);
        // 语音按钮
        voiceButton = findViewById(R.id.search_voice_btn);
        // 搜索框容器
        searchBoxContainer = findViewById(R.id.search_box_container);
        // 轮播提示词
        carouselView = findViewById(R.id.search_carousel_view);
        // 初始显示默认文案
        carouselView.setStyle(0, getResources().getString(R.string.search_app_def));
        // 搜索框
        searchBox = findViewById(R.id.search_box);
        // The search box routes clicks to onClick, which tells it apart from the voice container
        // by view id.
        searchBox.setOnClickListener(this);
        // 下载入口容器
        downloadContainer = findViewById(R.id.download_manager_container);
        // 下载数字角标
        downloadBadge = findViewById(R.id.search_download_badge);
        // 下载 Lottie 动画
        downloadAnimView = findViewById(R.id.search_download_anim);
        // 根据配置切换图标资源
        if (AppSettingHelper.isFosIconEnabled()) {
            // In this branch no tint is applied, and onConfigurationChanged also skips tinting for
            // it, so these drawables keep their own colours.
            searchIcon.setImageDrawable(
                ToolbarIconHelper.INSTANCE.getAddIcon(context)
            );
            voiceButton.setImageDrawable(
                ToolbarIconHelper.INSTANCE.getHelpIcon(context)
            );
        } else {
            searchIcon.setImageResource(R.drawable.common_search_icon_new);
            searchIcon.setAlpha(1.0f);
            voiceButton.setImageResource(R.drawable.icon_search_voice);
            // Also sets the container background, because applySearchIconTint ends by calling
            // updateBackground.
            applySearchIconTint();
        }

        // 语音入口可见性与点击事件
        if (SearchUtils.isVoiceSearchShown(1)) {
            // Only when voice search is shown does the voice container send clicks to onClick.
            voiceButton.setVisibility(View.VISIBLE);
            voiceContainer.setOnClickListener(this);
        } else {
            voiceButton.setVisibility(View.GONE);
        }

        downloadAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                //nothing
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Tag 1 marks the entry animation: once it ends, the Lottie view gives way to the
                // static badge. After the exit animation (tag 2), visibility is left as the
                // animation finished.
                if ((int) downloadAnimView.getTag() == 1) {
                    downloadContainer.setVisibility(VISIBLE);
                    downloadAnimView.setVisibility(GONE);
                    downloadBadge.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                //nothing
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {
                //nothing
            }
        });
        // Plays each animation once, so onAnimationEnd fires after every playAnimation.
        downloadAnimView.setRepeatCount(0);
        // Receives configuration changes so that tints can follow day and night switches.
        context.registerComponentCallbacks(this);
    }

    /**
     * 加载圆形 Logo 图标并显示到背景图。
     */
    private void loadBackgroundBitmap() {
        HeaderSearchView self = this;
        // Works on a background thread. It tries the default icon first, then the app's own icon,
        // then the bundled logo, turns the result into a circular bitmap and posts it to the main
        // thread. It relies on backgroundImage having been looked up, which setHomeLogoDisplay
        // does before calling this method.
        ThreadPools.runOnDefaultPool(() -> {
            Context context = AppStoreApplication.getAppContext();
            Bitmap logoBitmap = AppIconHelper.loadDefaultIcon();
            if (logoBitmap == null) {
                Drawable selfIcon = new AppIconUtils().getSelfIcon();
                if (selfIcon == null) {
                    selfIcon = context.getDrawable(R.drawable.common_default_logo);
                }
                logoBitmap = ImageUtil.drawableToBitmap(selfIcon);
            }
            Bitmap circle = ImageUtil.createCircleIcon(context, logoBitmap);
            MainHandlerUtils.post(() -> {
                // If the circular bitmap could not be made, the bundled logo is shown instead.
                if (circle != null) {
                    self.backgroundImage.setImageBitmap(circle);
                } else {
                    self.backgroundImage.setImageResource(R.drawable.common_default_logo);
                }
            });
        });
    }

    /**
     * 播放下载按钮进场动画。
     */
    private void playDownloadInAnimation() {
        // Does nothing until a count-change event has turned listening on.
        if (!downloadListening) {
            return;
        }
        // Grows the search container's end margin from 0 to search_icon_size over 600 ms to make
        // room for the button at the end; with a 40 px dimension, the margin steps from 0 up to
        // 40.
        ValueAnimator translationInAnimator = ValueAnimator.ofInt(0,
            ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.search_icon_size));
        translationInAnimator.setDuration(600);
        translationInAnimator.setInterpolator(interpolator);
        HeaderSearchView view = HeaderSearchView.this;
        translationInAnimator.addUpdateListener(valueAnimator -> {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.searchBoxContainer.getLayoutParams();
            params.setMarginEnd((Integer) valueAnimator.getAnimatedValue());
            // The start alignment is re-added on every frame together with the new margin.
            params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            view.searchBoxContainer.setLayoutParams(params);
        });
        applyAnimationTint(downloadAnimView);
        post(() -> {
            translationInAnimator.start();
            view.downloadContainer.setVisibility(View.VISIBLE);
            // The badge stays hidden while the Lottie view plays; because the tag is 1,
            // onAnimationEnd shows it again afterwards.
            view.downloadBadge.setVisibility(GONE);
            view.downloadAnimView.setVisibility(View.VISIBLE);
            view.downloadAnimView.setAnimation("search_download_in.json");
            view.downloadAnimView.setTag(1);
            // The tint is applied again after the new animation file has been set.
            view.applyAnimationTint(view.downloadAnimView);
            view.downloadAnimView.playAnimation();
            // Marked as displayed as soon as the entry animation starts, not when it ends.
            view.downloadButtonDisplay = "1";
        });
    }

    /**
     * 播放下载按钮退场动画。
     */
    private void playDownloadOutAnimation() {
        if (!downloadListening) {
            return;
        }
        final HeaderSearchView self = HeaderSearchView.this;
        post(() -> {
            // The container is made visible first, so that the exit animation can be seen even if
            // the container was hidden.
            self.downloadContainer.setVisibility(View.VISIBLE);
            self.downloadAnimView.setVisibility(View.VISIBLE);
            self.downloadAnimView.setAnimation("search_download_out.json");
            self.downloadAnimView.setTag(2);
            self.applyAnimationTint(self.downloadAnimView);
            self.downloadAnimView.playAnimation();
            self.downloadBadge.setVisibility(GONE);
            // After 1880 ms the margin shrinks from search_icon_size back to 0. The step runs
            // through the handler so that detaching cancels it, and it rechecks downloadListening
            // because setDownloadStatus may have reset it during the delay.
            self.handler.postDelayed(() -> {
                if (!self.downloadListening) {
                    return;
                }
                ValueAnimator translationInAnimator = ValueAnimator.ofInt(
                    ResourceUtil.getDimenPixelOffsetWithContext(self.context, R.dimen.search_icon_size), 0);
                translationInAnimator.setDuration(600);
                translationInAnimator.setInterpolator(self.interpolator);
                translationInAnimator.addUpdateListener(valueAnimator -> {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) self.searchBoxContainer.getLayoutParams();
                    params.setMarginEnd((Integer) valueAnimator.getAnimatedValue());
                    params.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                    self.searchBoxContainer.setLayoutParams(params);
                    // Set to "0" on every frame of the shrink, so it reads "0" from the first
                    // frame onward.
                    self.downloadButtonDisplay = "0";
                });
                translationInAnimator.start();
            }, 1880);
        });
    }

    /**
     * The "**" key path matches every layer, so all strokes and fills get one colour: the
     * on-primary colour at night and the accent colour by day.
     */
    private void applyAnimationTint(LottieAnimationView downloadAnimView) {
        boolean night = WindowUtil.isNightMode(context);
        int start = night ? ContextCompat.getColor(context, R.color.initial_on_primary_background) :
            ContextCompat.getColor(context, R.color.colorAccent);
        LottieValueCallback<Integer> filter = new LottieValueCallback<>(start);
        downloadAnimView.addValueCallback(new KeyPath("**"), LottieProperty.STROKE_COLOR, filter);
        downloadAnimView.addValueCallback(new KeyPath("**"), LottieProperty.COLOR, filter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (registrationsRemoved) {
            registrationsRemoved = false;
            EventBus.getDefault().register(this);
            context.registerComponentCallbacks(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // Drops the pending delayed exit step, if there is one.
        handler.removeCallbacksAndMessages(null);
        context.unregisterComponentCallbacks(this);
        registrationsRemoved = true;
        // 停止正在播放的动画
        if (downloadAnimView.isAnimating()) {
            // Stops a running Lottie animation so that it does not continue while the view is
            // detached.
            downloadAnimView.cancelAnimation();
        }
    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpEventChanged(SpChangeEvent event) {
        // 下载任务数量变化时同步下载按钮、动画
        String key = event.key;
        // Reacts only in mode 1, where the button follows the download tasks.
        if ("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM".equals(key)
            && AppConfigManager.getInstance().getHomeDownloadManagerButton() == 1) {
            onDownloadCountChanged();
        }
    }

    /**
     * 当下载任务数量变化时更新 UI、动画。
     */
    private void onDownloadCountChanged() {
        //增加校验防止动画在其它导航页启动
        downloadListening = true;
        //存在下载任务，需要显示下载按钮，否则隐藏
        int downloadTaskSize = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
        // Turns listening on, then reads the count from the default preferences. For example,
        // going from 0 to 2 with downloading false plays the entry animation; 2 to 3 does nothing;
        // 3 to 0 plays the exit animation.
        if (downloadTaskSize > 0) {
            if (!downloading) {
                downloading = true;
                // 播放进场动画
                playDownloadInAnimation();
            }
        } else {
            if (downloading) {
                downloading = false;
                // 播放退场动画
                playDownloadOutAnimation();
            }
        }
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only the non-Fos icons are tinted here.
        if (!AppSettingHelper.isFosIconEnabled()) {
            // 深浅色切换时更新图标颜色
            applySearchIconTint();
        }

        // 更新动画配色，避免夜间模式看不清
        if (downloadAnimView != null && downloadAnimView.getVisibility() == VISIBLE) {
            // Recolours the Lottie view only while it is visible.
            applyAnimationTint(downloadAnimView);
        }
    }

    @Override
    public void onLowMemory() {
        // 不需要额外处理
    }

    @Override
    public void onTrimMemory(int level) {
        // 目前不需要针对内存状态额外处理
    }

    /**
     * 设置是否显示首页 Logo
     * @param isDisplay true显示
     */
    public void setHomeLogoDisplay(boolean isDisplay) {
        displayHomeLogo = isDisplay;
        // backgroundImage is first looked up here, which loadBackgroundBitmap relies on.
        backgroundImage = findViewById(R.id.background_image);
        if (displayHomeLogo) {
            // In logo mode the carousel takes the text alignment from config and redraws its first
            // view, the logo image is loaded, and the search icon is hidden.
            carouselView.setIsDisplayHomeLogo(isDisplay);
            carouselView.setHomeSearchTextAlign(AppConfigManager.getInstance().getDisplayLogoConfig()
                .getHomeSearchTextAlign());
            carouselView.refreshFirstView();
            backgroundImage.setVisibility(VISIBLE);
            loadBackgroundBitmap();
            searchIcon.setVisibility(GONE);
        } else {
            backgroundImage.setVisibility(GONE);
            searchIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * 统一构造上报所需的 Map，包含 pageId 与下载按钮状态。
     */
    private DataAnalyticsMap buildAnalyticsMap(PageVisit pageVisit) {
        // The page id is the first segment of the page-visit event id, and the current button
        // state is added to it.
        DataAnalyticsMap dataAnalyticsMap = DataAnalyticsMap.newInstance()
            .putPageId(DataReportHelper.getFirstSegment(pageVisit.getPageVisitEventId()));
        dataAnalyticsMap.putKeyValue("download_button_display", downloadButtonDisplay);
        return dataAnalyticsMap;
    }

    /**
     * 停止carouselView中的动画
     */
    public void stopCarouselAnimation() {
        if (carouselView != null) {
            // Safe to call before inflation, because of the null check.
            carouselView.stopCarousel();
        }
    }

    /**
     * 统一处理所有可点击区域，包括搜索入口与语音入口。
     */
    @Override
    public void onClick(View view) {
        // If the privacy agreement prompt is shown for this view, that consumes the click.
        if (PrivacyDialogManager.INSTANCE.showAgreementAnchored(view)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.search_box) {
            View.OnClickListener listener = searchBoxListener;
            if (listener != null) {
                if (listener instanceof SearchBoxClickListener) {
                    SearchBoxClickListener l = (SearchBoxClickListener) listener;
                    boolean interceptClick = l.interceptClick();
                    l.onClick(view);
                    if (interceptClick) {
                        return;
                    }
                } else {
                    listener.onClick(view);
                    return;
                }
            }
            // Inside the main tab activity, the search screen opens with a shared-element
            // transition and also receives the session id and atmosphere flag; other contexts open
            // it with only the carousel data and the prefix flag.
            if (context instanceof MainTabActivity) {
                // 使用共享元素转场方式启动搜索界面
                AppSearchActivity.startPageWithTransition(
                    (MainTabActivity) context, view,
                    getSearchCarouselWordEntity(), getSearchLabelNotDefault(),
                    hasPrefix, searchSessionId, atmosphereActive);
            } else {
                AppSearchActivity.startPageWithCarousel(context, getSearchCarouselWordEntity(),
                    getSearchLabelNotDefault(), hasPrefix);
            }
        } else if (id == R.id.search_voice_container) {
            onVoiceInputClicked();
        }
    }

    /**
     * 启动语音输入面板并上报点击事件。
     */
    private void onVoiceInputClicked() {
        // Does nothing outside the main tab activity.
        if (context instanceof MainTabActivity) {
            MainTabActivity activity = (MainTabActivity) context;
            activity.setHeaderSearchView(this);
            // 进入VoiceInputHelper流程
            VoiceInputHelper voiceInputHelper = new VoiceInputHelper(activity);
            // The protocol prompt and voice flow start before any custom listener runs.
            voiceInputHelper.showProtocolAndStart();
            View.OnClickListener voiceInputClickListener = voiceInputListener;
            if (voiceInputClickListener != null) {
                // A custom listener is called with a null view and replaces the default event
                // report.
                voiceInputClickListener.onClick(null);
                return;
            }
            PageVisit pageVisit = activity.getParentPage();
            if (pageVisit != null) {
                // The report is sent only when the activity has a parent page to take the page id
                // from.
                DataAnalyticsReporter.reportEvent("000|002|01|010",
                    false, true, buildAnalyticsMap(pageVisit));
            }
        }
    }

    /** 返回包含下载按钮状态的埋点 Map。 */
    public DataAnalyticsMap getDataAnalyticsMap() {
        // Holds only the button state, added through the compliance put, and no page id.
        return DataAnalyticsMap.newInstance().putKeyValueCompliance("download_button_display",
            downloadButtonDisplay);
    }

    public String getDownloadButtonDisplay() {
        return downloadButtonDisplay;
    }

    public boolean getHasPrefix() {
        return hasPrefix;
    }

    /**
     * @return 搜索轮播词实体
     */
    public SearchCarouselWordEntity getSearchCarouselWordEntity() {
        return searchRecord;
    }

    /**
     * 获取轮播词
     * @return searchLabel
     */
    public SearchCarouselWordEntity.SearchCarouselItem getSearchLabelNotDefault() {
        return searchLabel;
    }

    /**
     * @return 是否处于氛围模式
     */
    public boolean isAtmosphereActive() {
        return atmosphereActive;
    }

    /**
     * 重置搜索入口的透明度。
     */
    public void resetSearchAlpha() {
        searchBoxContainer.setAlpha(1f);
        // The voice button's alpha is reset only when voice search is shown.
        if (SearchUtils.isVoiceSearchShown(1)) {
            voiceButton.setAlpha(1f);
        }
    }

    /**
     * 根据夜间模式为搜索图标着色。
     */
    private void applySearchIconTint() {
        // Returns quietly if the views have not been found yet.
        if (searchIcon == null || voiceButton == null) {
            return;
        }
        int tintColor;
        if (WindowUtil.isNightMode(context)) {
            tintColor = ContextCompat.getColor(context, R.color.initial_on_primary_background);
        } else {
            tintColor = ContextCompat.getColor(context, R.color.view_divider);
        }
        searchIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        voiceButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        // Refreshes the background as well, so an atmosphere background follows the current night
        // mode.
        updateBackground();
    }

    public void setAtmosphereShowListener(AtmosphereShowListener atmosphereListener) {
        this.atmosphereListener = atmosphereListener;
    }

    public void setInTransitionAnimation(boolean inTransitionAnimation) {
        this.inTransition = inTransitionAnimation;
    }

    public void setOnVoiceInputClickListener(View.OnClickListener l) {
        voiceInputListener = l;
    }

    public void setSearchBoxOnClickListener(View.OnClickListener listener) {
        this.searchBoxListener = listener;
    }

    public void setSearchRecordEntity(SearchCarouselWordEntity searchRecord) {
        this.searchRecord = searchRecord;
    }

    public void setSearchSessionId(String searchSessionId) {
        this.searchSessionId = searchSessionId;
    }

    /**
     * 根据配置切换下载按钮的显示方式。
     */
    public void setDownloadStatus() {
        // Reads the configured mode: 0 always shows the button, 1 shows it while downloads exist,
        // and 2 always hides it. Any other value is only logged and changes nothing.
        resetSearchAlpha();
        int homeDownloadManagerButton = AppConfigManager.getInstance().getHomeDownloadManagerButton();
        switch (homeDownloadManagerButton) {
            case 0:
                // 始终显示下载按钮
                downloadButtonDisplay = "1";
                downloadContainer.setVisibility(VISIBLE);
                downloadBadge.setVisibility(VISIBLE);
                downloadAnimView.setVisibility(GONE);
                int margin = ResourceUtil.getDimenPixelOffsetWithContext(context, R.dimen.search_icon_size);
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) searchBoxContainer.getLayoutParams();
                param.setMarginEnd(margin);
                searchBoxContainer.setLayoutParams(param);
                break;
            case 1:
                //下载按钮随下载任务动态显示，先关闭动画监听
                downloadListening = false;
                int downloadTaskSize = PrefsRegistry.getDefaultPrefs().getInt("com.vivo.appstore.KEY_KEY_DOWNLOADING_PACKAGE_NUM", 0);
                downloading = downloadTaskSize > 0;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBoxContainer.getLayoutParams();
                if (downloadTaskSize > 0) {
                    //有下载任务
                    downloadContainer.setVisibility(VISIBLE);
                    layoutParams.setMarginEnd(ResourceUtil.getDimenPixelOffsetWithContext(context,
                        R.dimen.search_icon_size));
                    downloadButtonDisplay = "1";
                } else {
                    downloadContainer.setVisibility(View.INVISIBLE);
                    // With no tasks, the margin is removed so the search box takes the full width.
                    layoutParams.setMarginEnd(0);
                    downloadButtonDisplay = "0";
                }
                searchBoxContainer.setLayoutParams(layoutParams);
                // The badge is set visible even when its container is invisible, and the Lottie
                // view is hidden so the static state shows.
                downloadBadge.setVisibility(VISIBLE);
                downloadAnimView.setVisibility(GONE);
                break;
            case 2:
                //始终隐藏下载按钮
                downloadButtonDisplay = "0";
                downloadContainer.setVisibility(View.INVISIBLE);
                downloadBadge.setVisibility(VISIBLE);
                downloadAnimView.setVisibility(GONE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) searchBoxContainer.getLayoutParams();
                lp.setMarginEnd(0);
                searchBoxContainer.setLayoutParams(lp);
                break;
            default:
                AppLog.logError("HeaderSearchView", "setDownloadStatus has wrong tag!!!");
                break;
        }
    }

    /**
     * 显示轮播提示词
     * @param label 轮播词
     * @param hasPrefix 提示词是否带前缀
     * @param sessionId 会话id
     */
    public void showSearchLabel(SearchCarouselWordEntity.SearchCarouselItem label,
                                boolean hasPrefix, String sessionId) {
        // A null label is ignored, and all state is left unchanged.
        if (label == null) {
            return;
        }
        this.hasPrefix = hasPrefix;
        String darkText = label.getWord();
        String searchWord = label.getRequestWord();
        // When the request word is empty, the displayed word is searched.
        if (TextUtils.isEmpty(searchWord)) {
            searchWord = darkText;
        }
        // With a prefix, the word is placed inside the search_app_head format string.
        darkText = hasPrefix ? getResources().getString(R.string.search_app_head, darkText) : darkText;
        TextView currentView = (TextView) carouselView.getCurrentView();
        // The carousel changes only outside transitions and only when the text differs from what
        // the current view shows, so the same word does not restart it.
        if (!inTransition && (!darkText.equals(currentView.getText().toString()))) {
            carouselView.setIsDisplayHomeLogo(displayHomeLogo);
            carouselView.setCarouselText(darkText, searchWord, sessionId,
                HotKeyInfo.getWordType(label.getTraceData()), label.getIconType(), label.getRecommendType());
        }
        //存在进入动画时，待动画结束后再更新 searchLabel
        Animation inAnimation = carouselView.getInAnimation();
        // When a label already exists and the carousel has an entry animation, searchLabel changes
        // only when that animation ends, so a click during the animation uses the previous label.
        // Setting this listener replaces any listener set earlier.
        if (searchLabel != null && inAnimation != null) {
            inAnimation.setAnimationListener(new AnimatorUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    searchLabel = label;
                }
            });
        } else {
            searchLabel = label;
        }
    }

    /**
     * 以给定词直接启动搜索界面。
     */
    public void startSearchWithWord(@NonNull String word) {
        // Opens the search screen with the given word as the query, along with the current
        // carousel data and session id.
        AppSearchActivity.startPageWithVoice(context, getSearchCarouselWordEntity(), getSearchLabelNotDefault(),
            hasPrefix, word, searchSessionId);
    }

    /**
     * 切换氛围模式，更新背景并通知外部。
     * @param isAtmosphere 是否触发氛围模式
     */
    public void setAtmosphereActive(boolean isAtmosphere) {
        this.atmosphereActive = isAtmosphere;
        // The background is updated before the listener is notified.
        updateBackground();
        if (this.atmosphereListener != null) {
            this.atmosphereListener.onAtmosphereChanged(isAtmosphere);
        }
    }

    /**
     * 根据氛围模式与深浅色更新搜索区背景图。
     */
    private void updateBackground() {
        // The atmosphere background follows night mode; otherwise a single default background is
        // used.
        if (this.atmosphereActive) {
            boolean nightMode = WindowUtil.isNightMode(context);
            searchBoxContainer.setBackgroundResource(nightMode ?
                R.drawable.search_top_atmosphere_night_bg : R.drawable.search_top_atmosphere_day_bg);
        } else {
            searchBoxContainer.setBackgroundResource(R.drawable.search_top_container_bg);
        }
    }

    // 氛围模式切换回调
    public interface AtmosphereShowListener {

        /**
         * Called from setAtmosphereActive on every call, even when the value does not change.
         */
        void onAtmosphereChanged(boolean isAtmosphere);
    }

    /**
     * Never intercepts, so the default search launch always runs after the listener.
     */
    public abstract static class SimpleSearchBoxClickListener implements
        SearchBoxClickListener {

        @Override
        public boolean interceptClick() {
            return false;
        }
    }

    // 搜索框点击监听，支持拦截
    public interface SearchBoxClickListener extends View.OnClickListener {

        /**
         * Read before onClick runs; returning true skips the default search launch.
         */
        boolean interceptClick();
    }
}
