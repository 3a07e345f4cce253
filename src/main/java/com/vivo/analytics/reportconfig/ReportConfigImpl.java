/*
 * Holds the reporting settings for one app id and resolves each effective value from three layers:
 * its own @ConfigField fields written by the setters, a per-app-id Config stored by
 * setAppIdConfig, and the global Config given to the constructor or replaced by onConfigUpdate.
 * Getters clamp stored numbers to accepted ranges and fall back to defaults, and once
 * lastUpdateTime is positive the stored values win over both Config objects for network and URL
 * choices. Event rules are parsed from a JSON array into a map keyed by event id, and forbidden
 * parameter names become a bit mask that getIdentifiers clears. All time checks share compareTime,
 * which treats a missing timestamp as expired.
 */
package com.vivo.analytics.reportconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.config.AppIdConfig;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.event.EventHelper;
import com.vivo.analytics.report.CipherHelper;
import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.report.params.ReportContext;
import com.vivo.analytics.internal.report.diagnosis.Diagnostics;
import com.vivo.analytics.internal.storage.BaseConfig;
import com.vivo.analytics.internal.storage.CompatUtils;
import com.vivo.analytics.internal.storage.ConfigField;
import com.vivo.analytics.internal.storage.ConfigType;
import com.vivo.analytics.internal.util.ConfigUtils;
import com.vivo.analytics.report.settings.ConfigValues;
import com.vivo.analytics.internal.util.DeviceUtils;
import com.vivo.analytics.core.util.Endpoints;
import com.vivo.analytics.core.util.JsonUtils2;
import com.vivo.analytics.internal.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ConfigType("vivo-data-config")
public final class ReportConfigImpl extends BaseConfig implements ParamsSource {
    private static final String TAG = "ConfigImpl";

    /**
     * These three states are the values imdMerge and the app-id config's merge setting take;
     * isImdMergeReportEnable treats 2 as "defer to the other side".
     */
    public static final int STATE_UNSET = 2;

    public static final int STATE_OFF = 0;

    public static final int STATE_ON = 1;

    /**
     * Raw JSON array of per-event rules; eventConfigs is always rebuilt from it, in the
     * constructor and in setEvents.
     */
    @ConfigField("events")
    private String eventsJson;

    /**
     * Comma-separated parameter names; the derived mask lives in paramForbidFlags and is
     * recomputed whenever this changes through setParamForbid.
     */
    @ConfigField("param-forbid")
    private String paramForbid;

    /**
     * Starts null, so every getter that reads it has a fallback; setAppIdConfig fills it with a
     * built copy and merges into it afterwards.
     */
    private Config appIdConfig;

    @ConfigField("forbid")
    private boolean forbid = false;

    /**
     * 1 enables merged immediate reports, 0 disables, 2 leaves the choice to the app-id config.
     */
    @ConfigField("imdMerge")
    private int imdMerge = 2;

    /**
     * Stored in minutes; getDelayMillis converts to milliseconds and replaces negative values with
     * 3.
     */
    @ConfigField("delay")
    private long delayMinutes = 3L;

    /**
     * Accepted range is 1 to 100; getUploadSize returns 100 for anything else.
     */
    @ConfigField("upSize")
    private int uploadSize = 100;

    /**
     * Accepted range is 1000 to 10000; getMaxSize returns 3000 for anything else.
     */
    @ConfigField("maxSize")
    private int maxSize = 3000;

    /**
     * 0 or 1 once lastUpdateTime is positive; getNetType maps any other value to 1.
     */
    @ConfigField("netType")
    private int netType = 0;

    @ConfigField("delayNetType")
    private int delayNetType = 0;

    /**
     * An empty string means "not set", so the URL getters fall through to the UrlProvider default.
     */
    @ConfigField("singleImdUrl")
    private String singleImdUrl = "";

    @ConfigField("singleDelayUrl")
    private String singleDelayUrl = "";

    @ConfigField("traceImdUrl")
    private String traceImdUrl = "";

    @ConfigField("traceDelayUrl")
    private String traceDelayUrl = "";

    /**
     * Never assigned here beyond its initial empty value; getApiUrl and getApiBackupUrl pass it to
     * the UrlProvider, which picks the final address.
     */
    private String apiUrl = "";

