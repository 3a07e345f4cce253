package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.PatchParams;
import com.vivo.upgradelibrary.common.log.Logger;

/**
 * The patcher for an engine key that PatchManager has not registered: no engine, so -99, and the
 * caller downloads the whole APK.
 */
public final class DefaultPatcher extends PatcherBase {
    @Override
    public int applyPatch(PatchParams params) {
        Logger.w("DefaultPatcher", "no patch engine for this patch");
        return -99;
    }
}
