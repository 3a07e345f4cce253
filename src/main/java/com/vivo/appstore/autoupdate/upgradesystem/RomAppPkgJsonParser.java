/*
 * Parses the supported-package response into a RomAppPkgEntity. retcode must be 0, and then each
 * object in "data" with a non-empty pkgName becomes a RomAppPkgInfo carrying its versionCode. It
 * returns null for empty input, a non-zero or missing retcode, or a JSON error. A missing or empty
 * data array gives an empty entity instead.
 */
package com.vivo.appstore.autoupdate.upgradesystem;

import android.text.TextUtils;

import app.parser.BaseJsonParser;

import com.vivo.appstore.utils.JsonParserUtil;
import com.vivo.appstore.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RomAppPkgJsonParser extends BaseJsonParser<RomAppPkgEntity> {

    @Override
    public RomAppPkgEntity parseError(String data) {
        AppLog.logDebugWithTag("RomAppPkgJsonParser", "data: " + data);
        if(TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            JSONObject object = new JSONObject(data);
            // A missing retcode reads as -1 and ends in null.
            int retCode = JsonParserUtil.getIntOrMinusOne(object, "retcode");
            if (retCode != 0) {
                return null;
            }
            RomAppPkgEntity entity = new RomAppPkgEntity();
            JSONArray dataArray = JsonParserUtil.getJSONArray("data", object);
            if (dataArray == null || dataArray.length() <= 0) {
                AppLog.logError("RomAppPkgJsonParser", "parse JsonArray occurred null or empty !");
                // The empty entity still reaches AutoUpdateCheckUpdateRomTask, which stops the
                // check because hasPkgs() is false.
                return entity;
            }

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject pkgObject = JsonParserUtil.getJSONObjectAt(dataArray, i);
                if (pkgObject == null) {
                    continue;
                }
                String pkgName = JsonParserUtil.getString("pkgName", pkgObject);
                int vCode = JsonParserUtil.getInt("versionCode", pkgObject);
                AppLog.logDebugWithTag("RomAppPkgJsonParser", "pkg: " + pkgName + " version: " + vCode);
                // Objects without a package name are skipped; repeated names are all kept.
                if (!TextUtils.isEmpty(pkgName)) {
                    RomAppPkgEntity.RomAppPkgInfo pkgInfo = new RomAppPkgEntity.RomAppPkgInfo();
                    pkgInfo.setPkgName(pkgName);
                    pkgInfo.setVersionCode(vCode);
                    entity.addPkgInfo(pkgInfo);
                }
            }

            return entity;
        } catch (JSONException e) {
            AppLog.logThrowable("RomAppPkgJsonParser", e);
        }
        return null;
    }
}
