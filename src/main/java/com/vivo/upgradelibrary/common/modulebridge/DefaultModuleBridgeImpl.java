package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.common.bean.Identifier;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ModuleBridgeImpl;

import java.util.Map;

/** Adds the host's identifiers to each request, as the host's Identifier gives them. */
public class DefaultModuleBridgeImpl implements ModuleBridgeImpl {
    @Override
    public void appendParams(Map<String, String> params) {
        Identifier identifier = ModuleBridge.instance.identifier;
        if (identifier == null) {
            return;
        }
        putIfSet(params, "gaid", identifier.getGaid());
        params.put("gaidLimited", identifier.getGaidLimited() ? "1" : "0");
        putIfSet(params, "guid", identifier.getGuid());
        putIfSet(params, "imei", identifier.getImei());
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }
}
