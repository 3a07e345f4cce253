/*
 * Base of every upgrade mode: it holds the update info, listener and target package taken from an
 * UpgradeConfig, and leaves the mode-specific reactions to subclasses. startUpgrade either asks
 * the subclass to prepare a download or, when the package file is already on disk, runs a
 * Sha256Task whose result Md5VerifyCallback sends back to prepareUpgrade or dealDownloadFileExist.
 * startDownload registers one DownloadTask per package in the shared DownloadTaskRegistry, and
 * cancelDownload and stopUpgrade reach the same task through that registry. The registry is locked
 * on each of these paths, so a package never gets two download tasks from concurrent starts.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback;
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeButtonOnClickListener;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PackageStateRegistry;
import com.vivo.upgradelibrary.common.modulebridge.PathBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadError;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadRegistryHolder;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadStartRunnable;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadExecutor;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTask;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTaskBase;
import com.vivo.upgradelibrary.common.upgrademode.download.DownloadTaskRegistry;
import com.vivo.upgradelibrary.common.utils.ConnectionUtils;
import com.vivo.upgradelibrary.common.utils.Sha256Task;
import com.vivo.upgradelibrary.common.utils.Sha256Task.Mode;
import com.vivo.upgradelibrary.upmode.UpGradeState;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.util.Map;

/**
 * 升级基类，负责处理升级相关操作
 */
public abstract class BaseUpgrade {

  private static final String TAG = "BaseUpgrade";

  // 无UI，用于升级管理器使用
  public static final int LEVEL_NO_UI = 100;
  // 无升级，不用处理
  public static final int LEVEL_NONE = -1;
  // 普通升级
  public static final int LEVEL_NORMAL_UPGRADE = 1;
  // 强制升级
  public static final int LEVEL_FORCE_UPGRADE = 3;
  // 静默下载，下载完通知升级
  public static final int LEVEL_SLIENT_DOWNLOAD_AND_NOTIFY_UPGRADE = 2;
  // 静默下载，下载完弹窗升级
  public static final int LEVEL_HAND_UPGRADE = 5;
  // 静默下载，WIFI情况下升级
  public static final int LEVEL_WIFI_FORCE_UPGRADE = 6;
  // 静默下载，下完弹框，拒绝升级且退出
  public static final int LEVEL_SLIENT_DOWNLOAD_AND_EXIT_UPGRADE = 7;
  // 静默下载，静默升级,不会退出
  public static final int LEVEL_SLIENT_DOWNLOAD_AND_SLIENT_UPGRADE = 8;

  // 轻静默升级
  public static final int LEVEL_LIGHT_SILENT_UPGRADE = 10;

  public static final long DEFAULT_ANNOUNCE_TIME_INTERVAL = 2000;

  /**
   * The fields are final and come from UpgradeConfig, so a subclass instance always serves one
   * update and one package.
   */
  protected final Context context;
  protected final AppUpdateInfo appUpdateInfo;
  protected final OnDownloadListener downloadListener;
  protected final String silentFlag;
  protected final String packageName;

  public BaseUpgrade(UpgradeConfig config) {
    new Handler(Looper.getMainLooper());
    Logger.info(TAG, "BaseUpgrade constructor");
    this.context = config.context;
    this.appUpdateInfo = config.appUpdateInfo;
    this.downloadListener = config.downloadListener;
    this.silentFlag = config.silentFlag;
    // Prefers the package name carried by the update info and falls back to the host app's package
    // when the info is null or its name is empty; this key indexes both the download and state
    // registries.
    this.packageName =
        this.appUpdateInfo != null && !TextUtils.isEmpty(appUpdateInfo.getPkgName())
            ? this.appUpdateInfo.getPkgName()
            : AppInfoHolder.instance.getPackageName();
  }

