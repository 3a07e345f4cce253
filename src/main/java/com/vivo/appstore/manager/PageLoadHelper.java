/*
 * Collects what one list page showed so it can be reported. Item ids and package names are split
 * into exposed and normal lists, and app objects are split by whether they carry an SSP extension
 * param; extra params and expose infos are kept too. Callers choose which lists exist through
 * initLists, and until then the add methods drop data meant for lists that are still null. The key
 * builders join these lists, capped at pageSize entries, with a "|" before the extra params. The
 * attachment methods adjust the "attachment" entry of a paged request map.
 */
package com.vivo.appstore.manager;

import android.text.TextUtils;

import com.vivo.appstore.config.AppConfigManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.ExposeAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import app.prefs.PrefsRegistry;
import app.report.SspTrackFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PageLoadHelper {
    private String attachment;
    private String pageId;
    private String pageName;
    private ArrayList<String> exposeItemIds;
    private ArrayList<String> itemIds;
    private ArrayList<ExposeAppInfo> exposeInfos;
    private ArrayList<String> exposedPkgs;
    private ArrayList<String> normalPkgs;
    private LinkedList<BaseAppInfo> exposedApps;
    private LinkedList<BaseAppInfo> normalApps;
    private ArrayList<String> extraParams;
    /**
     * Read once when the class loads, so later config changes reach no helper.
     */
    public static int pageSize = AppConfigManager.getInstance().getExposureNums();
    /**
     * Compared against System.currentTimeMillis differences in isExposeEffective, so the value is
     * in milliseconds; it is 500 when nothing is stored.
     */
    public static int exposureEffectiveDuration = PrefsRegistry.getDefaultPrefs()
            .getInt("EXPOSURE_EFFECTIVE_DUR",
            500);

    private boolean isExposeEffective(BaseAppInfo app) {
        // 曝光持续时长
        long durationCal = app.getExposeAppData().getDurationTracker().getDuration();
        // Accumulated time alone can qualify, with the threshold inclusive: 500 of 500 passes.
        if (durationCal >= exposureEffectiveDuration) {
            return true;
        }
        boolean isOnResume = app.getExposeAppData().getDurationTracker().isResumed();
        long lastOnResumeTime = app.getExposeAppData().getDurationTracker().getLastResumeTime();
        // An app that is not currently resumed counts only its accumulated time.
        if (!isOnResume || lastOnResumeTime <= 0) {
            return false;
        }
        // Adds the running stretch since the last resume: 300 accumulated and a resume 250 ago
        // gives 550, which is above 500.
        long realDuration = durationCal + (System.currentTimeMillis() - lastOnResumeTime);
        return realDuration > exposureEffectiveDuration;
    }

    public static PageLoadHelper create() {
        return new PageLoadHelper();
    }

    private void addNormalPkg(String pkg) {
        if (normalPkgs != null) {
            normalPkgs.add(pkg);
        }
    }

    private void addNormalItem(String itemId) {
        if (itemIds != null) {
            itemIds.add(itemId);
        }
    }

    private void addExposedPkg(String pkg) {
        if (exposedPkgs != null) {
            exposedPkgs.add(pkg);
        }
    }

    private void addExposeItem(String itemId) {
        if (exposeItemIds != null) {
            exposeItemIds.add(itemId);
        }
    }

    /**
     * Builds a combined key from the exposed item ids and the extra params.
     */
    public String buildItemKey() {
        // Ids are capped at pageSize entries; extra params are joined without a cap.
        String exposeParam = CommonUtils.joinList(extraParams);
        String exposeIds = CommonUtils.joinListWithLimit(exposeItemIds, pageSize);
        return exposeIds + "|" + exposeParam;
    }

    public List<String> getExposeItemIds() {
        return exposeItemIds;
    }

    public String getExposeItemIdsText() {
        return CommonUtils.joinListWithLimit(exposeItemIds, pageSize);
    }

    /**
     * Initializes the necessary lists for the page load helper based on the specified load layers.
     *
     * @param loadLayer an integer that specifies which lists to initialize. The possible bits are:
     *                  - 1: initialize the `itemIds` and `exposeItemIds` lists
     *                  - 2: initialize the `normalPkgs`, `exposedPkgs`,
     *                  `exposedApps`, and `normalApps` lists
     * @return the updated `PageLoadHelper` instance.
     */
    public PageLoadHelper initLists(int loadLayer) {
        // Always recreated, so calling initLists again discards earlier extra params. The other
        // lists are replaced only for the bits that are set, and 3 sets both groups.
        extraParams = new ArrayList<>();

        // Check if bit 1 is set
        if ((loadLayer & 1) == 1) {
            itemIds = new ArrayList<>();
            exposeItemIds = new ArrayList<>();
        }

        // Check if bit 2 is set
        if ((loadLayer & 2) == 2) {
            normalPkgs = new ArrayList<>();
            exposedPkgs = new ArrayList<>();
            exposedApps = new LinkedList<>();
            normalApps = new LinkedList<>();
        }

        return this; // Return the updated PageLoadHelper instance
    }

    /**
     * 设置该页的attachment值
     *
     * @param attachment 调用后台接口返回的attachment值
     */
    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * 设置当前页的pageId
     *
     * @param pageId 后台定义的页面id
     */
    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void addItemIds(List<String> itemIds) {
        if (this.itemIds != null) {
            // When the list exists, the argument must be non-null because addAll dereferences it;
            // addAllLists skips empty input instead.
            this.itemIds.addAll(itemIds);
        }
    }

    public void addExposeItemIds(List<String> exposeItemIds) {
        if (this.exposeItemIds != null) {
            this.exposeItemIds.addAll(exposeItemIds);
        }
    }

    public void addExposeInfo(ExposeAppInfo exposeInfo) {
        if (exposeInfo != null) {
            // Created on first use, so getExposeInfos returns null until something is added.
            if (exposeInfos == null) {
                exposeInfos = new ArrayList<>();
            }
            exposeInfos.add(exposeInfo);
        }
    }

    /**
     * 添加曝光的app对象.
     *
     * @param app BaseAppInfo对象
     */
    public void addExposedApp(BaseAppInfo app) {
        // Needs both app lists from bit 2 of initLists; otherwise the app is dropped.
        if (exposedApps == null || normalApps == null || app == null) {
            return;
        }
        if (SspTrackFilter.hasSspExtensionParam(app)) {
            exposedApps.add(app);
            // Keeps at most twice pageSize apps by dropping the oldest: with pageSize 10, the 21st
            // add removes the first.
            if (exposedApps.size() > pageSize * 2) {
                exposedApps.remove(0);
            }
        } else {
            normalApps.add(app);
            if (normalApps.size() > pageSize * 2) {
                normalApps.remove(0);
            }
        }
    }

    public void addPkg(String pkg, boolean isExposed) {
        if (isExposed) {
            addExposedPkg(pkg);
        } else {
            addNormalPkg(pkg);
        }
    }

    public void addExtraParam(String param) {
        if (extraParams != null) {
            extraParams.add(param);
        }
    }

    public void addItem(String itemId, boolean isExposed) {
        // Null or empty ids are dropped before the exposed/normal split.
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        if (isExposed) {
            addExposeItem(itemId);
        } else {
            addNormalItem(itemId);
        }
    }

    public void addAllLists(List<String> itemIds, List<String> exposeItemIds) {
        if (this.itemIds != null && !CommonUtils.isEmpty(itemIds)) {
            this.itemIds.addAll(itemIds);
        }
        if (this.exposeItemIds != null && !CommonUtils.isEmpty(exposeItemIds)) {
            this.exposeItemIds.addAll(exposeItemIds);
        }
    }

    public void appendSspParams2(Map<String, String> params, int pageIndex, boolean expose) {
        // Uses the attachment stored by setAttachment.
        appendSspParamsWithAttachment(params, pageIndex, expose, attachment);
    }

    /**
     * Puts the attachment param into the request for pages after the first one.
     *
     * @param params the request body map.
     */
    public void appendSspParamsWithAttachment(Map<String, String> params, int pageIndex,
            boolean expose, String attachment) {
        AppLog.logDebugWithTag("PageLoadHelper", "appendSspParams() params:" + params +
                ", pageIndex:" + pageIndex);
        if (params == null) {
            return;
        }
        // After the first page, the request carries exactly the given attachment, or none when it
        // is null.
        if (pageIndex > 1) {
            if (attachment == null) {
                params.remove("attachment");
            } else {
                params.put("attachment", attachment);
            }
            return;
        }
        // On the first page, an exposed request keeps any attachment the map already has; a
        // non-exposed one loses it.
        if (!expose) {
            params.remove("attachment");
        }
    }

    @SuppressWarnings("unused")
    public void clearLists() {
        // Clears only the id and package lists; the app lists, extra params and expose infos are
        // kept.
        if (itemIds != null) {
            itemIds.clear();
        }
        if (exposeItemIds != null) {
            exposeItemIds.clear();
        }

        if (normalPkgs != null) {
            normalPkgs.clear();
        }
        if (exposedPkgs != null) {
            exposedPkgs.clear();
        }
    }

    @SuppressWarnings("unused")
    public String getAttachment() {
        return attachment;
    }

    public StringBuilder buildExposedIds(LinkedList<BaseAppInfo> exposedAppList) {
        // Map used to deduplicate the package names
        Map<String, String> pkgSet = new HashMap<>();
        StringBuilder sb = new StringBuilder();
        if (CommonUtils.isEmpty(exposedAppList)) {
            return sb;
        }

        int checkCount = 0;
        // Walks from the newest entry backward, so the output lists the latest packages first, and
        // stops once pageSize distinct packages are taken.
        for (int i = exposedAppList.size() - 1; i >= 0; i--) {
            BaseAppInfo exposedApp = exposedAppList.get(i);
            if (checkCount >= pageSize) {
                break;
            }
            // Apps not yet shown long enough are skipped but stay in the list.
            if (!isExposeEffective(exposedApp)) {
                continue;
            }

            // A repeat of a package already taken is removed from the caller's list. Removing
            // index i while counting down leaves the unvisited indices intact. For example, [A, B,
            // A] gives "A,B" and leaves [B, A].
            if (!TextUtils.isEmpty(pkgSet.get(exposedApp.getAppPkgName()))) {
                exposedAppList.remove(i);
            } else {
                pkgSet.put(exposedApp.getAppPkgName(), exposedApp.getAppPkgName());
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(exposedApp.getAppPkgName());
                checkCount++;
            }
        }

        return sb;
    }

    public String getExposedAppsKey() {
        // Goes through buildExposedIds, so this call also removes duplicate apps from exposedApps.
        StringBuilder sb = buildExposedIds(exposedApps);
        String exposeParam = CommonUtils.joinList(extraParams);
        sb.append("|");
        sb.append(exposeParam);
        return sb.toString();
    }

    public String getNormalAppsKey() {
        StringBuilder sb = buildExposedIds(normalApps);
        // Has no extra-params part, unlike getExposedAppsKey.
        return sb.toString();
    }

    public List<ExposeAppInfo> getExposeInfos() {
        return exposeInfos;
    }

    public String getNormalPkgsText() {
        return CommonUtils.joinListWithLimit(normalPkgs, pageSize);
    }

    public List<String> getItemIds() {
        return itemIds;
    }

    public String getItemIdsText() {
        return CommonUtils.joinListWithLimit(itemIds, pageSize);
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getExposedPkgsKey() {
        String exposeParam = CommonUtils.joinList(extraParams);
        // Joins the raw package strings with no duplicate removal or exposure-time check, unlike
        // getExposedAppsKey.
        String exposeIds = CommonUtils.joinListWithLimit(exposedPkgs, pageSize);
        return exposeIds + "|" + exposeParam;
    }
}
