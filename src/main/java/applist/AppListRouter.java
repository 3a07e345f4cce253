/*
 * Builds the launch data for the app list screens (category, tag, topic, ranking and developer
 * lists) and opens them. Each entry point fills an AppListTransmitEntity with a request URL, query
 * parameters, title style, list and item types and analytics ids, then hands it to
 * CommonAppListActivity under the "transmit_entity" extra. The get and create methods only build
 * and return, so callers can start or reuse the result themselves, and the start methods call them
 * and launch. Ranking and developer lists go through launchAppList, which may show the list as a
 * half-screen fragment in the current activity instead of opening an activity.
 */
package applist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vivo.appstore.R;
import com.vivo.appstore.applist.AppListFragment;
import com.vivo.appstore.applist.AppListTransmitEntity;
import com.vivo.appstore.applist.CommonAppListActivity;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.InterceptPierceData;
import com.vivo.appstore.model.jsondata.AppTagEntity;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.view.TitleBar;

import app.halfscreen.HalfScreenManager;

import java.util.HashMap;

import app.net.request.ApiUrls;

public class AppListRouter {
    private static final String TAG = "AppList$Router";

    public static void startCategoryAppListPage(Context context, String categoryTitle, int categoryId,
                                                int itemViewType) {
        AppLog.logDebugObjects(TAG, "startCategoryAppListPage: categoryTitle=", categoryTitle,
                ",categoryId=", categoryId,
                ",itemViewType=", itemViewType);
        // Same guard as in getCategoryIntent, so the intent built below is never null when it
        // reaches startActivity.
        if (context == null || TextUtils.isEmpty(categoryTitle)) {
            AppLog.logError(TAG, "startCategoryAppListPage: context or categoryTitle is null");
            return;
        }
        Intent intent = getCategoryIntent(context, categoryTitle, categoryId, itemViewType);
        context.startActivity(intent);
    }

    /**
     * Returns null when the context is missing or the title is empty. Otherwise the category id
     * travels twice: as the string query parameter "categoryId" for the list request and as the
     * external parameter "category_id" on the InterceptPierceData.
     */
    public static Intent getCategoryIntent(Context context, String categoryTitle,
                                           int categoryId, int itemViewType) {
        AppLog.logDebugObjects(TAG, "getCategoryIntent categoryTitle=", categoryTitle,
                ",itemViewType=", itemViewType);
        if (context == null || TextUtils.isEmpty(categoryTitle)) {
            AppLog.logError(TAG, "getCategoryIntent : context or categoryTitle is null");
            return null;
        }
        Intent intent = new Intent(context, CommonAppListActivity.class);
        AppListTransmitEntity entity = new AppListTransmitEntity("category");
        entity.itemType = itemViewType;
        entity.url = ApiUrls.CATEGORY_APP_LIST_URL;
        entity.urlParamMap = new HashMap<>();
        entity.urlParamMap.put("categoryId", String.valueOf(categoryId));
        entity.titleStyle = 5;
        entity.title = categoryTitle;
        // Item view type 21 selects one page-visit id and list type 6, and every other value
        // selects the other id and list type 9; for example 21 gives appListType 6 and 5 gives
        // appListType 9.
        if (itemViewType == 21) {
            entity.dataPageVisitId = "015|001|28|010";
            entity.appListType = 6;
        } else {
            entity.dataPageVisitId = "016|001|28|010";
            entity.appListType = 9;
        }
        entity.interceptPierceData = new InterceptPierceData();
        entity.interceptPierceData.addExternalParam("category_id", categoryId);
        intent.putExtra("transmit_entity", entity);
        return intent;
    }

