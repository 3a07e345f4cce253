/*
 * Records where an installed package came from. It holds the inherited package, source package,
 * update flag and install time, plus silence and icon flags, target version code and name, and an
 * update time. It round-trips through a nine-element JSON array: toJsonString writes fixed
 * positions and createFromJsonStr reads them back, so both must keep the same order.
 * getInstallTime fills the install time on first use and caches it in the field.
 */
package com.vivo.appstore.model.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.appstore.utils.ApkUtils;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class SourceEntity extends SrcEntity {
    private static final String TAG = "SourceEntity";

    public String is_silence;
    public String if_icon;
    public long updateTime;
    public int target_ver_code;
    public String target_ver_name;

    /**
     * Boolean arguments become the strings "1" and "0"; isUpdate compares against "1".
     */
    public SourceEntity(String pkg, String srcPkg, boolean isUpdate, boolean isSilence) {
        this.is_silence = "0";
        this.pkg = pkg;
        this.src_pkg = srcPkg;
        this.update = isUpdate ? "1" : "0";
        this.is_silence = isSilence ? "1" : "0";
    }

    /**
     * Returns null for null or empty input, for text that is not a JSON array, and when any of the
     * nine positions is missing or cannot be converted. A partly filled entity is never returned.
     */
    public static SourceEntity createFromJsonStr(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        SourceEntity sourceEntity = new SourceEntity();
        try {
            JSONArray config = new JSONArray(json);
            sourceEntity.updateTime = config.getLong(0);
            sourceEntity.is_silence = config.getString(1);
            sourceEntity.target_ver_code = config.getInt(2);
            sourceEntity.target_ver_name = config.getString(3);
            sourceEntity.if_icon = config.getString(4);
            sourceEntity.pkg = config.getString(5);
            sourceEntity.src_pkg = config.getString(6);
            sourceEntity.update = config.getString(7);
            sourceEntity.installTime = config.getLong(8);
        } catch (JSONException e) {
            AppLog.logThrowable(TAG, e);
            return null;
        }
        return sourceEntity;
    }

    public SourceEntity() {
        is_silence = "0";
    }

    /**
     * Looks in three places, in order: a positive cached value, then the first-install time
     * ApkUtils reports for pkg, then the caller's source value if positive. Example: with
     * installTime 0, a lookup result of 0 and source 500, it stores and returns 500; later calls
     * return 500 without a lookup.
     */
    public long getInstallTime(long source) {
        //源优先
        if (installTime > 0) {
            return installTime;
        }

        if (!TextUtils.isEmpty(pkg)) {
            installTime = ApkUtils.getFirstInstallTime(pkg);
        }
        if (installTime <= 0 && source > 0) {
            installTime = source;
        }
        return installTime;
    }

    public String getPkgName() {
        return pkg;
    }

    public boolean isInstallFromMt() {
        // True only for one fixed source package name, compared as an exact string.
        return "com.vivo.easyshare".equals(src_pkg);
    }

    public boolean isUpdate() {
        return "1".equals(update);
    }

    public String toJsonString() {

        // Writes in this order: update time, silence, target code, target name, icon, package,
        // source package, update flag, install time. It must mirror the indexes createFromJsonStr
        // reads.
        final JSONArray array = new JSONArray();
        try {
            array.put(updateTime);
            array.put(is_silence);
            array.put(target_ver_code);
            array.put(target_ver_name);
            array.put(if_icon);
            array.put(pkg);
            array.put(src_pkg);
            array.put(update);
            array.put(installTime);
        } catch (Exception e) {
            AppLog.logThrowable(TAG, e);
        }
        return array.toString();
    }

    @Override
    public String toString() {
        return "SourceEntity{" + "updateTime=" + updateTime + ", is_silence='" + is_silence + '\'' + ", target_ver_code=" + target_ver_code + ", target_ver_name='" + target_ver_name + '\'' + ", if_icon='" + if_icon + '\'' + ", pkg='" + pkg + '\'' + ", src_pkg='" + src_pkg + '\'' + ", update='" + update + '\'' + ", installTime=" + installTime + '}';
    }

}
