/*
 * Header block of the app detail page. It shows the developer name, a status line, and either a
 * horizontal row of decision factors or, for pre-order games, the on-sale date and order count.
 * initViews looks up the views and wires click reporting. bindAppInfo fills them for each app and
 * restarts exposure tracking. onSizeLoaded rewrites the size text once a diff package is known.
 * applyHeadLayout and applyIconAnimation restyle the title and fade the text as the header
 * collapses. bindAppInfo and the layout helpers use views without null checks, so initViews needs
 * to have run first.
 */
package app.detail;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import applist.AppListRouter;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.adapter.FactorAdapter;
import com.vivo.appstore.dialog.PopupAppIconDialogCallback;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ExposeItemInfo;
import com.vivo.appstore.rec.RecReportKeys;
import com.vivo.appstore.utils.AppDetailUtils;
import com.vivo.appstore.utils.CommonInfoUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.DateUtils;
import com.vivo.appstore.utils.DetailFactors;
import com.vivo.appstore.utils.LogUtils;
import com.vivo.appstore.utils.ResourceUtil;
import com.vivo.appstore.utils.ScreenUtils;
import com.vivo.appstore.view.ConfigurationListener;
import com.vivo.appstore.view.FactorRecyclerView;
import com.vivo.appstore.view.SafeLinearLayoutManager;
import com.vivo.expose.view.ExposableTextView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.ReportManager2;
import app.analytics3.ExposureManager;
import app.analytics4.DataAnalyticsReporter;

import exposure.ExposureHelper;

public class AppDetailHeaderBlock extends AppDetailHeadBlock implements AppDetailBlock, ConfigurationListener {
    private static final String TAG = "AppDetailHeaderBlock";
    private ExposableTextView mDetailDeveloper;
    private TextView decisionText;
    private LinearLayout contentLayout;
    private TextView orderNumText;
    private TextView onSaleTimeText;
    private RelativeLayout orderLayout;
    private FactorAdapter factorAdapter;
    private FactorRecyclerView factorRecyclerView;
    /**
     * Top inset in pixels, read from the activity. When it is 0, adjustTitleLayout rebuilds it
     * from the status bar and action bar heights.
     */
    private float mTopInsert;

    public AppDetailHeaderBlock(AppDetailJumpData jumpData, PopupAppIconDialogCallback callback) {
        super(jumpData, callback);
    }

