package com.vivo.upgradelibrary.common.patch;

import com.vivo.upgradelibrary.common.bean.PatchParams;

/**
 * A patch engine: builds the new APK from the old one and a patch. Returns 0 on success, -99 when
 * the engine is not available, or the engine's own error code.
 */
public interface Patcher {
    int applyPatch(PatchParams params);
}
