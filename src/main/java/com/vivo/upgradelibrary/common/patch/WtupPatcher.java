/*
 * Applies a WTUP patch with the configured thread count, loading the library first if it does not
 * yet report support.
 */
package com.vivo.upgradelibrary.common.patch;

import com.vivo.appupgrade.wtup.WTUP;
import com.vivo.upgradelibrary.common.bean.PatchParams;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

public final class WtupPatcher implements Patcher {
    @Override
    public final int applyPatch(PatchParams patchParams) {
        if (!WTUP.support()) {
            WTUP.initLib(ModuleBridge.instance.getContext());
        }
        Logger.d("PatchV4Impl", "WTUP patch is support:" + WTUP.support());
        if (WTUP.support()) {
            int result = WTUP.apkPatch(patchParams.oldApkPath, patchParams.patchPath, patchParams.newApkPath, patchParams.threadCount);
            // Codes that WTUP classifies as errors are passed back unchanged. Any other result is
            // normalised to 0, so callers see 0 as success.
            if (WTUP.isError(result)) {
                return result;
            }
            return 0;
        }
        // engine not available
        return -99;
    }
}
