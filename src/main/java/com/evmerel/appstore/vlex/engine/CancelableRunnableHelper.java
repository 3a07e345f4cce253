package com.evmerel.appstore.vlex.engine;

import org.json.JSONObject;

/**
 * The data of one virtual view that the engine's DataManager keeps beside its own data: the view's
 * JSON as the template binds it.
 */
public class CancelableRunnableHelper {
    private final JSONObject mData;

    public CancelableRunnableHelper(JSONObject data) {
        mData = data != null ? data : new JSONObject();
    }

    public JSONObject getData() {
        return mData;
    }
}
