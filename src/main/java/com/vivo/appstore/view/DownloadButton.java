/*
 * Shows one app's download, install and open state as a tappable button, built from a text view, a
 * download progress bar and an install progress bar inflated from a layout chosen by an XML
 * attribute. DownloadStatusHelper turns a status code into calls back into setButton,
 * setButtonWithIcons, setTextWithIcons or setTextOnly, and changeStatusButton then picks the
 * background and colors from the layout, the button style and the status. An app is bound through
 * setTag, which redraws at once, or through setTagObject, which does not. onAttachedToWindow
 * redraws and may subscribe to install progress through ListenerDispatcher, and
 * onDetachedFromWindow unsubscribes. onFinishInflate creates every child view, the helper and the
 * color config, so it must run before any other method here. Taps go through downloadButtonClick,
 * which runs its guards and then hands the app to DownloadDelegator.
 */
package com.vivo.appstore.view;

import app.download.DownloadDelegator;
import app.download.DownloadStatusHelper;
import app.download.DownloadTaskManager;
import app.download.ProgressInfo;
import app.install.session.InstallStateListener;
import app.prefs.PrefsRegistry;
import app.progress.interp.CubicBezierInterpolator;
import app.recommend2.BridgeCenter;
import app.task.VThreadManager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.torviria.core.utils.VRomStyleUtils;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.manager.DlErrorMsgManager;
import com.vivo.appstore.manager.DownloadButtonBgManager;
import com.vivo.appstore.manager.DownloadButtonConfig;
import com.vivo.appstore.manager.ListenerDispatcher;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.InfoFormatUtils;
import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.LanguageUtils;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.utils.ViewExtensionsKt;

import detail.AppDetailNavigator;

import org.json.JSONObject;

