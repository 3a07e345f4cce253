package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.identifier.IdentifierManager;

/**
 * 厂商 SDK 实现。
 * <p>
 * 实现了 IdentifierProvider 接口，封装了 IdentifierManager 的功能。
 * 提供延迟获取和缓存，支持境内/境外模式。
 */
class VendorIdentifierSource implements IdentifierProvider {

    /** 日志标签 */
    private static final String TAG = "VendorIdentifier";

    /** 应用上下文 */
    private Context context;
    /** 是否为境外环境 */
    private final boolean overseas;
    /** 是否支持标识符获取 */
    private boolean supported;

    /** 缓存的 AAID 值 */
    private String aaid;
    /** 缓存的 GUID 值 */
    private String guid;
    /** 缓存的 OAID 值 */
    private String oaid;
    /** 缓存的 UDID 值 */
    private String udid;
    /** 缓存的 VAID 值 */
    private String vaid;

    /**
     * 构造函数。
     *
     * @param overseas 是否为境外环境
     */
    VendorIdentifierSource(boolean overseas) {
        this.overseas = overseas;
    }

    /**
     * 获取 AAID。
     * <p>
     * 仅在境内环境中获取。如果缓存中没有值，则尝试从 IdentifierManager 获取。
     * 获取失败时返回空字符串。
     *
     * @return AAID 值，如果获取失败则返回空字符串
     */
    @Override
    public String getAAID() {
        // Fetched only in domestic mode and retried on each call while empty. Errors are swallowed
        // and give "".
        if (!overseas && TextUtils.isEmpty(aaid)) {
            try {
                aaid = IdentifierManager.getAAID(context);
            } catch (Throwable e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.e(TAG, "InIdentifier getAAID call exception", e);
                }
            }
        }
        return TextUtils.isEmpty(aaid) ? "" : aaid;
    }

    /**
     * 获取 GUID（全局唯一标识符）。
     * <p>
     * 仅在境外环境中获取。如果缓存中没有值，则尝试从 IdentifierManager 获取。
     * 获取失败时返回空字符串。
     *
     * @return GUID 值，如果获取失败则返回空字符串
     */
    @Override
    public String getGUID() {
        // Only GUID is fetched in overseas mode. Every other getter returns "" there.
        if (overseas && TextUtils.isEmpty(guid)) {
            try {
                guid = IdentifierManager.getGUID(context);
            } catch (Throwable e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.e(TAG, "InIdentifier getGUID call exception", e);
                }
            }
        }
        return TextUtils.isEmpty(guid) ? "" : guid;
    }

    /**
     * 获取 OAID（开放匿名标识符）。
     * <p>
     * 仅在境内环境中获取。如果缓存中没有值，则尝试从 IdentifierManager 获取。
     * 获取失败时返回空字符串。
     *
     * @return OAID 值，如果获取失败则返回空字符串
     */
    @Override
    public String getOAID() {
        if (!overseas && TextUtils.isEmpty(oaid)) {
            try {
                oaid = IdentifierManager.getOAID(context);
            } catch (Throwable e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.e(TAG, "InIdentifier getOAID call exception", e);
                }
            }
        }
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    /**
     * 获取 UDID（唯一设备标识符）。
     * <p>
     * 仅在境内环境中且尚未获取过时，尝试从 IdentifierManager 获取。
     * 获取失败时返回空字符串。
     *
     * @return UDID 值，如果获取失败则返回空字符串
     */
    @Override
    public String getUDID() {
        // UDID is tried only while it is null. A failed or empty result is stored as "" on the
        // next line, so it is never requested again.
        if (!overseas && udid == null) {
            try {
                udid = IdentifierManager.getUDID(context);
            } catch (Throwable e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.e(TAG, "InIdentifier getUDID call exception", e);
                }
            }
        }
        udid = TextUtils.isEmpty(udid) ? "" : udid;
        return udid;
    }

    /**
     * 获取 VAID。
     * <p>
     * 仅在境内环境中获取。如果缓存中没有值，则尝试从 IdentifierManager 获取。
     * 获取失败时返回空字符串。
     *
     * @return VAID 值，如果获取失败则返回空字符串
     */
    @Override
    public String getVAID() {
        if (!overseas && TextUtils.isEmpty(vaid)) {
            try {
                vaid = IdentifierManager.getVAID(context);
            } catch (Throwable e) {
                if (LogUtils2.DEBUG) {
                    LogUtils2.e(TAG, "InIdentifier getVAID call exception", e);
                }
            }
        }
        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }

    /**
     * 初始化厂商 SDK。
     * <p>
     * 保存应用上下文，用于后续调用 IdentifierManager 的方法。
     *
     * @param context 应用上下文
     * @return 总是返回 true
     */
    @Override
    public boolean init(Context context) {
        // context stays null until this runs, so it must be called before any getter.
        // IdentifierRegistry calls it right after creating the source.
        this.context = context;
        return true;
    }

    @Override
    public boolean isSupported() {
        // Overseas mode reports support without calling IdentifierManager.
        if (overseas) {
            return true;
        }
        try {
            // Only a true result is kept. A false or failed check is repeated on the next call.
            if (! supported) {
                supported = IdentifierManager.isSupported(context);
            }
        } catch (Throwable e) {
            if (LogUtils2.DEBUG) {
                LogUtils2.e(TAG, "InIdentifier isSupported call exception", e);
            }
        }
        return supported;
    }
}
