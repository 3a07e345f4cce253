package net.syrovel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.appstore.net.DisasterRecoveryConfig;
import com.vivo.appstore.net.DisasterRecoveryRecord;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import app.prefs.PrefsRegistry;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Disaster recovery (容灾) of API hosts, by the config the server sends under DISASTER_CONFIG: a
 * host of disasterRecoveryMap that fails count times in a row (an IOException, or a status listed
 * in errorCode) is replaced by its first backup host for a time between minTime and maxTime
 * seconds; after that the main host is tried again. The config is read again after
 * setConfigUpdated(true).
 */
public class TraceInterceptor implements Interceptor {
    public static final TraceInterceptor INSTANCE = new TraceInterceptor();

    private static volatile boolean configUpdated = true;
    private static volatile DisasterRecoveryConfig config;
    private static final Map<String, DisasterRecoveryRecord> records = new ConcurrentHashMap<>();
    private static final Random random = new Random();

    public void setConfigUpdated(boolean updated) {
        configUpdated = updated;
    }

    private static DisasterRecoveryConfig currentConfig() {
        if (configUpdated) {
            configUpdated = false;
            String json = PrefsRegistry.getDefaultPrefs().getString("DISASTER_CONFIG", "");
            DisasterRecoveryConfig parsed = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    parsed = new Gson().fromJson(json, DisasterRecoveryConfig.class);
                } catch (RuntimeException e) {
                    parsed = null;
                }
            }
            config = parsed;
            records.clear();
        }
        return config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        DisasterRecoveryConfig cfg = currentConfig();
        if (cfg == null || cfg.getSwitch() != 1 || cfg.getDisasterRecoveryMap() == null) {
            return chain.proceed(request);
        }
        String host = request.url().host();
        List<String> backups = cfg.getDisasterRecoveryMap().get(host);
        if (backups == null || backups.isEmpty()) {
            return chain.proceed(request);
        }
        long now = System.currentTimeMillis();
        DisasterRecoveryRecord record = records.get(host);
        if (record != null && record.getHighPriorityHost() != null
                && now < record.getDisasterRecoveryMeetConditionsTime() + record.getMainHostNextRequestTimeInterval()) {
            Request backup = request.newBuilder()
                    .url(request.url().newBuilder().host(record.getHighPriorityHost()).build()).build();
            return chain.proceed(backup);
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            onMainHostFailed(host, backups.get(0), cfg, now);
            throw e;
        }
        List<String> codes = cfg.getErrorCode();
        if (codes != null && codes.contains(String.valueOf(response.code()))) {
            onMainHostFailed(host, backups.get(0), cfg, now);
        } else {
            records.remove(host);
        }
        return response;
    }

    private static void onMainHostFailed(String host, String backupHost, DisasterRecoveryConfig cfg, long now) {
        DisasterRecoveryRecord record = records.get(host);
        if (record == null || record.getHighPriorityHost() != null) {
            record = new DisasterRecoveryRecord(0, null, 0L, 0L);
            records.put(host, record);
        }
        record.setCount(record.getCount() + 1);
        if (record.getCount() >= Math.max(1, cfg.getCount())) {
            long min = Math.max(0, cfg.getMinTime());
            long max = Math.max(min, cfg.getMaxTime());
            long seconds = min + (max > min ? (long) (random.nextDouble() * (max - min)) : 0);
            record.setHighPriorityHost(backupHost);
            record.setDisasterRecoveryMeetConditionsTime(now);
            record.setMainHostNextRequestTimeInterval(seconds * 1000L);
        }
    }
}
