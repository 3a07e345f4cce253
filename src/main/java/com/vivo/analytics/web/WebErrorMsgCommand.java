/*
 * Reads the "msg" string from the page's JSON, empty when absent, and passes it to the callback's
 * showWebErrorMsg. doParser must run first, otherwise the message is still null.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.util.JsonUtils2;

import org.json.JSONObject;

public class WebErrorMsgCommand extends BaseReportCommand {
    private static final String MSG_KEY = "msg";
    private String message;
    
    public WebErrorMsgCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void doParser(JSONObject obj) {
        message = JsonUtils2.getString(obj, MSG_KEY, "");
    }

    @Override
    public void doExcute() {
        if (commandCallback != null) {
            commandCallback.showWebErrorMsg(message);
        }
    }

}
