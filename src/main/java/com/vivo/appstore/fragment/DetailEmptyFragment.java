/*
 * Shows a placeholder detail page when an app can't be shown: a status icon and message, a button
 * that opens either an in-app search or the external store page, an optional link to the home
 * screen, and a recommendation list below. The host must call setJumpData and setEmptyInfo before
 * the activity is created, because onActivityCreated reads those fields once. initViews wires the
 * recommendation scroll listeners and binds the status views, then reportPageVisit sends the visit
 * record with the jump details. Clicks on the store layout and the home link, which this fragment
 * registers itself, are routed through onClick.
 */
package com.vivo.appstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vivo.appstore.R;
import com.vivo.appstore.activity.BaseActivity;
import com.vivo.appstore.activity.MainTabActivity;
import com.vivo.appstore.manager.DetailInfoManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.pageload.PageLoadReportInfo;
import com.vivo.appstore.pageload.PageLoadReportManager;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.RecommendView;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.search.AppSearchActivity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.ExternalJumpHelper;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.view.DraggableScrollView;
import com.vivo.appstore.view.Dismissible;
import com.vivo.appstore.view.Updatable;

import app.brand.AppNameHelper;
import app.image.ImageLoader;
import app.model2.StatusInfo;
import app.analytics4.DataAnalyticsReporter;
import app.pagevisit.PageVisit;
import app.pagevisit.PageVisitManager;

