/*
 * Maps integer page codes to the string codes sent as primary and secondary report fields, and
 * reads integer position fields from a report's JSON extra string. Both tables are static
 * SparseArrays, filled once in the static initializer and read only through getPrimaryCode and
 * getSecondaryCode. The two JSON readers share one pattern: an empty input, an empty value,
 * malformed JSON or a non-numeric value each yield -1.
 */
package app.analytics3;

import android.text.TextUtils;
import android.util.SparseArray;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报参数转换类
 * 页面code到服务端一级代码和二级代码的映射
 */
public class ReportParamTrans {
    /**
     * A page code may appear in both tables with different values. For example, 18 maps to "055"
     * here and to "006" in secondaryCodes.
     */
    private static SparseArray<String> primaryCodes = new SparseArray<>();
    private static SparseArray<String> secondaryCodes = new SparseArray<>();

    static {
        // 页面code -> 一级代码
        primaryCodes.append(20001, "014");
        // Keys are not added in ascending order, so for a key below the last one
        // SparseArray.append falls back to put. put keeps the keys sorted for binary search and
        // lets a repeated key take the last value given.
        primaryCodes.append(20002, "038");
        primaryCodes.append(4, "055");
        primaryCodes.append(20004, "055");
        primaryCodes.append(21020, "055");
        primaryCodes.append(21021, "055");
        primaryCodes.append(21019, "055");
        primaryCodes.append(21041, "055");
        primaryCodes.append(80001, "055");
        primaryCodes.append(21017, "055");
        primaryCodes.append(20005, "059");
        primaryCodes.append(20007, "069");
        primaryCodes.append(20003, "018");
        primaryCodes.append(8, "018");
        primaryCodes.append(9, "005");
        primaryCodes.append(20041, "009");
        primaryCodes.append(20043, "006");
        primaryCodes.append(20042, "010");
        primaryCodes.append(20044, "007");
        primaryCodes.append(20017, "100");
        primaryCodes.append(20020, "101");
        primaryCodes.append(20028, "078");
        primaryCodes.append(21045, "155");
        primaryCodes.append(21046, "156");
        primaryCodes.append(21047, "157");
        primaryCodes.append(18, "055");
        primaryCodes.append(20024, "046");
        primaryCodes.append(20047, "053");
        primaryCodes.append(20049, "085");
        primaryCodes.append(20050, "084");
        primaryCodes.append(20109, "003");
        primaryCodes.append(20107, "089");
        primaryCodes.append(20051, "086");
        primaryCodes.append(20106, "091");
        primaryCodes.append(80000, "112");
        primaryCodes.append(80002, "112");
        // 80001 was given "055" earlier in this block; put replaces that value, so
        // getPrimaryCode(80001) returns "112".
        primaryCodes.append(80001, "112");
        primaryCodes.append(20112, "107");
        primaryCodes.append(21030, "031");
        primaryCodes.append(21029, "031");
        primaryCodes.append(21028, "031");
        primaryCodes.append(21018, "003");
        primaryCodes.append(21039, "134");

        // 页面code -> 二级代码
        secondaryCodes.append(16, "099");
        secondaryCodes.append(17, "099");
        secondaryCodes.append(107, "096");
        secondaryCodes.append(15, "058");
        secondaryCodes.append(18, "006");
        secondaryCodes.append(19, "007");
        secondaryCodes.append(21, "015");
        secondaryCodes.append(22, "009");
        secondaryCodes.append(23, "010");
        secondaryCodes.append(25, "016");
        secondaryCodes.append(73, "076");
        secondaryCodes.append(91, "031");
        secondaryCodes.append(102, "093");
        secondaryCodes.append(63, "070");
        secondaryCodes.append(60, "070");
        secondaryCodes.append(111, "070");
        secondaryCodes.append(80, "075");
        secondaryCodes.append(87, "082");
        secondaryCodes.append(90, "031");
        secondaryCodes.append(26, "055");
        secondaryCodes.append(86, "055");
        secondaryCodes.append(45, "057");

        secondaryCodes.append(51, "067");
        secondaryCodes.append(52, "068");

        secondaryCodes.append(29, "020");
        secondaryCodes.append(33, "051");

        secondaryCodes.append(56, "052");
        secondaryCodes.append(57, "052");

        secondaryCodes.append(120, "055");
        secondaryCodes.append(121, "055");
        secondaryCodes.append(122, "055");
        secondaryCodes.append(123, "055");
        secondaryCodes.append(124, "055");
        secondaryCodes.append(125, "055");

        secondaryCodes.append(133, "115");
    }

    /**
     * 从上报数据的extra字段中取出position值
     *
     * @param extra 上报数据的extra字段原始值
     * @return position值, 解析失败或者没有position字段, 返回-1
     */
    public static int getPositionFromJson(String extra) {
        // Integer.parseInt accepts only a plain decimal string. A value of "3" gives 3, while
        // "3.0" or "abc" throws NumberFormatException and lands in the catch as -1. A stored "-1"
        // cannot be told apart from a failure.
        try {
            if (TextUtils.isEmpty(extra)) {
                return -1;
            } else {
                JSONObject object = new JSONObject(extra);
                final String position = JsonParserUtil.getString("position", object);
                return TextUtils.isEmpty(position) ? -1 : Integer.parseInt(position);
            }
        } catch (JSONException | NumberFormatException e) {
            AppLog.logDebugException("ReportParamTransUtil", "exception", e);
            return -1;
        }
    }

    /**
     * 从上报数据的extra字段中取出client_module_position值
     *
     * @param extra 上报数据的extra字段原始值
     * @return client_module_position值, 解析失败或者没有该字段, 返回-1
     */
    public static int getClientModulePositionFromJson(String extra) {
        // Same parse steps as getPositionFromJson with only the key changed. For example, a value
        // of "12" returns 12, and an empty extra returns -1 without parsing.
        try {
            if (TextUtils.isEmpty(extra)) {
                return -1;
            } else {
                JSONObject object = new JSONObject(extra);
                final String position = JsonParserUtil.getString("client_module_position", object);
                return TextUtils.isEmpty(position) ? -1 : Integer.parseInt(position);
            }
        } catch (JSONException | NumberFormatException e) {
            AppLog.logDebugException("ReportParamTransUtil", "exception", e);
            return -1;
        }
    }

    /**
     * 特殊Code返回true，普通code返回false
     *
     * @param code 返回代码
     * @return 特殊Code返回true，普通code返回false
     */
    public static boolean isSpecialCode(int code) {
        // True for exactly the six codes 127 through 132. For example, 126 and 133 both return
        // false.
        return 127 == code ||
                128 == code ||
                129 == code ||
                130 == code ||
                131 == code ||
                132 == code;
    }

    /**
     * 获取二级code(服务端解释为返回二级代码)
     *
     * @param code 返回代码
     * @return 服务端代码
     */
    public static String getSecondaryCode(int code) {
        // SparseArray.get returns null for a code with no entry. For example, 24 falls between the
        // mapped 23 and 25 and gives null, so callers must handle null.
        return secondaryCodes.get(code);
    }

    /**
     * 获取一级code(服务端解释为返回一级代码)
     *
     * @param code 返回代码
     * @return 服务端代码
     */
    public static String getPrimaryCode(int code) {
        // Same null-on-miss lookup against primaryCodes. For example, 4 gives "055", while 5 gives
        // null.
        return primaryCodes.get(code);
    }
}
