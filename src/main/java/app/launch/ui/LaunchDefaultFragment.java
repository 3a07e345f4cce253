/*
 * Shows the launch page, either a cached splash ad image that can be clicked or a default
 * background, with an optional skip button, and then passes the next screen's intent to
 * intentListener. Once onPageRefresh marks permission as granted, a main-thread handler calls
 * startNextActivity after 1500 ms. The skip button calls it at once, and a splash click that
 * yields a target intent cancels it. startNextActivity defers itself through startPending while
 * the host is finishing or the app is in the background, and onResume replays it. onCreateView
 * binds the views that onViewCreated later fills; onViewCreated also picks the page visit event id
 * and reports the page start.
 */
package app.launch.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import app.analytics4.DataAnalyticsReporter;
import app.common.PrivacyUtils;
import app.jump.GameListIxviRa;
import app.pagevisit.PageVisitManager;
import app.reflect.RomVersion;
import app.report.SspReportUtils;
import applist.AppListRouter;
import ixvira.IxviRaManager;
import launch.LaunchPresenter;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.launch.model.LaunchPreloadManager;
import com.vivo.appstore.launch.model.SplashImagePreLoader;
import com.vivo.appstore.launch.model.SplashImageInfoParser;
import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeepLinkUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.StatusBarUtils;
import com.vivo.appstore.web.WebActivity;

/**
 * 首次启动大背景页
 */
public class LaunchDefaultFragment extends BaseImageFragment {

    private static final String TAG = "Launch$LaunchDefaultFragment";

    /**
     * Page visit event id, set in onViewCreated only on first start; on later starts it stays
     * null.
     */
    private String pageVisitEventId;
    private ImageView splashImageView;
    private TextView skipButton;
    private RelativeLayout splashContainer;
    private ImageView defaultImageView;

    /**
     * Set only by onPageRefresh; until then startNextActivityDelayed2 returns early, so the page
     * never advances on its own.
     */
    private boolean permissionGranted = false;
    /**
     * True when startNextActivity was deferred because the host was finishing or the app was in
     * the background; onResume checks it together with permissionGranted and tries again.
     */
    private boolean startPending = false;

