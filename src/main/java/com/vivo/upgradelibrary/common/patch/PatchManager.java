/*
 * Collects the patch engines whose libraries are present at runtime into a map keyed by engine
 * version: "4" for WTUP, "3" for sfpatcher and "2" for PatcherV2. The map is filled once in the
 * constructor. Callers can then advertise the supported versions, check what is available, and
 * fetch a patcher by version key. getPatcher never returns null, because unknown keys fall back to
 * DefaultPatcher.
 */
package com.vivo.upgradelibrary.common.patch;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.github.sisong.sfpatcher;
import com.vivo.appupgrade.wtup.WTUP;
import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.patcher.v2.PatcherV2;
import com.vivo.upgradelibrary.common.log.Logger;

public final class PatchManager {
    public final DefaultPatcher defaultPatcher;
    /**
     * Maps a version string to its Patcher instance. It is never changed after construction.
     */
    public final ArrayMap patchers;

    public PatchManager() {
        ArrayMap arrayMap = new ArrayMap();
        this.patchers = arrayMap;
        this.defaultPatcher = new DefaultPatcher();
        // Each patch engine is optional; a missing class throws and leaves that engine out
        boolean wtupSupported;
        try {
            // Touching WTUP.class throws if the library is missing, and the catch treats that as
            // unsupported. Even when the class is present, WTUP is only registered if
            // supportStatic() also returns true.
            if (!TextUtils.isEmpty(WTUP.class.getName())) {
                Logger.d("ExtendUtils", "WTUP class find");
            }
            wtupSupported = WTUP.supportStatic();
        } catch (Throwable e) {
            Logger.w("ExtendUtils", "WTUP class not find");
            wtupSupported = false;
        }
        if (wtupSupported) {
            Logger.d("PatchManager", "patcher v4 enable");
            arrayMap.put("4", new WtupPatcher());
        }
        boolean sfPatcherFound;
        try {
            // sfpatcher is registered when both it and its nested TDiffInfo class can be loaded.
            // Unlike WTUP, no runtime support check is made here.
            if (!TextUtils.isEmpty(sfpatcher.class.getName())) {
                Logger.d("ExtendUtils", "sfpatcher class find");
            }
            if (!TextUtils.isEmpty(sfpatcher.TDiffInfo.class.getName())) {
                Logger.d("ExtendUtils", "TDiffInfo class find");
            }
            sfPatcherFound = true;
        } catch (Throwable e) {
            Logger.w("ExtendUtils", "sfpatcher class not find");
            sfPatcherFound = false;
        }
        if (sfPatcherFound) {
            Logger.d("PatchManager", "patcher v3 enable");
            arrayMap.put("3", new SfPatchImpl());
        }
        // Engine "2" needs the patcher class and both channel-reader classes. Those are exactly
        // the classes PatchV2Impl uses.
        boolean patchSdkFound = false;
        try {
            if (!"".equals(PatcherV2.class.getName())) {
                Logger.d("ExtendUtils", "PatcherV2 class find");
            }
            if (!"".equals(ChannelReaderUtil.class.getName())) {
                Logger.d("ExtendUtils", "ChannelReaderUtil class find");
            }
            if (!"".equals(ChannalInfo.class.getName())) {
                Logger.d("ExtendUtils", "ChannalInfo class find");
            }
            Logger.d("ExtendUtils", "PatchSdk is Ok !");
            patchSdkFound = true;
        } catch (Throwable e) {
            Logger.w("ExtendUtils", "patchsdk or ChannalInfoSdk  not find");
        }
        if (patchSdkFound) {
            Logger.d("PatchManager", "patcher v2 enable");
            arrayMap.put("2", new PatchV2Impl());
        }
    }

    public final String joinPatcherKeys() {
        // The keys are joined with '|' in ArrayMap order, for example "2|3|4". If no engine was
        // found, "0" is returned instead of an empty string.
        String patchers = TextUtils.join("|", this.patchers.keySet().toArray(new String[0]));
        if (TextUtils.isEmpty(patchers)) {
            return "0";
        }
        return patchers;
    }

    public final boolean hasPatchers() {
        return this.patchers.size() > 0;
    }

    /**
     * True only when engine "3" or "4" is available. Engine "2" does not count here.
     */
    public final boolean hasStaticPatcher() {
        return this.patchers.containsKey("3") || this.patchers.containsKey("4");
    }

    public final Patcher getPatcher(String patchEngineName) {
        Patcher p = (Patcher) this.patchers.get(patchEngineName);
        return p == null ? this.defaultPatcher : p;
    }
}
