/*
 * Patch engine that passes the source, patch and target paths to a static v2 patch routine.
 */
package app.patch;

import com.vivo.patcher.v2.PatcherV2;

public class V2Patcher implements Patcher {
    @Override
    public int applyPatch(String src, String lvHashId, String diff, String tgt,String id) {
        return PatcherV2.patch(src, diff, tgt);
    }
}