    private String extraUrl = "";

    /**
     * Zero until a config update is recorded; a positive value switches the network and URL
     * getters from the Config objects to the fields of this class.
     */
    @ConfigField("last-update-time")
    private long lastUpdateTime = 0L;

    /**
     * Kept in a separate field group from lastUpdateTime; isPushConfigExpired compares it against
     * the push refresh interval.
     */
    @ConfigField(group = 1, value = "last-push-update-time")
    private long lastPushUpdateTime = 0L;

    @ConfigField("refresh")
    private long refreshMinutes = ConfigDefaults.REFRESH_MINUTES;

    @ConfigField("push-refresh")
    private long pushRefreshMinutes = ConfigDefaults.PUSH_REFRESH_MINUTES;

    @ConfigField("force-time")
    private long forceTimeMinutes = ConfigDefaults.FORCE_TIME_MINUTES;

    @ConfigField("push-forbid")
    private boolean pushForbid = true;

    @ConfigField("vid")
    private long vid = 0L;

    /**
     * The four limit fields use a value of zero or below to mean "no limit"; the flow limits are
     * held in bytes after the setters multiply megabytes by 1024 * 1024.
     */
    @ConfigField("immediate-limit-count")
    private int immediateLimitCount = -1;

    @ConfigField("immediate-limit-flow")
    private long immediateLimitFlow = -1L;

    @ConfigField("delay-limit-count")
    private int delayLimitCount = -1;

    @ConfigField("delay-limit-flow")
    private long delayLimitFlow = -1L;

    /**
     * Sampling setting handed to ConfigUtils.isHit; setSample resets sampleHit so the next
     * isSampleHit call re-evaluates it.
     */
    @ConfigField("spl")
    private int sample = -1;

    private long dataExpiration = ConfigDefaults.DATA_EXPIRATION_MILLIS;

    private String appId = "";

    /**
     * Volatile so a mark written by setPersistent on one thread is seen by isPersistent on
     * another; zero means no mark.
     */
    private volatile long persistentTime = 0L;

    /**
     * OR of the flags from parseParamForbid; getIdentifiers clears these bits from its result.
     */
    private int paramForbidFlags = 0;

    // -1: not evaluated yet, 0: missed, 1: hit
    private int sampleHit = -1;

    private final ReportContext reportContext;

    private final UrlProvider urlProvider;

    private Map<String, EventConfig> eventConfigs;

    private Config config;

    private final CipherHelper cipherHelper;

    /**
     * Order matters here: reportContext must be set before parseParamForbid, which reads its
     * report counts, and both parses run after load(true) so they see eventsJson and paramForbid
     * as they stand after loading.
     */
    public ReportConfigImpl(Context context, String appId, UrlProvider urlProvider, Config config, ConfigValues configValues, ReportContext reportContext, CipherHelper cipherHelper) {
        super(context, "", appId);
        this.reportContext = reportContext;
        load(true);
        this.appId = appId;
        this.urlProvider = urlProvider;
        this.eventConfigs = parseEventConfig(this.eventsJson, false);
        this.paramForbidFlags = parseParamForbid(this.paramForbid);
        this.config = config;
        this.cipherHelper = cipherHelper;
    }

    public boolean isPushForbid() {
        return this.pushForbid;
    }

    public boolean isPushConfigExpired() {
        // Also true when no push update time was ever recorded, since compareTime treats zero as
        // expired.
        return compareTime(this.lastPushUpdateTime, getPushRefreshMillis(), "request contentProvider");
    }

    public boolean isRefreshExpired() {
        return compareTime(this.lastUpdateTime, getRefreshMillis(), "request api config of refresh");
    }

