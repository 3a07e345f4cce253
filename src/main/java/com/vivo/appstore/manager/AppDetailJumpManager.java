/*
 * Keeps, per link id, the state of opening an app detail page early: a detail request held in a
 * RequestTask and a recommendation request held in a RecommendRequestRecord. jump starts both
 * requests, and both maps are filled under the same link id. Later calls such as
 * notifyJumpCallback, updateDetail and onRecommendResult look for the open AppDetailActivity whose
 * link id matches and push the preloaded data into it once it reports being initialized.
 * markFinished flags a task so that getJumpDataIfValid returns it, and removeJump clears both
 * entries for a link.
 */
package com.vivo.appstore.manager;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.install.guide.CachedRecommendPresenter;
import app.install.guide.PreDetailPresenter;

import com.vivo.appstore.activity.AppDetailActivity;
import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.helper.thirdupgrade.ThirdUpgradeTipHelper;
import com.vivo.appstore.model.data.AppDetailJumpData;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.RecommendRequestRecord;
import com.vivo.appstore.model.data.RequestTask;
import com.vivo.appstore.pageload.PageBaseInfo;
import com.vivo.appstore.pageload.PageLoadInfo;
import com.vivo.appstore.pageload.PageTraceReportManager;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.rec.model.RecommendOuterEntity;
import com.vivo.appstore.rec.model.RequestRecommendOuter;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.PackageUtils;
import android.content.pm.PackageInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.SingletonHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends RecommendRequestBuilder to use the inherited buildRecommendRequest, which
 * requestRecommend calls to build the outer recommend request.
 */
public class AppDetailJumpManager extends RecommendRequestBuilder {
    // 拉取详情+拉取推荐缓存Manager
    @Nullable
    private JumpCallback jumpCallback;
    /**
     * Creates the one instance lazily through the private constructor; getInstance reads it from
     * here.
     */
    private static SingletonHolder<AppDetailJumpManager> instanceHolder = new SingletonHolder<AppDetailJumpManager>() {
        @Override
        protected AppDetailJumpManager newInstance() {
            return new AppDetailJumpManager();
        }
    };

    /**
     * Detail tasks keyed by link id: prepareJump adds them, markFinished flags them and removeJump
     * drops them. A repeated link id overwrites the older task.
     */
    private final Map<String, RequestTask> jumpDataMap = new HashMap<>();
    /**
     * Recommend records keyed by link id. A record is stored only when a recommend request was
     * built, so a link whose build returned null has no entry here.
     */
    private final Map<String, RecommendRequestRecord> recommendMap = new HashMap<>();
    /**
     * Private so that instanceHolder is the only way to create the manager.
     */
    private AppDetailJumpManager(){}

    /**
     * True only when a task exists under this key and markFinished has set it finished.
     * getJumpDataIfValid passes a link id here, which is the key jumpDataMap is filled with.
     */
    private boolean hasValidJump(String pkgName) {
        RequestTask data = jumpDataMap.get(pkgName);
        return data != null && data.isFinished();
    }


    /**
     * Stores the task before starting the detail request, so getJumpData and containsJump already
     * see the link while the request runs. Null input does nothing.
     */
    private void prepareJump(AppDetailJumpData jumpData) {
        if(jumpData == null){
            return;
        }
        String linkId = jumpData.getLinkId();
        PreDetailPresenter detailPresenter = new PreDetailPresenter(null);
        jumpDataMap.put(linkId, new RequestTask(jumpData.getPackageName(), jumpData.getLinkId(), detailPresenter));
        detailPresenter.jumpToDetail(jumpData);
        detailPresenter.updateButtonState(ShaUtil.generateGuid(), true, false, false);
    }