public class DownloadButton extends DownloadButtonAnimatorLayout
        implements View.OnClickListener, DownloadStatusHelper.ButtonUpdater, InstallStateListener {
    protected static final String TAG = "DownloadButton";
    /**
     * App bound by setTag or setTagObject. When it is null, syncStatusInfo shows a disabled
     * placeholder, and downloadButtonClick ignores taps.
     */
    protected BaseAppInfo mAttachedAppInfo;
    protected View mRootView;
    public LightTextView mDownloadTextView;
    protected ProgressBar mInstallProgressBar;
    protected Context context;
    /**
     * True only while syncStatusInfo replays the stored state. This lets updateProgress show the
     * bar even when the task's own status is not 1.
     */
    protected boolean syncingStatus = false;
    /**
     * Colors for the text, background, clip and progress text. They are loaded for buttonStyle in
     * onFinishInflate and can be replaced by setButtonConfig or setDlButtonConfig.
     */
    protected DownloadButtonConfig dlButtonConfig;
    /**
     * Drawable resource ids for the current buttonStyle. onFinishInflate checks it for null, but
     * the status code paths read it directly.
     */
    protected DownloadButtonBgManager.ButtonDrawables styleConfig;
    /**
     * Layout inflated into this view. Many branches test it against common_button_download or
     * detail_download_button.
     */
    private int layoutId;
    /**
     * Passed to DownloadDelegator.updateInfo on each click. Only markPrivacyAccepted sets it, and
     * nothing here sets it back to false.
     */
    protected boolean privacyAccepted;
    private ButtonProgressBar progressBar;
    /**
     * Last download fraction from updateProgress, capped at 1.0. setTextWithIcons and setTextOnly
     * reuse it to render the percent text for status 1.
     */
    private float progress;
    /**
     * Status last written by changeStatus, after the version check. onProgress only draws install
     * progress while it is 2.
     */
    protected int currentStatus;
    private Resources resources;
    /**
     * Text size in pixels from the text_size attribute or setDefaultSize. Zero keeps the sizes
     * that come from the layout.
     */
    private int textSize;
    private DownloadStartListener downloadStartListener = null;
    private DownloadTextShowListener downloadTextShowListener = null;
    private int buttonWidth;
    private int buttonHeight;
    /**
     * Style number from the button_style attribute. Styles 1, 4, 7 and 8 get their own branches in
     * the color and drawable logic.
     */
    private int buttonStyle;
    private AnimatorSet openBtnAnimatorSet;
    /**
     * Page-level switch read by playOpenAnim. It is set through setOpenBtnAnimStatus.
     */
    private boolean openBtnAnimEnabled = true;
    /**
     * Created at the end of onFinishInflate. changeStatus does nothing while it is null.
     */
    protected DownloadStatusHelper downloadStatusHelper;
    private int rightMargin;
    /**
     * Set by showGoButton. After that, syncStatusInfo with no bound app leaves the go look in
     * place.
     */
    private boolean goButtonShown = false;
    /**
     * Display mode from the show_model attribute, defaulting to 1. Mode 1 swaps the text for the
     * progress bar during download, mode 0 always shows the text, and other values leave
     * visibility alone in updateProgress.
     */
    private int showModel;
    /**
     * Resource id from the custom_bg attribute, or -1 when absent. Only values above zero replace
     * the default background in the branches that check it.
     */
    private int customBgRes;

    /**
     * Reads the styled attributes once. Width defaults to 79dp, height to 30dp and the end margin
     * to 0. Child views do not exist yet, so all view setup waits for onFinishInflate.
     */
    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DownloadButton, 0, 0);
        String layoutFileName = array.getString(R.styleable.DownloadButton_layout_file_name);
        showModel = array.getInt(R.styleable.DownloadButton_show_model, 1);
        buttonStyle = array.getInt(R.styleable.DownloadButton_button_style, 0);
        textSize = array.getDimensionPixelSize(R.styleable.DownloadButton_text_size, 0);
        buttonWidth = array.getDimensionPixelSize(R.styleable.DownloadButton_button_width,
                ScreenUtils.dpToPx(context, 79.0F));
        buttonHeight = array.getDimensionPixelSize(R.styleable.DownloadButton_button_height, ScreenUtils.dpToPx(context, 30.0F));
        rightMargin = array.getDimensionPixelSize(R.styleable.DownloadButton_button_right_margin,
                ScreenUtils.dpToPx(context, 0.0F));
        customBgRes = array.getResourceId(R.styleable.DownloadButton_custom_bg,
                -1
        );
        array.recycle();
        // Because of short-circuiting, layoutId is only assigned from getIdentifier when a name
        // was given. An empty name or an unknown layout name (getIdentifier returns 0) falls back
        // to common_button_download.
        if (TextUtils.isEmpty(layoutFileName)
                || (layoutId = context.getResources().getIdentifier(layoutFileName, "layout",
                context.getPackageName())) <= 0) {
            layoutId = R.layout.common_button_download;
        }
        AppLog.logDebugObjects(TAG, "layoutFileName:", layoutFileName, layoutId, R.layout.common_button_download);
    }

    /**
     * Recolors the text view only for the common layout with a style other than 1. The current
     * background must be a GradientDrawable, or the cast throws ClassCastException. The color is
     * written into that drawable itself.
     */
    private void applyConfigColors() {
        if (buttonStyle != 1
                && (layoutId == R.layout.common_button_download)) {
            GradientDrawable drawable = (GradientDrawable) this.mDownloadTextView.getBackground();
            drawable.setColor(dlButtonConfig.backgroundColor);
            this.mDownloadTextView.setBackground(drawable);
            mDownloadTextView.setTextColor(dlButtonConfig.textColor);
        }
    }

    /**
     * Sets the text view to the configured box size. It uses one line only when both the language
     * check and the style check pass, and two lines otherwise.
     */
    private void layoutButton(int boxWidth, int boxHeight, int marginRight) {
        setGravity(Gravity.CENTER);
        final RelativeLayout.LayoutParams paramsTextView = (RelativeLayout.LayoutParams) this.mDownloadTextView.getLayoutParams();
        paramsTextView.width = boxWidth;
        paramsTextView.height = boxHeight;
        if (LanguageUtils.isSingleLineLanguage()
                && VRomStyleUtils.isRom16Style(getContext())) {
            mDownloadTextView.setLines(1);
        } else {
            mDownloadTextView.setLines(2);
        }
        // A non-zero margin also moves the content to the end edge instead of the center.
        if (marginRight != 0) {
            setGravity(Gravity.END);
            paramsTextView.setMarginEnd(marginRight);
        }
        this.mDownloadTextView.setLayoutParams(paramsTextView);

        // The progress bar receives the very same LayoutParams object as the text view. Later
        // edits to these params, as in setRightMargin, therefore reach both views.
        progressBar.setLayoutParams(paramsTextView);
    }

    /**
     * Gives both progress bars the same size as the button box, so they overlay the text view
     * exactly.
     */
    private void setBarSize(int boxWidth, int boxHeight) {
        ViewGroup.LayoutParams progressParams = progressBar.getLayoutParams();
        progressParams.width = boxWidth;
        progressParams.height = boxHeight;
        progressBar.setLayoutParams(progressParams);
        ViewGroup.LayoutParams installParams = mInstallProgressBar.getLayoutParams();
        installParams.width = boxWidth;
        installParams.height = boxHeight;
        mInstallProgressBar.setLayoutParams(installParams);
    }

    /**
     * Plays only when the page allows it, the status really changed, and the stored preference
     * SHOW_OPEN_BUTTON_ANIM is exactly 1. A missing preference reads as 0, so it counts as off. An
     * animation that is already running is not restarted.
     */
    private void playOpenAnim(boolean isStatusChanged) {
        if (!openBtnAnimEnabled || !isStatusChanged) {
            AppLog.logDebug(TAG,
                    "current page can not show open btn anim");
            return;
        }
        int isOpen = PrefsRegistry.getDefaultPrefs().getInt("SHOW_OPEN_BUTTON_ANIM", 0);
        if (isOpen != 1) {
            AppLog.logDebug(TAG,
                    "open btn anim switch close");
            return;
        }

        if (openBtnAnimatorSet != null && !openBtnAnimatorSet.isRunning()) {
            openBtnAnimatorSet.start();
        }
    }

    /**
     * Redraws the button from the bound app. With no app, it shows a disabled placeholder unless
     * the go button is showing. Otherwise it applies the base colors for the style, enables clicks
     * and replays progress and status.
     */
    private void syncStatusInfo() {
        if (mAttachedAppInfo == null) {
            AppLog.logDebug(TAG, "mAttachedAppInfo is null");
            if (!goButtonShown) {
                mDownloadTextView.setBackgroundResource(
                        customBgRes > 0 ? customBgRes : R.drawable.shape_common_button_bg);
                ViewExtensionsKt.setTextColorFromAttr(mDownloadTextView,
                        R.attr.material_button_text_color_v1);
                setEnabled(false);
            }
            return;
        }
        AppLog.logDebug(TAG, "syncStatusInfo ");
        if (buttonStyle == 1) {
            mDownloadTextView
                    .setTextColor(MaterialYouUtil.getThemeColor(getContext(),
                            R.attr.material_download_btn_desktop_text));
            mDownloadTextView
                    .setBackgroundResource(R.drawable.selector_download_bg_desktop);
        } else {
            mDownloadTextView.setTextColor(dlButtonConfig.textColor);
            mDownloadTextView.setBackgroundResource(styleConfig.getBgRes());
        }

        setEnabled(true);
        setOnClickListener(this);
        // The flag wraps both calls so that updateProgress shows the bar even for a task whose
        // status is not 1. It is cleared again once the replay ends.
        syncingStatus = true;
        DownloadTaskManager.getInstance().removeTask(mAttachedAppInfo);
        updateProgressByPkg(mAttachedAppInfo.getAppPkgName());
        // Replays the stored status with isStatusChanged false, so a redraw never plays the open
        // animation.
        updateStatus(mAttachedAppInfo.getPackageStatus());
        syncingStatus = false;
    }

    /**
     * Applies textSize to the label, to its fallback size and to the progress bar text together. A
     * value of zero or below changes nothing.
     */
    private void applyTextSize() {
        if (textSize > 0) {
            mDownloadTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mDownloadTextView.setDefaultTextSize(textSize);
            progressBar.setTextSize(textSize);
        }
    }

    /**
     * Same as changeStatus with isStatusChanged false. It is used for replays, which must not
     * trigger the open animation.
     */
    private void updateStatus(int downloadStatus) {
        changeStatus(downloadStatus, false);
    }

    @SuppressLint({"ResourceAsColor", "UseCompatLoadingForDrawables"})
    private void changeStatusButton(int downloadStatus, boolean isStatusChanged) {
        AppLog.logDebugObjects(TAG,
                "changeStatusButton status:", downloadStatus, ", statusChanged:", isStatusChanged);
        mDownloadTextView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        mDownloadTextView.setShouldStart(false);
        // Status 2, the status updateProgress pairs with the installing text, blocks taps both
        // through setEnabled and through the superclass clickEnabled flag. Every other status
        // turns both back on.
        if (2 == downloadStatus) {
            setEnabled(false);
            clickEnabled = false;
        } else {
            setEnabled(true);
            clickEnabled = true;
        }
        if (layoutId == R.layout.common_button_download) {
            if (buttonStyle == 1) {
                switch (downloadStatus) {
                    case 4:
                        mDownloadTextView.setBackgroundResource(styleConfig.getOpenBgRes());
                        mDownloadTextView.setTextColor(ResourceUtil.getColorById(R.color.white));
                        break;
                    case 2:
                        mDownloadTextView
                                .setBackgroundResource(styleConfig.getBgRes());
                        mDownloadTextView
                                .setTextColor(MaterialYouUtil.getThemeColor(getContext(),
                                        R.attr.material_download_btn_desktop_text));
                        mDownloadTextView.setBackColor(MaterialYouUtil.getThemeColor(getContext(),
                                R.attr.material_download_btn_desktop_install));
                        // Starts the label's text animation, which was reset to off above, using
                        // the install back color set on the line before.
                        mDownloadTextView.setShouldStart(true);
                        break;
                    default:
                        mDownloadTextView
                                .setBackgroundResource(styleConfig.getBgRes());
                        mDownloadTextView
                                .setTextColor(MaterialYouUtil.getThemeColor(getContext(),
                                        R.attr.material_download_btn_desktop_text));
                        break;
                }
                // For style 1 the install progress drawable is reloaded on every status change.
                // Which of the two is used depends on the theme-mode check.
                final Drawable installDrawable =
                        MaterialYouUtil.isMaterialYouActive() ? getResources()
                                .getDrawable(
                                        R.drawable.button_desk_mater_install_progress_bar_drawable) :
                                getResources()
                                        .getDrawable(
                                                R.drawable.button_desk_normal_install_progress_bar_drawable);
                mInstallProgressBar.setProgressDrawable(installDrawable);
            } else {
                AppLog.logDebugObjects(TAG, "button status", downloadStatus);
                switch (downloadStatus) {
                    case 4:
                        mDownloadTextView
                                .setBackgroundResource(styleConfig.getOpenBgRes());
                        mDownloadTextView.setTextColor(dlButtonConfig.progressColor);
                        // The open animation can only start from this branch, which covers the
                        // common layout with a style other than 1.
                        playOpenAnim(isStatusChanged);
                        break;
                    case 2:
                        mDownloadTextView
                                .setBackgroundResource(styleConfig.getBgRes());
                        mDownloadTextView.setTextColor(dlButtonConfig.textColor);
                        mDownloadTextView.setBackColor(dlButtonConfig.clipColor);
                        mDownloadTextView.setShouldStart(true);
                        // Style 4 swaps in its own install progress drawable, tinted with the
                        // config text color at 30% alpha.
                        if (buttonStyle == 4) {
                            final Drawable installDrawable = getResources()
                                    .getDrawable(
                                            R.drawable.button_install_progress_bar_big_picture1_drawable);
                            mInstallProgressBar.setProgressDrawable(installDrawable);
                            mInstallProgressBar.setProgressTintList(
                                    ColorStateList.valueOf(
                                            MaterialYouUtil.getAlphaColor(dlButtonConfig.textColor,
                                                    0.3f)));
                        }
                        break;
                    // Status 31 and 32 are the reservation states named in refreshOrderState. Both
                    // use the order background drawables with the release-time text color.
                    case 31:
                        mDownloadTextView.setBackgroundResource(R.drawable.seletor_order_bt_bg);
                        mDownloadTextView
                                .setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.game_release_time_text_color));
                        break;
                    case 32:
                        mDownloadTextView.setBackgroundResource(R.drawable.seletor_order_bt_bg_light);
                        mDownloadTextView
                                .setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.game_release_time_text_color));
                        break;
                    case 5:
                    case 6:
                        // For status 5 or 6 on style 8, an install error code found in the
                        // incompatible-model list gives a disabled grey button. Otherwise control
                        // falls through to the default styling.
                        if (buttonStyle == 8
                                && (DlErrorMsgManager.getInstance().getModelInCompatibleList()
                                .contains(mAttachedAppInfo.getStateCtrl().getDownloadInstallErrorCode()))) {

                            AppLog.logDebug(TAG, "need show incompatible style");
                            setEnabled(false);
                            clickEnabled = false;
                            mDownloadTextView
                                    .setBackgroundResource(R.drawable.shape_common_button_bg);
                            ViewExtensionsKt.setTextColorFromAttr(mDownloadTextView, R.attr.material_button_text_color_v1);
                            break;
                        }
                        // fall through
                    default:
                        // The background is set before applyConfigColors because that method
                        // recolors whatever GradientDrawable is current. In the reverse order, the
                        // recolor would be lost.
                        mDownloadTextView.setBackgroundResource(styleConfig.getBgRes());
                        applyConfigColors();
                        break;

                }
            }
        } else {
            AppLog.logDebugObjects(TAG, "detail status", downloadStatus);
            // Any other layout, such as the detail layout, uses its own drawables. customBgRes
            // replaces only the default and status 2 backgrounds.
            switch (downloadStatus) {
                case 2:
                    mDownloadTextView
                            .setBackgroundResource(customBgRes > 0 ? customBgRes : R.drawable.selector_download_bg_detail_exclusive);
                    mDownloadTextView
                            .setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.material_button_text_color_v1));
                    mDownloadTextView.setShouldStart(true);
                    break;
                case 31:
                    mDownloadTextView.setBackgroundResource(R.drawable.shape_detail_not_order);
                    mDownloadTextView
                            .setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.detail_not_order_text_color));
                    break;
                case 32:
                    mDownloadTextView.setBackgroundResource(R.drawable.shape_detail_had_order);
                    mDownloadTextView
                            .setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.detail_had_order_text_color));

                    break;
                default:
                    mDownloadTextView
                            .setBackgroundResource(customBgRes > 0 ? customBgRes : R.drawable.selector_download_bg_detail_exclusive);
                    mDownloadTextView
                            .setTextColor(ResourceUtil.getThemeAttrValue(getContext(), R.attr.material_button_text_color_v1));
                    break;
            }

        }

        // Status 12 resets the progress text to the formatted value for 0%, even though the bar
        // was hidden above.
        if (12 == downloadStatus) {
            progressBar.setProgressText(InfoFormatUtils.formatPercent(0.0f));
        }
    }

    /**
     * False before inflation, with no bound app, with an empty package name, or on a mismatch. A
     * null pkgName never matches, because equals(null) is false.
     */
    private boolean isCurrentApp(String pkgName) {
        return mRootView != null && mAttachedAppInfo != null
                && !TextUtils.isEmpty(mAttachedAppInfo.getAppPkgName())
                && mAttachedAppInfo.getAppPkgName().equals(pkgName);
    }

    /**
     * Caps the fraction at 1.0, so 1.2 becomes 1.0. In mode 1, 0.457 sets the bar to 45 because
     * the cast truncates, while the text gets the formatted 45.7. The bar is only revealed for
     * task status 1 or during syncStatusInfo.
     */
    private void updateProgress(ProgressInfo info) {
        progress = info.getProgress();
        if (progress >= 1.0f) {
            progress = 1.0f;
        }

        if (showModel == 0) {
            progressBar.setVisibility(View.GONE);
            mDownloadTextView.setVisibility(View.VISIBLE);
        } else if (showModel == 1) {
            if (info.getStatus() == 1 || syncingStatus) {
                progressBar.setProgress((int) (progress * 100));
                progressBar.setProgressText(InfoFormatUtils.formatPercent(progress * 100));
                progressBar.setVisibility(View.VISIBLE);
                mDownloadTextView.setVisibility(View.GONE);
            }
        }


        // 下载完成后，按配置显示安装中
        if (progress == 1.0f
                && AppConfigManager.getInstance().isUiNotWaitWithNewDl()) {
            // The status-2 text and styling replace the percent as soon as the fraction reaches
            // 1.0, when the config flag allows it.
            setButton(2, R.string.button_download_installing,
                    true);
        }
    }

    /**
     * Decides between bar and text after a text update. In mode 1 with status 1, it starts the bar
     * animation and lets updateProgress reveal the bar. Any other status in mode 1 shows the bar
     * holding its text. Other modes show the text.
     */
    private void controlStatusDisplay(int status) {
        AppLog.logDebugObjects(TAG, "controlStatusDisplay", "flag:", showModel, "status:", status);
        // The bar animation is switched off first, so it only runs while the status is 1.
        progressBar.setShouldStart(false);
        if (showModel == 1) {
            if (status == 1) {
                progressBar.setShouldStart(true);
                // This reads the bound app's package name, so status 1 in mode 1 expects an app to
                // be bound.
                updateProgressByPkg(mAttachedAppInfo.getAppPkgName());
            } else {
                progressBar.setVisibility(View.VISIBLE);
                mDownloadTextView.setVisibility(View.GONE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
            mDownloadTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the open animation only once. It is two 320ms moves of this view's translationY with
     * the same cubic curve: up by dp_11, then back to 0. That makes 640ms in total, and after()
     * makes the upward move play first.
     */
    private void initOpenAnim() {
        if (openBtnAnimatorSet == null) {
            openBtnAnimatorSet = new AnimatorSet();
            float translationYDistance = ResourceUtil.getDimenPixelOffset(R.dimen.dp_11);
            //下载位置上移
            ObjectAnimator downAnimator = ObjectAnimator
                    .ofFloat(this, "translationY", 0f, -translationYDistance);
            downAnimator.setDuration(320);
            CubicBezierInterpolator cubicBezierInterpolator = new CubicBezierInterpolator(0.4f,
                    0.0f, 0.6f, 1.0f);
            downAnimator.setInterpolator(cubicBezierInterpolator);
            //打开按钮出现
            ObjectAnimator openAnimator = ObjectAnimator
                    .ofFloat(this, "translationY", -translationYDistance, 0f);
            openAnimator.setDuration(320);
            CubicBezierInterpolator cubicBezierInterpolator2 = new CubicBezierInterpolator(0.4f,
                    0.0f, 0.6f, 1.0f);
            openAnimator.setInterpolator(cubicBezierInterpolator2);
            openBtnAnimatorSet.play(openAnimator).after(downAnimator);
        }
    }

    /**
     * Sets the progress text colors. Style 1 takes progress style 2 and theme colors. The detail
     * layout then forces progress style 1, so style 1 on the detail layout gets style 2 and then
     * 1. Other styles take their colors from dlButtonConfig.
     */
    private void initProgressColors() {
        if (buttonStyle == 1) {
            progressBar.applyStyle(2);
            setProgressTextStartColor(
                    MaterialYouUtil.getThemeColor(getContext(),
                            R.attr.material_download_btn_desktop_start_text));
            setProgressTextEndColor(
                    MaterialYouUtil.getThemeColor(getContext(),
                            R.attr.material_download_btn_desktop_end_text),
                    ResourceUtil.getColorById(R.color.color_4DFFFFFF));
        }

        if (layoutId == R.layout.detail_download_button) {
            progressBar.applyStyle(1);
        } else if (buttonStyle != 1) {
            setProgressTextStartColor(dlButtonConfig.strokeColor);
            setProgressTextEndColor(dlButtonConfig.pressedTextColor, dlButtonConfig.backgroundColor);
        }
    }

    /**
     * Disabled state with either the incompatible text or the removed text, chosen by
     * isScopePackage. hasBg is passed to showTextRes, where false leaves the old text in place.
     */
    public void showAppUnavailable(boolean isScopePackage, boolean hasBg) {
        int resId = isScopePackage ? R.string.app_incompatible : R.string.app_removed_hint;
        showTextRes(resId, hasBg);
    }

    /**
     * The go state survives a later syncStatusInfo with no app, through goButtonShown. Removing
     * the click listener keeps taps out of downloadButtonClick until setTag or syncStatusInfo sets
     * it again.
     */
    public void showGoButton() {
        goButtonShown = true;
        progressBar.setVisibility(View.GONE);
        mDownloadTextView.setVisibility(View.VISIBLE);
        mDownloadTextView.setBackgroundResource(R.drawable.shape_download_bg_normal);
        mDownloadTextView.setTextColor(Color.WHITE);
        mDownloadTextView.setEnabled(true);
        mDownloadTextView.setText(R.string.go);
        setOnClickListener(null);
    }

    /**
     * 下载按钮沉浸色修改
     */
    public void setProgressTextEndColor(int color, int immersiveColor) {
        // In the picture-style language check, the passed color is ignored. One of two fixed
        // resource colors is used, chosen by whether immersiveColor is exactly white.
        int newColor = color;
        // 图片样式下，使用指定的颜色
        if (DownloadStatusHelper.isBtnPicStyleLanguage()) {
            if (immersiveColor == Color.WHITE) {
                newColor = getResources().getColor(R.color.color_456FFF);
            } else {
                newColor = getResources().getColor(R.color.color_FFFFFFFF);
            }
        }
        progressBar.setEndTextColor(newColor);
    }

    /**
     * Sets icon text through the helper. Because && binds tighter than ||, the dark picture is
     * used for styles 1, 4 and 7, or when the status is not 4 and buttonMode is not 1. For
     * example, style 0 with status 4 gets picId, and style 0 with status 1 and buttonMode 0 gets
     * picIdDrak.
     */
    public void setTextForStatus(int status, TextView downloadTextView, String text, int picId,
            int picIdDrak) {
        boolean useDarkPic = buttonStyle == 1
                || buttonStyle == 4
                || buttonStyle == 7
                || status != 4 && DownloadButtonConfig.buttonMode != 1;
        downloadStatusHelper.setIconText(downloadTextView, text,
                useDarkPic ? picIdDrak : picId, getContext());
    }

    /**
     * Swaps in drawables from a given manager and a given color config for the current style. The
     * clip drawable is always applied with false here, unlike onFinishInflate. It relies on
     * resources and the child views, so it must follow onFinishInflate.
     */
    public void setButtonConfig(DownloadButtonBgManager buttonBgManager,
            DownloadButtonConfig mDlButtonConfig) {
        styleConfig = buttonBgManager.getButtonDrawables(buttonStyle);
        dlButtonConfig = mDlButtonConfig;
        final Drawable installDrawable =
                ContextCompat.getDrawable(getContext(), styleConfig.getProgressRes());
        progressBar.setProgressDrawable(installDrawable);
        progressBar.setClipDrawableRes(styleConfig.getClipRes(), false);
        setProgressTextStartColor(dlButtonConfig.strokeColor);
        setProgressTextEndColor(dlButtonConfig.pressedTextColor, dlButtonConfig.backgroundColor);
        mDownloadTextView.setBackground(resources.getDrawable(styleConfig.getBgRes()));
        mDownloadTextView.setTextColor(dlButtonConfig.textColor);
    }

    /**
     * Disabled text state with no click listener. When isShowBg is false, only the default
     * background is set and the text keeps its previous value. Unlike showPreOrderOffline, the
     * clickEnabled flag is left as it is.
     */
    public void showTextRes(@StringRes int resId, boolean isShowBg) {
        progressBar.setVisibility(View.GONE);
        mDownloadTextView.setVisibility(View.VISIBLE);
        if (isShowBg) {
            mDownloadTextView
                    .setBackgroundResource(customBgRes > 0 ? customBgRes : R.drawable.shape_common_button_bg);
            mDownloadTextView.setText(resId);
        } else {
            mDownloadTextView.setBackgroundResource(R.drawable.shape_common_button_bg);
        }
        ViewExtensionsKt
                .setTextColorFromAttr(mDownloadTextView, R.attr.material_button_text_color_v1);
        mDownloadTextView.setEnabled(false);
        setOnClickListener(null);
    }

    /**
     * Shows the offline reservation state. Taps are blocked through the text view, through
     * clickEnabled and by removing the listener.
     */
    public void showPreOrderOffline() {
        progressBar.setVisibility(View.GONE);
        mDownloadTextView.setVisibility(View.VISIBLE);
        mDownloadTextView.setText(R.string.pre_order_offline);
        mDownloadTextView.setTextColor(Color.WHITE);
        mDownloadTextView.setBackgroundResource(R.drawable.shape_order_game_offline_bg);
        mDownloadTextView.setEnabled(false);
        clickEnabled = false;
        setOnClickListener(null);
    }

    /**
     * Unlike playOpenAnim, this skips the page flag, the status-change check and the preference
     * check. It still needs onFinishInflate to have built the animator.
     */
    public void startOpenAnim() {
        if (openBtnAnimatorSet != null && !openBtnAnimatorSet.isRunning()) {
            openBtnAnimatorSet.start();
        }
    }

    /**
     * Changes only the end margin, without the gravity change layoutButton makes. The params
     * object is shared with the progress bar when layoutButton has run.
     */
    public void setRightMargin(int rightMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDownloadTextView
                .getLayoutParams();
        layoutParams.setMarginEnd(rightMargin);
        mDownloadTextView.setLayoutParams(layoutParams);
    }

    /**
     * Notified by callDownloadStartListener after the click guards pass, for both reservation
     * clicks and download clicks.
     */
    public interface DownloadStartListener {

        void onDownloadStart();
    }

    /**
     * Extended listener that also receives this button view after onDownloadStart.
     */
    public interface DownloadStartViewListener extends DownloadStartListener {

        void onDownloadStartView(View v);
    }

    /**
     * Has no methods. An instance is only stored by setDownloadTextShowListener.
     */
    public interface DownloadTextShowListener {

    }

    @Override
    public void setButton(final int status, final int resText, boolean isStatusChanged) {
        try {
            // For status 11 without task bit 2048, a label that already shows the installing text
            // is kept. A null bound app throws inside this try and is swallowed, so nothing is
            // updated.
            if (status == 11
                    && !mAttachedAppInfo.isTaskType(2048L)) {
                String btnText = mDownloadTextView.getText().toString();
                if (!TextUtils.isEmpty(btnText) && btnText
                        .equals(resources.getString(R.string.button_download_installing))) {
                    return;
                }
            }
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "statusToText download success status process error, ",
                    e);
            return;
        }
        String loadingStr;
        try {
            loadingStr = resources.getString(resText);
        } catch (Exception e) {
            return;
        }
        mDownloadTextView.setText(loadingStr);
        changeStatusButton(status, isStatusChanged);
    }

    @Override
    public void setButtonWithIcons(final int status, final int resText, final int picRes,
            final int picResDark, boolean isStatusChanged) {
        AppLog.logDebugObjects(TAG, "statusToPic status:", status, ", mLayoutId:", layoutId);
        if (layoutId == R.layout.common_button_download) {
            setTextForStatus(status, mDownloadTextView, "placeHolder", picRes,
                    picResDark);
            changeStatusButton(status, isStatusChanged);
        } else {
            setButton(status, resText, isStatusChanged);
        }
    }

    @Override
    public void onProgress(String s, int progress) {
        if (mAttachedAppInfo != null && s != null && s.equals(mAttachedAppInfo.getAppPkgName())) {
            if (currentStatus == 2) {
                if (mInstallProgressBar.getVisibility() == View.GONE) {
                    mInstallProgressBar.setVisibility(View.VISIBLE);
                }
                mInstallProgressBar.setProgress(progress);
                mDownloadTextView.setInterruptTextAnimation(true);
            }
        }
    }

    @Override
    public void setTextWithIcons(final int status, final int resText, final int resTextKeep,
            final int picRes) {
        String text;
        try {
            text = resources.getString(resText);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "downingToPic Exception Error e", e);
            return;
        }

        if (status == 1) {
            progressBar.setProgressText(InfoFormatUtils.formatPercent(progress * 100));
        } else {
            if (layoutId == R.layout.common_button_download) {
                progressBar.setStatusBmp(
                        buttonStyle == 1 ? resTextKeep : picRes);
            } else {
                progressBar.setText(text);
            }
        }

        setTextForStatus(status, mDownloadTextView, text, resTextKeep, picRes);
        controlStatusDisplay(status);
    }

    @Override
    public void setTextOnly(int status, int resText) {
        String text;
        try {
            text = resources.getString(resText);
        } catch (Exception e) {
            AppLog.logErrorException(TAG, "downingToText Exception Error e", e);
            return;
        }

        if (status == 1) {
            progressBar.setProgressText(InfoFormatUtils.formatPercent(progress * 100));
        } else {
            progressBar.setText(text);
        }
        mDownloadTextView.setText(text);

        controlStatusDisplay(status);
    }

    /**
     * Returns the text size in pixels, or 0 when none was set.
     */
    public int getDefaultSize() {
        return textSize;
    }

    public DownloadButtonConfig getDlButtonConfig() {
        return dlButtonConfig;
    }

    /**
     * Writes the status into the bound app and lets the helper redraw through the ButtonUpdater
     * callbacks. Status 4 becomes 3 when a local version is known and is lower than the store
     * version. For example, local 100 and store 105 give 3, while local 0 keeps 4. currentStatus
     * changes only after updateButton returns, so the callbacks still see the old value.
     */
    protected void changeStatus(final int status, boolean isStatusChanged) {
        if (mRootView == null || downloadStatusHelper == null) {
            AppLog.logDebug(TAG, "changeStatus mRootView == null || mDownloadStatusHelper == null");
            return;
        }
        int mNewStatus = status;
        if (mNewStatus == 4) {
            final String appPkgName = mAttachedAppInfo.getAppPkgName();
            int localAppVersionCode = BridgeCenter.getAppBridge()
                    .queryState(appPkgName);
            final int apkVersionCode = mAttachedAppInfo.getAppVersionCode();
            AppLog.logDebugObjects(TAG, "changeStatus",
                    "appPkgName", appPkgName, "localAppVersionCode",
                    localAppVersionCode, "appVersionCode", apkVersionCode);
            if (localAppVersionCode != 0 && apkVersionCode > localAppVersionCode) {
                mNewStatus = 3;
            }
        }
        // Any status other than 2 hides the install bar. onProgress reveals it again once status 2
        // is current.
        if (mNewStatus != 2) {
            mInstallProgressBar.setVisibility(View.GONE);
        }

        mAttachedAppInfo.setPackageStatus(mNewStatus);
        downloadStatusHelper.updateButton(mAttachedAppInfo, isStatusChanged);
        currentStatus = mNewStatus;
    }

    public void clearShouldStart() {
        mDownloadTextView.setShouldStart(false);
    }

    /**
     * Hook for subclasses. Returning true drops a tap before the privacy check and before any
     * download action.
     */
    protected boolean shouldInterceptClick() {
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        syncStatusInfo();
        JSONObject buttonConfigControl = JsonParserUtil
                .parseJSONObject(PrefsRegistry.getDefaultPrefs().getString(
                        "installTimeConfig",
                        "{\"va\":\"1\",\"folder\":\"1\"}"));
        int installConfigVa = JsonParserUtil.getIntOrMinusOne(buttonConfigControl, "va");
        int installConfigFolder = JsonParserUtil.getIntOrMinusOne(buttonConfigControl, "folder");
        if (((buttonStyle == 1)
                ? (installConfigFolder == 1)
                : (installConfigVa == 1))) {
            String appPkgName = mAttachedAppInfo != null ? mAttachedAppInfo.getAppPkgName()
                    : null;
            ListenerDispatcher.getInstance().addListener(this, appPkgName);
        }
    }

    @Override
    public void onClick(View v) {
        downloadButtonClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ListenerDispatcher.getInstance().removeListener(this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Forces LinearLayout match-parent params on this view, replacing any params given by the
        // parent before inflation.
        setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dlButtonConfig = DownloadButtonConfig.getConfig(getContext(), buttonStyle);
        mRootView = LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        resources = getResources();
        mDownloadTextView = mRootView.findViewById(R.id.download_text);
        progressBar = mRootView.findViewById(R.id.download_process);
        mInstallProgressBar = mRootView.findViewById(R.id.install_process);
        if (layoutId == R.layout.common_button_download) {
            // 调整按钮长宽
            layoutButton(buttonWidth, buttonHeight, rightMargin);
            setBarSize(buttonWidth, buttonHeight);
        }

        styleConfig = DownloadButtonBgManager.getInstance().getButtonDrawables(buttonStyle);
        if (styleConfig != null && layoutId != R.layout.detail_download_button) {
            mDownloadTextView.setBackgroundResource(styleConfig.getBgRes());
            final Drawable installDrawable =
                    ContextCompat.getDrawable(getContext(), styleConfig.getProgressRes());
            progressBar.setProgressDrawable(installDrawable);
            if (buttonStyle == 4
                    || buttonStyle == 7) {
                progressBar.setClipDrawableRes(styleConfig.getClipRes(), false);
            } else {
                progressBar.setClipDrawableRes(styleConfig.getClipRes(), true);
            }
        }
        AppLog.logDebugObjects(TAG, "mLayoutId:", layoutId);
        progressBar.setProgress(0);
        setOnClickListener(this);
        mDownloadTextView.setTypeface(Typeface.DEFAULT_BOLD);
        progressBar.setTypeface(Typeface.DEFAULT_BOLD);
        applyTextSize();
        downloadStatusHelper = new DownloadStatusHelper(this);

        initProgressColors();
        applyConfigColors();
        initAnimation(
                (layoutId == R.layout.common_button_download) ? defaultPressScale : pressScaleMax);
        initOpenAnim();
    }

    /**
     * Handles a tap in stages: bound app, click throttle, subclass intercept, then
     * DownloadDelegator.handleClick, which every status except 4 must pass. Status 0 binds the
     * view and creates a download id, and status 3 creates an id. Status 31 and 32 notify the
     * listener, call cancelDownload and stop there.
     */
    public void downloadButtonClick(View view) {
        if (mAttachedAppInfo == null) {
            AppLog.logError(TAG, "downloadButtonClick mAttachedAppInfo is null");
            return;
        }

        if (!ScreenUtils.isClickAllowed(view)) {
            AppLog.logError(TAG, "downloadButtonClick not valid click");
            return;
        }

        if (shouldInterceptClick()) {
            AppLog.logError(TAG, "downloadButtonClick onInterceptClick");
            return;
        }

        //若已完成安装，跳过隐私检测直接跳转打开界面；
        if (mAttachedAppInfo.getPackageStatus() != 4 &&
                !DownloadDelegator.getInstance().handleClick(context, view)) {
            AppLog.logError(TAG, "downloadButtonClick onPrivacyCheck");
            return;
        }

        int statusNow = mAttachedAppInfo.getPackageStatus();
        switch (statusNow) {
            case 0:
                BridgeCenter.getPackageBridge()
                        .bindView(this, mAttachedAppInfo);
                DownloadDelegator.getInstance().generateDownloadId(getContext(),
                        mAttachedAppInfo.getAppPkgName(), mAttachedAppInfo.getAppId());
                break;
            case 3:
                DownloadDelegator.getInstance().generateDownloadId(getContext(),
                        mAttachedAppInfo.getAppPkgName(), mAttachedAppInfo.getAppId());
                break;
            case 31:
            case 32:
                callDownloadStartListener();
                DownloadDelegator.getInstance().cancelDownload(mAttachedAppInfo);
                return;
            default:
                break;
        }

        // Status 11 on a task with bit 2048, while pressed from the superclass is set, adds bit
        // 0x1000 (4096). The stored task type is updated on the thread pool, and the in-memory
        // state is updated at once.
        if (mAttachedAppInfo.getPackageStatus() == 11
                && mAttachedAppInfo.isTaskType(2048L)
                && pressed) {
            // 在后台线程中更新任务类型
            VThreadManager.getInstance().runOnThreadPool(() -> {
                AppDetailNavigator.getInstance().updateTaskType(
                        mAttachedAppInfo.getAppPkgName(),
                        mAttachedAppInfo.getStateCtrl().getTaskType() | 0x1000L);
            });
            mAttachedAppInfo.getStateCtrl()
                    .updateTaskType(4096L, true);
        }

        callDownloadStartListener();

        // When checkInfo returns true, the click ends here, and pressed is not reset and
        // onClickFinished is not called.
        if (DownloadDelegator.getInstance().checkInfo(mAttachedAppInfo)) {
            return;
        }

        DownloadDelegator.getInstance()
                .updateInfo(mAttachedAppInfo, privacyAccepted);
        // Resets the superclass pressed flag so the next tap has to set it again before the
        // status-11 branch can run.
        pressed = false;
        onClickFinished();
    }

    /**
     * Empty hook for subclasses, run only when a click reaches updateInfo.
     */
    protected void onClickFinished() {

    }

    /**
     * Calls onDownloadStart, then onDownloadStartView with this button when the listener also
     * implements the extended interface. It does nothing when no listener is set.
     */
    protected void callDownloadStartListener() {
        if (downloadStartListener != null) {
            downloadStartListener.onDownloadStart();
            if (downloadStartListener instanceof DownloadStartViewListener) {
                ((DownloadStartViewListener) downloadStartListener).onDownloadStartView(this);
            }
        }
    }

    /**
     * Same as showAppUnavailable with the background shown, so the text is always replaced.
     */
    public void setAppUnavailable(boolean isScopePackage) {
        showTextRes(isScopePackage ? R.string.app_incompatible : R.string.app_removed_hint, true);
    }

    /**
     * Takes pixels and applies them at once to the label and the progress bar. A value of 0 keeps
     * the current sizes.
     */
    public void setDefaultSize(int defSize) {
        textSize = defSize;
        applyTextSize();
    }

    /**
     * Ignores a null or incomplete config. Otherwise it updates the progress text colors and the
     * label color, but not the background.
     */
    public void setDlButtonConfig(DownloadButtonConfig config) {
        if (config != null && config.isComplete()) {
            dlButtonConfig = config;
            setProgressTextStartColor(dlButtonConfig.strokeColor);
            setProgressTextEndColor(dlButtonConfig.pressedTextColor, dlButtonConfig.backgroundColor);
            mDownloadTextView.setTextColor(dlButtonConfig.textColor);
        }
    }

    public void setDownloadStartListener(DownloadStartListener mDownloadStartListener) {
        downloadStartListener = mDownloadStartListener;
    }

    public void setDownloadTextShowListener(DownloadTextShowListener mDownloadTextShowListener) {
        downloadTextShowListener = mDownloadTextShowListener;
    }

    /**
     * Sets only the text. Colors, background and status stay as they were.
     */
    public void setGetNowWithText(@StringRes int resId) {
        mDownloadTextView.setText(resId);
    }

    /**
     * Read by playOpenAnim. It does not affect startOpenAnim.
     */
    public void setOpenBtnAnimStatus(boolean status) {
        openBtnAnimEnabled = status;
    }

    /**
     * Color of the progress bar text, used for its start portion.
     */
    public void setProgressTextStartColor(int color) {
        progressBar.setStartTextColor(color);
    }

    @Override
    public void setTag(Object tag) {
        super.setTag(tag);
        if (tag != null && !(tag instanceof BaseAppInfo)) {
            return;
        }
        mAttachedAppInfo = (BaseAppInfo) tag;
        syncStatusInfo();
    }

    /**
     * Binds like setTag but does not redraw. The display changes only when something else calls
     * syncStatusInfo, such as onAttachedToWindow, or a status method.
     */
    public void setTagObject(Object tag) {
        super.setTag(tag);
        if (tag != null && !(tag instanceof BaseAppInfo)) {
            return;
        }
        mAttachedAppInfo = (BaseAppInfo) tag;
    }

    public void setTypeface(Typeface typeface) {
        mDownloadTextView.setTypeface(typeface);
        progressBar.setTypeface(typeface);
    }

    /**
     * Sets the text together with the Wi-Fi background and a theme text color, outside the status
     * styling.
     */
    public void setUseWifiWithText(@StringRes int resId) {
        mDownloadTextView.setText(resId);
        mDownloadTextView
                .setTextColor(MaterialYouUtil.getThemeColor(getContext(), R.attr.material_p40));
        mDownloadTextView
                .setBackgroundResource(R.drawable.shape_download_bg_use_wifi);
    }

    /**
     * Pulls the current task from DownloadTaskManager for the bound package. It is skipped for
     * reservation games and when no task exists. Every app bound here needs non-null order info.
     */
    public void updateProgressByPkg(String pkgName) {
        if (isCurrentApp(pkgName) && !mAttachedAppInfo.getOrderInfo().isOrderGameApp()) {
            ProgressInfo progressInfo = DownloadTaskManager.getInstance()
                    .getTask(pkgName);
            if (progressInfo != null) {
                updateProgress(progressInfo);
            }
        }
    }

    public void onItemStatusChanged(final String pkgName, final int statusNow) {
        if (isCurrentApp(pkgName)) {
            //预约游戏只在预约状态下更新状态
            if ((!mAttachedAppInfo.getOrderInfo().isOrderGameApp()
                    || (statusNow == 31
                    || statusNow == 32))) {
                AppLog.logInfoObjects(TAG, "onItemStatusChanged", "pkgName:", pkgName, "status:",
                        statusNow);
                // The app is registered with DownloadTaskManager again before its status is
                // applied. changeStatus is then called with true, so a change to status 4 can
                // start the open animation.
                DownloadTaskManager.getInstance()
                        .addTask(mAttachedAppInfo);
                changeStatus(statusNow, true);
            }
        }
    }

    /**
     * Re-applies the attached app's reservation state: an order game whose order status is 2
     * (taken off sale) shows the pre-order offline style; otherwise the stored package status
     * (31 not ordered, 32 ordered, or a download status) is replayed without the change animation.
     */
    public void refreshOrderState() {
        if (mAttachedAppInfo == null) {
            AppLog.logDebug(TAG, "refreshOrderState mAttachedAppInfo is null");
            return;
        }
        if (mAttachedAppInfo.getOrderInfo() != null
                && mAttachedAppInfo.getOrderInfo().isOrderGameApp()
                && mAttachedAppInfo.getOrderInfo().getOrderGameStatus() == 2) {
            showPreOrderOffline();
            return;
        }
        updateStatus(mAttachedAppInfo.getPackageStatus());
    }

    /**
     * One-way switch. The value is only read at the next downloadButtonClick, when it is passed to
     * updateInfo.
     */
    public void markPrivacyAccepted() {
        privacyAccepted = true;
    }

    /**
     * Exposes the label view directly. Changes made through it can be overwritten by the next
     * status update.
     */
    public LightTextView getDownloadTextView() {
        return mDownloadTextView;
    }
}