  /**
   * Builds a DownloadTask that reports back to this object and, unless an unstopped task is
   * already registered for the package, registers it and starts it. The key and the
   * wifiAutoDownload flag are passed into the task unchanged.
   */
  protected final void startDownload(
      String key, boolean wifiAutoDownload) {
    DownloadTask downloadTask = new DownloadTask();
    downloadTask.appUpdateInfo = this.appUpdateInfo;
    downloadTask.upgrade = this;
    downloadTask.wifiAutoDownload = wifiAutoDownload;
    downloadTask.listener = this;
    downloadTask.retry = false;
    downloadTask.key = key;
    if (this.appUpdateInfo != null) {
      PathManager pathManager = PathBridge.pathManager;
      // The download directory string and the file name are joined without adding a separator, so
      // the directory value is expected to end with one.
      downloadTask.targetFile = new File(
          pathManager.getDownloadDir() + this.appUpdateInfo.filename);
      // 断点记录文件按下载地址与文件名区分
      String progressKey = downloadTask.appUpdateInfo.durl + downloadTask.appUpdateInfo.filename;
      File progressFile;
      if (pathManager.context != null && !TextUtils.isEmpty(progressKey)) {
        File progressDir = new File(pathManager.context.getFilesDir(), "downloadopt");
        // The same URL and file name always hash to the same file name, for example "uppre-12345",
        // so a restarted download finds its earlier progress file in the app's downloadopt
        // directory.
        progressFile = new File(progressDir, "uppre-" + Math.abs(progressKey.hashCode()));
      } else {
        progressFile = null;
      }
      downloadTask.progressFile = progressFile;
      // A non-positive real size is stored as 0.
      downloadTask.totalSize =
          downloadTask.appUpdateInfo.getRealSize() > 0 ? downloadTask.appUpdateInfo.getRealSize() : 0;
      downloadTask.url = downloadTask.appUpdateInfo.durl;
      downloadTask.downloadConfig = ModuleBridge.instance.downloadConfig;
      downloadTask.packageName =
          TextUtils.isEmpty(downloadTask.appUpdateInfo.getPkgName()) ? AppInfoHolder.instance.getPackageName()
              : downloadTask.appUpdateInfo.getPkgName();
    } else {
      downloadTask.packageName = AppInfoHolder.instance.getPackageName();
    }

    DownloadTaskRegistry registry = DownloadRegistryHolder.registry;
    // The check, the replacement and the registration all happen under the registry lock, so two
    // concurrent calls can't both register a task for the same package.
    synchronized (registry) {
      Map tasks = registry.tasks;
      if (tasks != null && tasks.size() > 0) {
        DownloadTaskBase existingTask = registry.tasks.get(packageName);
        if (existingTask != null) {
          // 已有未停止的下载任务时不重复启动
          if (!(existingTask instanceof DownloadTask)) {
            return;
          }
          if (!((DownloadTask) existingTask).stopped.get()) {
            return;
          }
          existingTask.cancel(false);
        }
      }
      // The Wi-Fi state is captured once, at registration time, and stored on the task.
      boolean wifiConnected = ConnectionUtils.isWifiConnected(ModuleBridge.instance.getContext());
      downloadTask.wifiConnected.set(wifiConnected);
      registry.tasks.put(packageName, downloadTask);
      // The start runnable is queued on the task's handler before the task itself is submitted to
      // the shared executor.
      downloadTask.handler.post(new DownloadStartRunnable(downloadTask));
      DownloadExecutor.executor.submit(downloadTask);
    }
  }

  public abstract void onProgressUpdate(float progress, boolean download);

  public abstract void onDownloadSuccess(String filePath);

  public abstract void onDownloadCancel();

  public abstract void onDownloadFailed(DownloadError error);

  /**
   * download has not started, to prepare resource
   */
  public abstract void prepareDownload(float downloadProgress);

  /**
   * Cancels the registered task for this package with true, the opposite flag from the replacement
   * cancel in startDownload; it does nothing when no task is registered.
   */
  public void cancelDownload() {
    DownloadTaskRegistry registry = DownloadRegistryHolder.registry;
    synchronized (registry) {
      Map tasks = registry.tasks;
      if (tasks != null && tasks.size() > 0) {
        DownloadTaskBase task = registry.tasks.get(packageName);
        if (task != null) {
          task.cancel(true);
        }
      }
    }
  }


  public AppUpdateInfo getAppupdateInfo() {
    return appUpdateInfo;
  }