    public static void startTagAppListPage(Context context, AppTagEntity.AppTagInfo appTagInfo,
                                           String id, String packageName) {
        AppLog.logDebugObjects(TAG, "startTagAppListPage info=", appTagInfo,
                ",appId=", id,
                ",appPkgName=", packageName);
        // Only the context and tag info are checked here; an empty tag name is rejected inside
        // getTagIntent, which is why its result is null-checked before launching.
        if (context == null || appTagInfo == null) {
            AppLog.logError(TAG, "startTagAppListPage: context or info is null");
            return;
        }
        Intent intent = getTagIntent(context, appTagInfo.getTagName(), appTagInfo.getTagId(),
                appTagInfo.getTitle(), id, packageName);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Returns null without a context or tag name. The shown title comes from the title argument,
     * while tagName goes only to analytics and external parameters; tagId is used for the query,
     * the analytics map and the external parameters alike.
     */
    public static Intent getTagIntent(Context context,
                                      String tagName,
                                      int tagId,
                                      String title,
                                      String id,
                                      String packageName) {
        AppLog.logDebugObjects(TAG, "getTagIntent tagName=", tagName,
                ",tagId=", tagId,
                ",title=", title,
                ",appId=", id,
                ",appPkgName=", packageName);
        if (context == null || TextUtils.isEmpty(tagName)) {
            AppLog.logError(TAG, "getTagIntent: context or tagName is null");
            return null;
        }
        Intent intent = new Intent(context, CommonAppListActivity.class);
        AppListTransmitEntity entity = new AppListTransmitEntity("tag");
        entity.itemType = 73;
        entity.appListType = 10;
        entity.url = ApiUrls.TAG_APP_LIST_URL;
        entity.urlParamMap = new HashMap<>();
        entity.urlParamMap.put("tagId", String.valueOf(tagId));
        entity.titleStyle = 5;
        entity.title = title;
        entity.dataPageVisitId = "076|001|28|010";
        entity.dataPageVisitCustomParams = DataAnalyticsMap.newInstance();
        entity.dataPageVisitCustomParams.put("id", id);
        entity.dataPageVisitCustomParams.put("package", packageName);
        entity.dataPageVisitCustomParams.put("tag_id", String.valueOf(tagId));
        entity.dataPageVisitCustomParams.put("tag_name", tagName);
        entity.interceptPierceData = new InterceptPierceData();
        entity.interceptPierceData.addExternalParam("tag_id", tagId);
        entity.interceptPierceData.addExternalParam("tag_title", tagName);
        intent.putExtra("transmit_entity", entity);
        return intent;
    }

    public static void startTopicAppListPage(Context context, InterceptPierceData data) {
        AppLog.logDebugObjects(TAG, "startTopicAppListPage interceptPierceData=", data);
        // A null context is not checked here because getTopicIntent returns null for it, and the
        // following check stops the launch.
        if (data == null) {
            return;
        }
        Intent intent = getTopicIntent(context, data, false);
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    public static Intent getTopicIntent(Context context, InterceptPierceData data,
                                        boolean needForceBackFinishActivity) {
        AppLog.logDebugObjects(TAG, "getTopicIntent interceptPierceData=", data);
        // The data is rejected only when the title is empty and the content id is negative at the
        // same time; an empty title with id 12, or a title with id -1, both pass.
        if (context == null || data == null || (TextUtils.isEmpty(data.getmTitle())
                && data.getmContentId() < 0)) {
            AppLog.logError(TAG, "getTopicIntent : topicID or TopicTitle is null");
            return null;
        }
        Intent intent = new Intent(context, CommonAppListActivity.class);
        // createTopicEntity applies the same check as above, so the entity put here is never null.
        // The boolean extra carries the caller's needForceBackFinishActivity choice to the
        // activity.
        intent.putExtra("transmit_entity", createTopicEntity(data, "topic"));
        intent.putExtra("NEED_FORCE_BACK_FINISH_ACTIVITY",
                needForceBackFinishActivity);
        return intent;
    }

    /**
     * The title argument goes only to the entity constructor, like the fixed names "category" and
     * "tag" elsewhere; the displayed title is read from data. Unlike the other lists, the caller's
     * data object itself becomes interceptPierceData instead of a new one, and a search click id
     * is also set.
     */
    public static AppListTransmitEntity createTopicEntity(InterceptPierceData data, String title) {
        AppLog.logDebugObjects(TAG, "createTopicTransitEntity interceptPierceData=", data);
        if (data == null || (TextUtils.isEmpty(data.getmTitle()) && data.getmContentId() < 0)) {
            AppLog.logError(TAG, "createTopicTransitEntity : topicID or TopicTitle is null");
            return null;
        }

        // The id is stringified as is, so a title-only topic with content id -1 sends topic_id
        // "-1" in both the query and the analytics map.
        String topicID = String.valueOf(data.getmContentId());
        AppListTransmitEntity entity = new AppListTransmitEntity(title);
        entity.itemType = 15;
        entity.appListType = 7;
        entity.url = ApiUrls.TOPIC_APP_LIST_URL;
        entity.urlParamMap = new HashMap<>();
        entity.urlParamMap.put("topic_id", topicID);
        entity.titleStyle = 7;
        entity.title = data.getmTitle();
        entity.dataSearchClickId = "058|003|01|010";
        entity.dataPageVisitId = "058|001|28|010";
        entity.dataPageVisitCustomParams = DataAnalyticsMap.newInstance();
        entity.dataPageVisitCustomParams.put("topic_id", topicID);
        entity.interceptPierceData = data;
        return entity;
    }

    /**
     * rank
     */
    public static void startRankAppList(Context context,
                                        String rankId,
                                        String title,
                                        String fromPkg,
                                        boolean isGridStyle,
                                        boolean needNewTask) {
        // The log labels rankId and title as category id and name; rankId is sent as the
        // "categoryId" query parameter of the ranking request.
        AppLog.logDebugObjects(TAG, "startRankAppList categoryId=", rankId,
                ",categoryName=", title,
                ",fromPkg=", fromPkg);
        if (context == null) {
            AppLog.logError(TAG, "startRankAppList: context is null!");
            return;
        }

        AppListTransmitEntity entity = new AppListTransmitEntity("categoryRank");
        entity.itemType = 107;
        entity.appListType = 12;
        entity.url = ApiUrls.CATEGORY_RANK_URL;
        entity.urlParamMap = new HashMap<>();
        entity.urlParamMap.put("categoryId", rankId);
        entity.titleStyle = 10;
        entity.title = title;
        // The description line is read from a string resource, so it follows the context's locale.
        entity.appListDes = context.getString(R.string.app_list_desc_ranking);
        entity.dataPageVisitId = "096|001|28|010";
        entity.dataPageVisitCustomParams = DataAnalyticsMap.newInstance();
        entity.dataPageVisitCustomParams.put("from_pkg", fromPkg);
        // The screen style is reported as "1" for grid style and "2" otherwise.
        entity.dataPageVisitCustomParams.putKeyValueCompliance("screen_style", isGridStyle ? "1" : "2");
        launchAppList(context, entity, isGridStyle, needNewTask);
    }

    /**
     * 开发者应用列表
     */
    public static void startDeveloperAppListPage(Context context, String developerName, boolean isGridStyle, boolean needNewTask) {
        AppLog.logDebugObjects(TAG, "startDeveloperAppListPage developerName=", developerName);
        // Only the context is checked; developerName is used unchecked both as the query parameter
        // and as the title.
        if (context == null) {
            AppLog.logError(TAG, "startDeveloperAppListPage: context is null!");
            return;
        }
        AppListTransmitEntity entity = new AppListTransmitEntity("developer");
        entity.itemType = 102;
        entity.appListType = 11;
        entity.url = ApiUrls.DEVELOPER_APP_LIST_URL;
        entity.urlParamMap = new HashMap<>();
        entity.urlParamMap.put("developerName", developerName);
        entity.titleStyle = 1;
        entity.title = developerName;
        entity.dataPageVisitId = "093|001|28|010";

        launchAppList(context, entity, isGridStyle, needNewTask);
    }

    /**
     * Shows the entity's list either as a half-screen AppListFragment or as CommonAppListActivity,
     * depending on grid style, the new-task request and the half-screen limit.
     */
    private static void launchAppList(Context context, AppListTransmitEntity entity, boolean isGridStyle, boolean needNewTask) {
        boolean isHalfScreen = false;
        // Half-screen mode needs all three: grid style, a new-task request and HalfScreenManager
        // still under its limit; any one missing sends the list to the activity path.
        if (isGridStyle && needNewTask && HalfScreenManager.INSTANCE.isUnderLimit()) {
            isHalfScreen = true;
        }
        if (isHalfScreen) {
            // When half-screen mode is chosen but the context is not a FragmentActivity, this
            // branch shows nothing and the activity path is not tried.
            if (context instanceof FragmentActivity) {
                AppLog.logDebugWithTag(TAG, "start by halfMode");
                FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                // The title bar is inflated without a parent and handed to the fragment, which
                // places it itself.
                TitleBar titleBar = (TitleBar) LayoutInflater.from(context).inflate(R.layout.title_bar_layout, null);
                AppListFragment fragment = new AppListFragment(entity, titleBar);
                fragment.setGridStyle(true);
                fragment.show(fragmentManager, "AppListFragment");
                // Each half-screen shown raises the count that isUnderLimit checks, so later grid
                // launches fall back to the activity once the limit is reached.
                HalfScreenManager.INSTANCE.incrementCount();
            }
        } else {
            Intent intent = new Intent(context, CommonAppListActivity.class);
            intent.putExtra("transmit_entity", entity);
            // Grid-style launches that did not qualify for half-screen open in a new task with any
            // existing task cleared; list-style launches use default flags.
            if (isGridStyle) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        }
    }
}
