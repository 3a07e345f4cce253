package com.vivo.analytics;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.vivo.analytics.core.log.LogUtils2;
import com.vivo.analytics.web.BaseReportCommand;
import com.vivo.analytics.web.ErrorCatchCommand;
import com.vivo.analytics.web.ImmediateEventCommand;
import com.vivo.analytics.web.OnCommandExcuteCallback;
import com.vivo.analytics.web.ReportSingleDelayCommand;
import com.vivo.analytics.web.ReportSingleImmediateCommand;
import com.vivo.analytics.web.TraceEventCommand;
import com.vivo.analytics.web.WebErrorMsgCommand;

import org.json.JSONObject;

/**
 * The JavaScript interface registerWebview puts on a WebView: the page calls
 * report(command, json), and the named command parses the JSON and reports the event.
 */
public class WebEventBridge implements OnCommandExcuteCallback {
    public static final String NAME = "vivoDataReport";
    private static final String TAG = "WebEventBridge";
    private final Context context;

    public WebEventBridge(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    @JavascriptInterface
    public boolean report(String command, String json) {
        BaseReportCommand cmd = create(command);
        if (cmd == null) {
            LogUtils2.warn(TAG, "unknown command: " + command);
            return false;
        }
        try {
            cmd.execute(json == null ? new JSONObject() : new JSONObject(json));
            return true;
        } catch (Exception e) {
            LogUtils2.error(TAG, "command " + command + " failed", e);
            return false;
        }
    }

    BaseReportCommand create(String command) {
        if (command == null) {
            return null;
        }
        switch (command) {
            case "traceEvent":
                return new TraceEventCommand(context, this);
            case "immediateEvent":
                return new ImmediateEventCommand(context, this);
            case "singleDelayEvent":
                return new ReportSingleDelayCommand(context, this);
            case "singleImmediateEvent":
                return new ReportSingleImmediateCommand(context, this);
            case "errorCatch":
                return new ErrorCatchCommand(context, this);
            case "webErrorMsg":
                return new WebErrorMsgCommand(context, this);
            default:
                return null;
        }
    }

    @Override
    public void catchErrorByLocal() {
        LogUtils2.debug(TAG, "errors are caught natively");
    }

    @Override
    public void catchErrorByWeb(String webCatchErrorFunc) {
        LogUtils2.debug(TAG, "errors are caught by " + webCatchErrorFunc);
    }

    @Override
    public void showWebErrorMsg(String message) {
        LogUtils2.warn(TAG, "web error: " + message);
    }
}
