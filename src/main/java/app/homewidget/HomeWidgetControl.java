/*
 * Drives a home-screen widget that shows either a promotional pendant image or a trash-cleaning
 * entrance that scans storage, animates the size it found and cleans on tap. updateWidget chooses
 * between the two: it shows the pendant when the scheduler allows it, and otherwise the entrance
 * via refreshEntrance, whose first call starts a scan through TrashCleaner. Scan and clean
 * callbacks post their work to the main thread and advance the shared status field.
 * refreshEntrance, onClick and the Lottie listeners all read that field to pick icons and the next
 * action. A bubble popup shows tips or the found size and closes itself; release and onDestroy
 * cancel animations, free the overlay slot and detach listeners.
 */
package app.homewidget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.PrivacyUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.torviria.core.utils.ViewUtils;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.clean.tree.Node;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.manager.OverlaysLifecycleManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.HomeWidgetEntity;
import com.vivo.appstore.utils.AnimatorUtils;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.DeviceUtils;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ServerSwitchUtils;
import com.vivo.appstore.view.SaveModeIconView;
import com.vivo.appstore.view.bubble.BubbleLayout;

import app.analytics4.DataAnalyticsReporter;
import app.config.AppContext;
import app.download.DownloadTaskManager;
import app.image.ImageLoader;
import app.cache6.CleanListener;
import app.prefs.PrefsRegistry;
import app.zalrono.ZalroNoCallback;
import app.zalrono.TrashCleaner;
import format.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles taps on the entrance, the bubble link and the animations, and takes download-task
 * callbacks so the pendant can hide once its package installs.
 */
public class HomeWidgetControl implements View.OnClickListener, DownloadTaskManager.TaskListener {

    private static final int NUMBER_3 = 3;
    private static final int NUMBER_4 = 4;
    /**
     * Delay in milliseconds between the end of the clean animation and the size bubble appearing.
     */
    private static final int DELAY_WIDTH_200 = 200;
    public static final String TAG = "HomeWidgetControl";
    private static final String NAME_PENDANT = "pendant";
    private static final String NAME_COPYWRITING = "copywriting";
    /**
     * Value reported under the pendant key on every entrance click.
     */
    private static final int TYPE_PENDANT = 2;
    /**
     * Decides when the pendant may show and counts home entries; see updateWidget.
     */
    private HomeWidgetScheduler state;
    /**
     * Tip texts indexed by clickNum - 1, so the resource array needs at least three entries.
     */
    private String[] bubbleTexts;
    private Activity activity;
    private FrameLayout container;
    private ImageView normalIcon;
    private SaveModeIconView pendantIcon;
    private TextView bubbleText, rankLink;
    private View scanContainer;
    private LinearLayout resultLayout;
    private ImageView entranceIcon;
    private LottieAnimationView idleAnim, scanAnim, cleanAnim;
    private HomeWidgetAnimProcessor scanner;
    private BubbleLayout bubbleLayout;
    private PopupWindow bubblePopup;
    private HomeWidgetEntity.ValueBean widgetBean;
    /**
     * True while a scan runs; startScan only starts another when this is false or status is 1.
     */
    private boolean scanning = false;
    /**
     * Cleared by the first refreshEntrance, which starts the scan instead of drawing a static
     * icon.
     */
    private boolean firstShow = true;
    /**
     * When false, taps on the entrance icon are ignored; the rank link in the bubble still works.
     */
    private boolean clickable = true;
    /**
     * Lets onTaskProgress hide the container once the pendant's package reports task status 4.
     */
    private boolean hideWhenInstalled = false;
    /**
     * Static, so it is shared by every instance; refreshEntrance sets it true and onDestroy sets
     * it false.
     */
    private static boolean enabled;
    /**
     * 1 after showPendant, 2 after showEntranceIfEnabled; read through getWidgetMode.
     */
    private int widgetMode;
    // 1: scanning, 2: cleaning, 4: scan result ready, 5: nothing to clean, 6: cleaned, -1: animation failed
    private int status;
    /**
     * Formatted parts of totalSize used by the mode-4 bubble; null until a scan finishes with
     * data.
     */
    private SizeFormatter.SizeParts sizeInfo;
    /**
     * Only assigned while still zero, so a later onScanFinished with data does not restart the
     * result count-up.
     */
    private long totalSize;
    /**
     * Last size shown during scanning; it throttles progress updates and is the start value of the
     * final count-up.
     */
    private long lastCleanSize;
    private Animator scanAnimator;
    /**
     * Latest queued progress update; each newly scanned path removes the previous one, so only the
     * newest runs.
     */
    private Runnable pendingUpdate;
    @Nullable
    private String overlayKey;
    /**
     * Runs the delayed bubble and its auto-dismiss; removeCallbacksAndMessages(null) clears both.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Cycles through 1, 2, 3 and selects the tip text and the reported copywriting id.
     */
    int clickNum = 0;
    /**
     * Nodes from the last finished scan, handed to resetAndClean when the result is tapped.
     */
    private List<Node> cleanNodes = new ArrayList<>();
    private boolean featureEnabled = true;

