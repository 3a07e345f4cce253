package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.util.JsonUtils2;

import org.json.JSONObject;

/**
 * A command posted by a web page: doParser reads its JSON, doExcute runs it. A command marked
 * compatible (ErrorCatchCommand) runs even when the page's SDK version is unknown.
 */
public abstract class BaseReportCommand {
    private static final String IDENTIFIERS_KEY = "identifiers";
    protected final Context context;
    protected final OnCommandExcuteCallback commandCallback;
    protected final boolean compatible;

    public BaseReportCommand(Context context, OnCommandExcuteCallback callback) {
        this(context, callback, false);
    }

    public BaseReportCommand(Context context, OnCommandExcuteCallback callback, boolean compatible) {
        this.context = context;
        this.commandCallback = callback;
        this.compatible = compatible;
    }

    public abstract void doParser(JSONObject obj);

    public abstract void doExcute();

    /** The id flags the page asks for; 0 (none) when absent. */
    protected int parseIdentifiers(JSONObject obj) {
        return JsonUtils2.getInt(obj, IDENTIFIERS_KEY, 0);
    }

    public void execute(JSONObject obj) {
        doParser(obj);
        doExcute();
    }
}
