package com.vivo.upgradelibrary.common.patch;

/**
 * Base of the patch engines backed by a patch SDK (v2, v3): each applies the patch through its
 * SDK.
 */
public abstract class PatcherBase implements Patcher {
}
