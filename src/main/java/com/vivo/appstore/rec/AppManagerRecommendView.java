/*
 * Recommendation view that keeps package exposure records for scene 80000 only. saveExposeInfos
 * merges the set list with the page helper's records on a background thread. It deduplicates and
 * caps them, then stores them as JSON together with a first-save timestamp. requestWithInfo feeds
 * the held records into pageLoadHelper and turns on cache save and show. Once seven days have
 * passed since that timestamp, it clears both preferences and the held list.
 */
package com.vivo.appstore.rec;

import app.task.VThreadManager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.vivo.appstore.model.data.ExposeAppInfo;
import com.vivo.appstore.rec.model.RecommendContextInfo;
import com.vivo.appstore.utils.GeneralUtils;
import com.vivo.appstore.utils.JsonUtils2;

import java.util.ArrayList;
import java.util.HashMap;

import app.prefs.PrefsRegistry;

public class AppManagerRecommendView extends RecommendView {

  /**
   * The setter stores the caller's list itself, so the clear() in requestWithInfo also empties the
   * caller's list.
   */
  private ArrayList<ExposeAppInfo> exposeAppInfoList = new ArrayList<>();

  public AppManagerRecommendView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public AppManagerRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setExposeAppInfoList(ArrayList<ExposeAppInfo> list) {
    exposeAppInfoList = list;
  }

  /**
   * 过滤重复包名，最多保留 exposeMaxNum 个，其余从原列表移除。
   *
   * @param exposeAppInfoList 曝光
   * @param exposeMaxNum 保留数量上限
   * @return 返回不重复
   */
  private ArrayList<ExposeAppInfo> filterExposeList(ArrayList<ExposeAppInfo> exposeAppInfoList, int exposeMaxNum) {
    // Returns null for an empty list. Otherwise it walks from the end, so later duplicates win,
    // and removes from the source as it goes. Example: [A,B,A,C] with max 2 keeps C, then A; B and
    // the first A are removed. It returns [C,A] and leaves the source as [A,C]. Null items are
    // also removed.
    if (GeneralUtils.isEmptyList(exposeAppInfoList)) {
      return null;
    }

    HashMap<String, String> map = new HashMap<>();
    ArrayList<ExposeAppInfo> filterList = new ArrayList<>();

    int count = 0;
    for (int i = exposeAppInfoList.size() - 1; i >= 0; i--) {
      if (count >= exposeMaxNum) {
        exposeAppInfoList.remove(i);
        continue;
      }
      ExposeAppInfo item = exposeAppInfoList.get(i);
      if (item == null || map.get(item.getPkgName()) != null) {
        //移除重复包名
        exposeAppInfoList.remove(i);
      } else {
        map.put(item.getPkgName(), item.getPkgName());
        filterList.add(item);
        count++;
      }
    }

    return filterList;
  }

  /**
   * 保存曝光包名
   */
  public void saveExposeInfos() {
    // Any other scene, or no request, saves nothing.
    if (outerRequest == null || outerRequest.getScene() != 80000) {
      return;
    }
    // The fresh local list is the one the background job trims, so neither field's list is changed
    // by filtering.
    final ArrayList<ExposeAppInfo> allExposeInfos = new ArrayList<>();
    if (!GeneralUtils.isEmptyList(exposeAppInfoList)) {
      allExposeInfos.addAll(exposeAppInfoList);
    }
    if (!GeneralUtils.isEmptyList(pageLoadHelper.getExposeInfos())) {
      allExposeInfos.addAll(pageLoadHelper.getExposeInfos());
    }
    VThreadManager.getInstance().runOnThreadPool(new Runnable() {
      @Override
      public void run() {
        //曝光数量上限
        final int exposeMaxNum = PrefsRegistry.getDefaultPrefs()
                .getInt("KEY_APP_MANAGER_EXPOSE_MAX_NUM", 50);
        ArrayList<ExposeAppInfo> exposeInfos = filterExposeList(allExposeInfos, exposeMaxNum);

        PrefsRegistry.getDefaultPrefs().putString("KEY_APP_MANAGER_MUST_HAVE_EXPOSE_INFOS", JsonUtils2.toJsonSafely(exposeInfos));
        // The timestamp is written only while it is 0, so it marks the first save since the last
        // reset; later saves do not extend the seven-day window.
        if (PrefsRegistry.getDefaultPrefs().getLong("KEY_APP_MANAGER_MUST_HAVE_LAST_EXPOSE_TIME", 0L) == 0L) {
          PrefsRegistry.getDefaultPrefs().putLong("KEY_APP_MANAGER_MUST_HAVE_LAST_EXPOSE_TIME", System.currentTimeMillis());
        }
      }
    });

  }

  @Override
  protected void initView(boolean loadWhenInit) {
    super.initView(loadWhenInit);
  }

  @Override
  public void requestWithInfo(RecommendContextInfo recommendContextInfo) {
    if (recommendContextInfo == null) {
      return;
    }
    if (recommendContextInfo.getScene() == 80000 && !GeneralUtils.isEmptyList(exposeAppInfoList)) {
      for (ExposeAppInfo exposeAppInfo : exposeAppInfoList) {
        // Each held package is added with its ssp flag before any expiry reset below, so they stay
        // in pageLoadHelper for this request.
        pageLoadHelper.addPkg(exposeAppInfo.getPkgName(), exposeAppInfo.isSsp());
      }
      recommendContextInfo.setNeedSaveCache(true);
      recommendContextInfo.setNeedShowCache(true);
      long lastExposeTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_APP_MANAGER_MUST_HAVE_LAST_EXPOSE_TIME", 0L);
      // 7 * 86400 * 1000 = 604,800,000 ms, which fits in int. With no stored timestamp (0), the
      // difference exceeds this, so the reset also runs then.
      if (System.currentTimeMillis() - lastExposeTime > 7 * 86400 * 1000) {
        PrefsRegistry.getDefaultPrefs().putLong("KEY_APP_MANAGER_MUST_HAVE_LAST_EXPOSE_TIME", 0L);
        PrefsRegistry.getDefaultPrefs().putString("KEY_APP_MANAGER_MUST_HAVE_EXPOSE_INFOS", "");
        exposeAppInfoList.clear();
      }
    }
    // Always delegates, whatever the scene.
    super.requestWithInfo(recommendContextInfo);
  }
}
