/*
 * Resolves device identifiers (IMEI, MEID, serial, MAC, OAID, VAID, AAID, UDID, GUID and GAID),
 * limits how often they are fetched and keeps several of them on disk. The constructor builds an
 * IdentifierStore and then an IdentifierRegistry, whose IdentifierProvider comes from
 * IdentifierFactory. Most getters ask a registry CachedIdentifier, which calls its IdentifierValue
 * source only while that source is not yet valid, at most once per 5 seconds and at most 10 times
 * in all. Provider-backed sources save new non-empty values to the store and fall back to the
 * stored value when the provider returns empty, while GAID comes from GaidFetcher, which requests
 * it under a timeout, keeps it for an hour and writes the value and the limited flag to the store.
 * pickIdentifierFlag and shouldIntercept combine these caches to choose a usable identifier bit or
 * to decide whether a request should be held back.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.internal.storage.BaseConfig;
import com.vivo.analytics.internal.storage.CompatUtils;
import com.vivo.analytics.internal.storage.ConfigField;
import com.vivo.analytics.internal.storage.ConfigType;
import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.base.task.TimeoutTask;
import com.vivo.analytics.base.util.BuildInfo;
import com.vivo.analytics.report.settings.ConfigValues;
import com.vivo.analytics.base.util.DeviceIdUtils;
import com.vivo.analytics.internal.util.DeviceUtils;
import com.vivo.analytics.core.util.Endpoints;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.Identifier;
import com.vivo.identifier.IdentifierManager;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Android 设备标识符统一管理类。
 * <p>
 * 提供对多种设备标识符的统一访问接口，支持 IMEI、GAID、OAID、VAID、AAID、GUID 等。
 * 内置缓存机制，避免重复调用底层 API。
 * 支持境内/境外双模式，自动选择对应的标识符获取策略。
 * <p>
 * 核心功能包括：
 * <ul>
 *   <li>统一的标识符访问接口，屏蔽底层实现差异</li>
 *   <li>缓存机制，避免重复调用底层 API</li>
 *   <li>GAID 信息管理，包括获取、缓存和自动刷新</li>
 *   <li>境内/境外模式适配，自动选择对应的标识符获取策略</li>
 *   <li>标识符拦截判断</li>
 * </ul>
 */
public final class AnalyticsIdentifiers implements IdentifierProvider, Identifier {
    /** 日志标签 */
    private static final String TAG = "Identifiers";
    /** 应用上下文 */
    private final Context context;
    /** 参数值提供者 */
    private final ConfigValues paramsProvider;
    /** 是否为境外版本 */
    private final boolean overseas;
    /** 注册表，管理各标识符的数据源和字段访问 */
    private IdentifierRegistry registry;
    /** 持久化存储，用于保存标识符值 */
    private IdentifierStore storage;
    /** GAID 请求超时时间（秒），也传给 MSA 标识符 */
    private final int gaidIntervalSeconds;
    /** GAID 获取器，负责获取和更新 GAID 信息 */
    private final GaidFetcher gaidFetcher;
    private boolean initialized;

    /**
     * 构造函数，初始化标识符管理器。
     *
     * @param context 应用上下文
     * @param config 配置对象（当前未使用）
     * @param paramsProvider 参数值提供者，用于标识符存储
     * @param gaidIntervalConfig 请求超时时间（秒）
     */
    public AnalyticsIdentifiers(Context context, Config config, ConfigValues paramsProvider, int gaidIntervalConfig) {
        // Fields are assigned before initComponents runs, because the registry built there reads
        // outer fields such as context, storage and gaidFetcher whenever a value is fetched.
        this.context = context;
        // This field decides the overseas branches of getGaid and isGaidLimited; GaidFetcher and
        // IdentifierFactory check CompatUtils.isOverseas instead.
        this.overseas = DeviceUtils.isOverseas(context); // 判断是否为境外版本
        this.gaidIntervalSeconds = gaidIntervalConfig; // 使用配置值
        this.gaidFetcher = new GaidFetcher(); // 初始化 GAID 获取器
        this.paramsProvider = paramsProvider;
        // Creates the store and the registry, in that order.
        initComponents(context, gaidIntervalConfig);
    }

    /**
     * 检查标志位是否包含指定的标识符标志。
     * <p>
     * 使用位运算检查 flag 中是否包含 target 标志。
     *
     * @param flag 包含多个标志位的整数
     * @param target 要检查的目标标志位
     * @return 如果 flag 包含 target 标志则返回 true，否则返回 false
     */
    private boolean hasFlag(int flag, int target) {
        // Bit test: for flag 48 (VAID 32 | OAID 16), target 16 gives 48 & 16 = 16, so true; target
        // 8 gives 0, so false.
        return (flag & target) != 0;
    }

    /**
     * 检查是否已获取到 GAID 信息。
     *
     * @return 如果已获取到 GAID 信息则返回 true，否则返回 false
     */
    private boolean hasGaidInfo() {
        // Called by the methods of this class to trigger GaidFetcher, which may make a timed GAID
        // request that writes storage and the GAID cache before the caller reads them.
        return gaidFetcher.getGaidInfo() != null;
    }

    /**
     * 获取 IMEI（国际移动设备身份码）。
     *
     * @return IMEI 值
     */
    public String getImei() {
        // When the IMEI source is valid, the wrapper's cache is returned with no real call; before
        // the first real call the result is null.
        return registry.getImeiField().fetchValue();
    }

