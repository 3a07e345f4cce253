/*
 * Applies a PatchV2 patch to rebuild the new APK from the old APK and the patch file.
 */
package com.vivo.upgradelibrary.common.patch;

import com.vivo.ic.channelreader.ChannelReaderUtil;
import com.vivo.ic.channelunit.item.ChannalInfo;
import com.vivo.patcher.v2.PatcherV2;
import com.vivo.patcher.v2.UnsupportedChannelException;
import com.vivo.upgradelibrary.common.bean.PatchParams;

import java.io.File;

public final class PatchV2Impl extends PatcherBase {
    @Override
    public final int applyPatch(PatchParams params) {
        // If the old APK carries valid channel info, the channel-aware patch is used. An
        // unsupported channel returns -99. Otherwise the plain three-path patch runs.
        ChannalInfo channalInfo = ChannelReaderUtil.readChannel(new File(params.oldApkPath), "");
        if (channalInfo != null && channalInfo.isRight()) {
            try {
                return PatcherV2.patch(params.oldApkPath, params.patchPath, params.newApkPath, channalInfo);
            } catch (UnsupportedChannelException e) {
                e.printStackTrace();
                return -99;
            }
        }
        return PatcherV2.patch(params.oldApkPath, params.patchPath, params.newApkPath);
    }
}
