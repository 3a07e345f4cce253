/*
 * Contract for engines that build a target file from an old one and a patch.
 */
package app.patch;

public interface Patcher {
    int applyPatch(String oldApk, String lvHashId, String patch, String targetApk,String id);
}