    /**
     * 检查 IMEI 是否可用。
     * <p>
     * 直接调用 IMEI 数据源取值，再检查数据源是否有效。
     *
     * @return 如果 IMEI 可用则返回 true，否则返回 false
     */
    public boolean isImeiAvailable() {
        CachedIdentifier imeiField = registry.getImeiField();
        // Calls the source directly, skipping the wrapper's 5 s throttle and 10-call limit and
        // leaving the wrapper's cache and retry count unchanged; the validity check below reflects
        // this fresh read.
        imeiField.source.value();
        return imeiField.isSourceValid();
    }

    /**
     * 获取 AAID。
     *
     * @return AAID 值
     */
    @Override
    public String getAAID() {
        // Like the other provider-backed getters, this may return the stored value when the
        // provider had none, and it returns null before any real call.
        return registry.getAaidField().fetchValue();
    }

    /**
     * 获取 GUID（全局唯一标识符）。
     *
     * @return GUID 值
     */
    @Override
    public String getGUID() {
        return registry.getGuidField().fetchValue();
    }

    /**
     * 获取 OAID（开放匿名标识符）。
     *
     * @return OAID 值
     */
    @Override
    public String getOAID() {
        return registry.getOaidField().fetchValue();
    }

    /**
     * 获取 UDID（唯一设备标识符）。
     *
     * @return UDID 值
     */
    @Override
    public String getUDID() {
        return registry.getUdidField().fetchValue();
    }

    /**
     * 获取 VAID。
     *
     * @return VAID 值
     */
    @Override
    public String getVAID() {
        return registry.getVaidField().fetchValue();
    }

    /**
     * 检查设备是否支持标识符采集。
     *
     * @return 如果设备支持则返回 true，否则返回 false
     */
    @Override
    public boolean isSupported() {
        return registry.isDeviceSupported();
    }

    /**
     * 获取 GAID（Google 广告标识符）。
     * <p>
     * 境外版本先尝试刷新 GAID 信息，再从注册表字段获取。
     *
     * @return GAID 值
     */
    public String getGaid() {
        // In overseas mode, GaidFetcher refreshes first and writes its result straight into
        // gaidField's cache, so fetchValue can return the new value even while throttled.
        if (overseas) {
            hasGaidInfo();
        }
        return registry.getGaidField().fetchValue();
    }

    /**
     * 检查 GAID 是否受限（用户是否关闭了广告跟踪）。
     * <p>
     * 境外版本先尝试刷新 GAID 信息，再读取存储的受限标志。
     *
     * @return 如果 GAID 受限则返回 true，否则返回 false
     */
    public boolean isGaidLimited() {
        // Same refresh as getGaid, so the flag read from storage is the one written by the latest
        // GAID request.
        if (overseas) {
            hasGaidInfo();
        }
        return registry.isGaidLimited();
    }

    /**
     * 获取 MEID。
     *
     * @return MEID 值
     */
    public String getMeid() {
        return registry.getMeidField().fetchValue();
    }

    /**
     * 获取序列号。
     *
     * @return 序列号
     */
    public String getSerialNo() {
        return registry.getSerialField().fetchValue();
    }

    /**
     * 初始化标识符相关组件。
     * <p>
     * 创建标识符存储和注册表实例。
     *
     * @param context 应用上下文
     * @param gaidIntervalSeconds 请求超时时间（秒）
     */
    private void initComponents(Context context, int gaidIntervalSeconds) {
        // The store must exist first: the registry's OAID, VAID, AAID, UDID, GUID and GAID sources
        // read and write storage during every real fetch.
        storage = new IdentifierStore(context, paramsProvider);
        registry = new IdentifierRegistry(context, gaidIntervalSeconds);
    }

    /**
     * 获取占位 IMEI 值。
     * <p>
     * 受限模式下总是以 false 取值，否则使用传入的参数。
     *
     * @param safe 传给占位值获取的参数
     * @return 占位 IMEI 值
     */
    public String getImeiSafe(boolean safe) {
        // Outside restricted mode the caller's flag is passed through; restricted mode forces
        // false, the same placeholder the IMEI and MEID sources return there.
        if (!Endpoints.isRestricted()) {
            return DeviceIdUtils.getDefaultImei(safe);
        }
        return DeviceIdUtils.getDefaultImei(false);
    }

    /**
     * 获取 MAC 地址。
     *
     * @return MAC 地址
     */
    public String getMacAddress() {
        return registry.getMacField().fetchValue();
    }

    /**
     * 根据优先级选择标识符标志位。
     * <p>
     * 境外版本优先选择 GAID，境内版本优先选择 VAID。
     *
     * @param flags 候选标识符标志位
     * @param overseas 是否为境外版本
     * @return 选中的标识符标志位，无可用标识符返回 0
     */
    public int pickIdentifierFlag(int flags, boolean overseas) {
        // The overseas argument comes from the caller, not from this instance's overseas field.
        return registry.pickIdentifierFlag(flags, overseas);
    }

