/*
 * Keeps per-package install referrers in a dedicated preference store, with the package name as
 * key and the ReferrerEntity as JSON. It also copies that store to an encoded file on external
 * storage and restores from it. Trigger callbacks drive backup and restore; each runs on a pool
 * thread and ends with a batch analytics report. Referrers enter the store through writeReferrer,
 * which the content provider and writeInstallReferrer call. fetchReferrer and requestReferrer ask
 * the server for a referrer instead. Every read, write, remove and fetch also sends an analytics
 * event.
 */
package com.vivo.appstore.referrer;

import app.task.ThreadPools;
import app.task.VThreadManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.manager.PackageCacheManager;
import com.vivo.appstore.model.ParamMap;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.ReferrerEntity;
import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.FileHelper;
import com.vivo.appstore.utils.HashUtils;
import com.vivo.appstore.utils.SettingsGlobalUtil;
import com.vivo.appstore.utils.ShaUtil;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.IoUtils;
import com.vivo.appstore.trigger.BaseTriggerType;
import com.vivo.appstore.trigger.UniformTriggerListener;
import com.vivo.reactivestream.CommonSubscriber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;

import app.net.request.NetDataLoader;
import app.net.request.NetParamsUtils;
import app.net.request.ApiUrls;

import app.download.DownloadPackageHelper;
import app.download.DownloadIdFactory;
import app.download.DownloadUris;

import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import app.analytics4.DataAnalyticsReporter;
import app.lorbevan.LorbeVanCallback;
import app.callback4.LoadCallback;

public class InstallReferrerManager implements UniformTriggerListener, LorbeVanCallback {
  /**
   * The backup file "referrer" lives in this hidden directory under the external storage root.
   */
  private static final String storeDir =
      Environment.getExternalStorageDirectory() + "/.store";
  /**
   * Keys are package names and values are ReferrerEntity JSON; backup, restore, read, write and
   * remove all go through this store.
   */
  private AppPrefs referrerStore = PrefsRegistry.getPrefs("com.vivo.appstore_referrer_info");

  private InstallReferrerManager() { }

  public static InstallReferrerManager getInstance() {
    return InstallReferrerManager.SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    /**
     * The holder class is loaded on the first getInstance call, which gives lazy,
     * class-loader-guarded creation of the single instance.
     */
    private static final InstallReferrerManager INSTANCE = new InstallReferrerManager();
  }

  /**
   * 备份referrer
   */
  public void backupReferrers() {
    long backupTime = PrefsRegistry.getDefaultPrefs().getLong("KEY_REFERRER_LAST_BACKUP_TIME", 0L);
    int configTime = PrefsRegistry.getDefaultPrefs().getInt("KEY_CONFIG_REFERRER_BACKUP_TIME_INTERVAL", 48);
    // 未超过备份间隔就不备份
    long curTime = System.currentTimeMillis();
    // With the default 48 hours the gap must reach 48 * 3600000 = 172,800,000 ms. A stored time of
    // 0 means no backup has been made yet, so the check passes at once.
    if (curTime - backupTime < configTime * 3600000L) {
      AppLog.logDebugWithTag("InstallReferrerManager", "not over backup time interval");
      return;
    }

    // The key list is captured here on the calling thread; the values are read later on the pool
    // thread, so a key removed meanwhile is written with an empty value.
    final String[] keys = referrerStore.getAllKeys();
    // 没有referrer 信息，不需要执行
    if (CommonUtils.isEmptyArray(keys)) {
      AppLog.logDebugWithTag("InstallReferrerManager", "has no referrer info, not need execute backup");
      return;
    }

    ThreadPools.runOnDefaultPool(new Runnable() {
      @Override public void run() {
        Writer writer = null;
        boolean isSuc = false;
        File file = null;
        try {
          FileHelper.ensureDirectory(storeDir);
          file = new File(storeDir, "referrer");
          if (!file.exists()) {
            file.createNewFile();
          }
          // Append is false, so each backup replaces the whole file rather than adding to it.
          writer = new FileWriter(file, false);
          String value;
          String rowInfo;
          for (String key : keys) {
            value = referrerStore.getString(key, "");
            rowInfo = key + "#" + value;
            // Each row is "package#json", passed through xorEncode with argument 6 and ended by
            // CRLF. restoreReferrers reads it back line by line with the same call.
            rowInfo = ShaUtil.xorEncode(rowInfo, 6);
            writer.write(rowInfo);
            writer.write("\r\n");
          }
          isSuc = true;

        } catch (IOException e) {
          AppLog.logThrowable("InstallReferrerManager", e);
        } finally {
          IoUtils.closeQuietly(writer);
        }
        // On failure neither the hash nor the timestamp changes, so the interval check lets the
        // next trigger try again.
        if (isSuc) {
          //更新到settings global
          final ContentResolver resolver =
              AppStoreApplication.getAppContext().getContentResolver();
          // restoreReferrers compares this hash with the file's current hash and refuses to
          // restore if they differ.
          SettingsGlobalUtil.putGlobalSetting(resolver,
              "settings_referrer_backup_file_hash",
              HashUtils.sha256OfFile(file));

          PrefsRegistry.getDefaultPrefs()
              .putLong2("KEY_REFERRER_LAST_BACKUP_TIME",
                  System.currentTimeMillis());
        }
        reportBatchResult("", isSuc, keys);
      }
    });
  }

