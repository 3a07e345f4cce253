/*
 * Sends one kind of stored tracking report over HTTP until its DAO has nothing left or a stop
 * condition hits. run sets the starting state and quits when there is no network. In state 0,
 * interval-checked types also wait until a configured interval has passed since the shared
 * last-report time. reportLoop then repeatedly loads a batch, sends each URL, deletes rows on 2xx
 * or 3xx replies and counts failures, dropping a row at its third. Sends are paced in windows of
 * ten with rest sleeps, and the running flag set by SspReportHelper is cleared whenever run ends.
 */
package app.report;

import android.content.Context;
import android.text.TextUtils;

import app.analytics3.AnalyticsReporter;
import attribution.AttributionUrlUtils;
import app.net.request.ApiUrls;
import net.syrovel.NetClientManager;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.manager.FrontBackgroundStatusManager;
import com.vivo.appstore.model.analytics.DataAnalyticsMap;
import com.vivo.appstore.model.jsondata.SspReportConfig;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.NetUtils;
import com.vivo.appstore.utils.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Response;

public class SspReportTask implements Runnable {
    private final int type;
    private final SspReportConfig config;
    private boolean running = false;
    /**
     * Stays -1 until run; then 0 while isWifiConnected returns true and 1 otherwise, refreshed
     * after every send.
     */
    private int reportState = -1;
    /**
     * Sends counted in the current window; reset to 0 at run start and by pauseIfNeeded.
     */
    private int reportCount = 0;
    /**
     * Batch size for DAO reads: taken from config for exposure and click, 1 for types 3 and 4, and
     * left at 0 for any other type.
     */
    private int reportNum;
    private BaseReportDao reporter;
    private Context context;
    /**
     * Start of the current pacing window, set in initReportState and again whenever pauseIfNeeded
     * resets the count.
     */
    private long startTime;
    /**
     * False for types 3 and 4, which skip run's background interval check.
     */
    private boolean checkInterval = true;
    /**
     * Read from one prefs key that every task type shares and that run writes, so any task ending
     * in state 0 restarts the interval for all of them.
     */
    private Long lastReportTime;
    private final AppPrefs kvStore;

    /**
     * @param type 1:曝光 2:点击 3:下载安装
     */
    public SspReportTask(Context context, BaseReportDao reporter, int type) {
        this.reporter = reporter;
        this.context = context;
        this.config = SspReportHelper.getInstance().getConfig();
        this.type = type;
        switch (type) {
            case 1:
                reportNum = config.getExposureReportNum();
                break;
            case 2:
                reportNum = config.getClickReportNum();
                break;
            case 3:
                checkInterval = false;
                reportNum = 1;
                break;
            case 4:
                checkInterval = false;
                reportNum = 1;
                break;
            default:
                break;
        }
        kvStore = PrefsRegistry.getDefaultPrefs();
    }

    /**
     * Example for a click task: after the 10th send the count resets, the window restarts and the
     * thread sleeps for reportRestTime. An exposure task resets at 10 without sleeping, and
     * instead resets and sleeps after the last entity of each batch.
     */
    private void pauseIfNeeded(boolean isLastEntity) {
        if (reportCount >= 10) {
            reportCount = 0;
            startTime = System.currentTimeMillis();
            if (!isExposureType()) {
                sleepRest();
            }
        }
        if (isExposureType()) {
            if (isLastEntity) {
                reportCount = 0;
                startTime = System.currentTimeMillis();
                sleepRest();
            }
        }
    }

    private boolean isNetConnected() {
        return NetUtils.isNetworkConnected(context);
    }

    /**
     * True while fewer than 10 sends are counted but more than 60000 ms have passed since
     * startTime; reportLoop ends the run when it is true. For example, 4 sends taking 61 s stop
     * the loop, while a 10th send never does because the count has reached 10.
     */
    private boolean canContinueReport() {
        long currentTime = System.currentTimeMillis();
        return (reportCount < 10
                && (currentTime - startTime) > 60000L);
    }

    /**
     * Example: lastReportTime 1,000,000 and startTime 4,000,000 give 3,000,000, below the default
     * 3,600,000 ms, so the interval has not elapsed. A configured value of 0 or less selects that
     * default.
     */
    private boolean isIntervalElapsed() {
        AppLog.i("AppStore.SSPReportEventTask", "mStartTime - mLastReportTime: ", startTime - lastReportTime);
        long reportInterval = config.getBgReportInterval() > 0 ? config.getBgReportInterval() : 3600000L;
        return (startTime - lastReportTime) > reportInterval;
    }