    /**
     * Builds the recommend request from the jump data and starts it through loadRecommend. When
     * buildRecommendRequest returns null, the record is built but is neither stored nor sent.
     */
    private void requestRecommend(AppDetailJumpData jumpData) {
        RecommendContextInfo info = RecommendContextInfo.create();
        info.setScene(jumpData.getScene());
        info.setExternalPackageName(jumpData.getExternalPackageName());
        info.setNoticeType(jumpData.getNoticeType());
        info.setParentPkgName(jumpData.getPackageName());
        info.setNeedNtSpeed(true);
        BaseAppInfo baseAppInfo = jumpData.getBaseAppInfo();
        if (baseAppInfo != null) {
            info.setCategoryType(baseAppInfo.getCategoryType());
        }
        String pkgName = jumpData.getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            // vlow is only looked up when there is a package name. Otherwise it is left unset.
            // vlow is the installed version code, 0 when the package is not installed.
            PackageInfo installed = PackageUtils.getPackageInfo2(pkgName);
            info.setVlow(installed != null ? installed.versionCode : 0);
        }
        RecommendRequestRecord record = new RecommendRequestRecord(jumpData.getPackageName(), jumpData.getLinkId());
        RequestRecommendOuter buildRecommendRequest = buildRecommendRequest(info, PageLoadHelper.create().initLists(3));
        if (buildRecommendRequest != null) {
            // A fresh client request id; loadRecommend reuses it as the trace id of the page-load
            // report.
            buildRecommendRequest.setClientReqId(ShaUtil.generateGuid());
            // Scene 21044 gets its own page code and scene in the page info; every other scene is
            // reported with the fixed pair "014" and 20001.
            if (jumpData.getScene() == 21044) {
                buildRecommendRequest.setPageBaseInfo(new PageBaseInfo(jumpData.getLaunchTraceId(), jumpData.getLinkId(), "153", 21044));
            } else {
                buildRecommendRequest.setPageBaseInfo(new PageBaseInfo(jumpData.getLaunchTraceId(), jumpData.getLinkId(), "014", 20001));
            }
            // Stages are set up only when the config switch is on.
            if (AppConfigManager.getInstance().isRecStageSwitch()) {
                buildRecommendRequest.initStage();
            }
            buildRecommendRequest.setHasBindView(false);
        }
        // The record keeps the request even when it is null, but the null check below stops such a
        // request before it is stored or sent.
        record.setOuterRequest(buildRecommendRequest);
        record.setContextInfo(info);
        if (buildRecommendRequest != null) {
            loadRecommend(buildRecommendRequest, record, jumpData.getLinkId());
        }
    }

    /**
     * Puts the record in recommendMap before sending, so that onRecommendResult, which ignores
     * links missing from that map, can match the answer to it.
     */
    private void loadRecommend(RequestRecommendOuter buildRecommendRequest, RecommendRequestRecord record, String linkId) {
        recommendMap.put(linkId, record);
        CachedRecommendPresenter cachedRecommendPresenter = new CachedRecommendPresenter(linkId);
        record.setCallback(cachedRecommendPresenter);
        // Page-load report for this preload, traced by the client request id and marked visible
        // with priority 1.
        PageLoadInfo pageLoadInfo = new PageLoadInfo.Builder()
                .withPreload(true)
                .withTraceId(buildRecommendRequest.getClientReqId())
                .withVisible(true)
                .withPriority(1)
                .build();
        pageLoadInfo.applySnapshot(buildRecommendRequest.getPageBaseInfo());
        // The boolean returned by the report call decides whether the request is recorded.
        boolean record1 = PageTraceReportManager.INSTANCE.reportPageLoadAsync(pageLoadInfo, System.currentTimeMillis());
        buildRecommendRequest.setPreLoad(true);
        buildRecommendRequest.setNeedRecord(record1);
        cachedRecommendPresenter.requestData(buildRecommendRequest, false);
    }

    /**
     * Scans the live activities and returns the first AppDetailActivity whose non-empty link id
     * equals the task's source name. Returns null when there are no activities or no match.
     */
    @Nullable
    public AppDetailActivity getAppDetailActivity(RequestTask jumpData) {
        List<Activity> activities = LocalActivityManager.getInstance().getActivities();
        if (GeneralUtils.isEmpty(activities)) {
            return null;
        }
        for (Activity activity : activities) {
            if (!(activity instanceof AppDetailActivity)) {
                continue;
            }
            AppDetailActivity detailActivity = (AppDetailActivity) activity;
            String actLink = detailActivity.getLinkId();
            if (!TextUtils.isEmpty(actLink) && actLink.equals(jumpData.getSourceName())) {
                return detailActivity;
            }
        }
        return null;
    }

    /**
     * Returns the task even if it is not finished; getJumpDataIfValid returns finished tasks only.
     */
    public RequestTask getJumpData(String linkId) {
        return jumpDataMap.get(linkId);
    }

    /**
     * Null for an empty link id and for a link with no stored record.
     */
    @Nullable
    public RecommendRequestRecord getRecommendRecord(String linkId) {
        if (TextUtils.isEmpty(linkId)) {
            return null;
        }
        return recommendMap.get(linkId);
    }

    /**
     * True only when a matching detail activity exists and reports its page ready.
     */
    public boolean isDetailVisible(RequestTask jumpData) {
        AppDetailActivity detailActivity = getAppDetailActivity(jumpData);
        return detailActivity != null && detailActivity.isPageReady();
    }

    public boolean containsJump(String linkId) {
        if (TextUtils.isEmpty(linkId)) {
            return false;
        }
        return jumpDataMap.containsKey(linkId);
    }

    /**
     * Starts the detail request first and then the recommend request, both under the same link id.
     */
    public void jump(AppDetailJumpData jumpData) {
        prepareJump(jumpData);
        requestRecommend(jumpData);
    }

    /**
     * Drops both the task and the record for the link, so later recommend results for it are
     * ignored by onRecommendResult.
     */
    public void removeJump(@Nullable AppDetailJumpData jumpData) {
        if (jumpData == null) {
            return;
        }
        jumpDataMap.remove(jumpData.getLinkId());
        recommendMap.remove(jumpData.getLinkId());
    }

    public void setCallback(@Nullable JumpCallback callback) {
        this.jumpCallback = callback;
    }

    /**
     * Unknown link ids are ignored. Once the flag is set, getJumpDataIfValid returns this task.
     */
    public void markFinished(String linkId) {
        RequestTask task = jumpDataMap.get(linkId);
        if (task != null) {
            task.setFinished(true);
        }
    }

    /**
     * Order matters here. With no live activities nothing happens. A small window showing this
     * link takes the record instead of any detail page. Otherwise the first detail activity with
     * the same link id gets the record, but only if it is initialized; a match that is not
     * initialized still ends the search.
     */
    public void dispatchRecommend(RecommendRequestRecord recordItem, String linkId) {
        List<Activity> activities = LocalActivityManager.getInstance().getActivities();
        if (GeneralUtils.isEmpty(activities)){
            return;
        }
        if(ThirdUpgradeTipHelper.Companion.isSmallWinShowingLink(linkId)){
            ThirdUpgradeTipHelper.Companion.updateSmallWinState(recordItem);
            return;
        }
        for (Activity activity : activities) {
            if (!(activity instanceof AppDetailActivity)) {
                continue;
            }
            AppDetailActivity detailActivity = (AppDetailActivity) activity;
            String actLink = detailActivity.getLinkId();
            if(linkId.equals(actLink)){
                if(detailActivity.isInitialized()) {
                    detailActivity.applyPreloadInfo(recordItem);
                }
                return;
            }
        }
    }

    public RequestTask getJumpDataIfValid(String linkId) {
        if (!TextUtils.isEmpty(linkId) && hasValidJump(linkId)) {
            return getJumpData(linkId);
        }
        return null;
    }

    /**
     * Applies the full preloaded data to the matching detail activity if it is initialized, then
     * tells the listener whether or not an activity was updated.
     */
    public void notifyJumpCallback(RequestTask prepared) {
        AppDetailActivity detailActivity = getAppDetailActivity(prepared);
        if(detailActivity != null && detailActivity.isInitialized()) {
            detailActivity.applyPreloadData(prepared);
        }
        if (jumpCallback != null) {
            jumpCallback.onJumpResult(prepared);
        }
    }

    /**
     * Stores the result entity and status flag on the link's record, then routes the record
     * through dispatchRecommend. Unknown or removed links are ignored.
     */
    public void onRecommendResult(RecommendOuterEntity outerEntity, String linkId, int flag) {
        RecommendRequestRecord item = recommendMap.get(linkId);
        if(item != null){
            item.setOuterEntity(outerEntity);
            item.setStatus(flag);
            dispatchRecommend(item,linkId);
        }
    }

    /**
     * Unlike notifyJumpCallback, this applies only the header part and does not call the listener.
     */
    public void updateDetail(RequestTask prepared) {
        AppDetailActivity detailActivity = getAppDetailActivity(prepared);
        if(detailActivity != null && detailActivity.isInitialized()) {
            detailActivity.applyPreloadHeader(prepared);
        }
    }

    /**
     * Listener for prepared detail tasks, called from notifyJumpCallback.
     */
    public interface JumpCallback {
        void onJumpResult(RequestTask data);
    }

    public static AppDetailJumpManager getInstance() {
        return instanceHolder.getInstance();
    }
}
