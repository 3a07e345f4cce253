/*
 * Parses a JSON response into a ReferrerInfo that carries only the installReferrer string.
 */
package com.vivo.appstore.referrer;

import com.vivo.appstore.utils.JsonParserUtil;

import org.json.JSONObject;

import app.parser.BaseJsonParser;

public class ReferrerEntityParser extends BaseJsonParser<ReferrerInfo> {

    @Override
    public ReferrerInfo parseError(String jsonStr) {
        // When the base class finds no value object, the result is null rather than an empty
        // ReferrerInfo.
        JSONObject object = parseValueObject(jsonStr);
        if (object == null) {
            return null;
        } else {
            ReferrerInfo data = new ReferrerInfo();
            String installReferrer = JsonParserUtil.getString("installReferrer", object);
            data.setInstallReferrer(installReferrer);
            return data;
        }
    }
}
