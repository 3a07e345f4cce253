/*
 * Shows one of six load states, identified by bit values: progress 1, no content 2, no network 4,
 * no download 8, no update 16 and filtered no content 32. The constructor inflates a common layout
 * and reads the load_model bitmask. Only states whose bit is set get a top margin of zero or more,
 * and the -1 left in the others makes setLoadType refuse those states. Each state's layout is a
 * ViewStub inflated on first request and kept; setFrameHeight then sizes a spacer above it, and
 * updateVisibleState shows the tracked layout that matches the type. Retry clicks pass a network
 * check before reaching the Resettable listener.
 */
package com.vivo.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.vivo.appstore.resource.R;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ColorUtils2;
import com.vivo.appstore.utils.MaterialYouUtil;
import com.vivo.appstore.utils.NavigationBarUtil;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.StartUtil;
import com.vivo.appstore.utils.ToastUtils;

import app.image.ImageViewHelper;

/**
 * 通用加载控件，大小等可以根据需求设置
 */
public class LoadDefaultView extends LinearLayout implements View.OnClickListener, LoadStateView {
    private static final String TAG = "LoadDefaultView";

    /**
     * Wrapper inflated from the progress stub on the first progress request. It is null until
     * then, so every use checks for null.
     */
    private View progressLayout;
    /**
     * Spinner inside progressLayout; onPause, onResume and setVisible toggle it separately from
     * the wrapper.
     */
    private View progressBar;
    private View noContentLayout;
    // 筛选过滤无内容UI
    private View filterNoContentLayout;
    private View noNetworkLayout;
    private View noDownloadLayout;
    private View noUpdateLayout;
    private TextView loadingTextView;
    /**
     * Applied only when the no-download stub is first inflated; later changes do not reach a view
     * already shown.
     */
    private CharSequence noDownloadText;
    private View marginView;
    private Resettable retryListener;
    /**
     * True when the current state is not progress, or after setVisible hid the view; onResume
     * shows the spinner only while it is false.
     */
    private boolean loadFinished;
    // 记录当前UI状态
    private int loadType;
    private RetryCallback clearFilterListener;

    /**
     * -1 means the state's bit was absent from load_model, and setLoadType then throws for that
     * state. When the bit is set the value is at least 0, and 0 if the margin attribute is
     * missing.
     */
    private int progressMarginTop = -1;
    private int noContentMarginTop = -1;
    private int noNetworkMarginTop = -1;
    private int noDownloadMarginTop = -1;
    private int noUpdateMarginTop = -1;
    /**
     * Checked together with noNetworkMarginTop in setRetryLoadListener.
     */
    private int noRetryMarginTop = -1;

    // progress缺省居中
    private boolean progressCentered = true;
    private boolean noContentCentered = true;
    private boolean filterNoContentCentered = true;
    private boolean noNetworkCentered = true;
    private boolean noDownloadCentered = true;
    private boolean noUpdateCentered = true;
    /**
     * Holds a color resource id, not a color. applyLoadingStyle stores it when the loading text
     * view does not exist yet, and 0 means none.
     */
    private int loadingTextColor;
    private LinearLayout rootLayout;

    /**
     * A value of 1 selects the card-style background and the tinted progress layout; the value is
     * -1 when the attribute is absent.
     */
    private int specialTheme;

    /**
     * String resource shown as the blank text of both the no-content and no-update views; -1 keeps
     * the layout's own text.
     */
    private int noContentTextRes = -1;

    /**
     * Passed to each blank view's setNestedScrollEnable when that view is created.
     */
    private boolean nestedScrollEnabled = false;