    /**
     * Runs on the main thread and opens the next screen for any message it receives, so removing
     * all of its messages is how a delayed start gets cancelled.
     */
    private final Handler startHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AppLog.logDebugWithTag(TAG, "handleMessage: startNextActivity");
            startNextActivity();
        }
    };
    /**
     * A detached fragment (null activity) counts the same as a finishing host.
     */
    private boolean isHostFinishing() {
        Activity a = getActivity();
        return (a == null || a.isFinishing());
    }

    private void cancelPendingStart() {
        if (startHandler != null) {
            startHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Called once from onViewCreated, right after the splash bitmap is shown.
     */
    private void reportSplashExposure(@NonNull SplashImageInfoParser.SplashImageInfo entity) {
        SspReportUtils.reportSingleWithPage(
                getContext(),
                entity.getSspInfo(),
                "001",
                "1",
                entity.packageName);
    }

    private void bindSplashClick(@NonNull SplashImageInfoParser.SplashImageInfo entity) {
        // Click and intercept events are reported before the host check, so they are sent even
        // when nothing is opened.
        splashImageView.setOnClickListener(v -> {
            SspReportUtils.reportClickTracks(getContext(),
                    entity.getSspInfo(),
                    "001",
                    "1",
                    entity.packageName, "0");

            DataAnalyticsMap interceptPierceMap = DataAnalyticsMap.newInstance()
                    .putKeyValue("content_type", String.valueOf(entity.getShowType()))
                    .putKeyValue("content_id", String.valueOf(entity.relativeId))
                    .putKeyValue("package", entity.packageName)
                    .putKeyValue("client_track_info", entity.trackId);
            DataAnalyticsReporter.reportEventPierceIntercept(
                    "001|001|01|010",
                    true, interceptPierceMap.putAiMapContextAndTrackParam(
                            entity.algBuried, entity.trackParam));
            try {
                if (isHostFinishing()) {
                    AppLog.logWarn(TAG, "isHostActivityFinishing is true");
                    return;
                }

                AppLog.logDebugObjects(TAG, "entity.mType:", entity.bannerType,
                        " entity.mRelatedID:", entity.relativeId);

                Intent targetIntent = null;
                long contentId = entity.relativeId;
                // bannerType picks the target: 1 is a topic list, 3 a web page, 2 app detail, 5, 9
                // and 10 deep links, and 4 does nothing.
                switch (entity.bannerType) {
                    case 1: {
                        InterceptPierceData data = new InterceptPierceData();
                        data.setmMaterielId(entity.id);
                        data.setmContentId(contentId);
                        data.setmOrigin(5);
                        data.putExternalParam("atypicalSource", "1");
                        data.putExternalParam("page_id", "001");
                        targetIntent = AppListRouter.getTopicIntent(getActivity(),
                                data, false);
                        break;
                    }
                    case 3: {
                        int materialId = entity.id;
                        // The web page gets the splash material id as an extra query, e.g. id 42
                        // gives "origin=2&splash_id=42".
                        targetIntent = WebActivity.createIntent(getActivity(), entity.relativeUrl,
                                entity.relativeId, false,
                                "origin=2" + "&splash_id=" + materialId);
                        break;
                    }
                    // Deep links are started here directly and the listener is told with a null
                    // intent. targetIntent stays null, so the flow ends at the null check below
                    // and the delayed start stays scheduled.
                    case 5:
                        if (!TextUtils.isEmpty(entity.relativeUrl)) {
                            // The two appends add atypicalSource=1 and then pageId=001 to the
                            // configured URL before it is parsed.
                            String relativeUrlArtificial = DeepLinkUtils.appendQueryParam(
                                    entity.relativeUrl,
                                    "atypicalSource",
                                    "1");
                            relativeUrlArtificial = DeepLinkUtils.appendQueryParam(
                                    relativeUrlArtificial,
                                    "pageId",
                                    "001");
                            Uri uri = Uri.parse(relativeUrlArtificial);
                            IxviRaManager.startDeepLink(getActivity(), uri);

                            if (intentListener != null) {
                                intentListener.onIntentReceived(null);
                            }
                        }
                        break;
                    case 9:
                    case 10: {
                        if (!TextUtils.isEmpty(entity.relativeUrl)) {
                            String jumpUrl = entity.relativeUrl;
                            // The game list link gets relativeId and the fixed value "4" appended
                            // before it is started as a deep link.
                            String finalUrl = GameListIxviRa.INSTANCE.appendParams(jumpUrl,
                                    String.valueOf(entity.relativeId),
                                    "4");
                            Uri uri = Uri.parse(finalUrl);
                            IxviRaManager.startDeepLink(getActivity(), uri);
                            if (intentListener != null) {
                                intentListener.onIntentReceived(null);
                            }
                        }
                        break;
                    }
                    case 2:
                        AppDetailJumpData appDetailJumpData = new AppDetailJumpData(
                                entity.packageName, contentId);
                        appDetailJumpData.setAtypicalSource("1");
                        targetIntent = AppDetailActivity.createDefaultIntent(getActivity(),
                                appDetailJumpData);
                        break;
                    // This leaves the delayed main-tab start scheduled.
                    case 4:
                        // 该类型点击不跳转
                        return;
                    default:
                        break;
                }

                // Reached for unknown types and after a deep link, since neither sets
                // targetIntent.
                if (targetIntent == null) {
                    AppLog.logInfoObjects(TAG, "error(targetIntent is null) entity.mType:",
                            entity.bannerType, " entity.mRelatedID:", entity.relativeId);
                    return;
                }
                if (intentListener != null) {
                    intentListener.onIntentReceived(targetIntent);
                }
                // The listener now owns the splash target, so the delayed main-tab start is
                // dropped and cannot open on top of it.
                cancelPendingStart();
            } catch (Exception e) {
                AppLog.logThrowable(TAG, e);
            }
        });
    }

    /**
     * Opens the screen after the launch page, either the rec page through LaunchPreloadManager or
     * the main tab through the listener; the skip button and the handler both call it.
     */
    private void startNextActivity() {
        AppLog.logDebugWithTag(TAG, "startNextActivity");
        cancelPendingStart();
        // Starting now would be lost or shown out of view, so the call is remembered in
        // startPending for onResume.
        if (isHostFinishing() || FrontBackgroundStatusManager.getInstance().isInBackground()) {
            AppLog.logWarn(TAG, "HostActivity is finishing or isRunInBackground");
            startPending = true;
            return;
        }
        startPending = false;
        // When the rec page opens from here, the host is finished and the main-tab intent is never
        // sent.
        if (LaunchPreloadManager.getInstance().tryOpenRecActivityOnLaunchPage(getActivity())) {
            AppLog.logDebugWithTag(TAG, "LaunchDefaultFragment startNextActivity OpenRecActivityOnLaunchPage");
            finishActivity();
            return;
        }
        if (intentListener != null) {
            // The clear-top main-tab intent is handed to the listener rather than started here.
            intentListener.onIntentReceived(MainTabActivity.createClearTopIntent(getActivity()));
        }
    }

    /**
     * Restarts the 1500 ms timer on each call; a call at 0 ms and another at 1000 ms give a single
     * start at 2500 ms.
     */
    private void startNextActivityDelayed2() {
        AppLog.logDebugObjects(TAG, "startNextActivityDelayed() mPermissionGranted:", permissionGranted);
        if (!permissionGranted) {
            AppLog.logWarn(TAG, "permissionGranted is false");
            return;
        }
        startHandler.removeCallbacksAndMessages(null);
        startHandler.sendEmptyMessageDelayed(0, 1500);
    }

    /**
     * Moves the skip button above the navigation bar, with different logic before and from Android
     * 15.
     */
    private void applyBottomInset(boolean hasSplashImg) {
        if (GeneralUtils.isAndroid15OrLater()) {

            ViewCompat.setOnApplyWindowInsetsListener(skipButton, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
                // The margin is set as an absolute value each time, so repeated inset dispatches
                // do not add up.
                lp.bottomMargin = systemBars.bottom + ResourceUtil.getDimenPixelOffsetWithContext(getContext(),
                        R.dimen.launch_bg_skip_bottom);
                skipButton.setLayoutParams(lp);
                // Returning CONSUMED stops these insets from reaching the button's children.
                return WindowInsetsCompat.CONSUMED;
            });
        } else {
            final int naviHeight = NavigationBarUtil.getNavigationBarHeight(getActivity());
            boolean needAddMarginBottom = true;
            // On VOS without a splash image, the layout's own margin is kept.
            if (RomVersion.isVos() && !hasSplashImg) {
                needAddMarginBottom = false;
            }
            if (naviHeight > 0 && needAddMarginBottom) {
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) skipButton.getLayoutParams();
                // The bar height is added once to the layout margin, e.g. 20 + 48 = 68.
                layoutParams.bottomMargin += naviHeight;
                skipButton.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onPageRefresh() {
        super.onPageRefresh();
        // The only place in this class where permissionGranted becomes true and the automatic
        // start gets scheduled.
        permissionGranted = true;
        AppLog.logDebugWithTag(TAG, "onPermissionGranted");
        startNextActivityDelayed2();
    }

    @Override
    public String getPageVisitEventId() {
        return pageVisitEventId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by super is not used; this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);
        AppLog.logDebugWithTag(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.firststart_content, container, false);

        splashImageView = (ImageView) view.findViewById(R.id.firststart_imageView);
        defaultImageView = (ImageView) view.findViewById(R.id.firststart_default_imageView);
        splashContainer = (RelativeLayout) view.findViewById(R.id.firststart_content_rl);
        skipButton = (TextView) view.findViewById(R.id.firststart_skip_button);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any queued start so the handler cannot open a screen after the fragment is
        // destroyed.
        cancelPendingStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays a start that was deferred while the host was finishing or the app was in the
        // background.
        if (permissionGranted && startPending) {
            startNextActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean hasSplashImg = false;
        boolean needShowSkipBtn = false;
        SplashImageInfoParser.SplashImageInfo cacheAdInfo = null;

        // The cached splash is read only when no privacy dialog is needed or the privacy switch is
        // off; otherwise the default background is used.
        if (!PrivacyUtils.isPrivacyDialogNeeded()
                || !PrivacyUtils.isPrivacySwitchOn(LaunchPresenter.isFirstStart())) {
            cacheAdInfo = SplashImagePreLoader.getInstance().getCacheSplashImage();
            // A cached entry without a bitmap counts as no splash.
            hasSplashImg = (cacheAdInfo != null && cacheAdInfo.bannerBitmap != null);
        }
        // The skip button shows with a splash image, or on first start when the rec page is
        // preloaded.
        if (hasSplashImg || (LaunchPreloadManager.shouldPreloadRecPage && LaunchPresenter.isFirstStart())) {
            needShowSkipBtn = true;
        }
        AppLog.logDebugObjects(TAG, "needShowSkipBtn:", needShowSkipBtn, ",hasSplashImg:", hasSplashImg);

        if (needShowSkipBtn) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping reports its event and opens the next screen at once, without
                    // waiting for the timer.
                    DataAnalyticsReporter.reportEventFlag(
                            "001|002|01|010", false);
                    startNextActivity();
                }
            });
        }

        if (hasSplashImg) {
            splashImageView.setVisibility(View.VISIBLE);
            splashContainer.setVisibility(View.GONE);
            // cacheAdInfo is non-null here because hasSplashImg requires it.
            splashImageView.setImageBitmap(cacheAdInfo.bannerBitmap);

            bindSplashClick(cacheAdInfo);
            reportSplashExposure(cacheAdInfo);

            // On first start, the splash's content and tracking fields are attached to the page
            // visit record.
            if(LaunchPresenter.isFirstStart()) {
                pageVisitEventId = "001|001|28|010";
                getPageVisitRecord().putExtraParam("content_type", String.valueOf(cacheAdInfo.getShowType()));
                getPageVisitRecord().putExtraParam("content_id", String.valueOf(cacheAdInfo.relativeId));
                getPageVisitRecord().putExtraParam("client_track_info", cacheAdInfo.trackId);
                getPageVisitRecord().putExtraParam("trackParam", cacheAdInfo.trackParam);
                getPageVisitRecord().putExtraParam("ai_mapContext", cacheAdInfo.algBuried);
            }
        } else {
            splashImageView.setVisibility(View.GONE);
            splashContainer.setVisibility(View.VISIBLE);
            // The bundled drawable is set only below VOS version 6, before loadBackgroundImage
            // runs on the same view.
            if (!RomVersion.isVosVersionAbove6()) {
                defaultImageView.setImageResource(R.drawable.firststart_default_image);
            }

            loadBackgroundImage(defaultImageView);

            // Below Android 15, on VOS or Android Q and later, the translucent status flag is
            // cleared and the default bar colors are applied to the host window.
            if (GeneralUtils.isBelowAndroid15() && (RomVersion.isVos() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                StatusBarUtils.applyDefaultBarColors(getActivity());
            }
            if(LaunchPresenter.isFirstStart()) {
                pageVisitEventId = "042|001|28|010";
            }
        }
        // Runs after the skip button's visibility is set, and is given whether a splash image is
        // shown.
        applyBottomInset(hasSplashImg);
        // Page start type is "2" with a splash image and "0" with the default background; the last
        // argument tells whether the host activity has started.
        PageTraceReportManager.instance.reportPageStart(
                hasSplashImg ? "2" : "0",
                String.valueOf(sourceType),
                sourceName,
                hostActivity != null && hostActivity.isStarted()
        );

        PageVisitManager.getInstance().onPageLoaded(this);
    }
}
