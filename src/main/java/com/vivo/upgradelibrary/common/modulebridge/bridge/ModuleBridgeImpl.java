package com.vivo.upgradelibrary.common.modulebridge.bridge;

import java.util.Map;

/** Adds host-specific parameters to each upgrade request. */
public interface ModuleBridgeImpl {
    void appendParams(Map<String, String> params);
}
