/*
 * Keeps one process-wide helper that stores ad tracking reports of three kinds (click, exposure
 * and download-install) through per-kind DAOs. It also starts the SspReportTask that sends each
 * kind. init(context) must come first; until then every report method only logs. Each report call
 * inserts rows on ThreadPools' serial pool B, then posts a message to ReportHandler whose what
 * code (0 click, 1 exposure, 2 download-install) picks a synchronized start method, which submits
 * that task to the fixed pool unless its running flag is already set. The SspReportConfig is read
 * lazily from default prefs and shared with the tasks.
 */
package app.report;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.task.ThreadPools;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.jsondata.SspReportConfig;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.appstore.utils.SingletonHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SspReportHelper {
    /**
     * Creates the single instance lazily through SingletonHolder; the private constructor at the
     * end keeps other code from making more.
     */
    private static SingletonHolder<SspReportHelper> sInstanceHolder = new SingletonHolder<SspReportHelper>() {
        @Override
        protected SspReportHelper newInstance() {
            return new SspReportHelper();
        }
    };
    /**
     * One task per report kind, each built in init around its own DAO; the task type codes used
     * there (click 2, exposure 1, download-install 3) differ from the handler's message codes.
     */
    private SspReportTask clickTask;
    private SspReportTask exposureTask;
    private SspReportTask downloadInstallTask;
    /**
     * The same DAO objects are written by the insert runnables here and read by the tasks that
     * send their rows.
     */
    private ClickReportDao clickReporter;
    private ExposureReportDao exposureReporter;
    private DownloadInstallReportDao downloadInstallReporter;
    /**
     * Loaded once by ensureConfig and handed to every SspReportTask through getConfig.
     */
    private SspReportConfig config;
    /**
     * Non-null only after init; isInitialized uses it as the one readiness check for every report
     * method.
     */
    private Context context;
    /**
     * Created in init with the no-argument Handler constructor, so it binds to the Looper of the
     * thread calling init, which therefore needs one.
     */
    private ReportHandler handler;

    private boolean isInitialized() {
        if (this.context != null) {
            return true;
        }
        AppLog.i("AppStore.SSPReportHelper", "SSPReportHelper:", "Not initialized");
        return false;
    }

    public static SspReportHelper getInstance() {
        return sInstanceHolder.getInstance();
    }

    /**
     * Reads the JSON stored under SSP_REPORT_CONFIG in default prefs; an empty string or a null
     * parse result falls back to a default SspReportConfig, so config is never null after this
     * returns.
     */
    private void ensureConfig() {
        if (config == null) {
            AppPrefs kvStore = PrefsRegistry.getDefaultPrefs();
            SspReportConfig newConfig = null;
            String configJson = kvStore.getString("SSP_REPORT_CONFIG", null);
            if (!TextUtils.isEmpty(configJson)) {
                newConfig = JsonUtil.fromJsonSafely(configJson, SspReportConfig.class);
            }
            config = newConfig == null ? new SspReportConfig() : newConfig;
        }
    }

    /**
     * Wraps the URL in a ReportEntity, stores it on the serial pool and only then posts message 2,
     * so the download-install task is started after the row exists.
     */
    private void reportDownloadInstallEvent(String reportUrl) {
        AppLog.i("AppStore.SSPReportHelper", "reportDownloadInstallEvent :", reportUrl);
        ReportEntity entity = new ReportEntity(reportUrl);
        if (isInitialized() && entity.getUrl() != null) {
            ThreadPools.runOnSerialPoolB(new Runnable() {
                @Override
                public void run() {
                    downloadInstallReporter.insertReport(entity);
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    public SspReportConfig getConfig() {
        if (config == null) {
            ensureConfig();
        }
        return config;
    }

    /**
     * Holds the helper weakly so queued messages do not keep it alive; if it has been collected,
     * the message is ignored.
     */
    private static class ReportHandler extends Handler {
        private WeakReference<SspReportHelper> helper;

        public ReportHandler(SspReportHelper helper) {
            this.helper = new WeakReference(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SspReportHelper h = helper.get();
            if (h != null) {
                // 0:点击 1:曝光 2:下载安装
                switch (msg.what) {
                    case 0:
                        h.startClickThread();
                        break;
                    case 1:
                        h.startExposureThread();
                        break;
                    case 2:
                        h.startDownloadInstallThread();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Only the first call with a non-null context does anything; later calls or a null context
     * just log. Config is loaded before the tasks are built because each SspReportTask reads
     * getConfig in its constructor, and each DAO exists before the task that wraps it.
     */
    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context;
            ensureConfig();
            clickReporter = new ClickReportDao();
            exposureReporter = new ExposureReportDao();
            downloadInstallReporter = new DownloadInstallReportDao();
            clickTask = new SspReportTask(context, clickReporter, 2);
            exposureTask = new SspReportTask(context, exposureReporter, 1);
            downloadInstallTask = new SspReportTask(context, downloadInstallReporter, 3);
            handler = new ReportHandler(this);
            AppLog.i("AppStore.SSPReportHelper", "SSPReportHelper:", "initialized");
        } else {
            AppLog.i("AppStore.SSPReportHelper", "SSPReportHelper:", "Do not repeat initialization || context==null");
        }
    }

    /**
     * 可以直接在任意地方调用
     */
    public void reportClick(ReportEntity reportEntity) {
        AppLog.i("AppStore.SSPReportHelper", "reportClickEvent():\n", reportEntity);
        // A null entity or one with a null URL is dropped; an accepted one is inserted off the
        // caller's thread before message 0 starts the click task.
        if (isInitialized() && reportEntity != null && reportEntity.getUrl() != null) {
            ThreadPools.runOnSerialPoolB(new Runnable() {
                @Override
                public void run() {
                    clickReporter.insertReport(reportEntity);
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    public void reportClickDelayed(ReportEntity reportEntity, final long delay) {
        AppLog.i("AppStore.SSPReportHelper", "reportClickEvent():\n", reportEntity);
        if (isInitialized() && reportEntity != null && reportEntity.getUrl() != null) {
            ThreadPools.runOnSerialPoolB(new Runnable() {
                @Override
                public void run() {
                    clickReporter.insertReport(reportEntity);
                    // Only the task start is delayed; the row is stored at once, and if the click
                    // task is already running when the message arrives, startClickThread returns
                    // without effect.
                    handler.sendEmptyMessageDelayed(0, delay);
                }
            });
        }
    }

    public void reportClickList(List<ReportEntity> reportEntityList) {
        AppLog.i("AppStore.SSPReportHelper", "reportClickListEvent():\n", reportEntityList);
        // A null or empty list is ignored; the whole list goes to insertEntities in one call,
        // followed by a single message 0.
        if (isInitialized() && reportEntityList != null && reportEntityList.size() > 0) {
            ThreadPools.runOnSerialPoolB(new Runnable() {
                @Override
                public void run() {
                    clickReporter.insertEntities(reportEntityList);
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }

    public void reportDownloadInstall(final BaseAppInfo mBaseAppInfo, int downX, int downY, int mCurrentStatus) {
        // Reports only for apps whose SSP info has a non-empty extension param. The track URL is
        // picked by mCurrentStatus and skipped when empty; otherwise its macros are filled from
        // the tap coordinates and SSP info before it is stored.
        if (!TextUtils.isEmpty(mBaseAppInfo.getSSPInfo().getExtensionParam())) {
            String url;
            url = TrackUrlManager.getInstance().getTrackUrl(mCurrentStatus);
            if (!TextUtils.isEmpty(url)) {
                url = SspReportUtils.replaceMacros(context, url, downX, downY, 1, mBaseAppInfo.getSSPInfo());
                reportDownloadInstallEvent(url);
            }
        }
    }

    public void reportExposureList(List<ReportEntity> reportEntityList) {
        AppLog.i("AppStore.SSPReportHelper", "reportExposureListEvent():\n", reportEntityList);
        // Same flow as reportClickList, but rows go to the exposure DAO and message 1 starts the
        // exposure task.
        if (isInitialized() && reportEntityList != null && reportEntityList.size() > 0) {
            ThreadPools.runOnSerialPoolB(new Runnable() {
                @Override
                public void run() {
                    exposureReporter.insertEntities(reportEntityList);
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    /**
     * Starts all three tasks directly without new rows, so reports stored earlier can be sent.
     */
    public void startReportThreads() {
        if (isInitialized()) {
            startClickThread();
            startExposureThread();
            startDownloadInstallThread();
        }
    }

    /**
     * Synchronized with the other start methods so the running check and set happen together and a
     * running task is not submitted twice; the task clears running itself when run ends.
     */
    public synchronized void startClickThread() {
        if (clickTask == null || clickTask.isRunning()) {
            return;
        }
        clickTask.setRunning(true);
        AppLog.d("AppStore.SSPReportHelper", "startReportClickThread");
        ThreadPools.runOnFixedPool(clickTask);
    }

    /**
     * Needs init to have run, since downloadInstallTask is null before that.
     */
    public synchronized void startDownloadInstallThread() {
        if (!downloadInstallTask.isRunning()) {
            downloadInstallTask.setRunning(true);
            AppLog.d("AppStore.SSPReportHelper", "startReportExposureThread");
            ThreadPools.runOnFixedPool(downloadInstallTask);
        }
    }

    /**
     * Needs init to have run, since exposureTask is null before that.
     */
    public synchronized void startExposureThread() {
        if (!exposureTask.isRunning()) {
            exposureTask.setRunning(true);
            AppLog.d("AppStore.SSPReportHelper", "startReportExposureThread");
            ThreadPools.runOnFixedPool(exposureTask);
        }
    }

    /**
     * Each message starts its task after 3000 ms; they are posted from the serial pool in the
     * order exposure, click, download-install.
     */
    public void scheduleDelayedMessages() {
        if (isInitialized()) {
            ThreadPools.runOnSerialPoolB(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessageDelayed(1, 3000);
                    handler.sendEmptyMessageDelayed(0, 3000);
                    handler.sendEmptyMessageDelayed(2, 3000);
                }
            });
        }
    }

    private SspReportHelper() {
    }

}
