/*
 * Refreshes navigation icons when the trigger center sends type 7, 8, 15, 17 or 11. Each accepted
 * trigger is held to one per minute and skipped when no network is available. Type 11 asks the
 * server again only after the stored download interval has passed and otherwise loads icons
 * through IconDownloadManager. The other types always make the request.
 */
package com.vivo.appstore.trigger;

import app.net.request.ApiUrls;
import app.net.request.NetDataLoader;
import app.parser.NavigationIconParser;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.manager.IconDownloadManager;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.SingletonHolder;
import com.vivo.reactivestream.CommonSubscriber;

import scheduler.ReactiveStreamExecutors;

public class IconDownloadTriggerManager implements UniformTriggerListener {

    private static SingletonHolder<IconDownloadTriggerManager> INSTANCE_HOLDER = new SingletonHolder<IconDownloadTriggerManager>() {
        @Override
        protected IconDownloadTriggerManager newInstance() {
            return new IconDownloadTriggerManager();
        }
    };
    /**
     * Wall-clock time of the last accepted trigger; starting at 0 lets the first trigger through.
     */
    private long lastRequestTime;

    private IconDownloadTriggerManager() {

    }

    public static IconDownloadTriggerManager getInstance() {
        return INSTANCE_HOLDER.getInstance();
    }

    private void requestDownloadIcon() {
        AppLog.logDebugWithTag("IconDownloadTriggerManager", "start request");
        // Runs on the ReactiveStreamExecutors runner; emitted items are ignored here and errors
        // are only logged.
        NetDataLoader.requestData(ApiUrls.NAVIGATION_ICON_URL, 1, new NavigationIconParser(), null)
                .subscribeOn(ReactiveStreamExecutors.getRunner()).subscribe(new CommonSubscriber() {
            @Override
            protected void next(Object o) {

            }

            @Override
            protected void error(Throwable t) {
                AppLog.logThrowable("IconDownloadTriggerManager", t);
            }

            @Override
            protected void complete() {

            }
        });
    }

    @Override
    public void onTriggerDone(BaseTriggerType type) {
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) < 60 * 1000
                || !NetUtils.isNetworkAvailable()) {
            return;
        }
        // Stamped before the path is chosen, so the local-load branch also blocks triggers for the
        // next minute.
        lastRequestTime = System.currentTimeMillis();
        AppPrefs prefs = PrefsRegistry.getDefaultPrefs();

        if (type.getValue() == 11) {
            // The interval is stored in hours, default 24, so 24 × 1000 × 3600 = 86,400,000 ms
            // must pass since KEY_DOWNLOAD_ICON_TIME; Math.abs measures a stored time ahead of the
            // clock by its distance too.
            if (Math.abs(System.currentTimeMillis() - prefs.getLong("KEY_DOWNLOAD_ICON_TIME", 0L)) >= prefs.getLong("KEY_DOWNLOAD_ICON_INTERVAL_TIME", 24L) * 1000L * 3600L) {
                requestDownloadIcon();
            } else {
                IconDownloadManager.getInstance().loadAndDownloadIcons();
            }
        } else {
            requestDownloadIcon();
        }
    }

    @Override
    public boolean shouldTrigger(BaseTriggerType type) {
        int triggerType = type.getValue();
        return triggerType == 7
                || triggerType == 8
                || triggerType == 15
                || triggerType == 17
                || triggerType == 11;
    }
}