    public LoadDefaultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadDefaultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attached to this view, so margin_view, the root layout and the stubs found later are its
        // descendants.
        LayoutInflater.from(context)
                .inflate(R.layout.common_load_default_view, this, true);
        marginView = findViewById(R.id.margin_view);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadDefaultView,
                defStyle, 0);
        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            specialTheme = ta
                    .getInteger(R.styleable.LoadDefaultView_load_special_theme, -1);
            rootLayout = findViewById(R.id.load_default_layout);
            if (specialTheme == 1) {
                rootLayout.setBackgroundColor(ColorUtils2
                        .getThemeAttrValue(getContext(), R.attr.base_page_bg_color_card_style));
            } else {
                rootLayout.setBackgroundColor(
                        ColorUtils2.getThemeAttrValue(getContext(), R.attr.base_page_bg_color));
            }
            int loadModel = ta.getInteger(R.styleable.LoadDefaultView_load_model,
                    0);
            // Each bit of load_model enables one state. Example: load_model 5 enables progress (1)
            // and no network (4) and leaves the other margins at -1.
            if (hasFlag(loadModel, 1)) {
                progressMarginTop = ta
                        .getDimensionPixelSize(R.styleable.LoadDefaultView_progress_margin_top,
                                0);
                progressCentered = ta.getBoolean(R.styleable.LoadDefaultView_progress_layout_center,
                        true);
            }
            if (hasFlag(loadModel, 2)) {
                noContentMarginTop = ta
                        .getDimensionPixelSize(
                                R.styleable.LoadDefaultView_no_content_margin_top,
                                0);
                noContentCentered = ta
                        .getBoolean(R.styleable.LoadDefaultView_no_content_layout_center, true);
                noContentTextRes = ta
                        .getResourceId(R.styleable.LoadDefaultView_no_content_text, -1);
            }

            if (hasFlag(loadModel, 4)) {
                noNetworkMarginTop = ta.getDimensionPixelSize(
                        R.styleable.LoadDefaultView_no_network_margin_top, 0);
                noNetworkCentered = ta
                        .getBoolean(R.styleable.LoadDefaultView_no_network_layout_center, true);
            }

            if (hasFlag(loadModel, 8)) {
                noDownloadMarginTop = ta
                        .getDimensionPixelSize(
                                R.styleable.LoadDefaultView_no_download_margin_top, 0);
                noDownloadCentered = ta
                        .getBoolean(R.styleable.LoadDefaultView_no_download_layout_center, true);
            }

            if (hasFlag(loadModel, 16)) {
                noUpdateMarginTop = ta.getDimensionPixelSize(
                        R.styleable.LoadDefaultView_no_update_margin_top, 0);
                noUpdateCentered = ta.getBoolean(
                        R.styleable.LoadDefaultView_no_update_layout_center, true);
            }

            nestedScrollEnabled = ta.getBoolean(
                    R.styleable.LoadDefaultView_nested_scroll_enable, false);
        } finally {
            ta.recycle();
        }
    }

    private boolean hasFlag(int loadModel, int flag) {
        // Example: hasFlag(6, 4) computes 6 & 4 = 4, which is true; hasFlag(6, 1) computes 0,
        // which is false.
        return (loadModel & flag) != 0;
    }

    private void onRetryClick() {
        AppLog.logDebugWithTag(TAG, "onRetryLoadOnClick");
        // Without a connection the listener is not called; a toast is shown instead and the
        // current state stays.
        if (!NetUtils.isNetworkConnected(getContext())) {
            showNoNetworkToast();
            return;
        }
        if (retryListener != null) {
            retryListener.reset();
        }
    }

    private void showNoNetworkToast() {
        Context context = getContext();
        Toast toast = ToastUtils.makeText(context,
                context.getResources().getString(R.string.load_more_fail_toast), Toast.LENGTH_SHORT);
        // Adding the footer item height and the tab widget height places the toast above both,
        // measured from the bottom edge.
        int offsetY = context.getResources()
                        .getDimensionPixelOffset(R.dimen.load_more_footer_item_height)
                + context.getResources().getDimensionPixelOffset(R.dimen.home_tab_widget_height);
        // Keeps the toast's horizontal offset and changes only its gravity and vertical offset.
        toast.setGravity(Gravity.BOTTOM, toast.getXOffset(), offsetY);
        toast.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both retry button ids share one handler, so the network check applies to each of them.
        if (id == R.id.retry_load_bt || id == R.id.retry_load_bt_small) {
            onRetryClick();
        } else if (id == R.id.common_load_default_view_net_setting_bt_small) {
            AppLog.logDebugWithTag(TAG, "onNetSettingOnClick");
            StartUtil.startNetworkSettings(getContext());
        }
    }

    private void setFrameHeight(int height) {
        // Replaces margin_view's params with full width and the given height; a height of 0
        // collapses the spacer so a state layout can be centred.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height);
        marginView.setLayoutParams(layoutParams);
    }

    private void setCenteredLayout(View layout, boolean centered) {
        // A layout that is not centred keeps its XML params and sits below the spacer.
        if (!centered) {
            return;
        }
        // Filling the parent with centre gravity places the state layout in the middle of the
        // remaining space.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layout.setLayoutParams(layoutParams);
    }

    private void updateVisibleState(int type) {
        // Each tracked layout is null until its stub is inflated, so only inflated layouts change;
        // the progress wrapper and the bar both follow type 1.
        if (progressLayout != null) {
            progressLayout.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        }

        if (progressBar != null) {
            progressBar.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        }

        if (noContentLayout != null) {
            noContentLayout.setVisibility(
                    type == 2 ? View.VISIBLE : View.GONE);
        }

        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        }

        if (noDownloadLayout != null) {
            noDownloadLayout.setVisibility(
                    type == 8 ? View.VISIBLE : View.GONE);
        }

        if (noUpdateLayout != null) {
            noUpdateLayout.setVisibility(
                    type == 16 ? View.VISIBLE : View.GONE);
        }
        // Recorded after the visibility changes, so getLoadType reports the state now shown.
        loadType = type;
        // 是否是无内容、无网络、无下载APP图片
        setLoadFinished(type != 1);
    }

    public boolean isContentVisible() {
        // Compares this view's own visibility, read through getVisible, with VISIBLE.
        return getVisible() == VISIBLE;
    }

    public void applyLoadingStyle() {
        if (rootLayout != null) {
            // Switches the background to the half-loading color. The bottom padding below adds the
            // navigation bar height so the content clears it.
            rootLayout.setBackgroundColor(
                    ColorUtils2.getColorById(R.color.store_half_loading_bg));
            // If the progress layout exists, the color is applied now; otherwise the resource id
            // is stored and applied when setLoadType(1) inflates the layout.
            if (loadingTextView != null) {
                loadingTextView.setTextColor(
                        ColorUtils2.getColorById(R.color.store_half_loading_text_color));
            } else {
                loadingTextColor = R.color.store_half_loading_text_color;
            }
            rootLayout.setPadding(0, 0,
                    0, NavigationBarUtil.getNavigationBarHeightFromRes(getContext()));
        }
    }

    @Override
    public int getLoadType() {
        return loadType;
    }

    @Override
    public int getVisible() {
        return super.getVisibility();
    }

    @Override
    public void onPause() {
        // 暂停时隐藏加载动画
        if (progressBar != null) {
            // Only the spinner is hidden. loadFinished is left as it is so that onResume can tell
            // whether to show it again.
            progressBar.setVisibility(View.GONE);
        }
    }

    /*
     * 设置重试清除筛选按钮点击处理
     * @param retryFilterListener 重试清除筛选按钮点击处理
     */
    public void setClearFilterListener(RetryCallback retryFilterListener) {
        this.clearFilterListener = retryFilterListener;
    }

    @Override
    public void onResume() {
        // A spinner hidden by onPause comes back only while progress is still the current state.
        if (progressBar != null && !loadFinished) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    /**
     * 设置加载方式，此本方式显性配置加载布局的显示方式，不生效的方式会被隐藏。
     */
    @Override
    public void setLoadType(int type) {
        AppLog.logDebugObjects(TAG, "setLoadType", type);
        // Requests made while this view is not VISIBLE are dropped and change no state, including
        // loadType.
        if (getVisibility() != View.VISIBLE) {
            AppLog.logDebugWithTag(TAG, "load default view is not visible, ignore");
            return;
        }
        switch (type) {
            case 1: // progress
                // An unconfigured progress, no-content, no-network, no-download or no-update state
                // throws here; an unconfigured filtered state (32) only logs.
                if (progressMarginTop == -1) {
                    throw new IllegalStateException("please keep load model contains progress");
                }
                // Example: progressCentered false with progressMarginTop 48 px gives a 48 px
                // spacer above the progress layout; when centred, the spacer collapses to 0.
                setFrameHeight(progressCentered ? 0 : progressMarginTop);
                if (progressLayout == null) {
                    // Special theme 1 swaps the stub's layout before inflating it and tints the
                    // indicator with the app-manager theme color. A ViewStub can be inflated only
                    // once, so the result is kept in progressLayout.
                    if (specialTheme == 1) {
                        ViewStub viewStub = findViewById(R.id.load_progress);
                        viewStub.setLayoutResource(R.layout.app_manager_load_default_progress);
                        progressLayout = viewStub.inflate().findViewById(
                                R.id.load_default_progress_layout);
                        VProgressBar bar = (VProgressBar) progressLayout.findViewById(R.id
                                .loading_layout);

                        int color = ColorUtils2.getThemeAttrValue(getContext(),
                                R.attr.theme_color_app_manager);
                        bar.setIndicatorColors(color, color);
                    } else {
                        progressLayout = ((ViewStub) findViewById(R.id.load_progress)).inflate()
                                .findViewById(
                                R.id.load_default_progress_layout);
                    }
                    progressBar = progressLayout.findViewById(R.id.loading_layout);
                    loadingTextView = (TextView) progressLayout.findViewById(R.id.loading_text_view);
                    // Applies a color that applyLoadingStyle stored before this view existed.
                    if (loadingTextColor != 0) {
                        loadingTextView.setTextColor(
                                ColorUtils2.getColorById(loadingTextColor));
                    }
                    setCenteredLayout(progressLayout, progressCentered);
                    // Indicator size 33 dp and track thickness 3 dp are set only when the spinner
                    // is a VProgressBar.
                    if (progressBar instanceof VProgressBar) {
                        VProgressBar bar = (VProgressBar) progressBar;
                        bar.setIndicatorSize(VPixelUtils.dp2Px(33F));
                        bar.setTrackThickness(VPixelUtils.dp2Px(3F));
                    }
                }
                setLoadFinished(false);
                break;
            case 2: // no content
                if (noContentMarginTop == -1) {
                    throw new IllegalStateException(
                            "please keep load model contains no_content");
                }
                setFrameHeight(noContentCentered ? 0 : noContentMarginTop);
                if (noContentLayout == null) {
                    noContentLayout = ((ViewStub) findViewById(R.id.load_no_content)).inflate()
                            .findViewById(R.id.load_default_no_content_layout);
                    VBlankView blankView = (VBlankView) noContentLayout.findViewById(
                            R.id.load_no_content_blank);
                    // The same noContentTextRes is also used later for the no-update view.
                    if (noContentTextRes != -1) {
                        blankView.setBlankText(
                                getResources().getString(noContentTextRes));
                    }
                    ImageViewHelper.setNoContentIcon(blankView);
                    setCenteredLayout(noContentLayout, noContentCentered);
                    blankView.setNestedScrollEnable(nestedScrollEnabled);
                    // 设置使用自定义背景
                    blankView.setBackgroundFollowSystemColor(false);
                    blankView.show();
                }

                break;
            case 32: // filter no content
                // A missing no_content bit logs and skips the setup. updateVisibleState(32) still
                // runs and hides every tracked layout, since none of them matches 32.
                if (noContentMarginTop == -1) {
                    AppLog.logError(TAG, "please keep load model contains no_content");
                    break;
                }
                // This state shares noContentMarginTop with the no-content state.
                setFrameHeight(filterNoContentCentered ? 0 : noContentMarginTop);
                if (filterNoContentLayout == null) {
                    ViewStub noContentViewStub = findViewById(R.id.load_filter_no_content);
                    filterNoContentLayout = noContentViewStub.inflate()
                            .findViewById(R.id.load_filter_no_content_layout);
                    setCenteredLayout(filterNoContentLayout, filterNoContentCentered);
                    VBlankView vblankView = (VBlankView) filterNoContentLayout
                            .findViewById(R.id.load_filter_no_content_blank);
                    VButton btnView = (VButton) vblankView.getFirstCenterButtonView();
                    ImageViewHelper.setNoContentIcon(vblankView);
                    // Only the first centre button gets a listener. clearFilterListener is read at
                    // click time, so it may be set after inflation.
                    vblankView.setCenterButtonListeners(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clearFilterListener != null) {
                                clearFilterListener.onRetry();
                            }
                        }
                    }, null);
                    int mainColor = MaterialYouUtil.getThemeColor(getContext(), R.attr.material_p40);
                    if (btnView != null) {
                        btnView.setTextColor(mainColor);
                        btnView.setFollowColor(MaterialYouUtil.isMaterialYouActive());
                    }
                    vblankView.setNestedScrollEnable(nestedScrollEnabled);
                    vblankView.setBackgroundFollowSystemColor(false);
                    vblankView.show();
                }
                break;
            case 4: // no network
                if (noNetworkMarginTop == -1) {
                    throw new IllegalStateException("please keep load model contains no_network");
                }
                setFrameHeight(noNetworkCentered ? 0 : noNetworkMarginTop);
                if (noNetworkLayout == null) {
                    ViewStub viewStub = findViewById(R.id.load_no_network);
                    // The inflated root is kept so that the blank view is looked up from it rather
                    // than from the inner layout.
                    View noNetworkLayoutRoot = viewStub.inflate();
                    noNetworkLayout = noNetworkLayoutRoot.findViewById(
                            R.id.load_default_no_network_layout);
                    VBlankView blankView = (VBlankView) noNetworkLayoutRoot
                            .findViewById(R.id.load_no_network_blank);
                    VButton leftBtnView = (VButton) blankView.getFirstCenterButtonView();
                    VButton rightBtnView = (VButton) blankView.getSecondCenterButtonView();
                    ImageViewHelper.setNoNetworkIcon(blankView);

                    // The left button retries through onRetryClick and its network check; the
                    // right button opens the network settings.
                    blankView.setCenterButtonListeners(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRetryClick();
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppLog.logDebugWithTag(TAG, "onNetSettingOnClick");
                            StartUtil.startNetworkSettings(getContext());
                        }
                    });
                    setCenteredLayout(noNetworkLayout, noNetworkCentered);

                    int mainColor = MaterialYouUtil.getThemeColor(getContext(), R.attr.material_p40);
                    if (leftBtnView != null) {
                        leftBtnView.setTextColor(mainColor);
                        leftBtnView.setFollowColor(MaterialYouUtil.isMaterialYouActive());
                    }
                    if (rightBtnView != null) {
                        rightBtnView.setTextColor(mainColor);
                        rightBtnView.setFollowColor(MaterialYouUtil.isMaterialYouActive());
                        // The settings button is hidden when VXSpaceUtils.isXSpaceUser returns
                        // true.
                        if (com.torviria.core.utils.VXSpaceUtils.isXSpaceUser(getContext())) {
                            rightBtnView.setVisibility(GONE);
                        }
                    }
                    blankView.setNestedScrollEnable(nestedScrollEnabled);
                    blankView.setBackgroundFollowSystemColor(false);
                    blankView.show();
                }

                break;
            case 8: // no download
                if (noDownloadMarginTop == -1) {
                    throw new IllegalStateException("please keep load model contains no_download");
                }
                setFrameHeight(noDownloadCentered ? 0 : noDownloadMarginTop);
                if (noDownloadLayout == null) {
                    ViewStub viewStub = findViewById(R.id.load_no_download);

                    View noContentLayoutRoot = viewStub.inflate();
                    noDownloadLayout = noContentLayoutRoot.findViewById(
                            R.id.load_default_no_download_layout);
                    TextView noDownloadTextView = noDownloadLayout.findViewById(R.id
                            .load_no_download_blank_textview);
                    setCenteredLayout(noDownloadLayout, noDownloadCentered);
                    // The text appears only if setNoDownloadText was called before the first
                    // no-download request.
                    setNoDownloadTextToView(noDownloadTextView);
                }
                break;

            case 16: // no update
                if (noUpdateMarginTop == -1) {
                    throw new IllegalStateException("please keep load model contains no_update");
                }
                setFrameHeight(noUpdateCentered ? 0 : noUpdateMarginTop);
                if (noUpdateLayout == null) {
                    ViewStub viewStub = findViewById(R.id.load_no_update);

                    View noContentLayoutRoot = viewStub.inflate();
                    noUpdateLayout = noContentLayoutRoot.findViewById(
                            R.id.load_default_no_update_layout);
                    VBlankView blankView =
                            noUpdateLayout.findViewById(R.id.load_no_update_blank);
                    if (noContentTextRes != -1) {
                        blankView.setBlankText(
                                getResources().getString(noContentTextRes));
                    }
                    setCenteredLayout(noUpdateLayout, noUpdateCentered);
                    blankView.setNestedScrollEnable(nestedScrollEnabled);
                    blankView.setBackgroundFollowSystemColor(false);
                    blankView.show();
                }

                break;
            default:
                throw new IllegalStateException("type is undefined");
        }

        // Runs after every case that did not throw, including the filtered state's early break.
        updateVisibleState(type);
    }

    /**
     * 设置加载下载APP UI文本
     *
     * @param textView 加载下载APP UI文本
     */
    private void setNoDownloadTextToView(TextView textView) {
        if (textView != null && noDownloadText != null) {
            textView.setText(noDownloadText);
            // Link movement makes clickable spans in the text respond to taps.
            if (noDownloadText instanceof SpannableString) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * 设置加载下载APP UI文本
     *
     * @param text 加载下载APP UI文本
     */
    public void setNoDownloadText(CharSequence text) {
        this.noDownloadText = text;
    }

    @Override
    public void setRetryLoadListener(Resettable listener) {
        // A listener is accepted only if the no-network margin or the retry margin was configured.
        if (noNetworkMarginTop == -1 && noRetryMarginTop == -1) {
            throw new IllegalStateException("please keep load model contains no_network");
        }
        this.retryListener = listener;
    }

    @Override
    public void setVisible(int visibility) {
        // Calls the superclass directly, then gives the spinner the same visibility.
        super.setVisibility(visibility);
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
        // Hiding marks loading as finished so a later onResume does not reshow the spinner; making
        // the view visible again leaves the flag unchanged.
        if (visibility != VISIBLE) {
            setLoadFinished(true);
        }
    }
}
