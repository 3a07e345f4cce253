/*
 * Declares the host operations that library code reaches through BridgeCenter.getAppBridge():
 * parsing a BaseAppInfo from JSON, opening pages and URLs, reporting behavior entries, SDK setup
 * and debug mode, a tag, cache clearing, the top Activity, release and SSP recording.
 */
package app.recommend2;

import android.app.Activity;
import android.content.Context;

import app.callback4.Cancelable;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.model.data.BehaviorEntry;
import com.vivo.appstore.model.data.SSPInfo;

import org.json.JSONObject;

public interface AppBridge {
    BaseAppInfo parseAppInfo(JSONObject obj);
    void openPage(Context context, Cancelable params);
    void openUrl(Context context, String url);
    void reportInfo(BehaviorEntry entry);
    void initSdk(Context context);
    void setDebug(boolean debug);
    long getTimestamp();
    int queryState(String packageName);
    void setTag(String tag);
    String getTag();
    void clearCache();
    Activity getTopActivity();
    void release();
    void recordSsp(String packageName, SSPInfo info);
}
