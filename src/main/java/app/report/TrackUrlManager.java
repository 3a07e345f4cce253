/*
 * Holds the download and install tracking URLs in memory. They are loaded from the default
 * preferences when the singleton is created and written back whenever they change. Type 3 maps to
 * the download URL and type 4 to the install URL; other types are ignored.
 */
package app.report;

import android.text.TextUtils;

import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.data.TrackUrlDtoInfo;
import com.vivo.appstore.utils.SingletonHolder;

public class TrackUrlManager {
    private static SingletonHolder<TrackUrlManager> instanceHolder = new SingletonHolder<TrackUrlManager>() {
        @Override
        protected TrackUrlManager newInstance() {
            return new TrackUrlManager();
        }
    };
    private String downloadTrackUrl;
    private String installTrackUrl;

    /**
     * Synchronized, so concurrent first calls are serialized.
     */
    public static synchronized TrackUrlManager getInstance() {
        return instanceHolder.getInstance();
    }

    private TrackUrlManager() {
        downloadTrackUrl = PrefsRegistry.getDefaultPrefs().getString("KEY_TRACK_URL_DOWNLOAD", null);
        installTrackUrl = PrefsRegistry.getDefaultPrefs().getString("KEY_TRACK_URL_INSTALL", null);
    }

    public String getTrackUrl(int type) {
        switch (type) {
            case 3:
                return downloadTrackUrl;
            case 4:
                return installTrackUrl;
            default:
                break;
        }
        return null;
    }

    /**
     * 本地保存的下载和安装链接信息是否需要更新
     */
    public boolean isTrackUrlMissing() {
        // True while either URL is null or empty, for example before the first update of each
        // type.
        return TextUtils.isEmpty(downloadTrackUrl) || TextUtils.isEmpty(installTrackUrl);
    }


    /**
     * Stores only level 1 entries with a non-empty URL. The preference is written only when the
     * URL differs from the cached one, which avoids repeated writes of the same value.
     */
    public void updateTrackUrl(TrackUrlDtoInfo trackUrlDto) {
        int level = trackUrlDto.getLevel();
        int type = trackUrlDto.getType();
        String url = trackUrlDto.getUrl();
        if (level != 1 || TextUtils.isEmpty(url)) {
            return;
        }
        switch (type) {
            case 3:
                if (!TextUtils.equals(downloadTrackUrl, url)) {
                    downloadTrackUrl = url;
                    PrefsRegistry.getDefaultPrefs().putString("KEY_TRACK_URL_DOWNLOAD", url);
                }
                break;
            case 4:
                if (!TextUtils.equals(installTrackUrl, url)) {
                    installTrackUrl = url;
                    PrefsRegistry.getDefaultPrefs().putString("KEY_TRACK_URL_INSTALL", url);
                }
                break;
            default:
                break;
        }
    }
}
