/*
 * Filters request parameters against a blocklist of parameter ids. The blocklist comes from
 * updateUnreportParams, which maps ids through the static paramNames table. If nothing is cached
 * yet, the first isAllowedParam call instead loads it from a comma-separated id string in default
 * prefs. putParam and putParamWithDefault consult isAllowedParam before writing into the caller's
 * map. The two synchronized methods share unreportedParams, which stays null until a stored list
 * or an update arrives.
 */
package com.vivo.appstore.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.CommonUtils;
import com.vivo.appstore.utils.NumberUtils;
import com.vivo.appstore.utils.SingletonHolder;
import app.prefs.PrefsRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Dec 用于单例的动态参数功能相关管理类；
 * 1、单例管理
 * 2、添加参数
 * 3、判断是否允许追加已经获取的上报参数
 * 4、服务器更新禁止上报参数列表接口
 */
public class DynamicParamsManager {

    /**
     * Blocked ids mapped to their names. Null means nothing is loaded yet; once it is non-null,
     * isAllowedParam never reads the prefs string again.
     */
    private SparseArray<String> unreportedParams;

    //批量上报参数名称对应id
    private final static SparseArray<String> paramNames = new SparseArray<>();

    static {
        // Only ids listed here can be blocked; updateUnreportParams skips any other id, so an
        // unknown id from the server has no effect.
        paramNames.append(6, "elapsedtime");
        paramNames.append(7, "imei");
        paramNames.append(10, "nt");
        paramNames.append(11, "dataVer");
        paramNames.append(13, "s");
        paramNames.append(14, "u");
        paramNames.append(15, "density");
        paramNames.append(16, "screensize");
        paramNames.append(17, "st1");
        paramNames.append(18, "sn1");
        paramNames.append(19, "st2");
        paramNames.append(20, "sn2");
        paramNames.append(21, "gaid");
        paramNames.append(22, "gaidLimit");
    }

    private static SingletonHolder<DynamicParamsManager> instanceHolder = new SingletonHolder<DynamicParamsManager>() {
        @Override
        protected DynamicParamsManager newInstance() {
            return new DynamicParamsManager();
        }
    };

    public static DynamicParamsManager getInstance() {
        return instanceHolder.getInstance();
    }

    /**
     * 设置动态参数,如果禁止上报动态参数，会丢弃该参数
     */
    public void putParam(Map map, String key, String value) {
        // With a null default, a blocked key is left out of the map entirely.
        putParamWithDefault(map, key, value, null);
    }

    /**
     * 设置动态参数,如果禁止上报动态参数，使用默认值进行上报
     *
     * @param map          数据包请求
     * @param key          请求参数名
     * @param value        真实参数值
     * @param defaultValue 默认值
     */
    public void putParamWithDefault(Map map, String key, String value, String defaultValue) {
        if (map == null) {
            AppLog.logWarn("DynamicParamsManager", "request is null");
            return;
        }

        // An allowed key is written even when value is null. A blocked key with a default of "0"
        // gets "0" instead of the real value.
        if (isAllowedParam(key)) {
            map.put(key, value);
        } else if(defaultValue != null){
            map.put(key, defaultValue);
            AppLog.logDebugWithTag("DynamicParamsManager", "don't allow to append the param" +
                    ", but have defaultValue." + "paramName:" + key +"," + " defaultValue:" + defaultValue + ", value:" + value);
        }

    }

    /**
     * 判断参数是否允许上报
     *
     * @return 允许上报返回true，不允许上报返回false
     */
    public synchronized boolean isAllowedParam(String paramName) {
        String paramStr;
        if (unreportedParams == null) {
            // 如果本地没有保存过该列表，默认都允许传递给服务器
            paramStr = PrefsRegistry.getDefaultPrefs()
                    .getString("com.vivo.appstore.KEY_URL_DYNAMIC_PARAMS", null);
            // With no stored string nothing is cached, so every call reads prefs again until
            // something is stored or updateUnreportParams runs.
            if (paramStr == null) {
                return true;
            }

            // For example, "7,21" blocks imei and gaid. An empty string splits into one empty
            // token, which is skipped; the resulting empty list caches an empty blocklist.
            String[] paramIdArry = paramStr.split(",");
            if (paramIdArry == null || paramIdArry.length == 0) {
                return true;
            }

            List<Integer> unreportParams = new ArrayList<>();

            for (String s : paramIdArry) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                // A token parsed to -1 is dropped by updateUnreportParams, since -1 is not a key
                // of paramNames.
                unreportParams.add(NumberUtils.parseInt(s, -1));
            }
            updateUnreportParams(unreportParams);
        }

        SparseArray<String> params = unreportedParams;
        // The check looks for paramName among the stored names, so a caller must pass a name as it
        // appears in paramNames, such as "imei".
        return params == null || params.indexOfValue(paramName) == -1;
    }

    /**
     * 更新禁止上报参数列表
     *
     * @param unreportParams 禁止上报的参数列表
     */
    public synchronized void updateUnreportParams(List<Integer> unreportParams) {
        // The array is reused and cleared, so each update replaces the whole blocklist rather than
        // adding to it.
        if (unreportedParams == null) {
            unreportedParams = new SparseArray<>();
        } else {
            unreportedParams.clear();
        }

        // A null or empty list leaves an empty, non-null array. That allows every param and ends
        // the prefs fallback.
        if (CommonUtils.isEmpty(unreportParams)) {
            AppLog.logDebugWithTag("DynamicParamsManager", "The unreport param list is empty, " +
                    "which is obtained from the server.");
            return;
        }

        for (Integer paramId : unreportParams) {
            String name = paramNames.get(paramId.intValue());
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Duplicate ids overwrite the same key, so a repeated id leaves one entry.
            unreportedParams.put(paramId, name);
            AppLog.logDebugObjects("DynamicParamsManager", "paramName:", name + ", paramId:", paramId);
        }
    }
}
