/*
 * Holds the download error code lists read from the KEY_DL_ERROR_SHOW_TYPE_CONFIG_JSON preference,
 * falling back to a built-in JSON when the preference is absent. It also answers whether a
 * download failed for lack of space. The JSON is parsed into DlErrorMsgConfig once, in the
 * constructor of the single instance, so a later change to the preference is not read again by it.
 */
package com.vivo.appstore.manager;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import app.prefs.PrefsRegistry;

import com.vivo.appstore.model.data.BaseAppInfo;
import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.JsonUtil;
import com.vivo.ic.dm.Downloads;

import java.util.ArrayList;
import java.util.List;

public class DlErrorMsgManager {
    @Keep
    public class DlErrorMsgConfig {
        @SerializedName("showDownloadError")
        public List<Integer> showDownloadError;

        @SerializedName("notEnoughSpace")
        public List<Integer> notEnoughSpace;

        @SerializedName("oldVersionConflict")
        public List<Integer> oldVersionConflict;

        @SerializedName("modelInCompatible")
        public List<Integer> modelInCompatible;

        /**
         * Each getter replaces a missing list with an empty one and returns the stored list
         * itself. A JSON lacking a key therefore yields an empty list, and a caller's changes to a
         * returned list stay in the config.
         */
        public List<Integer> getShowDownloadError() {
            if (showDownloadError == null) {
                showDownloadError = new ArrayList<>();
            }
            return showDownloadError;
        }

        public List<Integer> getNotEnoughSpace() {
            if (notEnoughSpace == null) {
                notEnoughSpace = new ArrayList<>();
            }
            return notEnoughSpace;
        }

        public List<Integer> getOldVersionConflict() {
            if (oldVersionConflict == null) {
                oldVersionConflict = new ArrayList<>();
            }
            return oldVersionConflict;
        }

        public List<Integer> getModelInCompatible() {
            if (modelInCompatible == null) {
                modelInCompatible = new ArrayList<>();
            }
            return modelInCompatible;
        }
    }

    /**
     * Holder class: the instance, and with it the preference read, is created on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final DlErrorMsgManager instance = new DlErrorMsgManager();
    }

    public static DlErrorMsgManager getInstance() {
        return InstanceHolder.instance;
    }

    private DlErrorMsgConfig config;

    private DlErrorMsgManager() {
        String configStr =
                PrefsRegistry.getDefaultPrefs()
                        .getString(
                                "KEY_DL_ERROR_SHOW_TYPE_CONFIG_JSON",
                                "{\"showDownloadError\":[-2,-1009,-100,-1007],\"notEnoughSpace\":[-1000004,-4],\"oldVersionConflict\":[-7],\"modelInCompatible\":[]}");
        // If parsing throws, config stays null and each list getter below returns a new empty
        // list.
        try {
            config = JsonUtil.fromJsonSafely(configStr, DlErrorMsgConfig.class);
        } catch (Exception exception) {
            AppLog.logErrorException("DlErrorMsgManager", "fromJson error, ", exception);
        }
    }

    /**
     * True for error code 5 or 6, or when the app's stored download-install error code passes
     * Downloads.DownloadStatus.isSpaceDisable. The two are checked independently, and a null app
     * is judged by errorCode alone.
     */
    public boolean isSpaceError(BaseAppInfo baseAppinfo, int errorCode) {
        return 5 == errorCode
                || 6 == errorCode
                || (baseAppinfo != null
                        && Downloads.DownloadStatus.isSpaceDisable(
                                baseAppinfo.getStateCtrl().getDownloadInstallErrorCode()));
    }

    public List<Integer> getModelInCompatibleList() {
        if (config == null) {
            return new ArrayList<>();
        }
        return config.getModelInCompatible();
    }

    public List<Integer> getNotEnoughSpaceList() {
        if (config == null) {
            return new ArrayList<>();
        }
        return config.getNotEnoughSpace();
    }

    public List<Integer> getOldVersionConflictList() {
        if (config == null) {
            return new ArrayList<>();
        }
        return config.getOldVersionConflict();
    }
}