  /**
   * Reports whether a backup or restore succeeded, along with the key array flattened by
   * Arrays.toString, for example "[a.b, c.d]".
   */
  private void reportBatchResult(String feildId, boolean isSuc, String[] keys) {
    DataAnalyticsMap map = DataAnalyticsMap.newInstance();
    map.putKeyValue("issuc", String.valueOf(isSuc));
    map.putAppList(Arrays.toString(keys));
    DataAnalyticsReporter.reportEventInternal(feildId, true, map);
  }

  private void reportPackage(String pkg) {
    DataAnalyticsMap map = DataAnalyticsMap.newInstance().putPackage(pkg);
    DataAnalyticsReporter.reportEventInternal("", true, map);
  }

  private void reportReferrerEvent(String fieldId, String pkg, ReferrerEntity entity) {
    reportReferrerDetail(fieldId, pkg, entity, null, null);
  }

  /**
   * issuc is "1" whenever an entity object is present, even one with an empty referrer, and "0"
   * only when entity is null.
   */
  private void reportReferrerDetail(String fieldId, String pkg, ReferrerEntity entity, String src,
      String referrerSrc) {
    DataAnalyticsMap map = DataAnalyticsMap.newInstance().putPackage(pkg);
    if (entity != null) {
      map.putKeyValue("install_referrer", entity.getInstallReferrer());
      map.putKeyValue("click_time", String.valueOf(entity.getClickTime()));
      map.putKeyValue("download_begin_time", String.valueOf(entity.getDownloadBeginTime()));
      map.putKeyValue("install_finish_time", String.valueOf(entity.getInstallFinishTime()));
      map.putKeyValue("install_ver", entity.getInstallVersion());
      map.putKeyValue("issuc", "1");
    } else {
      map.putKeyValue("issuc", "0");
    }
    if ("".equals(fieldId)) {
      map.putKeyValue("src_pkg", src);
      map.putKeyValue("referrer_src", referrerSrc);
    }

    DataAnalyticsReporter.reportEventInternal(fieldId, true, map);
  }

  /**
   * Called only after saveReferrer, so install_referrer here is the value just returned by the
   * server.
   */
  private void reportInstalledApp(BaseAppInfo info) {
    if (info == null) {
      return;
    }
    ReferrerEntity referrerEntity = info.getReferrerEntity();
    String from = info.getPackageFromType();
    DataAnalyticsMap map = DataAnalyticsMap.newInstance();
    map.putPackage(info.getAppPkgName());
    map.putKeyValue("install_referrer", referrerEntity.getInstallReferrer());
    map.putKeyValue("click_time", String.valueOf(referrerEntity.getClickTime()));
    map.putKeyValue("download_begin_time", String.valueOf(referrerEntity.getDownloadBeginTime()));
    map.putKeyValue("install_ver", info.getAppVersionName());
    // An app with no recorded source package is reported as installed from the store itself.
    map.putKeyValue("src_pkg", TextUtils.isEmpty(from) ? "com.vivo.appstore" : from);

    DataAnalyticsReporter.reportEventInternal("", true, map);
  }