    /**
     * 判断是否应该拦截。
     * <p>
     * 刷新请求的各标识符，当没有任何标识符可用且并非所有标识符都已用完重试次数时返回 true。
     *
     * @param identifiers 请求的标识符集合
     * @return 是否拦截
     */
    public boolean shouldIntercept(int identifiers) {
        // A zero mask requests nothing, so it never intercepts.
        if (identifiers == 0) {
            if (LogUtils2.DEBUG) {
                LogUtils2.w(TAG, "intercept() of identifiers is 0!!");
            }
            return false;
        }

        // available turns true if any requested identifier has a valid source; allExhausted stays
        // true only while each requested identifier checked so far has used all 10 real calls.
        boolean available = false;
        boolean allExhausted = true;

        // IMEI is checked first and assigns both flags outright; when bit 1 is absent they keep
        // their starting values, false and true.
        if (hasFlag(identifiers, 1)) { // IMEI
            CachedIdentifier imeiField  = registry.getImeiField();
            available = imeiField.refresh().isSourceValid();
            allExhausted = imeiField.isRetryExhausted();
        }

        // On an unsupported device the provider-backed bits are not refreshed, so a mask without
        // bit 1 ends with available false and allExhausted true, and nothing is intercepted.
        if (! isSupported()) {
            // 不支持，不往后走
        } else {
            if (hasFlag(identifiers, 128)) { // GAID
                CachedIdentifier gaidField = registry.getGaidField();
                // refresh() may spend one of this identifier's 10 real calls; the OR keeps an
                // earlier success.
                available = gaidField.refresh().isSourceValid() || available;
                // The AND keeps allExhausted true only while every identifier checked so far is
                // exhausted.
                allExhausted = gaidField.isRetryExhausted() && allExhausted;
            }

            if (hasFlag(identifiers, 256)) { // GUID
                CachedIdentifier guidField = registry.getGuidField();
                available = guidField.refresh().isSourceValid() || available;
                allExhausted = guidField.isRetryExhausted() && allExhausted;
            }

            if (hasFlag(identifiers, 32)) { // VAID
                CachedIdentifier vaidField = registry.getVaidField();
                available = vaidField.refresh().isSourceValid() || available;
                allExhausted = vaidField.isRetryExhausted() && allExhausted;
            }

            if (hasFlag(identifiers, 16)) { // OAID
                CachedIdentifier oaidField = registry.getOaidField();
                available = oaidField.refresh().isSourceValid() || available;
                allExhausted = oaidField.isRetryExhausted() && allExhausted;
            }

            if (hasFlag(identifiers, 8)) { // AAID
                CachedIdentifier aaidField = registry.getAaidField();
                available = aaidField.refresh().isSourceValid() || available;
                allExhausted = aaidField.isRetryExhausted() && allExhausted;
            }
        }

        // Logs the case where retries are spent and no identifier was found.
        if (! available && allExhausted && LogUtils2.DEBUG) {
            LogUtils2.d(TAG, "intercept() identifiers: " + identifiers + ", enable: " + available +
                    ", finished: " + allExhausted);
        }

        // Intercepts only while nothing is available but retries remain. Example: mask 48 on a
        // supported device with VAID and OAID still empty after 3 calls each gives true; once both
        // reach 10 calls it gives false, and any valid one also gives false.
        return !available && !allExhausted;
    }

    @Override
    public boolean init(Context context) {
        // Reports success without doing anything; setup already happened in the constructor.
        return true;
    }

    /**
     * 标识符值接口。
     * <p>
     * 定义标识符的获取和验证方法。
     */
    private interface IdentifierValue {
        /**
         * 检查标识符是否有效。
         *
         * @return 如果标识符有效则返回 true，否则返回 false
         */
        boolean isValid();

        /**
         * 获取标识符值。
         * <p>
         * 从实际数据源获取标识符值。
         *
         * @return 标识符值
         */
        String value();
    }

    /**
     * 缓存标识符包装类。
     * <p>
     * 提供缓存机制，避免重复调用底层 API。支持错误重试和频率限制。
     * 当数据源有效时直接返回缓存值，否则尝试更新缓存。
     */
    private static final class CachedIdentifier {
        /** 标识符类型标志位 */
        private final int flag;
        /** 标识符值源 */
        private final IdentifierValue source;
        /** 最小调用间隔（毫秒），防止频繁调用 */
        private static final long MIN_INTERVAL_MS = 5 * 1000;
        /** 最大重试次数 */
        private static final int MAX_RETRY_COUNT = 10;
        /** 上次获取时间戳 */
        private long lastFetchTime = 0L;
        /** 缓存的标识符值 */
        private volatile String cachedValue;
        /** 当前重试次数 */
        private volatile int retryCount;
        /** 同步锁对象 */
        private final Object lock = new Object();

        /**
         * 构造函数。
         *
         * @param flag 标识符类型标志位
         * @param source 标识符值源
         */
        public CachedIdentifier(int flag, IdentifierValue source) {
            this.flag = flag;
            this.source = source;
        }

        /**
         * 刷新缓存值。
         * <p>
         * 触发缓存更新操作，返回当前实例。
         *
         * @return 当前 CachedIdentifier 实例，用于方法链式调用
         */
        public CachedIdentifier refresh() {
            // Fetches for the side effect and returns this, so callers can chain isSourceValid()
            // or isRetryExhausted(), as shouldIntercept and pickIdentifierFlag do.
            fetchValue();
            return this;
        }

        /**
         * 检查数据源是否有效。
         *
         * @return 如果数据源有效则返回 true，否则返回 false
         */
        public boolean isSourceValid() {
            // Reads the source's own state, which changes only through source.value(); a value
            // written straight into cachedValue does not make this true.
            return source.isValid();
        }