    /**
     * Needs root to contain R.id.ly_space; without it container stays null and every public entry
     * point returns early. The feature flag is read once, here.
     */
    public HomeWidgetControl(Activity ctx, View root, HomeWidgetEntity.ValueBean valueBean) {
        this.activity = ctx;
        container = root.findViewById(R.id.ly_space);
        widgetBean = valueBean;
        state = new HomeWidgetScheduler();
        bubbleTexts = ctx.getResources().getStringArray(R.array.bubble_pendant);
        featureEnabled = ServerSwitchUtils.isFlagEnabledWithDefault(137438953472L, 1L);
        initViews();
    }

    /**
     * Wraps after three: at 3 the increment gives 4, which is reset to 1.
     */
    private void advanceClickNum() {
        clickNum++;
        if (clickNum > NUMBER_3) {
            clickNum = 1;
        }
        AppLog.logDebugObjects(TAG, "mClickNum = ", clickNum);
    }

    /**
     * Counts the shown size up from from to to and saves the result when the animation ends; if
     * the processor returns no animator, totalSize is shown at once and saved immediately, so
     * applyCleanResult runs in either branch.
     */
    private void startResultAnimation(final List<Node> trashNodes, long from, long to, boolean animate) {
        Animator localAnimator = scanner.updateScanningSize(from, to, animate);
        scanAnimator = localAnimator;
        if (localAnimator != null) {
            this.scanAnimator.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator anim) {
                    super.onAnimationEnd(anim);
                    AppLog.logDebugObjects(TAG, "--------------onAnimationEnd=", totalSize);
                    applyCleanResult(trashNodes);
                }
            });
        } else {
            AppLog.logDebugObjects(TAG, "--------------mAllScanSize=", totalSize);
            scanner.showCachedSize(totalSize);
            applyCleanResult(trashNodes);
        }
    }

    public static boolean getEnabled() {
        return enabled;
    }

    /**
     * Shows the container and hides the static icons; the result layout stays visible only for
     * status 3 or 4, so playScanAnimation(3) shows it while playCleanAnimation, passing 2, hides
     * it.
     */
    private void updateVisibilityByStatus(int status) {
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        entranceIcon.setVisibility(View.GONE);
        if (status == 3 || status == 4) {
            resultLayout.setVisibility(View.VISIBLE);
        } else {
            resultLayout.setVisibility(View.GONE);
        }
        pendantIcon.setVisibility(View.GONE);
        normalIcon.setVisibility(View.GONE);
    }

    /**
     * Each Lottie view forwards taps to onClick and falls back to the static entrance if loading
     * fails; only the idle animation loops forever.
     */
    private void initAnimations() {
        idleAnim.setOnClickListener(this);
        scanAnim.setOnClickListener(this);
        cleanAnim.setOnClickListener(this);
        idleAnim.setFailureListener(failureListener);
        scanAnim.setFailureListener(failureListener);
        cleanAnim.setFailureListener(failureListener);
        idleAnim.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Built lazily by showBubble; the bubble points left in right-to-left layouts and right
     * otherwise, and -2 is WRAP_CONTENT for both popup dimensions.
     */
    private void initBubble() {
        bubbleLayout = (BubbleLayout) LayoutInflater.from(activity).inflate(R.layout.bubble_pendant, null);
        bubbleText = bubbleLayout.findViewById(R.id.bubble_text);
        rankLink = bubbleLayout.findViewById(R.id.text_link);
        rankLink.setOnClickListener(this);
        BubbleLayout.Look look = DeviceUtils.isRtlLayout() ? BubbleLayout.Look.LEFT : BubbleLayout.Look.RIGHT;
        bubbleLayout.setLook(look);
        bubblePopup = new PopupWindow(bubbleLayout, -2, -2);
        bubblePopup.setAnimationStyle(R.style.BubbleDialog);
    }

    /**
     * Returns with every view still null when the container is missing, which is why other methods
     * check container first; the Lottie views must be found before initAnimations uses them.
     */
    private void initViews() {
        if (container == null) {
            return;
        }
        pendantIcon = container.findViewById(R.id.spacependant_icon);
        normalIcon = container.findViewById(R.id.spaceicon_default);
        scanContainer = container.findViewById(R.id.space_entry_combine);
        entranceIcon = container.findViewById(R.id.space_entrance);
        resultLayout = container.findViewById(R.id.ly_space_result);
        idleAnim = container.findViewById(R.id.space_idle_ani);
        scanAnim = container.findViewById(R.id.space_scan_ani);
        cleanAnim = container.findViewById(R.id.space_clean_ani);
        entranceIcon.setOnClickListener(this);
        initAnimations();
        scanner = new HomeWidgetAnimProcessor(activity, container);
    }

    /**
     * The pendant is hidden when there is no bean or no pendant image, or when its package is
     * already installed.
     */
    private boolean isPendantHidden() {
        return GeneralUtils.isNull(widgetBean) ||
            TextUtils.isEmpty(widgetBean.getPendantImg()) || ApkUtils.isInstalled(widgetBean.packageName);
    }

    /**
     * Runs when an animation fails. Status -1 makes refreshEntrance take its default branch, then
     * every animation is hidden. The entrance shows the server cleanup image, or the gray trash
     * background when none is set.
     */
    private void showFallbackEntrance() {
        status = -1;
        refreshEntrance();
        idleAnim.setVisibility(View.GONE);
        scanAnim.setVisibility(View.GONE);
        cleanAnim.setVisibility(View.GONE);
        normalIcon.setVisibility(View.VISIBLE);
        entranceIcon.setVisibility(View.VISIBLE);
        if (widgetBean != null && !TextUtils.isEmpty(widgetBean.getCleanupImg())) {
            ImageLoader.getInstance().loadDefaultIcon(pendantIcon.getContext(), 0,
                entranceIcon, widgetBean.getCleanupImg());
        } else {
            scanner.resetColor();
            entranceIcon.setBackgroundResource(R.drawable.gray_trash_bg);
        }
    }

    /**
     * Cancels every Lottie animation, the bubble, the size count-up and the color animator; the
     * null checks cover a container that was missing at construction.
     */
    private void stopAnimations() {
        if (idleAnim != null) {
            idleAnim.cancelAnimation();
        }
        if (scanAnim != null) {
            scanAnim.cancelAnimation();
        }
        if (cleanAnim != null) {
            cleanAnim.cancelAnimation();
        }
        dismissBubble();
        AnimatorUtils.cancelAnimator(scanAnimator);
        scanAnimator = null;
        if (scanner != null) {
            scanner.cancelColorAnimator();
        }
    }

    private void reportRankClick() {
        DataAnalyticsReporter.reportEventView("00398|010", false, null);
    }

    /**
     * Reports each entrance click with pendant type 2.
     */
    private void reportPendantClick() {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue(NAME_PENDANT, String.valueOf(TYPE_PENDANT));
        DataAnalyticsReporter.reportEventJump("003|014|01|010", true, map);
    }

    /**
     * The copywriting id is clickNum (1 to 3) for tip bubbles or 4 for the size bubble.
     */
    private void reportCopywritingShow(int copywritingId) {
        DataAnalyticsMap map = DataAnalyticsMap.newInstance();
        map.putKeyValue(NAME_COPYWRITING, String.valueOf(copywritingId));
        DataAnalyticsReporter.reportEventView("00397|010", true, map);
    }

    /**
     * Shared by all three animation views.
     */
    private final LottieListener<Throwable> failureListener = new LottieListener<Throwable>() {
        public void onResult(Throwable throwable) {
            showFallbackEntrance();
        }
    };

    /**
     * Package events are ignored; only task progress is acted on.
     */
    @Override
    public void onPackageEvent(String packageName) {
    }

    /**
     * Stores the nodes and total size in TrashCleaner, then sets status 4 before refreshing, so
     * refreshEntrance shows the result layout and the next tap cleans.
     */
    private void applyCleanResult(final List<Node> trashNodes) {
        cleanNodes = trashNodes;
        TrashCleaner.getInstance().saveTrashSize(totalSize);
        TrashCleaner.getInstance().saveTrash(cleanNodes);
        idleAnim.cancelAnimation();
        status = NUMBER_4;
        refreshEntrance();
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Shows the pendant image in place of the entrance, takes the overlay slot unless it is
     * already held, and subscribes to download progress so the pendant can hide after install. It
     * reads widgetBean without a check, relying on updateWidget having passed isPendantHidden.
     */
    private boolean showPendant() {
        if (container == null) {
            return false;
        }
        if (TextUtils.isEmpty(overlayKey)) {
            overlayKey = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(8);
        }
        container.setVisibility(View.VISIBLE);
        widgetMode = 1;
        idleAnim.setVisibility(View.GONE);
        entranceIcon.setVisibility(View.GONE);
        scanContainer.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        pendantIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadDefaultIcon(pendantIcon.getContext(), 0,
            pendantIcon, widgetBean.getPendantImg());
        registerListener();
        return true;
    }

    /**
     * Skipped while status is already 2. When the clean animation ends, status becomes 6, the
     * entrance refreshes and the size bubble appears after 200 ms.
     */
    private void playCleanAnimation() {
        if (container == null) {
            return;
        }
        if (status != 2) {
            updateVisibilityByStatus(2);
            cleanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator animator) {
                    status = 2;
                }

                public void onAnimationEnd(Animator animator) {
                    status = 6;
                    refreshEntrance();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showBubble(4);
                        }
                    }, DELAY_WIDTH_200);
                }
            });
            idleAnim.setVisibility(View.GONE);
            scanAnim.setVisibility(View.GONE);
            cleanAnim.setVisibility(View.VISIBLE);
            cleanAnim.playAnimation();
            scanner.updateState(6);
        }
    }

    /**
     * Returns false while the privacy dialog is pending or the feature flag is off; otherwise it
     * records in preferences that the trash widget condition was met and shows the entrance.
     */
    private boolean showEntranceIfEnabled() {
        if (PrivacyUtils.isNeedShowDialog()) {
            return false;
        }
        if (featureEnabled) {
            widgetMode = 2;
            PrefsRegistry.getDefaultPrefs().putBoolean("MEET_TRASH_WIDGET_SHOW_CONDITION", true);
            return refreshEntrance();
        } else {
            return false;
        }
    }

    /**
     * Mode 5 plays the scan animation, which ends at status 5 (nothing to clean); mode 3 plays the
     * looping idle animation while a scan runs. Other modes do nothing, and so does any call while
     * status is 1.
     */
    private void playScanAnimation(int mode) {
        AppLog.logDebugObjects(TAG, "showSpaceScan status=", mode);
        final int showMode = mode;
        if (container == null) {
            return;
        }
        if (status != 1) {
            if (showMode == 5) {
                idleAnim.cancelAnimation();
                cleanAnim.setVisibility(View.GONE);
                idleAnim.setVisibility(View.GONE);
                scanAnim.setVisibility(View.VISIBLE);
                // Clears listeners left by earlier calls so each play has a single start and end
                // handler.
                scanAnim.removeAllAnimatorListeners();
                scanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        status = 1;
                        updateVisibilityByStatus(showMode);
                    }

                    public void onAnimationEnd(Animator animator) {
                        status = 5;
                        refreshEntrance();
                    }
                });
                scanAnim.playAnimation();
                scanner.updateState(5);
            } else if (showMode == 3) {
                scanAnim.setVisibility(View.GONE);
                cleanAnim.setVisibility(View.GONE);
                idleAnim.setVisibility(View.VISIBLE);
                idleAnim.removeAllAnimatorListeners();
                idleAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        status = 1;
                        updateVisibilityByStatus(showMode);
                    }
                });
                idleAnim.playAnimation();
            }
        }
    }

    // mode 4 shows the cleaned size; any other mode cycles through the preset bubble texts
    private void showBubble(final int mode) {
        if (container == null) {
            return;
        }
        // A tap while the bubble is showing only closes it and does not advance the text.
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
            return;
        }
        if (mode != NUMBER_4) {
            advanceClickNum();
        }
        // Drops any pending auto-dismiss or delayed bubble before a fresh one is scheduled.
        handler.removeCallbacksAndMessages(null);
        if (bubblePopup == null) {
            initBubble();
        }
        if (mode != NUMBER_4) {
            // For example, clickNum 3 shows the third text together with the rank link.
            bubbleText.setText(bubbleTexts[clickNum - 1]);
            rankLink.setVisibility(clickNum == 3 ? View.VISIBLE : View.GONE);
        } else if (sizeInfo != null) {
            String trashInfo = scanner.formatSize(sizeInfo) + sizeInfo.unit;
            bubbleText.setText(
                AppContext.getInstance().getContext().getString(R.string.home_widget_pendant_tips_text, trashInfo)
            );
            rankLink.setVisibility(View.GONE);
        }
        if (bubblePopup != null) {
            // Measuring with zero (UNSPECIFIED) specs gives the bubble's natural height before it
            // is placed.
            bubbleLayout.measure(0, 0);
            int height = bubbleLayout.getMeasuredHeight();
            int[] location = new int[2];
            entranceIcon.getLocationOnScreen(location);
            // Horizontal position is the popup width from the left edge, or the screen width minus
            // that width in right-to-left layouts.
            int x = DeviceUtils.isRtlLayout() ? DetailInfoManager.getInstance().getScreenWidth() - activity.getResources()
                .getDimensionPixelSize(R.dimen.space_popupwindow_width)
                : activity.getResources().getDimensionPixelSize(R.dimen.space_popupwindow_width);
            // Centers the bubble vertically on the icon: an icon top of 800 px, icon height of 100
            // and bubble height of 60 give 800 + 50 - 30 = 820.
            int y = location[1] + entranceIcon.getHeight() / 2 - height / 2;
            bubblePopup.showAtLocation(entranceIcon, 0, x, y);
            reportCopywritingShow(mode != NUMBER_4 ? clickNum : NUMBER_4);
        }
        // Auto-dismisses after three seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bubblePopup.dismiss();
            }
        }, 3000L);
    }

    /**
     * Plays the idle animation and starts a TrashCleaner scan; both callbacks post their UI work
     * to the main thread.
     */
    private void startScan() {
        if (container == null) {
            return;
        }
        if (!scanning || status == 1) {
            scanning = true;
            playScanAnimation(3);
            TrashCleaner.getInstance().startScan(new ZalroNoCallback() {
                @Override
                public void onPathScanned(final String path, final long scannedSize) {
                    // Removes an earlier update that has not run yet, so only the newest progress
                    // value is applied.
                    MainHandlerUtils.removeCallback(pendingUpdate);
                    pendingUpdate = new Runnable() {
                        @Override
                        public void run() {
                            resultLayout.setVisibility(View.VISIBLE);
                            if (scannedSize != 0) {
                                // only refresh the size once it has grown enough since the last update
                                if (lastCleanSize != 0) {
                                    // With integer division, a refresh happens below 1 GB only
                                    // when the size has at least doubled, and above 1 GB only when
                                    // it grew by over 100 MB. From 300 MB, 500 MB gives ratio 1
                                    // and is skipped, while 700 MB gives ratio 2 and is shown.
                                    if (scannedSize >= 1000000000L || scannedSize / lastCleanSize < 2) {
                                        if (scannedSize <= 1000000000L || scannedSize - lastCleanSize <= 100000000L) {
                                            return;
                                        }
                                    }
                                }
                                scanner.updateState(NUMBER_4);
                                scanner.updateScanningSize(lastCleanSize, scannedSize, false);
                                lastCleanSize = scannedSize;
                            }
                        }
                    };
                    MainHandlerUtils.post(pendingUpdate);
                }

                @Override
                public void onScanFinished(final List<Node> nodes, final long cleanSize, final long allSize,
                    final boolean isFromCache) {
                    MainHandlerUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.logDebugObjects(TAG, "cleanSize=", cleanSize, ",allSize=", allSize, ",isFromCache=",
                                isFromCache);
                            // No nodes or a zero total means nothing to clean; status is set
                            // before the call because playScanAnimation does nothing while status
                            // is 1.
                            if (nodes == null || allSize == 0) {
                                status = 5;
                                scanner.updateState(5);
                                playScanAnimation(5);
                                return;
                            }
                            // A fresh scan counts up from the last progress value, while a cached
                            // result counts up from zero.
                            if (totalSize == 0) {
                                totalSize = allSize;
                                sizeInfo = SizeFormatter.formatParts(activity, totalSize, false);
                                resultLayout.setVisibility(View.VISIBLE);
                                if (!isFromCache) {
                                    startResultAnimation(nodes, lastCleanSize, totalSize, true);
                                } else {
                                    scanner.updateState(NUMBER_4);
                                    startResultAnimation(nodes, 0L, totalSize, true);
                                }
                            }
                            scanning = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Draws the entrance for the current status and returns true unless the container is missing.
     * The first call only starts a scan, and later calls show the static icon with a background
     * chosen by status.
     */
    private boolean refreshEntrance() {
        if (container == null) {
            return false;
        }
        // Marks the widget as shown for getEnabled.
        if (!enabled) {
            enabled = true;
        }
        if (TextUtils.isEmpty(overlayKey)) {
            overlayKey = OverlaysLifecycleManager.INSTANCE.showOverlayOnTop(8);
        }
        container.setVisibility(View.VISIBLE);
        scanContainer.setVisibility(View.VISIBLE);
        if (firstShow) {
            firstShow = false;
            pendantIcon.setVisibility(View.GONE);
            normalIcon.setVisibility(View.GONE);
            startScan();
            return true;
        }
        idleAnim.setVisibility(View.GONE);
        scanAnim.setVisibility(View.GONE);
        cleanAnim.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        pendantIcon.setVisibility(View.GONE);
        normalIcon.setVisibility(View.VISIBLE);
        switch (status) {
            case 0:
                entranceIcon.setBackgroundResource(R.drawable.gray_trash_bg);
                break;
            case NUMBER_4:
                resultLayout.setVisibility(View.VISIBLE);
                entranceIcon.setBackgroundResource(R.drawable.gray_trash_bg);
                break;
            case 5:
            case 6:
                entranceIcon.setBackgroundResource(R.drawable.feeds_space_junk_icon);
                break;
            default:
                break;
        }
        AppLog.logDebugObjects(TAG, "showEvmeLixEntrance mStatus=", status);
        entranceIcon.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * release stops the animations and frees the overlay before the static flag is cleared and the
     * cleaner and download listeners are dropped; clearing the handler last cancels pending bubble
     * runnables.
     */
    public void onDestroy() {
        release();
        setEnabled(false);
        TrashCleaner.getInstance().release();
        unregisterListener();
        handler.removeCallbacksAndMessages(null);
    }

    public void dismissBubble() {
        if (bubblePopup != null && bubblePopup.isShowing()) {
            bubblePopup.dismiss();
        }
    }

    public void registerListener() {
        DownloadTaskManager.getInstance().addListener(this);
    }

    public void resetNoClickCount() {
        state.resetNoClickCount();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void enableHideOnInstall() {
        this.hideWhenInstalled = true;
    }

    /**
     * Returns whether anything was shown. When the pendant cannot show, the container is hidden
     * first and showEntranceIfEnabled may make it visible again.
     */
    public boolean updateWidget() {
        if (container == null) {
            return false;
        }
        if (isPendantHidden()) {
            container.setVisibility(View.GONE);
            return showEntranceIfEnabled();
        }
        // updateScheduleId runs on every call because it comes first in the OR. The pendant then
        // shows when it returns true for the bean's id, when the feature flag is off, or when the
        // scheduler says the trash widget should not show.
        boolean canShowPendant = state.updateScheduleId(String.valueOf(widgetBean.getId())) || !featureEnabled ||
            !state.shouldShowTrashWidget();
        if (canShowPendant) {
            // Counts this home entry in the scheduler before the pendant is drawn.
            state.recordHomeEnter();
            return showPendant();
        }
        container.setVisibility(View.GONE);
        return showEntranceIfEnabled();
    }

    public void unregisterListener() {
        DownloadTaskManager.getInstance().removeListener(this);
    }

    /**
     * Hides the container only for the pendant's package at status 4 when hiding on install is
     * enabled and isPendantHidden now holds, for example because the package is installed.
     */
    @Override
    public void onTaskProgress(String pkgName, int status, int progress) {
        if (GeneralUtils.isNull(widgetBean)) {
            return;
        }
        if (TextUtils.equals(pkgName, widgetBean.packageName) && status == 4
                && hideWhenInstalled && isPendantHidden()) {
            ViewUtils.setVisibilityIfChanged(container, View.GONE);
            AppLog.logDebugWithTag(TAG, "if package installed, hide widget, after install success");
        }
    }

    /**
     * Fast repeat taps are dropped. The rank link switches to the rank tab when the host is
     * MainTabActivity. On the entrance, status 5 or 6 shows a tip bubble, status 4 cleans the
     * stored nodes, and anything else starts a scan.
     */
    public void onClick(View v) {
        if (ScreenUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.text_link) {
            if (activity instanceof MainTabActivity) {
                ((MainTabActivity) activity).switchTab("rank");
            }
            reportRankClick();
            return;
        }
        if (id == R.id.space_entrance && clickable) {
            if (status == 6 || status == 5) {
                showBubble(-1);
            } else if (status == 4) {
                playCleanAnimation();
                // Registered before resetAndClean, so the listener is already attached when
                // cleaning begins.
                TrashCleaner.getInstance().addListener(cleanListener);
                TrashCleaner.getInstance().resetAndClean(cleanNodes);
            } else {
                startScan();
            }
            reportPendantClick();
        }
    }

    /**
     * Only detaches itself when cleaning finishes, with the removal posted to the main thread; the
     * widget's state is driven by the clean animation rather than by this callback.
     */
    private CleanListener cleanListener = new CleanListener() {
        @Override
        public void onCleanFinished(long cleanSize) {
            MainHandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    TrashCleaner.getInstance().removeListener(cleanListener);
                }
            });
        }
    };

    public void disableHideOnInstall() {
        this.hideWhenInstalled = false;
    }

    /**
     * Clears overlayKey so the next show requests the overlay slot again.
     */
    public void release() {
        stopAnimations();
        OverlaysLifecycleManager.INSTANCE.dismiss(8, overlayKey);
        overlayKey = null;
    }

    public int getWidgetMode() {
        return widgetMode;
    }

    /**
     * Whether the widget (pendant or cleaning entrance) is on screen now.
     */
    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }
}