    private Long readLastReportTime() {
        // Returns 0 when nothing is stored, so the first interval check measures from 0.
        return kvStore.getLong("KEY_LAST_SSP_REPORT_EXPOSURE_TIME", 0L);
    }

    private List<ReportEntity> loadExpiredEntities(long expiryTime) {
        return reporter.fetchReports(reportNum, expiryTime);
    }

    /**
     * Reads up to reportNum rows with getReports(reportNum, 0), falls back to getPending when that
     * is empty, then reverses the list before it is sent.
     */
    private List<ReportEntity> loadEntities() {
        List<ReportEntity> entities;
        entities = reporter.getReports(reportNum, 0);
        if (CommonUtils.isEmpty(entities)) {
            entities = reporter.getPending(reportNum);
        }
        Collections.reverse(entities);
        return entities;
    }

    /**
     * Opens the first pacing window at run start and fixes the state that run's interval check
     * uses.
     */
    private void initReportState() {
        startTime = System.currentTimeMillis();
        reportCount = 0;
        if (isWifiConnected()) {
            reportState = 0;
        } else {
            reportState = 1;
        }
    }

    private boolean isExposureType() {
        return 1 == type;
    }

    /**
     * Example: count 0 becomes 1 and the row is updated for a later retry; count 2 becomes 3, so
     * the row is deleted and analytics event 00506|010 is sent with its URL and reason "3".
     */
    private void handleFailure(ReportEntity entity) {
        int failCount = entity.getCount() + 1;
        if (failCount >= 3) {
            AppLog.d("AppStore.SSPReportEventTask", "failCount == 3");
            reporter.deleteEntity(entity);
            AnalyticsReporter.getInstance().reportDirectEvent("00506|010", false, DataAnalyticsMap.newInstance()
                    .putKeyValue("trackurl", entity.getUrl())
                    .putKeyValue("reason", "3"));
        } else {
            AppLog.i("AppStore.SSPReportEventTask", "failCount ==  :", failCount);
            entity.setCount(failCount);
            reporter.updateEntity(entity);
        }
    }

    private void updateReportState() {
        if (!isWifiConnected()) {
            reportState = 1;
        } else {
            reportState = 0;
        }
    }

    /**
     * An interrupt is logged and swallowed; the sleep just ends early and reporting goes on.
     */
    private void sleepRest() {
        AppLog.i("AppStore.SSPReportEventTask", " Thread.sleep", config.getReportRestTime());
        try {
            Thread.sleep(config.getReportRestTime());
        } catch (InterruptedException e) {
            AppLog.d("AppStore.SSPReportEventTask", e.getMessage());
        }
    }

    /**
     * Returns null or empty input unchanged; when ids repeat, the first entity with that id is
     * kept.
     */
    private List<ReportEntity> removeDuplicates(List<ReportEntity> combinedList) {
        if (CommonUtils.isEmpty(combinedList)) {
            return combinedList;
        }

        // 使用LinkedHashMap保持插入顺序并确保ID的唯一性
        LinkedHashMap<Long, ReportEntity> uniqueMap = new LinkedHashMap<>();

        for (ReportEntity entity : combinedList) {
            // 如果map中还没有这个ID，则添加到map中
            if (!uniqueMap.containsKey(entity.getId())) {
                uniqueMap.put(entity.getId(), entity);
            }
        }

        // 从map中提取值并返回新的列表
        return new ArrayList<>(uniqueMap.values());
    }

