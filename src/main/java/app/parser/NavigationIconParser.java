/*
 * parseSuccess passes the data to ParserHelper.parse, and parseError does the real parsing.
 * parseError deserializes a DownloadIconEntity and stores the raw "value" JSON with a timestamp in
 * default prefs. It then starts icon downloads for the HomeFrameVO value and returns the entity.
 */
package app.parser;

import android.text.TextUtils;

import app.net.request.DataParser;
import app.net.request.ParserHelper;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.manager.IconDownloadManager;
import com.vivo.appstore.model.jsondata.DownloadIconEntity;
import com.vivo.appstore.model.jsondata.HomeFrameVO;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationIconParser implements DataParser {
    private static final String TAG = "NavigationIconJsonParser";
    private static final String VALUE = "value";

    @Override
    public Object parseSuccess(String success) {
        return ParserHelper.parse(this,success);
    }

    @Override
    public Object parseError(String error) {
        if (TextUtils.isEmpty(error)) {
            return null;
        }
        AppLog.logDebugObjects(TAG, TAG + " jsonData", error);
        DownloadIconEntity downloadIconEntity = JsonUtil.fromJsonSafely(error, DownloadIconEntity.class);
        // Null is returned unless the entity, its value and a true result are all present; only
        // then is anything cached or downloaded.
        if (downloadIconEntity == null || downloadIconEntity.value == null || !downloadIconEntity.result) {
            return null;
        }
        cacheDownloadIcon(error);
        HomeFrameVO icon = downloadIconEntity.value;
        IconDownloadManager.getInstance().downloadIcons(icon);
        return downloadIconEntity;
    }
    /**
     * Stores the "value" member as its JSON text under KEY_DOWNLOAD_ICON_INFO and the current time
     * under KEY_DOWNLOAD_ICON_TIME. A missing "value" makes getString throw before either key is
     * written; the error is only logged.
     */
    private void cacheDownloadIcon(String data){
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            String iconInfo = object.getString(VALUE);
            PrefsRegistry.getDefaultPrefs().putString("KEY_DOWNLOAD_ICON_INFO", iconInfo);
            PrefsRegistry.getDefaultPrefs().putLong("KEY_DOWNLOAD_ICON_TIME", System.currentTimeMillis());

        } catch (JSONException e) {
            AppLog.logThrowable(TAG, e);
        }
    }

}