    /**
     * Any one of the four checks disables reporting; with no global Config reporting is never
     * disabled here. The battery check uses <=, so a level equal to the threshold already counts
     * as low.
     */
    public boolean isReportDisabled() {
        Config config = this.config;
        if (config != null) {
            if (!config.isReportEnable()) {
                return true;
            }
            if (!this.config.isReportEnableWhenScreenOff() && !DeviceUtils.isScreenOn()) {
                return true;
            }
            if (!this.config.isReportEnableWhenSavePower() && DeviceUtils.isPowerSaveMode(context)) {
                return true;
            }
            if (!this.config.isReportEnableWhenLowPower()
                    && DeviceUtils.getBatteryLevel() <= this.config.getLowPowerThreshold()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The global Config can only veto; when it allows, the app-id config decides, and with neither
     * set the answer is true.
     */
    public boolean isReportEnableWhenNetWorkChange() {
        Config config = this.config;
        if (config != null && !config.isReportEnableWhenNetWorkChange()) {
            return false;
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null) {
            return appIdConfig.isReportEnableWhenNetWorkChange();
        }
        return true;
    }

    /**
     * True if either the global or the app-id Config enables it; both null gives false.
     */
    public boolean isSharedReport() {
        Config config = this.config;
        if (config != null && config.isSharedReport()) {
            return true;
        }
        Config appIdConfig = this.appIdConfig;
        return appIdConfig != null && appIdConfig.isSharedReport();
    }

    public boolean isIdTransformEnable() {
        Config config = this.config;
        if (config != null && config.getIdTransformEnable()) {
            return true;
        }
        Config appIdConfig = this.appIdConfig;
        return appIdConfig != null && appIdConfig.getIdTransformEnable();
    }

    public String getAppId() {
        return this.appId;
    }

    public String getApiUrl() {
        return this.urlProvider.getApiUrl(this.apiUrl);
    }

    public String getCustomPackageName() {
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null) {
            return appIdConfig.getCustomPackageName();
        }
        return "";
    }

    /**
     * A stored zero is kept and yields 0 ms; only negative minutes fall back to 3, for example -5
     * becomes 180000 ms.
     */
    public long getDelayMillis() {
        long delay = this.delayMinutes;
        long minutes = delay < 0L ? 3L : delay;
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    /**
     * Any value other than 0 or 1 is treated as 1, so an unknown setting leans to the stricter
     * type.
     */
    public int getDelayNetType() {
        int type = this.delayNetType;
        if (type != 0 && type != 1) {
            return 1;
        }
        return type;
    }

    public int getParamForbidFlags() {
        return this.paramForbidFlags;
    }

    /**
     * Intervals under one hour (60 minutes) are replaced by the default; for example 30 becomes
     * ConfigDefaults.FORCE_TIME_MINUTES, while 120 becomes 7200000 ms.
     */
    public long getForceTimeMillis() {
        long forceTime = this.forceTimeMinutes;
        long minutes = forceTime < TimeUnit.HOURS.toMinutes(1L) ? ConfigDefaults.FORCE_TIME_MINUTES : forceTime;
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    @Deprecated
    public int getType() {
        return this.cipherHelper.getType(this.appId);
    }

    public String getApiBackupUrl() {
        return this.urlProvider.getApiBackupUrl(this.apiUrl);
    }

    @Override
    public void onConfigUpdate(Context context, Config config) {
        this.config = config;
    }

    /**
     * Once an update is recorded only delayNetType == 1 returns 1 here, so an out-of-range value
     * gives 0 even though getDelayNetType would report 1.
     */
    public int getDelayWifiOnly() {
        if (this.lastUpdateTime > 0L) {
            if (this.delayNetType == 1) {
                return 1;
            }
            return 0;
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null && appIdConfig.isOnlyWifiReport()) {
            return 1;
        }
        Config config = this.config;
        if (config != null && config.isOnlyWifiReport()) {
            return 1;
        }
        return 0;
    }

    /**
     * A limit of zero or below skips its check. Example: with immediateLimitCount 50 and no flow
     * limit, count 50 returns true and count 49 returns false.
     */
    public boolean isImmediateLimitReached(int count, long flow) {
        int limitCount = this.immediateLimitCount;
        boolean countReached = limitCount > 0 && count >= limitCount;
        long limitFlow = this.immediateLimitFlow;
        return countReached || (limitFlow > 0L && flow >= limitFlow);
    }

    /**
     * Same layering as getDelayWifiOnly, but reading netType for immediate reports.
     */
    public int getImmediateWifiOnly() {
        if (this.lastUpdateTime > 0L) {
            if (this.netType == 1) {
                return 1;
            }
            return 0;
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null && appIdConfig.isOnlyWifiReport()) {
            return 1;
        }
        Config config = this.config;
        if (config != null && config.isOnlyWifiReport()) {
            return 1;
        }
        return 0;
    }

    public ReportConfigImpl setLastPushUpdateTime(long time) {
        this.lastPushUpdateTime = time;
        return this;
    }

    public long getDataExpiration() {
        // Anything shorter than three days, including zero or negative, falls back to the default.
        if (this.dataExpiration < TimeUnit.DAYS.toMillis(3L)) {
            return ConfigDefaults.DATA_EXPIRATION_MILLIS;
        }
        return this.dataExpiration;
    }

    ReportConfigImpl setExtraUrl(String url) {
        this.extraUrl = url;
        return this;
    }

    public int getMaxSize() {
        int size = this.maxSize;
        if (size >= 1000 && size <= 10000) {
            return size;
        }
        return 3000;
    }

    ReportConfigImpl setForbid(boolean forbid) {
        this.forbid = forbid;
        return this;
    }

    public String getExtraUrl() {
        return this.urlProvider.getExtraUrl(this.extraUrl);
    }

    public ReportConfigImpl setSingleDelayUrl(String url) {
        this.singleDelayUrl = url;
        return this;
    }

    /**
     * Unlike getImmediateWifiOnly, an out-of-range netType after an update is mapped to 1 instead
     * of 0.
     */
    public int getNetType() {
        if (this.lastUpdateTime > 0L) {
            int type = this.netType;
            if (type != 0 && type != 1) {
                return 1;
            }
            return type;
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null && appIdConfig.isOnlyWifiReport()) {
            return 1;
        }
        Config config = this.config;
        if (config != null && config.isOnlyWifiReport()) {
            return 1;
        }
        return 0;
    }

    public ReportConfigImpl setDelay(int minutes) {
        this.delayMinutes = minutes;
        return this;
    }

    /**
     * Starts from the app-id config's identifier set for the current region with a fixed set of
     * bits cleared, optionally adds fixed bits, then removes the forbidden parameter bits.
     * Example: SDK 28, defaults enabled, no app-id config and paramForbidFlags 0x1 gives (0 |
     * 0x203) & ~0x1 = 0x202.
     */
    public int getIdentifiers() {
        int identifiers;
        if (this.appIdConfig != null) {
            if (isOversea()) {
                identifiers = this.appIdConfig.getOverseaIdentifiers() & ~0x78;
            } else {
                identifiers = this.appIdConfig.getIdentifiers() & ~0x180;
            }
        } else {
            identifiers = 0;
        }
        // below Android 10 the default identifiers are added when enabled
        return (Build.VERSION.SDK_INT < 29 && isDefaultIdentifiersEnable() ? identifiers | 0x203 : identifiers) & ~this.paramForbidFlags;
    }

    ReportConfigImpl setTraceDelayUrl(String url) {
        this.traceDelayUrl = url;
        return this;
    }

    /**
     * Same one-hour floor as getForceTimeMillis, with the push refresh default.
     */
    public long getPushRefreshMillis() {
        long pushRefresh = this.pushRefreshMinutes;
        long minutes = pushRefresh < TimeUnit.HOURS.toMinutes(1L) ? ConfigDefaults.PUSH_REFRESH_MINUTES : pushRefresh;
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    ReportConfigImpl setTraceImdUrl(String url) {
        this.traceImdUrl = url;
        return this;
    }

    public long getRefreshMillis() {
        long refresh = this.refreshMinutes;
        long minutes = refresh < TimeUnit.HOURS.toMinutes(1L) ? ConfigDefaults.REFRESH_MINUTES : refresh;
        return TimeUnit.MINUTES.toMillis(minutes);
    }

    public ReportConfigImpl setDelayNetType(int type) {
        this.delayNetType = type;
        return this;
    }

    /**
     * The result is cached in sampleHit only when getType returns a non-zero type; with type 0 the
     * field stays -1, the call returns false and the next call tries again.
     */
    public boolean isSampleHit() {
        if (this.sampleHit < 0) {
            int type = getType();
            if (type != 0) {
                Map.Entry<String, String> entry = this.reportContext.getEntryByType(type, isOversea());
                // A missing entry is passed on as an empty value rather than null.
                String value = entry != null ? entry.getValue() : "";
                if (ConfigUtils.isHit(this.sample, value)) {
                    this.sampleHit = 1;
                } else {
                    this.sampleHit = 0;
                }
            }
        }
        return this.sampleHit == 1;
    }

    ReportConfigImpl setForceTime(int minutes) {
        this.forceTimeMinutes = minutes;
        return this;
    }

    /**
     * After an update the stored URL wins, and an empty one goes to the provider default; before
     * any update the app-id config's URL for the current region is used when non-empty, else the
     * provider default.
     */
    public String getSingleDelayUrl() {
        if (this.lastUpdateTime > 0L) {
            if (!TextUtils.isEmpty(this.singleDelayUrl)) {
                return this.singleDelayUrl;
            }
            return this.urlProvider.getSingleDelayUrl("");
        }
        Config appIdConfig = this.appIdConfig;
        // The region is read again on the return line, so both calls use Endpoints.getRegion()
        // separately.
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getSingleDelayUrl(Endpoints.getRegion()))) {
            return this.appIdConfig.getSingleDelayUrl(Endpoints.getRegion());
        }
        return this.urlProvider.getSingleDelayUrl("");
    }

    public ReportConfigImpl setImdMerge(int imdMerge) {
        this.imdMerge = imdMerge;
        return this;
    }

    public String getSingleImdUrl() {
        if (this.lastUpdateTime > 0L) {
            if (!TextUtils.isEmpty(this.singleImdUrl)) {
                return this.singleImdUrl;
            }
            return this.urlProvider.getSingleImdUrl("");
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getSingleImdUrl(Endpoints.getRegion()))) {
            return this.appIdConfig.getSingleImdUrl(Endpoints.getRegion());
        }
        return this.urlProvider.getSingleImdUrl("");
    }

    public ReportConfigImpl setImmediateLimitCount(int immediateLimitCount) {
        this.immediateLimitCount = immediateLimitCount;
        return this;
    }

    public String getTraceDelayUrl() {
        if (this.lastUpdateTime > 0L) {
            if (!TextUtils.isEmpty(this.traceDelayUrl)) {
                return this.traceDelayUrl;
            }
            return this.urlProvider.getTraceDelayUrl("");
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getTraceDelayUrl(Endpoints.getRegion()))) {
            return this.appIdConfig.getTraceDelayUrl(Endpoints.getRegion());
        }
        return this.urlProvider.getTraceDelayUrl("");
    }

    /**
     * Non-positive megabytes disable the limit with -1; for example 2 becomes 2 * 1024 * 1024 =
     * 2097152 bytes.
     */
    public ReportConfigImpl setImmediateLimitFlow(int megabytes) {
        this.immediateLimitFlow = megabytes > 0 ? megabytes * 1024 * 1024L : -1L;
        return this;
    }

    public String getTraceImdUrl() {
        if (this.lastUpdateTime > 0L) {
            if (!TextUtils.isEmpty(this.traceImdUrl)) {
                return this.traceImdUrl;
            }
            return this.urlProvider.getTraceImdUrl("");
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null && !TextUtils.isEmpty(appIdConfig.getTraceImdUrl(Endpoints.getRegion()))) {
            return this.appIdConfig.getTraceImdUrl(Endpoints.getRegion());
        }
        return this.urlProvider.getTraceImdUrl("");
    }

    public ReportConfigImpl setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public int getUploadSize() {
        int size = this.uploadSize;
        if (size > 0 && size <= 100) {
            return size;
        }
        return 100;
    }

    public ReportConfigImpl setNetType(int netType) {
        this.netType = netType;
        return this;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    ReportConfigImpl setPushRefresh(int minutes) {
        this.pushRefreshMinutes = minutes;
        return this;
    }

    public long getVid() {
        return this.vid;
    }

    ReportConfigImpl setRefresh(int minutes) {
        this.refreshMinutes = minutes;
        return this;
    }

    /**
     * False when no app-id config has been set, whatever the region.
     */
    public boolean hasIdentifiers() {
        if (this.appIdConfig != null) {
            if (isOversea()) {
                return this.appIdConfig.hasOverseaIdentifiers();
            }
            return this.appIdConfig.hasIdentifiers();
        }
        return false;
    }

    /**
     * Clearing the cached hit here keeps isSampleHit from returning a result computed for the old
     * sample value.
     */
    ReportConfigImpl setSample(int sample) {
        this.sample = sample;
        this.sampleHit = -1;
        return this;
    }

    /**
     * Same veto pattern as isReportEnableWhenNetWorkChange: a disabled global setting wins,
     * otherwise the app-id config decides, and true when it is missing.
     */
    public boolean isDefaultIdentifiersEnable() {
        Config config = this.config;
        if (config != null && !config.isDefaultIdentifiersEnable()) {
            return false;
        }
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null) {
            return appIdConfig.isDefaultIdentifiersEnable();
        }
        return true;
    }

    public ReportConfigImpl setUploadSize(int uploadSize) {
        this.uploadSize = uploadSize;
        return this;
    }

    /**
     * True when either delay limit is positive, matching the checks in isDelayLimitReached.
     */
    public boolean hasDelayLimit() {
        return this.delayLimitCount > 0 || this.delayLimitFlow > 0L;
    }

    public boolean isEncryptEnable() {
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null) {
            return appIdConfig.isEncryptEnable();
        }
        return false;
    }