        /**
         * 获取标识符值。
         * <p>
         * 如果数据源有效，直接返回缓存值。否则检查调用频率和重试次数，
         * 在限制内尝试从数据源获取新值。
         *
         * @return 标识符值，未获取过时可能为 null
         */
        public String fetchValue() {
            // Once the source is valid, no further real calls are made, and the value from the
            // last real call is returned, or a value written from outside, as GaidFetcher does for
            // GAID.
            if (source.isValid()) {
                return cachedValue;
            }

            // The lock serializes real calls so two callers cannot both pass the throttle and both
            // raise retryCount; cachedValue and retryCount are volatile for the unlocked reads
            // here and in isRetryExhausted.
            synchronized (lock) {
                // elapsedRealtime counts from boot and ignores wall-clock changes; because
                // lastFetchTime starts at 0, the first call is throttled only if the device booted
                // less than 5 s ago.
                long currentTime = SystemClock.elapsedRealtime();

                // 检查调用频率，防止频繁调用
                if (Math.abs(currentTime - lastFetchTime) < MIN_INTERVAL_MS) {
                    if (LogUtils2.DEBUG) {
                        LogUtils2.d(TAG, "get identifier: 0x" + Integer.toHexString(flag) + " is frequently, don't real call!!!");
                    }
                    // Example: after a real call at 10 000 ms, a call at 13 000 ms is 3 000 ms
                    // later, under the 5 000 ms window, so it returns the cached value without
                    // calling the source.
                    return cachedValue;
                }
                // The timestamp is recorded before the retry check, so calls made after exhaustion
                // still restart the 5 s window.
                lastFetchTime = currentTime;

                // 检查重试次数，防止过度重试
                if (retryCount >= MAX_RETRY_COUNT) {
                    if (LogUtils2.DEBUG) {
                        LogUtils2.d(TAG, "get identifier: 0x" + Integer.toHexString(flag) + " retry count is finished(" + retryCount + "), don't real call!!!");
                    }
                    // After 10 real calls this wrapper never calls its source again, and the last
                    // fetched value stays in place.
                    return cachedValue;
                }

                // Every real call is counted, whether or not it succeeds; a source that becomes
                // valid stops the calls early through the check at the top.
                retryCount++;
                // 从数据源获取新值并更新缓存
                cachedValue = source.value();

                if (LogUtils2.DEBUG) {
                    LogUtils2.d(TAG, "real call identifier: 0x" + Integer.toHexString(flag) + ", count: " +
                            retryCount + ", success:" + source.isValid() + "，result:" + cachedValue);
                }
            }
            return cachedValue;
        }

        /**
         * 检查重试次数是否已用完。
         *
         * @return 如果重试次数已用完则返回 true，否则返回 false
         */
        public boolean isRetryExhausted() {
            // Used by shouldIntercept; becomes true after 10 real calls, even if the last one
            // succeeded.
            return retryCount >= MAX_RETRY_COUNT;
        }
    }

    /**
     * 注册表类。
     * <p>
     * 管理各标识符的数据源和字段访问，提供统一的标识符获取接口。
     * 每个标识符都有独立的缓存字段和有效性检查逻辑。
     */
    private final class IdentifierRegistry {

        /** IMEI 标识符字段 */
        private final CachedIdentifier imeiField;
        /** IMEI 值源实现 */
        {
            // IMEI source, flag 1. Its own cache starts as an empty string, so it is invalid until
            // value() has run at least once.
            imeiField = new CachedIdentifier(1, new IdentifierValue() {
                private String cachedValue = "";
                // Set only in restricted mode, where validity means that value() has run at least
                // once.
                private boolean fetched = false;

                @Override
                public boolean isValid() {
                    // Restricted mode is checked on every call, so validity follows Endpoints if
                    // the mode changes.
                    if (! Endpoints.isRestricted()) {
                        // The placeholder from getDefaultImei(true) does not count as a real IMEI.
                        return ! TextUtils.isEmpty(cachedValue) && !cachedValue.equals(DeviceIdUtils.getDefaultImei(true));
                    } else {
                        return fetched;
                    }
                }

                @Override
                public String value() {
                    if (! Endpoints.isRestricted()) {
                        cachedValue = DeviceIdUtils.getImei(context, true);
                    } else {
                        // Restricted mode never reads the device; it stores the placeholder and
                        // marks the source as fetched.
                        cachedValue = DeviceIdUtils.getDefaultImei(false);
                        fetched = true;
                    }
                    return cachedValue;
                }
            });
        }

        /** MEID 标识符字段 */
        private final CachedIdentifier meidField;
        {
            // The MEID source shares flag 1 with IMEI, so pickIdentifierFlag returns 1 when MEID
            // is chosen, and the debug logs show the same flag.
            meidField = new CachedIdentifier(1, new IdentifierValue() {
                private String cachedValue = "";
                private boolean fetched = false;

                @Override
                public boolean isValid() {
                    if (! Endpoints.isRestricted()) {
                        // Unlike IMEI, this compares against getDefaultImei(false), which matches
                        // the false argument used to fetch the value.
                        return ! TextUtils.isEmpty(cachedValue) && !cachedValue.equals(DeviceIdUtils.getDefaultImei(false));
                    } else {
                        return fetched;
                    }
                }

                @Override
                public String value() {
                    if (! Endpoints.isRestricted()) {
                        cachedValue = DeviceIdUtils.getImei(context, false);
                    } else {
                        cachedValue = DeviceIdUtils.getDefaultImei(false);
                        fetched = true;
                    }
                    return cachedValue;
                }
            });
        }

        /** 底层标识符提供者，用于获取各种标识符 */
        private final IdentifierProvider identifierSource;

