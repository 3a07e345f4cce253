/*
 * Holds three fixed tables from page id to report code, filled once in the static block, plus a
 * cache table that this class never fills. Each getter is a single SparseArray lookup that returns
 * the supplied default, or null, for unknown ids. pageCodes01 and pageCodes02 have the same ids,
 * and their codes differ only in the third segment.
 */
package app.analytics4;

import android.util.SparseArray;

import androidx.annotation.Nullable;

/**
 * 描述 各种情形下上报时的码值映射表
 *
 */
public class ReportCodeMap {
    /**
     * 缓存的上报码，当前没有添加任何值
     */
    private static SparseArray<String> cachedCodes = new SparseArray<>();
    private static SparseArray<String> pageCodes01 = new SparseArray<>();
    private static SparseArray<String> pageCodes02 = new SparseArray<>();
    private static SparseArray<String> pageCodes03 = new SparseArray<>();

    static {
        // Ids 60 and 111 share one code in every table.
        pageCodes01.append(60, "056|002|02|010");
        pageCodes01.append(111, "056|002|02|010");
        pageCodes01.append(63, "070|001|02|010");
        pageCodes01.append(90, "031|004|02|010");
        pageCodes01.append(91, "031|005|02|010");

        pageCodes02.append(60, "056|002|01|010");
        pageCodes02.append(111, "056|002|01|010");
        pageCodes02.append(63, "070|001|01|010");
        pageCodes02.append(90, "031|004|01|010");
        pageCodes02.append(91, "031|005|01|010");

        pageCodes03.append(15, "058|002|03|010");
        pageCodes03.append(16, "099|009|03|010");
        pageCodes03.append(17, "099|009|03|010");
        pageCodes03.append(18, "006|003|03");
        pageCodes03.append(19, "007|003|03");
        pageCodes03.append(21, "015|001|03");
        pageCodes03.append(22, "009|006|03|010");
        pageCodes03.append(23, "010|006|03|010");
        pageCodes03.append(25, "016|001|03");
        pageCodes03.append(60, "056|002|03|010");
        pageCodes03.append(111, "056|002|03|010");
        pageCodes03.append(63, "070|001|03|010");
        pageCodes03.append(73, "076|002|03|010");
        // append with a key smaller than the last one, as here and with 90 after 107, falls back
        // to a sorted insert, so lookups still find these entries.
        pageCodes03.append(102, "093|003|01|010");
        pageCodes03.append(107, "096|003|03|010");
        pageCodes03.append(90, "031|004|03|010");
        pageCodes03.append(91, "031|005|03|010");
    }


    /**
     * 获得type02 中指定key的上报码
     *
     * @param pageId 本地页面的唯一标识
     * @return 属于此页面的上报码
     */
    @Nullable
    public static String getCodeType02(int pageId, String def) {
        // Reads pageCodes01. def is returned for ids missing from that table, such as 15.
        return pageCodes01.get(pageId, def);
    }


    /**
     * 获得type01 中指定key的上报码
     *
     * @param pageId 本地页面的唯一标识
     * @return 属于此页面的上报码
     */
    @Nullable
    public static String getCodeType01(int pageId, String def) {
        // Reads pageCodes02. For example, 63 gives "070|001|01|010".
        return pageCodes02.get(pageId, def);
    }

    /**
     * 获得type03 中指定key的上报码
     *
     * @param pageId 本地页面的唯一标识
     * @return 属于此页面的上报码
     */
    @Nullable
    public static String getCodeType03(int pageId) {
        // Passes a null default, so ids missing from pageCodes03, such as 201, give null.
        return getCodeType03WithDefault(pageId, null);
    }


    /**
     * 获得type03 中指定key的上报码
     *
     * @param pageId 本地页面的唯一标识
     * @return 属于此页面的上报码
     */
    @Nullable
    public static String getCodeType03WithDefault(int pageId, String defValue) {
        return pageCodes03.get(pageId, defValue);
    }

    /**
     * 获取缓存的码值
     */
    public static String getCachedCode(int pageId, String defValue) {
        return cachedCodes.get(pageId, defValue);
    }

}
