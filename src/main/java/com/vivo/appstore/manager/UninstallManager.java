/*
 * Uninstalls a queue of installed apps one at a time. addPendingItems appends to the queue and
 * calls processNext unless a run is underway. processNext makes the first non-null item
 * currentItem and starts its uninstall, either through the hidden-API path with a delete observer
 * or through a blocking call on a pool thread. Both paths end in handleResult, which posts to the
 * main thread to count the outcome, tell listeners, drop the item and move on. When the queue
 * empties, listeners get onFinished and the queue becomes null.
 */
package com.vivo.appstore.manager;

import app.reflect.HiddenApiHelper;
import app.task.ThreadPools;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import app.analytics4.DataAnalyticsReporter;
import com.vivo.appstore.AppStoreApplication;
import com.vivo.appstore.R;
import com.vivo.appstore.activity.AppUninstallActivity;
import com.vivo.appstore.model.data.InstalledAppInfo;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.MainHandlerUtils;
import com.vivo.appstore.utils.PackageUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.appstore.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UninstallManager implements PackageUtils.PackageDeleteObserver.DeleteCallback {

    private static SingletonHolder<UninstallManager> instance = new SingletonHolder<UninstallManager>() {
        @Override
        protected UninstallManager newInstance() {
            return new UninstallManager();
        }
    };
    /**
     * This becomes null after a run drains it, and addPendingItems recreates it. getPendingItems
     * returns this live list, or null.
     */
    private List<InstalledAppInfo> pendingItems = new ArrayList<>();
    /**
     * Created on the first silent uninstall and reused; its results come back through
     * onDeleteResult.
     */
    private PackageUtils.PackageDeleteObserver callback;
    private InstalledAppInfo currentItem;
    /**
     * True while an uninstall is in flight, so addPendingItems only appends instead of starting a
     * second run.
     */
    private boolean running = false;
    /**
     * These are batch counters. totalCount is the number of finished results at which the summary
     * toast is due, and all three return to zero when that number is reached.
     */
    private int successCount;
    private int failCount;
    private int totalCount;
    private UninstallManager() {

    }

    /**
     * Copy-on-write, so a listener can add or remove itself inside a callback while the notify
     * loops iterate a snapshot.
     */
    private CopyOnWriteArrayList<UninstallListener> listeners;


    private void notifyListeners(boolean success, InstalledAppInfo appInfo) {
        if (!CommonUtils.isEmpty(listeners)) {
            for (UninstallListener item : listeners) {
                if (item != null) {
                    item.onItemDone(success, appInfo);
                }
            }
        }
    }

    private void notifyFinished() {
        if (!CommonUtils.isEmpty(listeners)) {
            for (UninstallListener item : listeners) {
                if (item != null) {
                    item.onFinished();
                }
            }
        }
    }

    public static UninstallManager getInstance() {
        return instance.getInstance();
    }


    /**
     * Result code 1 counts as success, and any other value as failure.
     */
    private void handleResult(final int resultCode) {
        MainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                int isSuccess;
                if (resultCode == 1) {
                    isSuccess = 1;
                    successCount++;
                } else {
                    isSuccess = 0;
                    failCount++;
                }
                // processNext() moves currentItem on to the next app
                InstalledAppInfo doneItem = currentItem;
                notifyListeners(resultCode == 1, currentItem);
                pendingItems.remove(currentItem);
                // Copied before the reset below so the summary toast still sees the finished
                // batch's success count.
                final int doneSuccessCount = successCount;
                // Example: with totalCount 3, results of success, fail and success make 2 + 1 == 3
                // on the third result.
                final boolean batchDone = successCount + failCount == totalCount;
                if (batchDone) {
                    successCount = 0;
                    totalCount = 0;
                    failCount = 0;
                }
                // Called before any toast work, so the next uninstall proceeds even when the
                // uninstall page is not on top or the app is in the background.
                processNext();
                Activity activity = LocalActivityManager.getInstance().getTopActivity();
                if (activity != null && activity instanceof AppUninstallActivity) {
                    if (FrontBackgroundStatusManager.getInstance().isInBackground()) {
                        return;
                    }
                    if (isSuccess == 0) {
                        ToastUtils.showToast(activity, doneItem.appLabel + AppStoreApplication.getAppContext().getString(R.string.toast_uninstall_fail), Toast.LENGTH_SHORT);
                    }
                    // The summary toast appears only once finished results reach totalCount. The
                    // counters are reset as soon as the batch completes, whether or not a toast is shown.
                    if (batchDone) {
                        String tips = "";
                        // More than one success uses the counted message and exactly one uses the
                        // single message; zero successes show no summary.
                        if(doneSuccessCount > 1){
                            tips = AppStoreApplication.getAppContext().getString(R.string.toast_uninstall_success_more, String.valueOf(doneSuccessCount));
                        }else if(doneSuccessCount == 1){
                            tips = AppStoreApplication.getAppContext().getString(R.string.toast_uninstall_success_only_one);
                        }
                        if (!TextUtils.isEmpty(tips)) {
                            ToastUtils.showToast(activity, tips, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });

    }

    /**
     * When isCompatibleAlways is true the silent hidden-API path is used; otherwise the blocking
     * uninstall runs on a pool thread. The analytics event is sent right after starting, before
     * the result is known.
     */
    private void startUninstall(String pkgName) {
        if(CommonUtils.isCompatibleAlways()){
            uninstallSilently(pkgName);
        }else {
            uninstallInBackground(pkgName);
        }
        DataAnalyticsReporter.reportKeyValueEvent("062|002|01|010", false, "package", pkgName);
    }

    private void uninstallSilently(String pkgName) {
        if (null == callback) {
            callback = new PackageUtils.PackageDeleteObserver(this);
        }
        HiddenApiHelper.uninstallPackage(PackageManagerHolder.getInstance().getPackageManager2(), pkgName, callback);
    }

    private void uninstallInBackground(final String pkgName) {
        ThreadPools.runOnDefaultPool(new Runnable() {
            @Override
            public void run() {
                int result = PackageUtils.uninstallPackage(AppStoreApplication.getAppContext(), pkgName);
                handleResult(result);
            }
        });
    }

    private void processNext() {
        if (CommonUtils.isEmpty(pendingItems)) {
            pendingItems = null;
            running = false;
            notifyFinished();
            return;
        }
        // Null entries are removed and skipped, and the first non-null entry becomes currentItem.
        // handleResult removes the finished item first, so this normally starts at the head.
        for (Iterator<InstalledAppInfo> iterator = pendingItems.iterator(); iterator.hasNext(); ) {
            InstalledAppInfo appInfo = iterator.next();
            if (appInfo != null) {
                currentItem = appInfo;
                running = true;
                startUninstall(appInfo.packageName);
                return;
            }
            iterator.remove();
        }
        // Reached only when every entry was null; running is cleared without calling
        // notifyFinished.
        running = false;
    }

    @Override
    public void onDeleteResult(int returnCode) {
        handleResult(returnCode);
    }

    public List<InstalledAppInfo> getPendingItems() {
        return pendingItems;
    }

    /**
     * Adds each listener once, creating the list on first use.
     */
    public void addListener(UninstallListener listener) {
        if(listeners == null){
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void addPendingItems(List<InstalledAppInfo> items) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.addAll(items);
        // A zero total means no batch is being counted, so the size of the new list alone sets the
        // total.
        if(totalCount == 0){
            totalCount = items.size();
        }else{
            totalCount = items.size() + failCount + successCount;
        }
        // While an uninstall is running, the new items wait in the queue for processNext.
        if (running) {
            return;
        }
        processNext();
    }

    public void removeListener(UninstallListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface UninstallListener {
        void onFinished();

        void onItemDone(boolean success, InstalledAppInfo appInfo);
    }
}