  /**
   * Already-installed packages are skipped; otherwise the network work is moved off the caller's
   * thread.
   */
  public void fetchReferrerIfNeeded(String pkg) {
    if (PackageCacheManager.getInstance().isInstalled(pkg)) {
      return;
    }
    VThreadManager.getInstance().runOnThreadPool(new Runnable() {
      @Override public void run() {
        fetchReferrer(pkg);
      }
    });
  }

  private void fetchReferrer(final String pkg) {
    // Needs a download record for the package, since every request parameter comes from it or from
    // its download URL.
    final BaseAppInfo appInfo = DownloadPackageHelper.getAppInfoByPkgName(AppStoreApplication.getAppContext(), pkg);
    if (appInfo == null) {
      AppLog.logError("InstallReferrerManager", "app info is null");
      return;
    }
    String downloadUrl = appInfo.getDownloadUrl();
    String activeSrc = NetParamsUtils.getQueryParameter2(downloadUrl, "activateSource");
    String pageId = NetParamsUtils.getQueryParameter2(downloadUrl, "pageId");
    String atypical = NetParamsUtils.getQueryParameter2(downloadUrl, "atypicalSource");
    String attach = NetParamsUtils.getQueryParameter2(downloadUrl, "attachment");

    ParamMap map = DataAnalyticsMap.newInstance();
    map.putKeyValue("packageName", pkg);
    map.putKeyValue("mediaPkg", appInfo.getPackageFromType());
    map.putKeyValue("extensionParam", appInfo.getSSPInfo().getExtensionParam());
    // The existing referrer is URL-encoded because it travels as a single request parameter.
    map.putKeyValue("externalReferrer", NetParamsUtils.urlEncode(appInfo.getReferrerEntity().getInstallReferrer()));
    map.putKeyValue("downloadId", appInfo.getDownloadId());
    map.putKeyValue("activateSource", activeSrc);
    map.putKeyValue("pageId", pageId);
    map.putKeyValue("atypicalSource", atypical);
    map.putKeyValue("localTime",
        NetParamsUtils.getQueryParameter2(downloadUrl, "localTime"));
    map.putKeyValue("attachment", attach);
    ReferrerEntityParser parser = new ReferrerEntityParser();
    NetDataLoader.requestData(ApiUrls.INSTALL_REFERRER_URL, 1, parser, map).subscribe(new CommonSubscriber<ReferrerInfo>() {
      @Override protected void error(Throwable e) {
        // A failed request is reported with only the package name.
        reportPackage(pkg);
        AppLog.logError("InstallReferrerManager", e.getMessage());
      }

      @Override protected void next(ReferrerInfo referrerInfo) {
        if (referrerInfo != null) {
          // Saving comes first so the report reads the updated referrer from the same appInfo
          // object.
          saveReferrer(appInfo, referrerInfo.getInstallReferrer());
          reportInstalledApp(appInfo);
        }
      }

      @Override protected void complete() {
      }
    });
  }



  /**
   * Empty server referrers are ignored. Otherwise the entity on appInfo is changed in place and
   * its JSON is written to the downloaded-app row matched by package name.
   */
  private void saveReferrer(BaseAppInfo appInfo, String referrer) {
    if (TextUtils.isEmpty(referrer)) {
      return;
    }

    appInfo.getReferrerEntity().setInstallReferrer(referrer);
    ContentValues values = new ContentValues();
    values.put("referrer_info",
        JsonUtil.toJsonSafely(appInfo.getReferrerEntity()));
    AppStoreApplication.getAppContext().getContentResolver()
        .update(DownloadUris.DOWNLOADED_URI, values, "package_name = ? ",
            new String[] { appInfo.getAppPkgName() });
  }