    public boolean isForbid() {
        return this.forbid;
    }

    public boolean isForceTimeExpired() {
        return compareTime(this.lastUpdateTime, getForceTimeMillis(), "request api config of force time");
    }

    /**
     * Value 2 on one side hands the decision to the other side; otherwise both must be 1. Example:
     * local 1 with app-id 2 gives true, local 1 with app-id 0 gives false, and with no app-id
     * config only local 1 gives true.
     */
    public boolean isImdMergeReportEnable() {
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig == null) {
            return this.imdMerge == 1;
        }
        int imdMergeReportEnable = appIdConfig.isImdMergeReportEnable();
        int merge = this.imdMerge;
        if (merge == 2) {
            return imdMergeReportEnable == 1;
        }
        if (imdMergeReportEnable == 2) {
            return merge == 1;
        }
        return merge == 1 && imdMergeReportEnable == 1;
    }

    public boolean hasImmediateLimit() {
        return this.immediateLimitCount > 0 || this.immediateLimitFlow > 0L;
    }

    public boolean isOversea() {
        return CompatUtils.isOversea();
    }

    // maps the comma separated parameter names to their forbid flags
    private int parseParamForbid(String paramForbid) {
        // Null or empty input yields no forbidden bits.
        if (TextUtils.isEmpty(paramForbid)) {
            return 0;
        }
        // Names are matched exactly as split, with no trimming, and names absent from the report
        // counts map are ignored.
        String[] names = paramForbid.split(",");
        Map<String, Integer> flags = this.reportContext.getReportCounts();
        int result = 0;
        for (String name : names) {
            if (flags.containsKey(name)) {
                Integer flag = flags.get(name);
                if (flag != null) {
                    // Flags are OR-ed, so "a,b" with a mapped to 1 and b to 4 gives 5, and
                    // repeating a name changes nothing.
                    result |= flag.intValue();
                }
            }
        }
        return result;
    }

    /**
     * Same rule as isImmediateLimitReached, using the delay limits; flowLimit is compared in
     * bytes.
     */
    public boolean isDelayLimitReached(int count, long flow) {
        int limitCount = this.delayLimitCount;
        boolean countReached = limitCount > 0 && count >= limitCount;
        long limitFlow = this.delayLimitFlow;
        return countReached || (limitFlow > 0L && flow >= limitFlow);
    }

    ReportConfigImpl setEvents(String eventsJson) {
        this.eventsJson = eventsJson;
        // Passing true turns on debug logging of each parsed event rule.
        this.eventConfigs = parseEventConfig(eventsJson, true);
        return this;
    }

    ReportConfigImpl setLastUpdateTime(long time) {
        this.lastUpdateTime = time;
        return this;
    }

    public ReportConfigImpl setVid(long vid) {
        this.vid = vid;
        return this;
    }

    ReportConfigImpl setPushForbid(boolean pushForbid) {
        this.pushForbid = pushForbid;
        return this;
    }

    public ReportConfigImpl setSingleImdUrl(String url) {
        this.singleImdUrl = url;
        return this;
    }

    public ReportConfigImpl setDelayLimitCount(int delayLimitCount) {
        this.delayLimitCount = delayLimitCount;
        return this;
    }

    public ReportConfigImpl setDelayLimitFlow(int megabytes) {
        this.delayLimitFlow = megabytes > 0 ? megabytes * 1024 * 1024L : -1L;
        return this;
    }

    public ReportConfigImpl setDataExpiration(long dataExpiration) {
        this.dataExpiration = dataExpiration;
        return this;
    }

    // without a time check any persisted mark counts, otherwise it must not be older than the timeout
    public boolean isPersistent(boolean checkTime) {
        // Without a time check any non-zero mark counts. With it, a zero mark makes compareTime
        // return true and so gives false, and a mark set two timeouts ago also gives false.
        if (!checkTime ? this.persistentTime > 0L : !compareTime(this.persistentTime, ConfigDefaults.PERSISTENT_TIMEOUT_MILLIS, "config of persistent")) {
            return true;
        }
        return false;
    }

    public ReportConfigImpl setParamForbid(String paramForbid) {
        this.paramForbid = paramForbid;
        this.paramForbidFlags = parseParamForbid(paramForbid);
        return this;
    }

    /**
     * A negative event net type always requires Wi-Fi; an event net type of 1 never does;
     * otherwise the immediate Wi-Fi setting decides.
     */
    public boolean isImmediateWifiRequired(int eventNetType) {
        if (eventNetType <= -1) {
            return true;
        }
        return eventNetType != 1 && getImmediateWifiOnly() == 1;
    }

    public ReportConfigImpl setPersistent(boolean persistent) {
        // Stores the current time rather than a flag so isPersistent can also tell how old the
        // mark is.
        this.persistentTime = persistent ? System.currentTimeMillis() : 0L;
        return this;
    }

    /**
     * The first non-null config is copied through its builder so later merges change only this
     * copy; every later call merges into the existing copy.
     */
    public ReportConfigImpl setAppIdConfig(Config config) {
        Config appIdConfig = this.appIdConfig;
        if (appIdConfig != null) {
            appIdConfig.merge(config);
        } else if (config instanceof AppIdConfig) {
            this.appIdConfig = ((AppIdConfig) config).newBuilder().build();
        } else if (config != null) {
            this.appIdConfig = config.newBuilder().build();
        }
        if (LogUtils2.DEBUG && config != null) {
            LogUtils2.info("ConfigImpl", "setAppIdConfig() appId: " + this.appId + ", result: " + this.appIdConfig);
        }
        return this;
    }

    /**
     * Checks delayNetType directly before getDelayWifiOnly, so a stored 1 requires Wi-Fi even
     * before any update time is recorded.
     */
    public boolean isDelayWifiRequired(int eventNetType) {
        if (eventNetType <= -1) {
            return true;
        }
        if (eventNetType != 1) {
            if (this.delayNetType == 1) {
                return true;
            }
            if (getDelayWifiOnly() == 1) {
                return true;
            }
        }
        return false;
    }

    // true when no update time is known or the interval has passed
    private boolean compareTime(long updateTime, long interval, String reason) {
        // A zero or negative time means no update has been recorded, so the caller should request
        // a new config.
        if (updateTime <= 0L) {
            if (LogUtils2.DEBUG) {
                LogUtils2.info("ConfigImpl", "compareTime: " + reason + " compare time, update time <= 0!!!");
            }
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The absolute difference means a clock set back also counts as elapsed. Example: updated
        // 90 minutes ago with a 60-minute interval gives 5400000 ms >= 3600000 ms, so true.
        long abs = Math.abs(currentTimeMillis - updateTime);
        if (LogUtils2.DEBUG) {
            String lastTime = TimeUtils.format(updateTime);
            String currentTime = TimeUtils.format(currentTimeMillis);
            LogUtils2.debug("ConfigImpl",
                    "compare time of " + reason + ", difference: " + abs / 1000L + "s, last time: " + lastTime + ", current: " + currentTime);
        }
        return abs >= interval;
    }

    private Map<String, EventConfig> parseEventConfig(String eventsJson, boolean log) {
        Map<String, EventConfig> map = new HashMap<>();
        if (!TextUtils.isEmpty(eventsJson)) {
            try {
                // If the text is not a JSON array this throws before any entry is added and an
                // empty map is returned.
                JSONArray array = new JSONArray(eventsJson);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.optJSONObject(i);
                    // Missing keys default to id "", net and up -1, and false for both flags, so
                    // an entry without an id is stored under the empty key.
                    EventConfig eventConfig = new EventConfig.EventConfigBuilder().setId(JsonUtils2.optString(object, "id", ""))
                            .setNet(JsonUtils2.optInt(object, "net", -1))
                            .setUp(JsonUtils2.optInt(object, "up", -1))
                            .setForbid(JsonUtils2.optBoolean(object, "forbid", false))
                            .setFlowLimit(JsonUtils2.optBoolean(object, "fl", false)).build();
                    // A repeated id replaces the earlier entry, so the last rule for an event
                    // wins.
                    map.put(eventConfig.getId(), eventConfig);
                    if (log && LogUtils2.DEBUG) {
                        LogUtils2.debug("ConfigImpl", "getConfigOfEvent: " + eventConfig.toString());
                    }
                }
            } catch (JSONException e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.error("ConfigImpl", "parseEventConfig()", e);
                }
            }
        }
        return map;
    }

    /**
     * Returns whether a rule exists for the event's id; when it does, EventHelper applies the rule
     * to the event before returning true.
     */
    public boolean addEventConfig(Event event) {
        EventConfig eventConfig = this.eventConfigs.get(event.getEventId());
        if (eventConfig != null) {
            EventHelper.applyConfig(event, eventConfig);
            if (LogUtils2.DEBUG) {
                LogUtils2.debug("ConfigImpl",
                        "addEventConfig() eventId: " + event.getEventId() + ", config: " + eventConfig);
            }
            return true;
        }
        return false;
    }

    // reports configured values that are out of their accepted range
    public ReportConfigImpl collectDiagnostics(Diagnostics.DiagnosticBuilder diagnosticBuilder) {
        // Each check uses the same bounds as the matching getter, except delay, where zero is
        // reported here although getDelayMillis keeps it. A null builder makes this a no-op that
        // still returns this.
        if (diagnosticBuilder != null) {
            if (this.dataExpiration < TimeUnit.DAYS.toMillis(3L)) {
                diagnosticBuilder.add(3, "data_expiration", String.valueOf(this.dataExpiration));
            }
            long delay = this.delayMinutes;
            if (delay <= 0L) {
                diagnosticBuilder.add(3, "delay", String.valueOf(delay));
            }
            int upSize = this.uploadSize;
            if (upSize <= 0 || upSize > 100) {
                diagnosticBuilder.add(3, "upSize", String.valueOf(upSize));
            }
            int size = this.maxSize;
            if (size < 1000 || size > 10000) {
                diagnosticBuilder.add(3, "maxSize", String.valueOf(size));
            }
            int type = this.netType;
            if (type != 0 && type != 1) {
                diagnosticBuilder.add(3, "netType", String.valueOf(type));
            }
            int delayType = this.delayNetType;
            if (delayType != 0 && delayType != 1) {
                diagnosticBuilder.add(3, "delayNetType", String.valueOf(delayType));
            }
        }
        return this;
    }

    /** The identifiers that legacy (protocol type 0) entities carry: the config's identifiers. */
    public int getLegacyConfigLevel() {
        return getIdentifiers();
    }

    /** A line on the config for the log. */
    public String getReportConfigInfo() {
        // Uses the clamped getter values for upSize, delay and identifiers, so the line shows what
        // reporting actually uses rather than the raw fields.
        return "appId=" + this.appId + ", forbid=" + this.forbid + ", upSize=" + getUploadSize() + ", delay="
                + getDelayMillis() + ", identifiers=0x" + Integer.toHexString(getIdentifiers()) + ", appIdConfig="
                + this.appIdConfig;
    }
}