public class DetailEmptyFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "AppStore.EmptyView";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; all binding happens later in onActivityCreated, once
        // setJumpData and setEmptyInfo have had a chance to run.
        return inflater.inflate(R.layout.fragment_detail_empty_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound before the visit is reported; both steps read jumpData, emptyInfo and
        // packageName, so setters called after this point change neither.
        initViews();
        reportPageVisit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements PageVisit passes on its visit record; otherwise the fragment
        // keeps its own.
        if (activity instanceof PageVisit) {
            getPageVisitRecord().copyFrom(((PageVisit)activity).getPageVisitRecord());
        }
    }

    /**
     * Assigned in initRecommendView, so it stays null until the activity is created, which is why
     * onConfigurationChanged checks it.
     */
    private RecommendView recommendView;
    /**
     * Status that drives the icon, the texts and the button mode; codes 3 and 1 pick specific
     * messages, and success switches the button to in-app search.
     */
    private StatusInfo emptyInfo;
    private AppDetailJumpData jumpData;
    /**
     * Copied from jumpData in setJumpData; null when jumpData is null.
     */
    private String packageName;
    /**
     * Taken from jumpData and may be null, in which case initViews skips the timestamp but still
     * passes null to the load report.
     */
    private PageLoadReportInfo pageLoadInfo;


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the recommendation list can lay itself out again; skipped if the view was
        // never created.
        if (recommendView != null) {
            recommendView.onConfigurationChanged(newConfig);
        }
    }

    private void initViews() {
        View root = getView();
        // With no root view nothing is bound and no load report is sent, though reportPageVisit
        // still runs afterwards.
        if (root == null) {
            AppLog.logInfo(TAG, "initView root == null");
            return;
        }
        // Marks a stage on the load info before binding; the same object is handed to the load
        // report for scene "069" at the end.
        if (pageLoadInfo != null) {
            pageLoadInfo.setTimestamp(4);
        }
        // init recommendview
        initRecommendView(root);
        // init empty view
        bindEmptyView(root);
        //handle empty layout touch
        root.setClickable(true);
        PageLoadReportManager.getInstance().reportPageLoadForDefaultScene(pageLoadInfo,
                true, false, "069", null);
    }

    private void initRecommendView(View root) {
        recommendView = root.findViewById(R.id.recommend_view);
        DraggableScrollView scrollView = root.findViewById(R.id.scroll);
        scrollView.setOnEndScrollListener(new Dismissible() {
            // Reused on every dismiss call, so no Rect is allocated per scroll end.
            final Rect visibleRect = new Rect();

            // Runs when scrolling ends; getGlobalVisibleRect returns false when no part of the
            // list is on screen, so exposure is refreshed only for a visible list.
            @Override
            public void dismiss() {

                //当recommendView可见时，给逆向引流推荐控件下发曝光时机
                if (recommendView.getGlobalVisibleRect(visibleRect)) {
                    AppLog.logDebugWithTag(TAG, "send forceExposureEvent to RecommendRecyclerView vertical item");
                    recommendView.updateCoverVisibility();
                }
            }
        });

        scrollView.setScanScrollChangedListener(new Updatable() {
            @Override
            public void update() {
                AppLog.logDebugWithTag(TAG, "scroll to the Bottom");
                // Reaching the bottom asks the list for more items through refresh2.
                recommendView.refresh2();
            }
        });
        // Posted so the request runs after the scroll view is laid out; by then packageName holds
        // whatever setJumpData stored.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // Scene 20007 and category 0 are fixed; packageName is sent as the parent package
                // and may be null.
                RecommendContextInfo request = RecommendContextInfo.create()
                        .setScene(20007)
                        .setParentPkgName(packageName)
                        .setCategoryType(0);
                recommendView.requestWithInfo(request);
            }
        });
    }

    private void bindEmptyView(View root) {
        // Without status, jump data or an external package name, the layout keeps its inflated
        // defaults and no click listeners are set, so onClick and reportClickEvent never meet a
        // null emptyInfo or jumpData.
        if (emptyInfo == null || jumpData == null || TextUtils.isEmpty(jumpData.getExternalPackageName())) {
            return;
        }

        ImageView imageView = root.findViewById(R.id.view_empty_icon);
        TextView topText = root.findViewById(R.id.view_empty_top_text);
        TextView midText = root.findViewById(R.id.view_empty_text);
        LinearLayout googlePlayLayout = root.findViewById(R.id.get_google_play_layout);
        View vieLine = root.findViewById(R.id.view_empty_line);
        TextView tvOpenGp = root.findViewById(R.id.view_empty_google_play_text);
        TextView vieEnter = root.findViewById(R.id.view_empty_enter_home);

        // The store button is shown first and hidden again below only on the failure path, when
        // the store app is missing.
        googlePlayLayout.setVisibility(View.VISIBLE);
        googlePlayLayout.setOnClickListener(this);
        // A non-empty message is used as the icon address and detail becomes the top text;
        // otherwise the top text is hidden and a bundled icon is sized to empty_detail_icon_size
        // in both directions.
        if (!TextUtils.isEmpty(emptyInfo.message)) {
            ImageLoader.getInstance().loadDefaultWhiteIcon(getContext(), 1, imageView, emptyInfo.message);
            topText.setText(emptyInfo.detail);
        } else {
            topText.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.empty_detail_icon);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = hostContext.getResources().getDimensionPixelSize(R.dimen.empty_detail_icon_size);
            layoutParams.height = hostContext.getResources().getDimensionPixelSize(R.dimen.empty_detail_icon_size);
            imageView.setLayoutParams(layoutParams);
        }

        // Codes 3 and 1 get their own messages whatever success is; for example code 3 with
        // success true still shows abi_not_match, while the button below is still switched to
        // search mode.
        if (3 == emptyInfo.code) {
            midText.setText(R.string.abi_not_match);
        } else if (1 == emptyInfo.code) {
            midText.setText(R.string.device_not_match);
        } else {
            midText.setText(emptyInfo.success ? R.string.empty_detail_success : R.string.empty_detail_fail);
        }

        // On success the home link and divider are hidden, the button is relabelled and an
        // exposure event is sent; the return skips the store-install and recommendation checks, so
        // the recommendation list stays visible.
        if (emptyInfo.success) {
            vieEnter.setVisibility(View.GONE);
            vieLine.setVisibility(View.GONE);
            tvOpenGp.setText(R.string.start_detail_text);
            reportClickEvent("069|004|02|010");
            return;
        }
        // On failure the button opens the com.android.vending package page, so it is hidden when
        // that app is not installed.
        boolean isGoogleAppIntall = ApkUtils.isInstalled("com.android.vending");
        if (!isGoogleAppIntall) {
            googlePlayLayout.setVisibility(View.GONE);
        }
        // The home link is shown only when the brand isn't overridden; otherwise it keeps its
        // layout visibility and gets no listener.
        if (!AppNameHelper.isBrandOverridden()) {
            vieEnter.setVisibility(View.VISIBLE);
            vieEnter.setOnClickListener(this);
        }
        // 不显示 ”从应用商店释义包名或gp有问题，空页面不显示推荐列表“
        if (!isGoogleAppIntall || TextUtils.isEmpty(packageName)) {
            AppLog.logDebugObjects(TAG, "package name is empty or no google and browser", packageName);
            View recLayout = root.findViewById(R.id.recommend_layout);
            recLayout.setVisibility(View.GONE);
        }
    }

    private void reportPageVisit() {
        // Nothing is reported without jump data, not even onPageLoaded.
        if (jumpData != null) {
            DataAnalyticsMap extraMap = DataAnalyticsMap.newInstance();
            extraMap.put("package", packageName);
            String externalPkg = jumpData.getExternalPackageName();
            // Protocol, intercept flag and lack reason are added only for a jump from another
            // package, one that differs from the package DetailInfoManager holds.
            if (!TextUtils.isEmpty(externalPkg) && !DetailInfoManager.getInstance().getPackageName().equals(externalPkg)) {
                extraMap.put("protocol", jumpData.getSchemeType());
                // is_intercept is "0" when getIsVivoProtocol() is true and "1" otherwise.
                extraMap.put("is_intercept", String.valueOf(jumpData.getIsVivoProtocol() ? 0 : 1));
                if (emptyInfo != null) {
                    extraMap.put("lack_reason", String.valueOf(emptyInfo.code));
                }
            }
            String dataReport = jumpData.getExternalDataReport();
            if (!TextUtils.isEmpty(dataReport)) {
                extraMap.put("data_report", dataReport);
            }
            getPageVisitRecord().addExtraParams(extraMap);
            // onPageLoaded is sent whenever jump data exists; enterPage follows only if the host
            // is a BaseActivity that is already started.
            PageVisitManager.getInstance().onPageLoaded(this);
            if (getActivity() instanceof BaseActivity && ((BaseActivity) getActivity()).isStarted()) {
                PageVisitManager.getInstance().enterPage(this);
            }
        }
    }

    public void setJumpData(AppDetailJumpData jumpData) {
        this.jumpData = jumpData;
        // packageName and pageLoadInfo are cached here so later code need not null-check jumpData;
        // passing null clears all three.
        packageName = (jumpData == null) ? null : jumpData.getPackageName();
        pageLoadInfo = (jumpData != null) ? jumpData.getPageLoadInfo() : null;
    }

    public void setEmptyInfo(StatusInfo info) {
        this.emptyInfo = info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Reports the jump to the home package, starts the main tab activity and closes the
            // host, so Back does not return here.
            case R.id.view_empty_enter_home:
                DataAnalyticsMap params = DataAnalyticsMap.newInstance().putPackage(packageName)
                        .putKeyValue("to_pkg", "com.vivo.apprecommend");
                DataAnalyticsReporter.reportEventInternal("00154|010", false, params);
                MainTabActivity.startMain(getActivity());
                getActivity().finish();
                break;
            case R.id.get_google_play_layout:
                // Success mode opens an in-app search built from emptyInfo.detail, tagged with a
                // fresh page trace id that is reported as a jump from page "053" with id 20047;
                // failure mode opens the store page for packageName, and only when that name is
                // set.
                if (emptyInfo.success) {
                    Intent intent = AppSearchActivity.buildIntent(getActivity(), emptyInfo.detail, false, null);
                    if (intent != null) {
                        String pageTraceId = ShaUtil.generateGuid();
                        intent.putExtra("page_trace_id", pageTraceId);
                        PageTraceReportManager.INSTANCE.reportPageJump("053", 20047, pageTraceId, System.currentTimeMillis(), false);
                    }
                    getActivity().startActivity(intent);
                    reportClickEvent("069|004|01|010");
                } else if (!TextUtils.isEmpty(packageName)) {
                    ExternalJumpHelper.goGooglePlayAppPackage(getActivity(), this.packageName);
                    DataAnalyticsReporter.reportKeyValues("00191|010", false, new String[]{"package", "to_pkg"}, new String[]{packageName, "com.android.vending"});
                }
                break;
            default:
                break;
        }
    }

    private void reportClickEvent(String eventId) {
        // Reached only after bindEmptyView's null checks, so jumpData and its external package
        // name are present; the from-version is read for that external package.
        DataAnalyticsMap map = DataAnalyticsMap.newInstance()
                .putPackage(this.jumpData.getPackageName())
                .putFromPkgVersion(PackageUtils.getVersionName(this.hostContext, jumpData.getExternalPackageName()))
                .putFromPkg(jumpData.getExternalPackageName());

        DataAnalyticsReporter.reportEventWithHashMapJump(eventId,false,false,map);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
