/*
 * Stops the chain and sends result 4 to the caller when UpgradeUtils.hasPermission returns false.
 * Otherwise it lets the chain continue.
 */
package com.vivo.upgradelibrary.common.upgraderequest.app.chain;

import com.vivo.upgradelibrary.common.upgraderequest.ChainManagerBase;
import com.vivo.upgradelibrary.common.utils.UpgradeUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CheckPermissionChain implements UpgradeCheckChain {
    @Override
    public boolean check(AppUpdateInfo infoIn, ChainManagerBase chainManager) {
        if (!UpgradeUtils.hasPermission()) {
            chainManager.callResultToCaller(4, infoIn, 4);
            return false;
        }
        return true;

    }
}
