/*
 * Collects report entities of type T and sends them in batches through the subclass's sendReport.
 * report and tryReport only post work to WorkerThread; the posted doReport and doTryReport first
 * read this reporter's switch from the default prefs, then either send entities or keep them in a
 * JSON cache in a prefs file named after the config's tag name. When FrequencyStrategy says the
 * limit for the config's sort type is reached, new entities are cached instead of sent. Later
 * sends take the newest cached entries along and write the rest back. Subclasses supply the tag,
 * the config, the entity hook and the cached list.
 */
package com.vivo.appstore.utils;

import androidx.annotation.NonNull;

import com.vivo.appstore.manager.FrequencyStrategy;
import com.vivo.appstore.model.data.RequestParams;
import app.prefs.AppPrefs;
import app.prefs.PrefsRegistry;
import app.task.WorkerThread;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseReporter<T> {
    /**
     * Caps the cache at 100 entries in appendToCache; half of it, 50, bounds the size of one sent
     * batch.
     */
    private static final int MAX_SIZE = 100;
    /**
     * createTag runs as a field initializer, before any subclass constructor body, so an override
     * must not rely on subclass fields.
     */
    private final String tag = createTag(); // 打印的Tag
    private RequestParams reportConfig; // 基本参数
    private AppPrefs preferences; // 使用私人Sp文件

    protected BaseReporter() {
        // createConfig is also called before subclass fields are set, and the config's tag name
        // fixes which prefs file this reporter uses for its whole life.
        this.reportConfig = createConfig();
        this.preferences = PrefsRegistry.getPrefs(reportConfig.getTagName());
    }

    public abstract List<T> getCachedList();

    protected abstract void sendReport(@NonNull List<T> list);

    /**
     * doReport前置钩子
     */
    protected abstract void prepareEntity(@NonNull T entity);

    /**
     * 创建打印的Tag
     */
    protected abstract String createTag();

    /**
     * 创建参数
     *
     * @return 创建参数
     */
    @NonNull
    protected RequestParams createConfig() {
        return new RequestParams();
    }

    /**
     * 存到SP
     */
    private void saveCache(List<T> list) {
        // A null list writes an empty string, clearing the cache; any other list is written as
        // JSON under the config's filter name.
        preferences.putString3(reportConfig.getFilterName(),
            (list == null) ? "" : JsonUtil.toJsonSafely(list));
    }

    /**
     * 供对外调用，发送上报内容
     */
    public void report(final T entity) {
        // Null entities are dropped on the caller's thread, which is why doReport can take its
        // entity as non-null.
        if (entity == null) {
            AppLog.logError(tag, "doReport  entity == null");
            return;
        }

        // Switch checks, cache reads and rewrites, and sending all happen on WorkerThread rather
        // than the caller's thread.
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                doReport(entity);
            }
        });
    }

    /**
     * 处理上报，内部调用
     */
    protected void doReport(@NonNull T entity) {
        // 最先检测开关 如果关闭就直接退出
        if (!isSwitchOpen()) {
            AppLog.logDebugWithTag(tag, "doReport switch is close");
            return;
        }

        // 上报前置钩子
        prepareEntity(entity);

        // prepareEntity has already run, so the logged entity and the one sent or cached both
        // include its changes.
        AppLog.logDebugObjects(tag, "doReport", entity.toString());

        // When the limit is reached the entity is only cached and the report count is not
        // incremented.
        if (FrequencyStrategy.getInstance()
            .isLimitReached(reportConfig.getSortType(), reportConfig.getPageSize())) {
            AppLog.logDebugWithTag(tag,
                "doReport has over report limit " + reportConfig.getPageSize());
            appendToCache(entity);
        } else {
            List<T> reportList = new ArrayList<>();
            reportList.add(entity);
            // 尝试加上缓存
            List<T> cacheList = getCachedList();
            if (cacheList != null) {
                // Below 50 cached entries, all of them go with the new entity and the cache is
                // emptied; e.g. 30 cached gives a batch of 31.
                if (cacheList.size() < MAX_SIZE / 2) {
                    reportList.addAll(cacheList);
                    saveCache(null);
                } else {
                    // Otherwise the newest 49 cached entries join the new one for a batch of 50;
                    // e.g. with 80 cached, from = 80 - 50 + 1 = 31, entries 31..79 are sent and
                    // entries 0..30 are written back.
                    int from = cacheList.size() - MAX_SIZE / 2 + 1;
                    int to = cacheList.size(); // 左闭右开
                    List<T> s1 = cacheList.subList(from, to);
                    reportList.addAll(s1);
                    // 剩下的再存回去
                    cacheList = cacheList.subList(0, from);
                    saveCache(cacheList);
                }
            }
            // One send counts once toward the sort type's count, however many entries the batch
            // holds.
            sendReport(reportList);
            long amount =
                FrequencyStrategy.getInstance().incrementCount(reportConfig.getSortType());
            AppLog.logDebugWithTag(tag, "today has reported " + amount + " times.");
        }
    }


    /**
     * 尝试调用上报 供外部调用
     */
    public void tryReport(final boolean ignoreLimit) {
        WorkerThread.post(new Runnable() {
            @Override
            public void run() {
                doTryReport(ignoreLimit);
            }
        });
    }


    /**
     * 处理上报，内部调用
     */
    private void doTryReport(boolean ignoreLimit) {
        // 最先检测开关 如果关闭就直接退出
        if (!isSwitchOpen()) {
            AppLog.logDebugWithTag(tag, "doTryReport switch is close");
            return;
        }

        // ignoreLimit skips this check and also the increment below, so a forced flush neither
        // waits for nor uses up the limit.
        if (!ignoreLimit && FrequencyStrategy.getInstance()
            .isLimitReached(reportConfig.getSortType(), reportConfig.getPageSize())) {
            AppLog.logDebugWithTag(tag,
                "has over report limit " + reportConfig.getPageSize());
            return;
        }

        List<T> reportList = getCachedList();
        // With nothing cached, nothing is sent and nothing is counted.
        if (reportList == null || reportList.isEmpty()) {
            return;
        }
        // Here the batch is cache only, up to 50 entries; e.g. 120 cached sends entries 70..119
        // and writes back entries 0..69.
        if (reportList.size() < 50) {
            sendReport(reportList);
            saveCache(null);
        } else {
            // 取最新50条
            int from = reportList.size() - 50;
            int to = reportList.size(); // 左闭右开
            List<T> s1 = reportList.subList(from, to);
            sendReport(s1);
            // 剩下的再存回去
            reportList = reportList.subList(0, from);
            saveCache(reportList);
        }

        if (!ignoreLimit) { // 正常调用的上报才计数
            long amount =
                FrequencyStrategy.getInstance().incrementCount(reportConfig.getSortType());
            AppLog.logDebugWithTag(tag, "today has reported " + amount + " times.");
        }
    }

    /**
     * 存到缓存
     */
    private void appendToCache(T entity) {
        List<T> cacheList = getCachedList();

        if (cacheList == null) {
            cacheList = new ArrayList<>();
        }
        // 超过最大容量时只保留最新的100条
        if (cacheList.size() >= MAX_SIZE) {
            // Keeps the newest 99 entries so the add below brings the cache back to 100; e.g. with
            // 130 cached, entries 31..129 stay and the new entity becomes the 100th.
            cacheList = cacheList.subList(cacheList.size() - MAX_SIZE + 1, cacheList.size());
        }
        cacheList.add(entity);
        saveCache(cacheList);
    }

    /**
     * 缓存上报的Json数据
     *
     * @return json数据
     */
    public String getCachedJson() {
        // Returns the JSON written by saveCache under the same filter name, with an empty string
        // as the default.
        return preferences.getString(reportConfig.getFilterName(), "");
    }

    /**
     * 检查开关
     *
     * @return 是否开关开着
     */
    private boolean isSwitchOpen() {
        // Read on every call under the config's keyword, with the config's isEnabled value as the
        // default passed to getBoolean3.
        return PrefsRegistry.getDefaultPrefs()
            .getBoolean3(reportConfig.getKeyword(), reportConfig.isEnabled());
    }

    /**
     * 安装完成: the entity of the finished install is reported like any other.
     */
    public void onInstalled(T entity) {
        report(entity);
    }

    /**
     * On a wifi connection the cached entities are sent, within the daily limit.
     */
    public void handleWifiChange(boolean isWifi) {
        if (isWifi) {
            tryReport(false);
        }
    }

    /**
     * Turns this reporter's switch (the keyword of its config, read before each report) on or off.
     */
    public void setReportEnabled(boolean enabled) {
        PrefsRegistry.getDefaultPrefs().putBoolean(reportConfig.getKeyword(), enabled);
    }
}
