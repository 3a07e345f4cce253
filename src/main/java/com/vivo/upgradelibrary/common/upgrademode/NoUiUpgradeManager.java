/*
 * Runs an upgrade with no UI for a given package. It walks through ordered precondition checks
 * covering the package name, network, storage, download directory, cached update info, request
 * chain and package state, and each failure posts its own numeric code to the listener on the main
 * thread. When every check passes, it resets the package's stopped flag, builds an UpgradeConfig,
 * creates the matching BaseUpgrade subclass by reflection through a lazily created UpgradeFactory,
 * stores it as the bridge's current upgrade and calls startUpgrade.
 */
package com.vivo.upgradelibrary.common.upgrademode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnDownloadListener;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.BridgeStateHolder;
import com.vivo.upgradelibrary.common.modulebridge.DownloadState;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.modulebridge.PackageStateRegistry;
import com.vivo.upgradelibrary.common.modulebridge.PathBridge;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppRequestManager;
import com.vivo.upgradelibrary.common.upgraderequest.app.AppUpdateInfoRegistryHolder;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public final class NoUiUpgradeManager {

  /**
   * Tied to the main looper, so listener callbacks always arrive on the UI thread, whatever thread
   * startSilentUpgrade is called from.
   */
  public final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * 无UI升级
   * @param packageName 包名
   * @param listener 监听
   * @param allowPatch 是否允许差分包
   * @param silentFlag 静默下载flag
   */
  public final void startSilentUpgrade(
      String packageName,
      OnDownloadListener listener,
      boolean allowPatch,
      boolean silentFlag) {
    Logger.debug("NoUiUpgradeManager", "doDownloadProgress");


    // Code 1 is posted for an empty or null package name.
    if (TextUtils.isEmpty(packageName)) {
      postDownloadResult(listener, 1);
      return;
    }

    ModuleBridge bridge = ModuleBridge.instance;
    Context context = bridge.getContext();
    // networkType is -1 when there is no context, when querying the connectivity service throws,
    // or when no active network is in the CONNECTED state; any other value is the network's type
    // constant.
    int networkType;
    if (context != null) {
      NetworkInfo activeNetworkInfo;
      try {
        activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
      } catch (Exception e) {
        Logger.debug("NetWorkHelperUtils", "getConnectionInfo ", e);
        activeNetworkInfo = null;
      }
      if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
        networkType = activeNetworkInfo.getType();
      } else {
        networkType = -1;
      }
    } else {
      networkType = -1;
    }
    // Code 2 means no connected network.
    if (networkType == -1) {
      postDownloadResult(listener, 2);
      return;
    }

    // Code 3 covers both unavailable storage and, when external storage is in use, storage that is
    // not writable.
    if (!UpgradeUtils.isStorageAvailable()) {
      postDownloadResult(listener, 3);
      return;
    }
    PathManager pathManager = PathBridge.pathManager;
    if (pathManager.useExternalStorage() && !UpgradeUtils
        .isExternalStorageWritable()) {
      postDownloadResult(listener, 3);
      return;
    }

    // Code 10 is posted when the download directory is empty, and also, on external storage, when
    // that storage is not mounted.
    if (pathManager.useExternalStorage()) {
      if (!PathManager.isExternalStorageMounted() || TextUtils
          .isEmpty(pathManager.getDownloadDir())) {
        postDownloadResult(listener, 10);
        return;
      }
    } else {
      if (TextUtils
          .isEmpty(pathManager.getDownloadDir())) {
        postDownloadResult(listener, 10);
        return;
      }
    }
    AppRequestManager requestManager = AppUpdateInfoRegistryHolder.manager;
    AppUpdateInfo appUpdateInfo =
        requestManager.updateInfos.get(packageName);
    // The update info must already be cached by AppRequestManager under this package; otherwise
    // code 4 is posted.
    if (appUpdateInfo == null) {
      postDownloadResult(listener, 4);
      return;
    }

    // When patches aren't allowed, this applies the same full-package rewrite as
    // BaseUpgrade.setComplateModeDownload, for example "app.patch" becomes "app.apk", and it
    // changes the cached info in place.
    if (!allowPatch) {
      appUpdateInfo.patch = "";
      appUpdateInfo.padding = "";
      // 如果当前升级文件格式为.patch,且强制使用完整包升级,
      // 则把升级文件格式由.patch改为.apk
      String filename = appUpdateInfo.filename;
      if (filename != null && filename.endsWith(".patch")) {
        StringBuilder filenameBuilder = new StringBuilder(appUpdateInfo.filename);
        int index = appUpdateInfo.filename.lastIndexOf(".patch");
        filenameBuilder.replace(index, filenameBuilder.length(), ".apk");
        appUpdateInfo.filename = filenameBuilder.toString();
      }
    }

    ChainManagerBase chainManager = requestManager.chainManager;
    // Code 5 is posted while the request chain is still running.
    if (chainManager != null && chainManager.isRunning()) {
      postDownloadResult(listener, 5);
      return;
    }

    // 当前包状态为50时不再启动升级
    PackageStateRegistry registry = BridgeStateHolder.registry;
    DownloadState downloadState = registry.states.get(packageName);
    // A missing state counts as 40, so only a registered state whose status is 50 blocks the start
    // with code 6.
    if ((downloadState == null ? 40 : downloadState.status.get()) == 50) {
      postDownloadResult(listener, 6);
      return;
    }

    // Clears any stopped flag that stopUpgrade left, so the new download isn't treated as stopped;
    // a state is created if none exists.
    DownloadState currentState = registry.states.get(packageName);
    if (currentState == null) {
      currentState = new DownloadState();
      registry.states.put(packageName, currentState);
    }
    currentState.stopped.set(false);
    UpgradeConfig config;
    // Update info at level 10 selects the light-silent implementation, and every other level uses
    // the no-UI implementation.
    if (appUpdateInfo.level == 10) {
      config =
          new UpgradeConfig(
              bridge.getContext(),
              BaseUpgrade.LEVEL_LIGHT_SILENT_UPGRADE);
    } else {
      config =
          new UpgradeConfig(bridge.getContext(),
              BaseUpgrade.LEVEL_NO_UI);
    }
    config.downloadListener = listener;
    config.appUpdateInfo = appUpdateInfo;
    // The boolean is sent on as the string "1" or "0".
    config.silentFlag = silentFlag ? "1" : "0";

    HashMap upgradeClasses = bridge.upgradeClasses;
    // Double-checked lazy creation: the factory is built once from the bridge's upgrade class map,
    // and later calls reuse it even if that map changes.
    if (UpgradeFactory.instance == null) {
      synchronized (UpgradeFactory.class) {
        if (UpgradeFactory.instance == null) {
          UpgradeFactory.instance = new UpgradeFactory(upgradeClasses);
        }
      }
    }
    UpgradeFactory factory = UpgradeFactory.instance;
    BaseUpgrade baseUpgrade = null;
    if (factory.upgradeClasses == null) {
      Logger.error("UpgradeFactory", "maybe not call method init!");
    } else {
      Logger.debug("UpgradeFactory", "getUpgrade:" + config.level);
      try {
        // 按升级等级反射创建对应的升级实现
        Class upgradeClass = (Class) factory.upgradeClasses.get(config.level);
        Constructor constructor = upgradeClass.getDeclaredConstructor(UpgradeConfig.class);
        Logger.debug("UpgradeFactory",
            "createNewInstance ".concat(upgradeClass.getSimpleName()));
        baseUpgrade = (BaseUpgrade) constructor.newInstance(config);
      } catch (Exception e) {
        Logger.error("UpgradeFactory", "Exception:" + e);
      }
    }
    if (baseUpgrade != null) {
      // The bridge's current upgrade is replaced only when creation succeeded.
      ModuleBridge.instance.currentUpgrade = baseUpgrade;
    }
    if (baseUpgrade != null) {
      baseUpgrade.startUpgrade();
    }

  }

  /**
   * Logs the code and, when a listener is present, posts a DownloadCallbackManager carrying the
   * listener and the code to the main handler. A null listener gets no callback.
   */
  public final void postDownloadResult(OnDownloadListener listener,
      int code) {
    Logger
        .debug("NoUiUpgradeManager", "download result, code: " + code + ", filePath:" + null);
    if (listener == null) {
      return;
    }
    mainHandler
        .post(new DownloadCallbackManager(listener, code));
  }
}