    /**
     * Looks up the header views in rootView and sets up the factor list, whose adapter also
     * handles item clicks. Because context is cast to AppDetailActivity, this block only works
     * inside that activity.
     */
    @Override
    protected void initViews() {
        mDetailDeveloper = rootView.findViewById(R.id.detail_developer);
        com.torviria.core.utils.VViewUtils.enableDefaultTouchAnimation(mDetailDeveloper);
        decisionText = rootView.findViewById(R.id.tv_decision);
        decisionText.setOnClickListener(this);
        // Opens the developer's app list and reports a click with the developer name. Nothing
        // happens while no name is shown.
        mDetailDeveloper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String developerName = mDetailDeveloper.getText().toString();
                if (TextUtils.isEmpty(developerName)) {
                    return;
                }
                AppListRouter.startDeveloperAppListPage(context, developerName, false, false);
                DataAnalyticsReporter.reportEventIntercept("014|013|01|010", true,
                        DataAnalyticsMap.newInstance().putUpdate(category)
                                .putKeyValue("developer_info", developerName));
            }
        });
        contentLayout = rootView.findViewById(R.id.ll_detail_content);
        factorRecyclerView = rootView.findViewById(R.id.detail_factor_recycler_view);
        orderLayout = rootView.findViewById(R.id.ll_order_content);
        onSaleTimeText = rootView.findViewById(R.id.tv_order_time);
        orderNumText = rootView.findViewById(R.id.tv_order_num);
        // The factor items scroll sideways in a single row.
        factorRecyclerView.setLayoutManager(new SafeLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        factorAdapter = new FactorAdapter(false);
        factorRecyclerView.setAdapter(factorAdapter);
        factorRecyclerView.setOnItemClickListener(factorAdapter);
        factorRecyclerView.addItemDecoration(AppDetailUtils.createDividerDecoration(context));
        // Adapter changes do not resize the list itself, so RecyclerView can skip measuring it
        // again on each change.
        factorRecyclerView.setHasFixedSize(true);
        mTopInsert = ((AppDetailActivity) context).topInset;
    }

    /**
     * After the base binding, passes the category to the adapter for its reports. The null check
     * covers a call made before initViews.
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void setData(Object data) {
        super.setData(data);
        if (factorAdapter != null) {
            factorAdapter.setUpdate(category);
        }
    }

    /**
     * Fills the header for one app. Order-game apps get the pre-order panel; other apps get the
     * factor row with exposure tracking restarted.
     */
    @Override
    protected void bindAppInfo(BaseAppInfo appInfo) {
        if (!TextUtils.isEmpty(appInfo.getDeveloperName())) {
            showDeveloperInfo(appInfo);
        }
        // Status text is set only when the app is not installed (version code 0) or the installed
        // version is at least the store's. For example, local 5 and store 7 skips it, so
        // decisionText keeps whatever text it already had.
        int localVersionCode = PackageCacheManager.getInstance().getVersionCode(appInfo.getAppPkgName());
        if (localVersionCode == 0 || localVersionCode >= appInfo.getAppVersionCode()) {
            AppDetailUtils.setStatusText(context, appInfo, decisionText);
        }
        // Pre-order games swap the factor row for the order panel and let the status line wrap to
        // four lines.
        if (appInfo.getOrderInfo().isOrderGameApp()) {
            factorRecyclerView.setVisibility(View.GONE);
            orderLayout.setVisibility(View.VISIBLE);
            decisionText.setMaxLines(4);
            // Status 32 shows the not-yet-open text; any other status invites the user to
            // register.
            if (appInfo.getPackageStatus() == 32) {
                decisionText.setText(R.string.game_order_not_open);
            } else {
                decisionText.setText(R.string.game_regist_right_now);
            }
            // Removes any icon left by setStatusText so that only the order text shows.
            decisionText.setCompoundDrawables(null, null, null, null);
            adjustTitleLayout();
            // An on-sale time more than a year away is shown as to be decided instead of as a
            // month.
            if (CommonUtils.isTimeOverOneYear(appInfo.getOrderInfo().getOrderOnSaleTime())) {
                onSaleTimeText.setText(R.string.game_on_sale_time_tbd);
            } else {
                onSaleTimeText.setText(context.getString(R.string.game_on_sale_time, DateUtils.getMonthText(appInfo.getOrderInfo().getOrderOnSaleTime())));
            }
            orderNumText.setText(context.getString(R.string.current_order_person, appInfo.getOrderInfo().getOrderNum()));
        } else {
            orderLayout.setVisibility(View.GONE);
            factorRecyclerView.setVisibility(View.VISIBLE);
            ArrayList<DetailFactors> factorItems = AppDetailUtils.getDetailItems(appInfo, context);
            // With fewer than three factors the row stays visible but keeps its earlier items, and
            // no exposure setup runs.
            if (factorItems.size() < 3) {
                return;
            }
            // Clears the exposure state of the old items before they are replaced, so the new set
            // is reported as a fresh exposure.
            if (!CommonUtils.isEmptyList(factorAdapter.getItems())) {
                ExposureHelper.clearExposure(factorRecyclerView);
            }
            factorAdapter.setFactorConfig(buildFactorClickParams(appInfo));
            factorAdapter.setSourceId(appInfo.getCategoryType());
            factorAdapter.setSourceType(appInfo.getTopRankListClassifedRank());
            // Click and expose parameters are set before the items, so that the items bound by
            // notifyDataSetChanged carry them.
            factorRecyclerView.setExposeConfig(buildFactorExposeParams(appInfo), new ExposeItemInfo());
            factorAdapter.setItems(factorItems);
            factorAdapter.notifyDataSetChanged();
            ExposureHelper.onViewAttached(factorRecyclerView);
            // After 500 ms the new items have had time to lay out, and exposure is checked at once
            // instead of waiting for a scroll.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ExposureManager.getInstance().checkExposureNow(factorRecyclerView, null);
                }
            }, 500);
        }
    }


    /**
     * Status 3 needs its status text refreshed once loading finishes. Other statuses keep their
     * text.
     */
    @Override
    protected void onLoadComplete() {
        if (appInfo != null && appInfo.getPackageStatus() == 3) {
            AppDetailUtils.setStatusText(context, appInfo, decisionText);
        }
    }

    /**
     * progressval is the size to show now, and max is the full package size, or 0 when no diff
     * package exists. For example, with max 50 MB and progressval 20 MB the line shows 50 MB
     * struck through in the secondary color, followed by the difference label and 30 MB in the
     * description color.
     */
    @Override
    protected void onSizeLoaded(long progressval, long max, BaseAppInfo info) {
        LogUtils.i(TAG, "updatePatchUi start" + progressval);
        // rootView is null when the block is not shown, so nothing is updated.
        if (rootView == null) {
            LogUtils.i(TAG, "updatePatchUi is refused, because block is unversiable");
            return;
        }
        // The package_size factor always gets the new size, even when max is 0.
        updatePackageSize(CommonInfoUtil.getSizeText(rootView.getContext(), info, progressval));
        // 检测到差分包的情况下才展示具体的显示效果
        if (0 != max) {
            String sizeText = CommonInfoUtil.getSizeText(context, info, max);
            String patchSizeText = context.getResources().getString(R.string.difference_size)
                    + CommonInfoUtil.formatFileSize(context, (max - progressval));
            String totalSizeText = sizeText + patchSizeText;
            SpannableString spannableString = new SpannableString(totalSizeText);
            int colorSecondary = ResourceUtil.getThemeAttrValue(context, R.attr.vigour_color_secondary_color);
            int colorDescription = ResourceUtil.getThemeAttrValue(context, R.attr.vigour_color_description);
            ForegroundColorSpan totalSizeColor = new ForegroundColorSpan(colorSecondary);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // Color and strikethrough cover only the full-size part, from 0 to the length of
            // sizeText.
            spannableString.setSpan(totalSizeColor, 0, sizeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(strikethroughSpan, 0, sizeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan differenceSizeColor = new ForegroundColorSpan(colorDescription);
            // The rest of the text, from the end of sizeText to its last character, gets the
            // description color.
            spannableString.setSpan(differenceSizeColor, sizeText.length(), totalSizeText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Removes the status icon so the struck-through size line stands alone.
            decisionText.setCompoundDrawables(null, null, null, null);
            decisionText.setText(spannableString);
        }
    }

    /**
     * Restyles the title while the header collapses. The start margin shrinks linearly with
     * mMaxTranslationX. A fadingPercent above 1 gives a single small line with an end margin that
     * depends on the share button. Otherwise a nonzero variable gives two large lines. When
     * neither holds, only the start margin changes.
     */
    @Override
    protected void applyHeadLayout(int fadingPercent, int variable, float mMaxTranslationX) {
        Resources resources = titleText.getContext().getResources();
        RelativeLayout.LayoutParams titleTextLayout = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // The start margin goes from the full app-name margin at translation 0 down to that margin
        // minus the width reduction at 1.
        titleTextLayout.setMarginStart((int) (resources.getDimension(R.dimen.detail_head_app_name_margin_x) - resources.getDimension(R.dimen.detail_title_width_reduce_increase) * mMaxTranslationX));
        if (fadingPercent > 1) {
            titleText.setSingleLine();
            titleText.setHeight(titleHeight);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.module_detail_head_app_name_small_text_size));
            int scrollHideMargin = (int) resources.getDimension(titleBar.isShareButtonVisible() ? R.dimen.detail_title_share_right_margin
                    : R.dimen.detail_title_share_right_margin_play_other);
            // The end margin grows with translation, so the title stays clear of the title bar
            // buttons.
            titleTextLayout.setMarginEnd((int) (scrollHideMargin + resources.getDimension(R.dimen.detail_title_margin_end_increase) * mMaxTranslationX));
        } else if (variable != 0) {
            titleText.setSingleLine(false);
            titleText.setMaxLines(2);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.module_detail_head_app_name_big_text_size));
            titleTextLayout.setMarginEnd((int) resources.getDimension(R.dimen.big_text_title_share_right_margin));
        }
        // The margin changes take effect only once the params are set again.
        titleText.setLayoutParams(titleTextLayout);
    }

    /**
     * Binds the factor items again so they pick up the new configuration's resources.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        if (factorAdapter != null) {
            factorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The deciding type is "1" without decision factors. With factors it is "2" when data_nt is
     * "1", and "3" otherwise.
     */
    private String getDecidingType(BaseAppInfo appInfo) {
        if (!CommonUtils.isEmptyList(appInfo.getDecisionFactors())) {
            if ("1".equals(appInfo.getDataNt())) {
                return "2";
            } else {
                return "3";
            }
        }
        return "1";
    }

    /**
     * When a name is already shown, its earlier exposure is cleared so that the new binding counts
     * as a fresh exposure. Expose data is set before the text and before the view is attached
     * again, and an exposure event is reported directly as well.
     */
    private void showDeveloperInfo(BaseAppInfo appInfo) {
        if (!TextUtils.isEmpty(mDetailDeveloper.getText())) {
            ExposureHelper.clearExposure(mDetailDeveloper);
        }
        ExposeItemInfo itemInfo = new ExposeItemInfo();
        itemInfo.addParam("developer_info", appInfo.getDeveloperName());
        mDetailDeveloper.setExposeData(buildDetailDataParams(appInfo), itemInfo);
        mDetailDeveloper.setText(appInfo.getDeveloperName());
        ExposureHelper.onViewAttached(mDetailDeveloper);
        DataAnalyticsReporter.reportEventIntercept("014|013|02|010", false,
                DataAnalyticsMap.newInstance().putKeyValue("developer_info", appInfo.getDeveloperName())
                        .putDataNt(appInfo.getDataNt()).putUpdate(category));
    }

    /**
     * Sets the bottom text of each item named package_size and refreshes just that position. It
     * does nothing while the adapter is missing or empty.
     */
    private void updatePackageSize(String requiredSize) {
        if (factorAdapter != null) {
            List<DetailFactors> list = factorAdapter.getItems();
            if (!CommonUtils.isEmptyList(list)) {
                String mFactorsName;
                for (int i = 0; i < list.size(); i++) {
                    DetailFactors item = list.get(i);
                    mFactorsName = item.mFactorsName;
                    if ("package_size".equals(mFactorsName)) {
                        item.mBottomText = requiredSize;
                        factorAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Expose parameters for the developer name, tagged with data_nt, app id and package.
     */
    private ReportManager2 buildDetailDataParams(BaseAppInfo appInfo) {
        return RecReportKeys.detailDeveloperReport.newBuilder()
                .putExtra("data_nt", appInfo.getDataNt())
                .putExtra("id", String.valueOf(appInfo.getAppId()))
                .putExtra("package", appInfo.getAppPkgName())
                .build();
    }

    /**
     * Expose parameters for the whole factor row. They carry the deciding type so reports can tell
     * whether server factors were present.
     */
    private ReportManager2 buildFactorExposeParams(BaseAppInfo appInfo) {
        return RecReportKeys.detailFacModuleReport.newBuilder()
                .putExtra("id", String.valueOf(appInfo.getAppId()))
                .putExtra("package", appInfo.getAppPkgName())
                .putExtra("deciding_type", getDecidingType(appInfo))
                .build();
    }


    /**
     * Click parameters for single factor items. The keys match the expose set but the report key
     * differs.
     */
    private ReportManager2 buildFactorClickParams(BaseAppInfo appInfo) {
        return RecReportKeys.detailFacReport.newBuilder()
                .putExtra("id", String.valueOf(appInfo.getAppId()))
                .putExtra("package", appInfo.getAppPkgName())
                .putExtra("deciding_type", getDecidingType(appInfo))
                .build();
    }

    /**
     * Pre-order layout: hides the developer, puts the status line below top_container, and places
     * the content by top margin instead of by a relative rule. For example, with mTopInsert 0, a
     * status bar of 72 and an action bar of 144, the top margin is 216 plus the stage margin.
     */
    private void adjustTitleLayout() {
        mDetailDeveloper.setVisibility(View.GONE);
        RelativeLayout.LayoutParams decisionTextParams = (RelativeLayout.LayoutParams) decisionText.getLayoutParams();
        decisionTextParams.addRule(RelativeLayout.BELOW, R.id.top_container);
        decisionText.setLayoutParams(decisionTextParams);
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.removeRule(RelativeLayout.BELOW);
        if (mTopInsert == 0) {
            int statusBarHeight = (int) ScreenUtils.getStatusBarHeight(context);
            // When the status bar height is reported as 0, the status_bar_height dimension is used
            // instead.
            mTopInsert = statusBarHeight != 0 ? statusBarHeight : context.getResources().getDimensionPixelSize(R.dimen.status_bar_height);
            mTopInsert += context.getResources().getDimensionPixelOffset(R.dimen.action_bar_height);
        }
        int topMargin = (int) mTopInsert + context.getResources().getDimensionPixelSize(R.dimen.detail_stage_margin);
        contentLayoutParams.setMargins(0, topMargin, 0, 0);
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    /**
     * At full translation 1 the developer name fades to alpha 0.3 and the status line to 0.5. At 0
     * both are opaque.
     */
    @Override
    protected void applyIconAnimation(float maxTranslationX) {
        mDetailDeveloper.setAlpha(1.0f - (0.7f * maxTranslationX));
        decisionText.setAlpha(1.0f - (0.5f * maxTranslationX));
    }
}
