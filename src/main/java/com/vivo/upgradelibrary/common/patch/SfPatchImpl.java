/*
 * Applies an sfpatcher patch using the configured thread count, and loads the native library on
 * first use if it is not already loaded.
 */
package com.vivo.upgradelibrary.common.patch;

import com.github.sisong.sfpatcher;
import com.vivo.upgradelibrary.common.bean.PatchParams;
import com.vivo.upgradelibrary.common.log.Logger;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridge;

public final class SfPatchImpl extends PatcherBase {
    @Override
    public final int applyPatch(PatchParams params) {
        // If the library still reports no support after initLib, -99 is returned instead of
        // attempting the patch.
        if (!sfpatcher.isSupportPatch()) {
            sfpatcher.initLib(ModuleBridge.instance.getContext());
        }
        Logger.d("SFPatchImpl", "sf patch is support:" + sfpatcher.isSupportPatch());
        if (sfpatcher.isSupportPatch()) {
            return sfpatcher.patch(params.oldApkPath, params.patchPath, params.newApkPath, false, params.threadCount, null);
        }
        // engine not available
        return -99;
    }
}