        /** 设备序列号标识符字段 */
        private final CachedIdentifier serialField;
        {
            // Serial source, flag 512: valid whenever BuildInfo.getSerial() returned a non-empty
            // string; it is not written to the store.
            serialField = new CachedIdentifier(512, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = BuildInfo.getSerial();
                    return cachedValue;
                }
            });
        }

        /** MAC 地址标识符字段 */
        private final CachedIdentifier macField;
        {
            // MAC source, flag 2, with the same validity rule as the serial source and likewise
            // not written to the store.
            macField = new CachedIdentifier(2, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = DeviceIdUtils.getMacAddress(context);
                    return cachedValue;
                }
            });
        }

        /** OAID 标识符字段 */
        private final CachedIdentifier oaidField;
        {
            // OAID source, flag 16, which reads the provider first and the store second.
            oaidField = new CachedIdentifier(16, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = identifierSource.getOAID();
                    String oldValue = storage.getOaid();
                    // A non-empty provider value is saved only when it differs from the stored
                    // one, so an unchanged value causes no write.
                    if (!TextUtils.isEmpty(cachedValue)) {
                        if (!cachedValue.equals(oldValue)) {
                            storage.setOaid(cachedValue).save();
                        }
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "real oaid:" + cachedValue + ", old:" + oldValue);
                        }
                    } else {
                        // An empty provider value falls back to the stored copy, which keeps the
                        // source valid. Example: provider "" and stored "abc" return "abc" and
                        // isValid is true; with both empty the source stays invalid.
                        cachedValue = oldValue;
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "use old oaid:" + oldValue);
                        }
                    }
                    return cachedValue;
                }
            });
        }

        /** AAID 标识符字段 */
        private final CachedIdentifier aaidField;
        {
            // AAID source, flag 8, with the same provider-then-store pattern as OAID, using the
            // store's aaid field.
            aaidField = new CachedIdentifier(8, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = identifierSource.getAAID();
                    String oldValue = storage.getAaid();
                    if (!TextUtils.isEmpty(cachedValue)) {
                        if (!cachedValue.equals(oldValue)) {
                            storage.setAaid(cachedValue).save();
                        }
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "real aaid:" + cachedValue + ", old:" + oldValue);
                        }
                    } else {
                        cachedValue = oldValue;
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "use old aaid:" + oldValue);
                        }
                    }
                    return cachedValue;
                }
            });
        }

        /** VAID 标识符字段 */
        private final CachedIdentifier vaidField;
        {
            // VAID source, flag 32, following the OAID pattern with the store's vaid field.
            vaidField = new CachedIdentifier(32, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = identifierSource.getVAID();
                    String oldValue = storage.getVaid();
                    if (!TextUtils.isEmpty(cachedValue)) {
                        if (!cachedValue.equals(oldValue)) {
                            storage.setVaid(cachedValue).save();
                        }
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "real vaid:" + cachedValue + ", old:" + oldValue);
                        }
                    } else {
                        cachedValue = oldValue;
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "use old vaid:" + oldValue);
                        }
                    }
                    return cachedValue;
                }
            });
        }

        /** UDID 标识符字段 */
        private final CachedIdentifier udidField;
        {
            // UDID source, flag 64, following the OAID pattern with the store's udid field.
            udidField = new CachedIdentifier(64, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = identifierSource.getUDID();
                    String oldValue = storage.getUdid();
                    if (!TextUtils.isEmpty(cachedValue)) {
                        if (!cachedValue.equals(oldValue)) {
                            storage.setUdid(cachedValue).save();
                        }
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "real udid:" + cachedValue + ", old:" + oldValue);
                        }
                    } else {
                        cachedValue = oldValue;
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "use old udid:" + oldValue);
                        }
                    }
                    return cachedValue;
                }
            });
        }

        /** GUID 标识符字段 */
        private final CachedIdentifier guidField;
        {
            // GUID source, flag 256, following the OAID pattern with the store's guid field.
            guidField = new CachedIdentifier(256, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    cachedValue = identifierSource.getGUID();
                    String oldValue = storage.getGuid();
                    if (!TextUtils.isEmpty(cachedValue)) {
                        if (!cachedValue.equals(oldValue)) {
                            storage.setGuid(cachedValue).save();
                        }
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "real guid:" + cachedValue + ", old:" + oldValue);
                        }
                    } else {
                        cachedValue = oldValue;
                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "use old guid:" + oldValue);
                        }
                    }
                    return cachedValue;
                }
            });
        }

        /** GAID 标识符字段 */
        private final CachedIdentifier gaidField;
        {
            // GAID source, flag 128: it never asks identifierSource; its value is only what
            // GaidFetcher has stored.
            gaidField = new CachedIdentifier(128, new IdentifierValue() {
                private String cachedValue = "";

                @Override
                public boolean isValid() {
                    return !TextUtils.isEmpty(cachedValue);
                }

                @Override
                public String value() {
                    // The earlier value of this source is kept, so the store is saved only when a
                    // new non-empty value appears.
                    String oldValue = cachedValue;

                    // This may start a timed request that writes the new GAID and limited flag to
                    // storage before they are read below; when CompatUtils reports domestic mode,
                    // no request is made.
                    hasGaidInfo();

                    // 从存储读取 GAID，值变化时保存
                    cachedValue = storage.getGaid();
                    if (!TextUtils.isEmpty(cachedValue) && !cachedValue.equals(oldValue)) {
                        // GaidFetcher has already applied the value with setGaid, so this saves
                        // the store again without setting any field.
                        storage.save();
                    }

                    return cachedValue;
                }
            });
        }

        /**
         * 构造函数。
         *
         * @param context 应用上下文
         * @param gaidIntervalSeconds 请求超时时间（秒）
         */
        public IdentifierRegistry(Context context, int gaidIntervalSeconds) {
            // The instance initializers above run before this body, so every field exists before
            // identifierSource is set; the sources use identifierSource only inside value(), after
            // construction.
            this.identifierSource = IdentifierFactory.createSource(context, gaidIntervalSeconds);
            // VendorIdentifierSource keeps this context for its later IdentifierManager calls.
            this.identifierSource.init(context);
        }

        /**
         * 获取 GAID 字段。
         *
         * @return GAID 缓存字段
         */
        public CachedIdentifier getGaidField() {
            return gaidField;
        }

        /**
         * 检查 GAID 是否受限。
         *
         * @return 如果 GAID 受限则返回 true，否则返回 false
         */
        public boolean isGaidLimited() {
            // Reads the flag written by the latest GaidFetcher request and makes no request
            // itself.
            return storage.isGaidLimited();
        }

        /**
         * 获取 GUID 字段。
         *
         * @return GUID 缓存字段
         */
        public CachedIdentifier getGuidField() {
            return guidField;
        }

        /**
         * 获取 MEID 字段。
         *
         * @return MEID 缓存字段
         */
        public CachedIdentifier getMeidField() {
            return meidField;
        }

        /**
         * 获取 MAC 字段。
         *
         * @return MAC 缓存字段
         */
        public CachedIdentifier getMacField() {
            return macField;
        }

        /**
         * 获取 IMEI 字段。
         *
         * @return IMEI 缓存字段
         */
        public CachedIdentifier getImeiField() {
            return imeiField;
        }

        /**
         * 获取 UDID 字段。
         *
         * @return UDID 缓存字段
         */
        public CachedIdentifier getUdidField() {
            return udidField;
        }

        /**
         * 获取序列号字段。
         *
         * @return 序列号缓存字段
         */
        public CachedIdentifier getSerialField() {
            return serialField;
        }

        /**
         * 检查设备是否支持标识符采集。
         *
         * @return 如果设备支持则返回 true，否则返回 false
         */
        public boolean isDeviceSupported() {
            // Delegates to the provider that IdentifierFactory chose.
            return identifierSource.isSupported();
        }

        /**
         * 获取 AAID 字段。
         *
         * @return AAID 缓存字段
         */
        public CachedIdentifier getAaidField() {
            return aaidField;
        }

        /**
         * 获取 OAID 字段。
         *
         * @return OAID 缓存字段
         */
        public CachedIdentifier getOaidField() {
            return oaidField;
        }

        /**
         * 获取 VAID 字段。
         *
         * @return VAID 缓存字段
         */
        public CachedIdentifier getVaidField() {
            return vaidField;
        }

        /**
         * 根据优先级选择可用的标识符标志位。
         * <p>
         * 根据版本类型（境内/境外）和标识符可用性，按固定顺序选择第一个可用的标识符。
         *
         * @param identifierFlags 标识符标志位集合
         * @param overseas 是否为境外版本
         * @return 选中的标识符标志位，如果都不可用则返回 0
         */
        public int pickIdentifierFlag(int identifierFlags, boolean overseas) {
            // Checks candidates in a fixed order and returns the first requested one whose source
            // is valid after refresh. Because && short-circuits, identifiers that were not
            // requested, or that come after a success, are not fetched.
            if (overseas) {
                // 境外版本标识符优先级：GAID > 序列号 > MEID > GUID
                if ((gaidField.flag & identifierFlags) != 0 &&
                        gaidField.refresh().isSourceValid()) {
                    return gaidField.flag;
                }
                if ((serialField.flag & identifierFlags) != 0 &&
                        serialField.refresh().isSourceValid()) {
                    return serialField.flag;
                }
                // MEID is skipped in restricted mode, so its placeholder is never chosen there,
                // even though the restricted source would report it as valid.
                if ((meidField.flag & identifierFlags) != 0 &&
                        ! Endpoints.isRestricted() && meidField.refresh().isSourceValid()) {
                    return meidField.flag;
                }
                if ((guidField.flag & identifierFlags) != 0 &&
                        guidField.refresh().isSourceValid()) {
                    return guidField.flag;
                }
            } else {
                // 境内版本标识符优先级：VAID > 序列号 > MEID > OAID > AAID > UDID
                if ((vaidField.flag & identifierFlags) != 0 &&
                        vaidField.refresh().isSourceValid()) {
                    return vaidField.flag;
                }
                if ((serialField.flag & identifierFlags) != 0 &&
                        serialField.refresh().isSourceValid()) {
                    return serialField.flag;
                }
                if ((meidField.flag & identifierFlags) != 0 &&
                        ! Endpoints.isRestricted() && meidField.refresh().isSourceValid()) {
                    return meidField.flag;
                }
                // Example: flags 48 with VAID still empty and an OAID present returns 16; the VAID
                // refresh before it has still spent one of VAID's calls.
                if ((oaidField.flag & identifierFlags) != 0 &&
                        oaidField.refresh().isSourceValid()) {
                    return oaidField.flag;
                }
                if ((aaidField.flag & identifierFlags) != 0 &&
                        aaidField.refresh().isSourceValid()) {
                    return aaidField.flag;
                }
                if ((udidField.flag & identifierFlags) != 0 &&
                        udidField.refresh().isSourceValid()) {
                    return udidField.flag;
                }
            }
            // Returned when no requested identifier is valid, or when no bit in the mask is on
            // this mode's list, such as GAID bit 128 in domestic mode.
            return 0;
        }
    }

    /**
     * 标识符存储类。
     * <p>
     * 继承自 BaseConfig，用于持久化存储各种标识符值。
     * 标识符字段加密存储，GAID 受限标志不加密。
     */
    @ConfigType("identifier_ids")
    private static class IdentifierStore extends BaseConfig {

        /** OAID 值，加密存储 */
        @ConfigField(value = "oaid", encrypt = true)
        private String oaidValue = "";
        /** VAID 值，加密存储 */
        @ConfigField(value = "vaid", encrypt = true)
        private String vaidValue = "";
        /** AAID 值，加密存储 */
        @ConfigField(value = "aaid", encrypt = true)
        private String aaidValue = "";
        /** UDID 值，加密存储 */
        @ConfigField(value = "udid", encrypt = true)
        private String udidValue = "";
        /** GUID 值，加密存储 */
        @ConfigField(value = "guid", encrypt = true)
        private String guidValue = "";
        /** GAID 值，加密存储 */
        @ConfigField(value = "gaid", encrypt = true)
        private String gaidValue = "";
        /** GAID 是否受限标志 */
        @ConfigField(value = "gaid_limited")
        private boolean gaidLimitedFlag = false;

        /**
         * 构造函数。
         *
         * @param context 应用上下文
         * @param paramsProvider 参数值提供者，为 null 时使用空字符串
         */
        public IdentifierStore(Context context, ConfigValues paramsProvider) {
            // Values are kept under the caller's app id, or under an empty id when paramsProvider
            // is null.
            super(context, paramsProvider == null ? "" : paramsProvider.getAppId(),
                "", 1);
            setEnabled(true);
        }

        /**
         * 获取 AAID 值。
         *
         * @return AAID 值
         */
        public String getAaid() {
            return aaidValue;
        }

        /**
         * 获取 GAID 值。
         *
         * @return GAID 值
         */
        public String getGaid() {
            return gaidValue;
        }

        /**
         * 获取 GUID 值。
         *
         * @return GUID 值
         */
        public String getGuid() {
            return guidValue;
        }

        /**
         * 获取 OAID 值。
         *
         * @return OAID 值
         */
        public String getOaid() {
            return oaidValue;
        }

        /**
         * 获取 UDID 值。
         *
         * @return UDID 值
         */
        public String getUdid() {
            return udidValue;
        }

        /**
         * 获取 VAID 值。
         *
         * @return VAID 值
         */
        public String getVaid() {
            return vaidValue;
        }

        /**
         * 检查 GAID 是否受限。
         *
         * @return 如果 GAID 受限则返回 true，否则返回 false
         */
        public boolean isGaidLimited() {
            return gaidLimitedFlag;
        }

        /**
         * 设置 AAID 值。
         *
         * @param aaid AAID 值
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setAaid(String aaid) {
            // Setters change only the field in memory and return this; callers chain them and then
            // call save(), as the sources and GaidFetcher in this file do.
            aaidValue = aaid;
            return this;
        }

        /**
         * 设置 GAID 值。
         *
         * @param gaid GAID 值
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setGaid(String gaid) {
            gaidValue = gaid;
            return this;
        }

        /**
         * 设置 GUID 值。
         *
         * @param guid GUID 值
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setGuid(String guid) {
            guidValue = guid;
            return this;
        }

        /**
         * 设置 OAID 值。
         *
         * @param oaid OAID 值
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setOaid(String oaid) {
            oaidValue = oaid;
            return this;
        }

        /**
         * 设置 UDID 值。
         *
         * @param udid UDID 值
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setUdid(String udid) {
            udidValue = udid;
            return this;
        }

        /**
         * 设置 VAID 值。
         *
         * @param vaid VAID 值
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setVaid(String vaid) {
            vaidValue = vaid;
            return this;
        }

        /**
         * 设置 GAID 是否受限标志。
         *
         * @param limited 是否受限
         * @return 当前 IdentifierStore 实例，用于方法链式调用
         */
        public IdentifierStore setGaidLimited(boolean limited) {
            gaidLimitedFlag = limited;
            return this;
        }
    }

    /**
     * GAID 获取器类。
     * <p>
     * 负责获取和管理 GAID 信息，包括缓存和定期刷新。
     */
    private final class GaidFetcher {

        /** 缓存的 GAID 信息 */
        private GaidClient.GaidInfo cachedInfo = null;

        /** 上次获取 GAID 信息的时间戳（毫秒） */
        private long lastFetchTime = 0L;

        /** 连续失败次数 */
        private int failureCount = 0;

        /** 缓存为空时的最大重试次数 */
        private final int maxRetries = 2;

        /** 缓存持续时间（毫秒），1小时 */
        private final long cacheDurationMs = TimeUnit.HOURS.toMillis(1);

        /**
         * 私有构造函数。
         */
        private GaidFetcher() {
        }

        /**
         * 获取 GAID 信息。
         * <p>
         * 仅在境外模式下请求。首次获取、缓存过期，或缓存为空且失败次数未达上限时重新请求，
         * 并把结果保存到存储和注册表。
         *
         * @return GAID 信息对象，没有时返回 null
         */
        GaidClient.GaidInfo getGaidInfo() {
            // When CompatUtils reports domestic mode, no request is made and the cache is
            // returned, which stays null unless an earlier call set it.
            if (!CompatUtils.isOverseas()) {
                return cachedInfo;
            }

            // elapsedRealtime keeps the one-hour window unaffected by wall-clock changes.
            long currentTime = SystemClock.elapsedRealtime();

            // A request is made when nothing was fetched yet, when more than an hour has passed,
            // or when the last result was null and fewer than 2 failures are counted. Example: two
            // failed requests bring failureCount to 2; later calls return null without a request
            // until the hour passes, and a success resets the count.
            if (lastFetchTime <= 0 || currentTime - lastFetchTime > cacheDurationMs || (cachedInfo == null && failureCount < maxRetries)) {
                // 更新 GAID 信息
                cachedInfo = new TimeoutTask<GaidClient.GaidInfo>("v-vendor-data-gaid") {
                    @Override
                    protected long getTimeoutMillis() {
                        // Converts seconds to milliseconds, e.g. 5 becomes 5000.
                        return TimeUnit.SECONDS.toMillis(gaidIntervalSeconds);
                    }

                    @Override
                    protected GaidClient.GaidInfo doCall() {
                        GaidClient.GaidInfo info = GaidClient.requestGaidInfo(context);
                        // A null response is stored as an empty GAID with limited set to false.
                        String value = info != null ? info.id : "";
                        boolean limited = info != null && info.limited;

                        if (LogUtils2.DEBUG) {
                            LogUtils2.d(TAG, "GaidInfoUpdater.requestGaidInfoOfOversea:" + info);
                        }

                        // Saves the value and the flag together so getGaid and isGaidLimited read
                        // a matching pair, then writes gaidField's wrapper cache so fetchValue
                        // returns the new value even while throttled or out of retries.
                        storage.setGaid(value)
                                .setGaidLimited(limited)
                                .save();
                        // 立即更新 registry 中的值
                        registry.gaidField.cachedValue = value;
                        return info;
                    }
                }.call();
                // 更新最后获取时间
                lastFetchTime = currentTime;
                // 更新失败计数
                if (cachedInfo == null) {
                    // Each null result counts toward the quick-retry limit of 2.
                    failureCount++;
                } else {
                    failureCount = 0; // 成功获取，重置失败计数
                }
            }
            return cachedInfo;
        }
    }

    /**
     * 标识符工厂类。
     * <p>
     * 负责根据设备类型创建合适的标识符源实例。
     * 支持创建 VendorIdentifierSource 或 MSAIdentifier。
     */
    private static class IdentifierFactory {
        /**
         * 创建标识符源实例。
         * <p>
         * 境内优先使用 VendorIdentifierSource，不可用时使用 MSAIdentifier；
         * 境外使用 VendorIdentifierSource。都不可用时返回空实现。
         *
         * @param context 应用上下文
         * @param gaidIntervalConfig 传给 MSAIdentifier 的配置值
         * @return 标识符源实例
         */
        private static IdentifierProvider createSource(Context context, int gaidIntervalConfig) {
            // Domestic order: the vendor IdentifierManager if it reports support, then the MSA SDK
            // if its JLibrary class loads, otherwise a provider that does nothing.
            if (! CompatUtils.isOverseas()) {
                if (isIdentifierManagerAvailable(context, false)) {
                    return new VendorIdentifierSource(false);
                } else if (hasJLibrary()) {
                    // gaidIntervalConfig is passed to MSAIdentifier unchanged.
                    return new MSAIdentifier(gaidIntervalConfig);
                } else {
                    if (LogUtils2.DEBUG) {
                        LogUtils2.w(TAG, "identifier sdk is not found");
                    }
                    return new NoopIdentifier();
                }
            } else {
                // isIdentifierManagerAvailable returns true for overseas, so an overseas
                // VendorIdentifierSource is built here.
                if (isIdentifierManagerAvailable(context, true)) {
                    return new VendorIdentifierSource(true);
                } else {
                    if (LogUtils2.DEBUG) {
                        LogUtils2.w(TAG, "identifier sdk is not found");
                    }
                    return new NoopIdentifier();
                }
            }
        }

        /**
         * 检查 MSA SDK 是否可用。
         *
         * @return MSA SDK 是否可用
         */
        private static boolean hasJLibrary() {
            Class<?> jLibrary = null;

            try {
                // Throwable is caught, so a missing class and a class that fails to load both give
                // false.
                jLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Throwable e1) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.w(TAG, "JLibrary class not found");
                }
            }

            return jLibrary != null;
        }

        /**
         * 检查厂商 SDK 是否可用。
         * <p>
         * 境外环境直接返回 true；境内通过反射调用 IdentifierManager.isSupported 判断。
         *
         * @param context 应用上下文
         * @param overseas 是否为境外环境
         * @return 厂商 SDK 是否可用
         */
        private static boolean isIdentifierManagerAvailable(Context context, boolean overseas) {
            try {
                if (overseas) {
                    // For overseas the check is skipped and the vendor SDK is reported available.
                    return true;
                }
                // isSupported is called through reflection: a missing method or a failed call ends
                // in the catch and gives false, and a null result fails the unboxing cast and
                // lands there too.
                Method isSupportedMethod = IdentifierManager.class.getMethod("isSupported", Context.class);
                Object result = isSupportedMethod.invoke(null, context);
                return (Boolean) result;
            } catch (Exception e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.w(TAG, "IdentifierManager class not found");
                }
            }
            return false;
        }
    }
}