    private void reportLoop() {
        List<ReportEntity> nonExpiryEntities;
        List<ReportEntity> expiryDateEntities;
        // 循环发送上报，退出循环的条件如下：
        // 1.数据库中没有待上报的数据。
        // 2.网络较差，无法继续上报。
        // 3.网络未连接。
        while (true) {
            nonExpiryEntities = loadEntities();
            if (CommonUtils.isEmpty(nonExpiryEntities)) {
                AppLog.i("AppStore.SSPReportEventTask", "entities :", "entities == null || entities.size()==0");
                return;
            }
            // Expired entities go first, then the rest, merged by id, so an entity in both lists
            // is sent once at its expired position. A new pass starts only while loadEntities
            // finds rows; expired rows alone never start another pass.
            expiryDateEntities = loadExpiredEntities(config.getExpiryInterval());
            List<ReportEntity> reportEntities = new ArrayList<>();
            reportEntities.addAll(expiryDateEntities);
            reportEntities.addAll(nonExpiryEntities);

            reportEntities = removeDuplicates(reportEntities);

            AppLog.i("AppStore.SSPReportEventTask", "report type", type, "report entities size", reportEntities.size());
            for (int i = 0; i < reportEntities.size(); i++) {
                ReportEntity entity = reportEntities.get(i);
                String trackUrl = entity.getUrl();
                AppLog.i("AppStore.SSPReportEventTask", "expiryDate", entity.getExpiryDate(), "id", entity.getId());

                // Rows without a URL are removed without a request so they do not come back in
                // later batches.
                if (TextUtils.isEmpty(trackUrl)) {
                    reporter.deleteEntity(entity);
                    AppLog.i("AppStore.SSPReportEventTask", "trackUrl :", "trackUrl == null || trackUrl.isEmpty()");
                    continue;
                }
                Response response = null;
                try {
                    response = sendRequest(trackUrl);
                    handleResponse(response, entity);
                } finally {
                    StreamUtils.close(response);
                }
                // Refreshed after each send, so the state check at the end of run reflects the
                // last send.
                updateReportState();
                AppLog.i("AppStore.SSPReportEventTask", "mReportCount :", ++reportCount);
                if (canContinueReport()) {
                    AppLog.d("AppStore.SSPReportEventTask", "poor network,can not continue report");
                    return;
                }
                // Tells pauseIfNeeded whether this is the batch's last entity, which is when an
                // exposure task rests.
                pauseIfNeeded(i == reportEntities.size() - 1);
                if (!isNetConnected()) {
                    AppLog.i("AppStore.SSPReportEventTask", "isNetConnect :", "false");
                    return;
                }
            }
        }
    }

    /**
     * An invalid URL or an IOException returns null, which handleResponse counts as a failure.
     * Attribution push URLs are sent as a POST of JSON built from the URL to the URL without its
     * query; all others are a plain GET.
     */
    private Response sendRequest(String trackUrl) {
        if (!ApiUrls.isValidUrl(trackUrl)) {
            return null;
        }
        try {
            if (trackUrl.contains("/api/app/attribution/cli/push")) {
                return NetClientManager.getInstance().getSecondaryClient()
                        .post(AttributionUrlUtils.stripQueryString(trackUrl), AttributionUrlUtils.buildReportJson(trackUrl));
            } else {
                return NetClientManager.getInstance().getSecondaryClient().get(trackUrl);
            }
        } catch (IOException e) {
            AppLog.d("AppStore.SSPReportEventTask", e.getMessage());
            return null;
        }
    }

    private void handleResponse(Response response, ReportEntity entity) {
        // Codes 200 through 399 count as delivered: for example, 302 deletes the row, while 404 or
        // a null response goes to handleFailure.
        if (response == null || response.code() < 200 || response.code() > 399) {
            handleFailure(entity);
        } else {
            AppLog.i("AppStore.SSPReportEventTask", "response.code() :", response.code());
            reporter.deleteEntity(entity);
            response.close();
        }
    }

    /**
     * Returns FrontBackgroundStatusManager's background status; that result, not the network type,
     * sets reportState.
     */
    public boolean isWifiConnected() {
        return FrontBackgroundStatusManager.getInstance().isInBackground();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Set true by SspReportHelper's synchronized start methods before submission; run clears it on
     * every exit path.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        AppLog.i("AppStore.SSPReportEventTask", " SSPReportEventTask :", "task run");
        initReportState();
        if (!NetUtils.isNetworkConnected(context)) {
            running = false;
            AppLog.i("AppStore.SSPReportEventTask", "NetUtils :", "not NetConnect");
            return;
        }
        lastReportTime = readLastReportTime();
        AppLog.i("AppStore.SSPReportEventTask", "LastReportTime :", readLastReportTime());
        // Only interval-checked tasks in state 0 wait for the interval; in state 1, and for types
        // 3 and 4, the loop runs at once.
        if (checkInterval && 0 == reportState && !isIntervalElapsed()) {
            AppLog.i("AppStore.SSPReportEventTask", "ReportState :", reportState);
            running = false;
            return;
        }
        try {
            reportLoop();
            // Uses the state as refreshed after the last send, so the shared timestamp is written
            // only when that final state is 0, even if the loop stopped early.
            if (0 == reportState) {
                kvStore.putLong2("KEY_LAST_SSP_REPORT_EXPOSURE_TIME", System.currentTimeMillis());
            }
        } finally {
            running = false;
        }
    }
}
