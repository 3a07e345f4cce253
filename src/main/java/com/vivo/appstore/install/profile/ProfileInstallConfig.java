/*
 * Decides whether a package may use profile install by checking, in order, a non-empty name, an
 * enabled switch and whitelist membership, logging the first failing reason. The app store's own
 * package passes the whitelist step even when the list is null or empty.
 */
package com.vivo.appstore.install.profile;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.vivo.appstore.utils.AppLog;
import com.vivo.appstore.utils.GeneralUtils;

import app.config.AppContext;

import java.util.List;

@Keep
public class ProfileInstallConfig {
    private static final String TAG = "ProfileInstallConfig";
    //0-关闭  1-开启
    private int switchCode = 1;
    private List<String> whiteList = null;

    private boolean isSwitchOn() {
        // Any value other than 1, not just 0, counts as off.
        return switchCode == 1;
    }

    private boolean whiteListContains(String packageName) {
        if (AppContext.getInstance().isAppStorePackage(packageName)){
            return true;
        }
        // A null or empty list admits no package other than the app store's.
        if (!GeneralUtils.isEmptyList(whiteList)  && !TextUtils.isEmpty(packageName)) {
            return whiteList.contains(packageName);
        }
        return false;
    }

    public boolean isProfileInstallSupport(String packageName) {
        if (TextUtils.isEmpty(packageName)) {

            AppLog.logDebugWithTag(TAG,"isProfileInstallSupport packageName is empty.");
            return false;

        } else if (!isSwitchOn()) {

            AppLog.logDebugWithTag(TAG,"isProfileInstallSupport profile install switch off.");
            return false;

        } else if (!whiteListContains(packageName)) {

            AppLog.logDebugWithTag(TAG,"isProfileInstallSupport packageName:"
                    + packageName
                    +  " not in whiteList.");

            return false;

        } else {
            return true;
        }
    }

}