  /**
   * Called by ReferrerProvider with the caller package as src_pkg, and by writeInstallReferrer
   * with null.
   */
  @Override public boolean writeReferrer(String src_pkg, String pkg, ReferrerEntity
      entity, String referrerSrc) {
    // The value is "1" when no source package is given and "3" otherwise; it is reported as
    // referrer_src.
    String srcPkg = TextUtils.isEmpty(src_pkg) ? "1" : "3";
    // Rejects a missing package, entity or referrer, but still reports the attempt before
    // returning false.
    if (TextUtils.isEmpty(pkg) || entity == null || TextUtils.isEmpty(entity.getInstallReferrer())) {
      AppLog.logDebugWithTag("InstallReferrerManager", "write return, invalid referrer info");
      reportReferrerDetail("", pkg, entity, src_pkg, srcPkg);
      return false;
    }

    String data = JsonUtil.toJsonSafely(entity);
    // A later write for the same package replaces the earlier JSON; the same data also goes to
    // AbeReferrerUtil.
    referrerStore.putString3(pkg, data);
    AbeReferrerUtil.insertData(pkg, entity, referrerSrc);
    reportReferrerDetail("", pkg, entity, src_pkg, srcPkg);
    return true;
  }

  @Override public void onTriggerDone(BaseTriggerType type) {
    if (type == null) {
      return;
    }
    AppLog.logDebugObjects("InstallReferrerManager", "triggerDone:", type.getValue());
    // Only values 1, 22 and 27 do anything here, which matches the set shouldTrigger accepts.
    switch (type.getValue()) {
      case 1:
        // 延迟2秒执行恢复
        MainHandlerUtils.postDelayed(new Runnable() {
          @Override public void run() {
            restoreReferrers();
          }
        }, 2000L);
        break;

      case 22:
        backupReferrers();
        break;

      case 27:
        restoreReferrers();
      default:
        break;
    }
  }

  /**
   * Fetches a referrer for a locally installed package and returns it through listener, not
   * through the store. Invalid arguments are logged, and the listener is never called for them.
   */
  @Override public void requestReferrer(String localCallPkg, long installTime, LoadCallback listener) {
    if (TextUtils.isEmpty(localCallPkg) || installTime <= 0 || listener == null){
      AppLog.logError("InstallReferrerManager", "requestReferrerFromMt error params");
      return;
    }
    // The download id is created fresh from the package name and 0, since no download record is
    // used here.
    String downloadId = DownloadIdFactory.createDownloadId(AppStoreApplication.getAppContext(), localCallPkg, 0);
    ParamMap map = DataAnalyticsMap.newInstance();
    map.putKeyValue("packageName", localCallPkg);
    map.putKeyValue("downloadId", downloadId);
    map.putKeyValue("installTime", String.valueOf(installTime));
    map.putKeyValue("pageId", "121");
    map.putKeyValue("mediaPkg", "com.vivo.easyshare");
    // installTime is sent both as installTime and as localTime.
    map.putKeyValue("localTime", String.valueOf(installTime));

    ReferrerEntityParser parser = new ReferrerEntityParser();
    NetDataLoader.requestData(ApiUrls.INSTALL_REFERRER_URL, 1, parser, map).subscribe(new CommonSubscriber<ReferrerInfo>() {
      @Override protected void error(Throwable e) {
        listener.onError(-1, e);
        AppLog.logThrowable("InstallReferrerManager", e);
      }

      @Override protected void next(final ReferrerInfo referrerInfo) {
        // Success and the null-result error both reach the listener on a pool thread, while
        // network errors call it directly from the subscriber.
        VThreadManager.getInstance().runOnThreadPool(new Runnable() {
          @Override public void run() {
            if (referrerInfo != null) {
              listener.onSuccess(referrerInfo.getInstallReferrer());
            } else {
              listener.onError(-1, null);
            }
          }
        });
      }

      @Override protected void complete() {
      }
    });
  }

  /**
   * Accepts exactly trigger values 1, 22 and 27 and rejects null.
   */
  @Override public boolean shouldTrigger(BaseTriggerType type) {
    if (type == null) {
      return false;
    }

    switch (type.getValue()) {
      case 1:
      case 22:
      case 27: {
        return true;
      }
      default:
        return false;
    }
  }


