/*
 * Shows the notice load page for apps whose package status is 10, kept in pausedList, which is
 * rebuilt from appList on each refresh and when an item reports a pause. On the first refresh a
 * tips view shows the count, and its install-all action batch-downloads a copy of pausedList.
 * Tapping a row checks it, unchecks the previously checked row and may scroll the row fully into
 * view. After each search update the page either starts that batch download at once, when the
 * intent's click area is "1", or may offer a recall dialog. Removed download tasks arrive over
 * EventBus on the main thread.
 */
package com.vivo.appstore.notice.loadpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.download.center.DownloadCenterBase;
import app.install.RecallPausedHelper;
import app.install.guide.BasePresenter;
import app.notify2.NotifyReporter;
import app.callback4.TaskListener;
import app.model2.AppTask;

import appstore.contract.SearchCallback;

import com.vivo.appstore.R;
import com.vivo.appstore.adapter.PinnedHeaderBaseRVAdapter;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.ManageModelFactory;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.view.PauseDownloadNoticeTips;
import com.vivo.appstore.viewbinder.AppPauseNoticeItemBinder;
import com.vivo.appstore.viewbinder.BaseViewBinder;
import com.vivo.appstore.viewbinder.ListItemInfo;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.EventBus;
import app.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PauseAppNoticeLoadPageActivity extends BaseNoticeLoadPageActivity implements
        PauseDownloadNoticeTips.InstallAllTipsListener, AppPauseNoticeItemBinder.OnPauseListener {
    /**
     * Pixel height read in initViews and added below the tapped item when working out how far to
     * scroll.
     */
    private int scrollOffset;
    private List<BaseAppInfo> pausedList = new ArrayList<>();
    /**
     * Only one row stays checked: the next tap unchecks this one unless it is the same package.
     */
    private BaseAppInfo lastCheckedInfo;
    private PauseDownloadNoticeTips tipsView;
    /**
     * Lets the tips view be shown at most once per activity, on the first refreshViews.
     */
    private boolean tipsPending = true;
    /**
     * Intent extra read in onCreate; "1" makes updateSearch download every paused item without
     * waiting for the user.
     */
    private String clickArea;


    private void scrollToItem(View view) {
        AppLog.logInfo("PauseAppNoticeLoadPageActivity", "autoScrollRecycler");
        int lastItemBottom = view.getBottom();
        int recyclerTop = recyclerView.getTop();
        int recyclerBottom = recyclerView.getBottom();
        // Distance the item's bottom plus the offset reaches past the list's height. For example,
        // item bottom 900, offset 120, list top 100 and bottom 900 give 900 + 120 - 800 - 1 = 219
        // px; zero or less means no scroll.
        final int scrollPx = lastItemBottom + scrollOffset - (recyclerBottom - recyclerTop) - 1;

        AppLog.logInfoObjects("PauseAppNoticeLoadPageActivity", "scrollPx", scrollPx);
        if (scrollPx > 0) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollBy(0, scrollPx);
                }
            }, 50);
        }
    }

    private void showTipsIfNeeded() {
        // The flag is cleared even when the count is 0, so an empty first refresh means the tips
        // never appear.
        if (tipsPending) {
            tipsPending = false;
            int pauseCount = pausedList != null ? pausedList.size() : 0;
            if (pauseCount > 0) {
                tipsView.showCount(pauseCount);
                tipsView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void refreshPausedList() {
        pausedList.clear();
        if (!CommonUtils.isEmpty(appList)) {
            for (BaseAppInfo appInfo : appList) {
                // Only entries with status 10 are kept; clear() first means earlier entries never
                // linger.
                if (appInfo.getPackageStatus() == 10) {
                    pausedList.add(appInfo);
                }
            }
        }
    }

    @Override
    public int getRequestCode() {
        return 20106;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tipsView = findViewById(R.id.pause_tips_view);
        tipsView.setInstallAllTipsListener(this);
        scrollOffset = getResources().getDimensionPixelSize(R.dimen.app_item_view_stub_height);
        adapter.setPauseNoticeListener(this);
        adapter.setPinnedHeaderListener(new PinnedHeaderBaseRVAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BaseViewBinder binder, View v) {
                if (binder instanceof ListItemInfo && binder.getData() instanceof BaseAppInfo) {
                    BaseAppInfo appInfo = (BaseAppInfo) binder.getData();
                    ListItemInfo listInfo = (ListItemInfo) binder;
                    // The row's new checked state is the negation of the binder's isSelectable.
                    appInfo.setPackageChecked(!listInfo.isSelectable());
                    boolean lastCheckedExist = lastCheckedInfo != null
                            && !TextUtils.isEmpty(lastCheckedInfo.getAppPkgName());
                    // The previous row is unchecked only when its package name differs from the
                    // tapped binder's title.
                    boolean changeLastChecked = lastCheckedExist && !lastCheckedInfo.getAppPkgName().equals(listInfo.getTitle());
                    if (changeLastChecked) {
                        lastCheckedInfo.setPackageChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    lastCheckedInfo = appInfo;
                    if (listInfo.isSelectable()) {
                        scrollToItem(v);
                    }
                }
            }
        });
    }

    @Override
    public SearchCallback createPresenter() {
        return new BasePresenter(this, ManageModelFactory.Task.PAUSE_APP_LOADPAGE);
    }

    @Override
    protected void refreshViews() {
        refreshPausedList();
        super.refreshViews();
        showTipsIfNeeded();
    }


    @Override
    public void initBackground() {
        getTitleBar().setBackgroundResource(R.drawable.card_bg_light_mode);
        getTitleBar().setTitleStyle(1, getString(R.string.paused_by_vivo_server));
    }

    @Override
    public void onPauseNotice(BaseAppInfo info) {
        // Count updates go only to a visible tips view; hidden tips stay hidden.
        if (tipsView.getVisibility() != View.VISIBLE) {
            return;
        }
        //刷新暂停列表的数据
        refreshPausedList();
        tipsView.showCount(pausedList.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so removed-task events stop after the activity
        // ends.
        EventBus.getDefault().register(this);
        clickArea = getIntent().getStringExtra("notice_click_area");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemRemoved(AppTask task) {
        BaseAppInfo appInfo = task.getAppInfo();
        AppLog.logDebugWithTag("PauseAppNoticeLoadPageActivity", "onItemRemoved");
        if (adapter != null) {
            adapter.removeItem(appInfo);
        }
        if (appList != null) {
            appList.remove(appInfo);
        }
        updateSearch(appList);
    }

    @Override
    public void onInstallAllClick() {
        // The batch gets a copy, so a later refreshPausedList clearing pausedList in place cannot
        // change it.
        List<BaseAppInfo> downloadList = new ArrayList<>(pausedList);
        DownloadCenterBase.getInstance().downloadBatch(downloadList, 8, true);
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public String getPageId() {
        return "091";
    }

    @Override
    public String getPageVisitEventId() {
        return "091|003|28|010";
    }

    @Override
    public void updateSearch(Object... arg) {
        super.updateSearch(arg);
        // With click area "1" and a non-empty pausedList, the batch download, hiding the tips and
        // the auto-download report all happen here.
        if ("1".equals(this.clickArea)) {
            List<BaseAppInfo> downloadList = new ArrayList<BaseAppInfo>(
                    pausedList);
            if (!CommonUtils.isEmpty(downloadList)) {
                DownloadCenterBase.getInstance().downloadBatch(downloadList,
                        8, true);
                tipsView.setVisibility(View.GONE);
                NotifyReporter.reportAutoDownload(getIntent(), downloadList,
                        true, "");
            }
        } else {
            // Otherwise a recall dialog appears only if the config enables it and the helper
            // allows both the network and this pausedList.
            if (AppConfigManager.getInstance().isPausedActivityShowRecall()) {
                RecallPausedHelper.Companion companion = RecallPausedHelper.Companion;
                if (companion.isNetworkAllowedForRecall(this) && companion.shouldShowRecallDialog(
                        pausedList)) {
                    // Starting the recall hides the tips; cancelling leaves the page as it is.
                    companion.showRecallDialog(this, pausedList, new TaskListener(){
                        @Override
                        public void onStart() {
                            if (tipsView != null) {
                                tipsView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.loadPage_empty_app_update_text;
    }

    @Override
    public int getAdapterType() {
        return 99;
    }

}
