package com.vivo.upgradelibrary.common.modulebridge;

/** The same report, sent while the level of a checked update is adjusted. */
public class PatchSizeOverLimitTask extends PatchOverLimitTask {
}
