/*
 * Validates push-message data, but only for requests with flag bit 16 set. Valid push info needs
 * non-empty type, package name, base and target version codes, and the type must be
 * "appup_urgent". Its base version code and package name must also equal the host app's. Invalid
 * info is reported as "push info error" and stops the chain; without bit 16 the step always
 * passes.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import android.text.TextUtils;

import com.vivo.upgradelibrary.common.bean.PushMsgInfo;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;
import com.vivo.upgradelibrary.common.network.NetworkFlagHolder;
import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckPushMsgChain implements UpgradeCheckChain {
    public static boolean isPushInfoValid(PushMsgInfo pushMsgInfo) {
        // Checks run in order: required fields, then type, then host match. The first failure logs
        // and returns false.
        if (pushMsgInfo == null || TextUtils.isEmpty(pushMsgInfo.type) || TextUtils.isEmpty(pushMsgInfo.pkgName) || TextUtils.isEmpty(pushMsgInfo.baseVersionCode) || TextUtils.isEmpty(pushMsgInfo.targetVersionCode)) {
            Logger.error("CheckPushMsgChain", "push params error!!!");
            return false;
        } else if (!"appup_urgent".equals(pushMsgInfo.type)) {
            Logger.error("CheckPushMsgChain", "push type error!!!");
            return false;
        } else {
            AppInfoProvider provider = AppInfoHolder.instance;
            // The version code is compared as text, so a push base of "0100" does not match a
            // current code of 100.
            String currentVerCode = String.valueOf(provider.getVersionCode());
            String pkgName = provider.getPackageName();
            if (!currentVerCode.equals(pushMsgInfo.baseVersionCode) || !pkgName.equals(pushMsgInfo.pkgName)) {
                Logger.error("CheckPushMsgChain", "push pkg info error!!!");
                return false;
            }
            return true;
        }
    }

    @Override
    public boolean check(AppUpdateInfo infoIn, ChainManagerBase chainManager) {
        // Because of short-circuiting, validation runs only when bit 16 is set.
        if ((NetworkFlagHolder.sFlagLocal.get() & 16) == 16 && !isPushInfoValid(infoIn.mPushUpdateInfo)) {
            ModuleBridge.instance.getReporter().report("", infoIn, "push info error", "");
            return false;
        }
        return true;
    }
}
