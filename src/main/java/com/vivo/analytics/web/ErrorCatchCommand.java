/*
 * Reads from the extra JSON whether script errors should be caught natively or by a named web
 * function, then tells the command callback which of the two to use. doParser must run before
 * doExcute, because doExcute only reads the two fields that doParser fills.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.core.util.JsonUtils2;

import org.json.JSONObject;

public class ErrorCatchCommand extends BaseReportCommand {
    private static final String LOCAL_ERROR_CATCH_KEY = "localErrorCatch";
    private static final String WEB_ERROR_CATCH_KEY = "webErrorCatch";
    private static final String TAG = "NotCompatiblityCommond";
    private boolean catchErrorByLocal = false;// 默认使用H5上报机制
    private String webCatchErrorFunc = "";
    
    public ErrorCatchCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback, true);
    }

    @Override
    public void doParser(JSONObject extraObj) {
        // Each key is read only when present, so a missing key keeps the earlier value instead of
        // resetting it to the default.
        if (extraObj.has(LOCAL_ERROR_CATCH_KEY)) {
            catchErrorByLocal = JsonUtils2.getBoolean(extraObj, LOCAL_ERROR_CATCH_KEY, false);
        }
        if (extraObj.has(WEB_ERROR_CATCH_KEY)) {
            webCatchErrorFunc = JsonUtils2.getString(extraObj, WEB_ERROR_CATCH_KEY, "");
        }
        if (LogUtils2.DEBUG_ENABLED) {
            LogUtils2.debug(TAG, "doParser() ," + "mCatchErrorByLocal: " + catchErrorByLocal + " mWebCatchErrorFunc: " + webCatchErrorFunc);
        }
    }

    @Override
    public void doExcute() {
        if (commandCallback != null) {
            // Falls back to local catching when local catching is asked for or the function name
            // is null, empty or only whitespace; for example, "  " trims to length 0 and takes
            // this branch.
            if (catchErrorByLocal || webCatchErrorFunc == null || webCatchErrorFunc.trim().length() <=0) {
                commandCallback.catchErrorByLocal();
            } else {
                commandCallback.catchErrorByWeb(webCatchErrorFunc);
            }
        }
    }
}
