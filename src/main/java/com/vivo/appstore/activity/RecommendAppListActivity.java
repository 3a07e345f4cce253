/*
 * Opens a full-screen list of recommended apps and hosts it in a RecommendAppListView. Callers
 * either pass a ready RecommendRequest through startRecommendList, or pass algorithm, package
 * names, attachment and scene through buildSceneIntent, which builds the request. Both paths end
 * in buildIntent, which packs everything into intent extras. On creation, createListView unpacks
 * those extras, plus the optional vlow, from_pkg and channel extras, and initialises the view.
 * Later lifecycle callbacks are forwarded to the view: onRestart reloads initial data, onResume
 * reloads fusion data and onDestroy releases it.
 */
package com.vivo.appstore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.appstore.rec.RecommendUtil;
import com.vivo.appstore.request.RecommendRequest;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.WindowUtil;
import com.vivo.appstore.view.RecommendAppListView;

import app.net.request.ApiUrls;

public class RecommendAppListActivity extends BaseModuleActivity {
    private RecommendAppListView recommendAppListView;
    /**
     * Stays false until onCreate, which sets it to true exactly when
     * RecommendUtil.getCurrentEntity() is non-null; this happens before the list view is created.
     */
    public boolean isFusionSubject = false;

    /**
     * Returns null when context is null or the title is empty, so callers must handle a null
     * intent. startRecommendList runs the same check first, so it never passes null to
     * startActivity.
     */
    private static Intent buildIntent(
            Context context,
            String recommendTitle,
            RecommendRequest requestInfo,
            int viewType,
            String searchId,
            String sceneId) {
        if (context == null || TextUtils.isEmpty(recommendTitle)) {
            AppLog.logError("RecommendAppListActivity", "context or recommendTitle is null");
            return null;
        }
        Intent intent = new Intent(context, RecommendAppListActivity.class);
        intent.putExtra("recommendTitle", recommendTitle);
        intent.putExtra("requestInfo", requestInfo);
        intent.putExtra("viewType", viewType);
        intent.putExtra("total_search_id", searchId);
        // The scene id extra is written only when it is non-empty, so createListView reads null
        // for it otherwise. Only the exact string String.valueOf(20112) also makes the activity
        // start as the root of a fresh task, clearing any activities already in that task.
        if (!TextUtils.isEmpty(sceneId)) {
            intent.putExtra("rec_scene_id", sceneId);
            if (sceneId.equals(String.valueOf(20112))) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        return intent;
    }

    private RecommendAppListView createListView() {
        Intent intent = getIntent();
        String recommendTitle = intent.getStringExtra("recommendTitle");
        // -1 is the fallback when the extra is missing, for example when the intent was not built
        // by buildIntent.
        int viewType = intent.getIntExtra("viewType", -1);
        String searchId = intent.getStringExtra("total_search_id");
        String sceneId = intent.getStringExtra("rec_scene_id");
        RecommendRequest requestInfo =
                (RecommendRequest) intent.getSerializableExtra("requestInfo");
        String vlow = intent.getStringExtra("vlow");
        // buildIntent never writes vlow; it comes only from the launching intent. It is added to
        // the request's key-value parameters only when both the request and the value are present,
        // and it is also passed to the view separately.
        if (requestInfo != null && !TextUtils.isEmpty(vlow)) {
            requestInfo.putKV("vlow", vlow);
        }
        String fromPkg = intent.getStringExtra("from_pkg");
        String channel = intent.getStringExtra("channel");

        RecommendAppListView listView = new RecommendAppListView(this);
        listView.init(
                recommendTitle,
                requestInfo,
                viewType,
                searchId,
                sceneId,
                vlow,
                fromPkg,
                channel,
                false);
        return listView;
    }

    public static void startRecommendList(
            Context context,
            String recommendTitle,
            RecommendRequest requestInfo,
            int viewType,
            String searchId,
            String sceneId) {
        AppLog.logDebugWithTag(
                "RecommendAppListActivity",
                "request:" + requestInfo + ",searchId:" + searchId);
        if (context == null || TextUtils.isEmpty(recommendTitle)) {
            AppLog.logError("RecommendAppListActivity", "context or recommendTitle is null");
            return;
        }
        // When the request carries a first-page attachment, that value overwrites the current
        // attachment and the "packages" parameter is dropped from the parameter map. The request
        // object is changed in place before it is put into the intent.
        if (requestInfo != null && !TextUtils.isEmpty(requestInfo.getFirstPageAttachment())) {
            requestInfo.setAttachment(requestInfo.getFirstPageAttachment());
            if (requestInfo.getParamMap() != null) {
                requestInfo.getParamMap().remove("packages");
            }
        }
        context.startActivity(
                buildIntent(context, recommendTitle, requestInfo, viewType, searchId, sceneId));
    }

    public static Intent buildSceneIntent(
            Context context,
            String recommendTitle,
            String algorithm,
            int viewType,
            String searchId,
            String packageNames,
            String attachData,
            String sceneId) {
        if (context == null || TextUtils.isEmpty(recommendTitle)) {
            AppLog.logError("RecommendAppListActivity", "context or recommendTitle is null");
            return null;
        }

        // The scene id is parsed to an int for the request. The original string is still passed to
        // buildIntent for the scene extra and for the new-task flag check.
        int scene = NumberUtils.toInt(sceneId);
        RecommendRequest requestInfo =
                RecommendRequest.build()
                        .setAlg(algorithm)
                        .setUrl(ApiUrls.RECOMMEND_LIST_URL)
                        .setAttachment(attachData)
                        .setScene(scene)
                        .setPackageNames(packageNames);

        return buildIntent(context, recommendTitle, requestInfo, viewType, searchId, sceneId);
    }

    @Override
    public void initWindowStyle() {
        WindowUtil.setDefaultBarColors(this);
    }

    @Override
    public String getPageVisitEventId() {
        return "070|000|28|010";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFusionSubject = RecommendUtil.getCurrentEntity() != null;
        AppLog.logDebugObjects("RecommendAppListActivity", "onCreate isFusionSubject:", isFusionSubject);
        recommendAppListView = createListView();
        setContentView(recommendAppListView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recommendAppListView != null) {
            recommendAppListView.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (recommendAppListView != null) {
            // Returning from the stopped state runs onRestart and then onResume, so
            // loadInitialData and then reloadFusionData both run. On first launch only
            // reloadFusionData runs.
            recommendAppListView.loadInitialData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (recommendAppListView != null) {
            recommendAppListView.reloadFusionData();
        }
    }
}
