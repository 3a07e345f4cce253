package com.vivo.appstore.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.vivo.appstore.manager.UpdateRecManager;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.IoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.download.DownloadUris;
import app.download.UpdatePackageHelper;
import app.install.guide.BasePresenter;
import app.task.ThreadPools;

/**
 * The update list (manage task UPDATE): the rows of the update table split by their ignore flag
 * (is_ignored 0: offered, 1: always ignored, 2: ignored for this version). The offered apps are
 * further split into recommended ones (the packages a notice named, set with setTags, else the
 * stored update recommendations) and the others.
 */
public class AppListModelHelper extends BaseAppListModel {
    private static final String TAG = "AppListModelHelper";
    /** Indexes of the lists loadApps returns. */
    public static final int UPDATE = 0;
    public static final int ALWAYS_IGNORED = 1;
    public static final int ONCE_IGNORED = 2;

    private volatile List<String> tags;
    private List<BaseAppInfo> recApps;
    private List<BaseAppInfo> normalApps;
    private List<BaseAppInfo> alwaysIgnoredApps;
    private List<BaseAppInfo> onceIgnoredApps;

    public AppListModelHelper(BasePresenter presenter) {
        super(presenter);
    }

    /** Packages to show as recommended updates; null or empty falls back to the stored list. */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /** Its callers (update page, manage tab, ignored lists) read the whole model, not only the list. */
    @Override
    public void load() {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                appList = loadAppList(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BasePresenter callback = callbackRef.get();
                        if (callback != null) {
                            callback.sendToView(AppListModelHelper.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public List<BaseAppInfo> loadAppList(Context context) {
        List<List<BaseAppInfo>> lists = loadApps(context, null);
        List<BaseAppInfo> updates = lists.get(UPDATE);
        alwaysIgnoredApps = lists.get(ALWAYS_IGNORED);
        onceIgnoredApps = lists.get(ONCE_IGNORED);
        List<String> recPkgs = tags;
        if (recPkgs == null || recPkgs.isEmpty()) {
            recPkgs = UpdateRecManager.INSTANCE.getUpdateRecPkgList();
        }
        List<BaseAppInfo> rec = new ArrayList<>();
        List<BaseAppInfo> normal = new ArrayList<>();
        for (BaseAppInfo info : updates) {
            if (recPkgs != null && recPkgs.contains(info.getAppPkgName())) {
                info.setRecApp(true);
                rec.add(info);
            } else {
                normal.add(info);
            }
        }
        recApps = rec;
        normalApps = normal;
        return updates;
    }

    public List<BaseAppInfo> getAppList() {
        return appList;
    }

    public List<BaseAppInfo> getUpdateApps() {
        return appList;
    }

    public List<BaseAppInfo> getRecApps() {
        return recApps;
    }

    public List<BaseAppInfo> getNormalApps() {
        return normalApps;
    }

    public List<BaseAppInfo> getAlwaysIgnoredApps() {
        return alwaysIgnoredApps;
    }

    public List<BaseAppInfo> getOnceIgnoredApps() {
        return onceIgnoredApps;
    }

    /**
     * Reads the update table: the offered apps, the always-ignored and the once-ignored apps, in
     * that order (never null lists). With packages given, only their rows are read.
     */
    public static List<List<BaseAppInfo>> loadApps(Context context, List<String> packages) {
        List<BaseAppInfo> updates = new ArrayList<>();
        List<BaseAppInfo> always = new ArrayList<>();
        List<BaseAppInfo> once = new ArrayList<>();
        List<List<BaseAppInfo>> result = new ArrayList<>();
        Collections.addAll(result, updates, always, once);
        if (context == null) {
            return result;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DownloadUris.UPDATE_URI, null, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                BaseAppInfo info = UpdatePackageHelper.readAppInfo(cursor);
                if (packages != null && !packages.contains(info.getAppPkgName())) {
                    continue;
                }
                switch (info.getIgnoreStatus()) {
                    case 1:
                        always.add(info);
                        break;
                    case 2:
                        once.add(info);
                        break;
                    default:
                        updates.add(info);
                        break;
                }
            }
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return result;
    }

    public static List<List<BaseAppInfo>> getUpdateLists(Context context, List<String> packages) {
        return loadApps(context, packages);
    }

    public static List<List<BaseAppInfo>> loadAppInfoLists(Context context, List<String> packages) {
        return loadApps(context, packages);
    }
}
