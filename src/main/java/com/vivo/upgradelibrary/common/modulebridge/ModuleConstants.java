package com.vivo.upgradelibrary.common.modulebridge;

/** Constants shared by the request chain. */
public final class ModuleConstants {
    /** The request flags a query thread starts with: none set. */
    public static final Integer DEFAULT_FLAG = 0;

    private ModuleConstants() {
    }
}