  /**
   * 从备份文件恢复referrer 信息*/
  public void restoreReferrers() {
    // Restoring happens only into an empty store, so existing referrers are never overwritten from
    // the file.
    String[] keys = referrerStore.getAllKeys();
    if (!CommonUtils.isEmptyArray(keys)) {
      AppLog.logDebugWithTag("InstallReferrerManager", "already has referrer info, not need to restore");
      return;
    }

    ThreadPools.runOnDefaultPool(new Runnable() {
      @Override public void run() {
        boolean isSuc = false;
        FileReader fr = null;
        BufferedReader br = null;
        try {
          File file = new File(storeDir, "referrer");
          if (!file.exists()) {
            AppLog.logDebugWithTag("InstallReferrerManager", "file not exist， not need to restore");
            return;
          }
          // 校验hash id
          final ContentResolver resolver =
              AppStoreApplication.getAppContext().getContentResolver();
          String id = (String)SettingsGlobalUtil.getGlobalSetting(resolver,
              "settings_referrer_backup_file_hash", null);
          String newId = HashUtils.sha256OfFile(file);
          // A missing stored hash or a changed file both fail this check, and the method returns
          // without reporting.
          if (!TextUtils.equals(id, newId)) {
            AppLog.logDebugWithTag("InstallReferrerManager", "hash id is not equals， not need to restore");
            return;
          }
          fr = new FileReader(file);
          br = new BufferedReader(fr);
          String row;
          String[] splited;
          while ((row = br.readLine()) != null) {
            splited = ShaUtil.xorEncode(row, 6)
                .split("#", 2);
            // Rows with no '#' and rows for packages no longer installed are skipped.
            if (splited.length == 2 && PackageCacheManager.getInstance().isInstalled(splited[0])) {
              referrerStore.putString3(splited[0], splited[1]);
            }
          }
          isSuc = true;
        } catch (IOException e) {
          AppLog.logThrowable("InstallReferrerManager", e);
        } finally {
          IoUtils.closeQuietly(fr);
          IoUtils.closeQuietly(br);
        }
        String[] keys = referrerStore.getAllKeys();
        // If restore read the file but kept no entries, the backup holds nothing usable and is
        // deleted.
        if (isSuc && CommonUtils.isEmptyArray(keys)) {
          // 恢复成功且没有referrer信息时删除备份文件
          FileHelper.deleteFileSafely(storeDir + File.separator + "referrer");
        }
        reportBatchResult("", isSuc, keys);

      }
    });
  }

  /**
   * Returns the stored entity for pkg. Every non-empty lookup is reported, so an absent entry is
   * reported too.
   */
  public ReferrerEntity readReferrer(String pkg) {
    if (TextUtils.isEmpty(pkg)) {
      AppLog.logDebugWithTag("InstallReferrerManager", "read, empty pkgName");
      return null;
    }
    String entityString = referrerStore.getString(pkg, "");
    ReferrerEntity entity =
        JsonUtil.fromJsonSafely(entityString, ReferrerEntity.class);
    AppLog.logDebugObjects("InstallReferrerManager", "read, pkg:", pkg, " result:", entity);

    reportReferrerEvent("", pkg, entity);
    return entity;

  }

  /**
   * Does nothing when no referrer is stored; otherwise removes the entry and reports the entity it
   * held.
   */
  public void removeReferrer(String pkg) {
    String entityString = referrerStore.getString(pkg, "");
    if (TextUtils.isEmpty(entityString)) {
      return;
    }
    ReferrerEntity entity = JsonUtil.fromJsonSafely(entityString, ReferrerEntity.class);
    referrerStore.remove2(pkg);
    reportReferrerEvent("", pkg, entity);

  }

  /**
   * Stores the referrer carried by a freshly installed app's download info. Updates, a missing
   * package, missing info and an empty referrer are all skipped.
   */
  public void writeInstallReferrer(String pkg, BaseAppInfo appInfo, long installTime,
      boolean isUpdate) {
    if (isUpdate || TextUtils.isEmpty(pkg) || appInfo == null) {
      AppLog.logDebugWithTag("InstallReferrerManager", "write, is update or empty pkgName or info is null");
      return;
    }

    ReferrerEntity entity = appInfo.getReferrerEntity();
    if (entity == null || TextUtils.isEmpty(entity.getInstallReferrer())) {
      AppLog.logDebugWithTag("InstallReferrerManager", "write, invalid referrer entity");
      return;
    }

    // The version name and finish time are set on the appInfo entity itself before it is
    // serialized.
    entity.setInstallVersion(ApkUtils.getVersionName(pkg));
    entity.setInstallFinishTime(installTime);

    // A null source gives referrer_src "1" in writeReferrer; the app's package-from type goes on
    // as referrerSrc.
    writeReferrer(null, pkg, entity, appInfo.getPackageFromType());
  }

}