  /**
   * Clears the patch fields and renames the last ".patch" suffix to ".apk", for example
   * "app_2.patch" becomes "app_2.apk", so that startDownload targets the full package. A null or
   * non-patch file name keeps its name, but the patch fields are still cleared.
   */
  public void setComplateModeDownload() {
    if (appUpdateInfo == null) {
      return;
    }
    appUpdateInfo.patch = "";
    appUpdateInfo.padding = "";
    // 如果当前升级文件格式为.patch,且强制使用完整包升级,
    // 则把升级文件格式由.patch改为.apk
    String filename = appUpdateInfo.filename;
    if (filename == null || !filename.endsWith(".patch")) {
      return;
    }
    StringBuilder filenameBuilder = new StringBuilder(appUpdateInfo.filename);
    int index = appUpdateInfo.filename.lastIndexOf(".patch");
    filenameBuilder.replace(index, filenameBuilder.length(), ".apk");
    appUpdateInfo.filename = filenameBuilder.toString();

  }

  /**
   * A subclass can veto the upgrade through checkCanContinueUpgrade. Otherwise the package state
   * is set to 70 before the file check, so it is set whether the flow goes on to preparing or to
   * verifying.
   */
  public void startUpgrade() {
    if (!checkCanContinueUpgrade() || appUpdateInfo == null) {
      return;
    }

    BridgeStateHolder.registry.setState(packageName, 70);

    PathManager pathManager = PathBridge.pathManager;
    if (!pathManager.exists(pathManager.getFilePath(packageName, false))) {
      Logger.debug(TAG, "startUpgrade,file do not exists");
      // With no downloaded file there is nothing to verify, so the subclass is asked to prepare a
      // fresh download, not a retry.
      prepareUpgrade(false);
      return;
    }

    Md5VerifyCallback callback = new Md5VerifyCallback(this);
    String filePath = pathManager.getFilePath(packageName, false);
    Logger.debug("PathManager", "checkDownload file");
    // When the path is empty, the same lookup is repeated, so checkPath equals filePath in both
    // cases.
    String checkPath = TextUtils.isEmpty(filePath) ? pathManager.getFilePath(packageName, false) : filePath;
    Sha256Task sha256Task = new Sha256Task(Mode.CHECK_MD5);
    sha256Task.callback = callback;
    String sha256 = appUpdateInfo.getSha256();
    PackageInfo packageInfo = AppInfoHolder.instance.packageInfo;
    // The expected SHA-256 comes from the update info, and the installed APK's source path, or ""
    // when no package info is held, goes as the last argument. The result comes back
    // asynchronously through Md5VerifyCallback.onMd5Checked.
    sha256Task.execute(checkPath, sha256, null,
        packageInfo == null ? "" : packageInfo.applicationInfo.sourceDir);
  }

  /**
   * 返回true时继续进行升级
   */
  public boolean checkCanContinueUpgrade() {
    return true;
  }

  public void installWhenFileExist(String filePath) {
  }

  public void installByorder(String filePath) {
  }

  public abstract void prepareUpgrade(boolean isRetry);

  /**
   * Marks the package's shared DownloadState as stopped, creating the state if none is registered
   * yet, and then cancels any running download. NoUiUpgradeManager clears this flag again before
   * its next start.
   */
  public void stopUpgrade() {
    Logger.debug(TAG, "stopUpgrade");
    PackageStateRegistry registry = BridgeStateHolder.registry;
    DownloadState downloadState = registry.states.get(packageName);
    if (downloadState == null) {
      downloadState = new DownloadState();
      registry.states.put(packageName, downloadState);
    }
    downloadState.stopped.set(true);
    cancelDownload();
  }

  public abstract void dealDownloadFileExist(String result);

  public void dealNoneNetWorkBeforeDownload() {
  }


  public void callBackUpgradeState(UpGradeState upGradeState) {
  }

  public void installAfterDownload(String filePath) {
  }

  public void switchDownloadToBack() {

  }

  /**
   * 获取升级等级
   *
   * @return 等级
   */
  public int getUpgradeLevel() {
    return 0;
  }

  /**
   * 获取按钮监听
   */
  public OnUpgradeButtonOnClickListener getOnUpgradeButtonOnClickListener() {
    return null;
  }

  /**
   * 获取退出监听
   *
   * @return 退出监听对象
   */
  public OnExitApplicationCallback getExitApplicationCallback() {
    return null;
  }

}
